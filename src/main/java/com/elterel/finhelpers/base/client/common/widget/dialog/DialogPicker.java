/*
 * Builds a DialogCustom holding one wheel per WheelInfo side by side, each listing Dictitem names,
 * with the builder's default two buttons. create() shows it. On a positive click with a listener
 * set, each wheel's current index is looked up in its own values list, and the items are passed on
 * in wheel order. The listener is read at click time, so it may be set after create().
 */
package com.elterel.finhelpers.base.client.common.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.elterel.finhelpers.base.client.common.widget.wheel.WheelAdapter;
import com.elterel.finhelpers.base.client.common.widget.wheel.WheelView;
import com.elterel.finhelpers.base.framework.util.Dictitem;

import java.util.List;

/**
 * dict wheel
 */
public class DialogPicker {

	private DialogCustom.Builder builder;
	private OnWheelSelected onWheelSelected;

	/**
	 * 两栏选择
	 */
	public DialogPicker(Context context, List<Dictitem> first,
	                    List<Dictitem> second) {
		// Both wheels get an empty label.
		this(context, new WheelInfo("", first), new WheelInfo("", second));
	}

	public DialogPicker(Context context, WheelInfo... params) {
		setupView(context, params);
	}

	public PopupWindow create(View anchor) {
		// 暂未实现，返回 null
		return null;
	}

	private void setupView(Context context, final WheelInfo... params) {

		final LinearLayout view = new LinearLayout(context);
		view.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams lp =
				new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
		// One shared params object gives every wheel weight 1, so the wheels split the width
		// evenly.
		lp.weight = 1f;
		lp.gravity = Gravity.CENTER_VERTICAL;

		WheelView wheelView;
		for (int i = 0; i < params.length; i++) {
			wheelView = new WheelView(context);
			wheelView.setVisibleItems(5);
			// Lists with 5 or more items wrap around; 3 items give a wheel that stops at both
			// ends.
			wheelView.setCyclic(params[i].values.size() < 5 ? false : true);
			wheelView.setLabel(params[i].label);
			view.addView(wheelView, lp);

			DictWheelAdapter mAdapter = new DictWheelAdapter(params[i].values);
			wheelView.setAdapter(mAdapter);
			wheelView.setCurrentItem(0);
		}

		builder = new DialogCustom.Builder(context);
		builder.setView(view);
		builder.setTitle("");
		builder.setDefaultTwoButton();
		builder.setOnClickListener(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Every button dismisses first; only the positive one with a listener goes on.
				dialog.dismiss();
				if (which != DialogInterface.BUTTON_POSITIVE || onWheelSelected == null) {
					return;
				}
				// The view holds only wheels, added in params order, so child i reads
				// params[i].values.
				Dictitem ret[] = new Dictitem[view.getChildCount()];
				for (int i = 0; i < view.getChildCount(); i++) {
					WheelView wheelView = (WheelView) view.getChildAt(i);
					int selected = wheelView.getCurrentItem();
					// Each WheelInfo's values list must stay unchanged between showing and
					// clicking, or this index can point elsewhere.
					ret[i] = params[i].values.get(selected);
				}
				onWheelSelected.onSelected(ret);
			}
		});
	}

	public void setOnWheelSelected(OnWheelSelected onWheelSelected) {
		this.onWheelSelected = onWheelSelected;
	}

	public DialogCustom create() {
		DialogCustom dialog = builder.create();
		dialog.show();
		return dialog;
	}

	public static class WheelInfo {

		public WheelInfo(String label, List<Dictitem> values) {
			this.label = label;
			this.values = values;
		}

		/**
		 * This initializer runs before the constructor body, so the constructor's label always
		 * replaces it.
		 */
		public String label = "";
		public List<Dictitem> values;
	}

	public interface OnWheelSelected {

		/**
		 * Receives one item per wheel, in wheel order.
		 */
		void onSelected(Dictitem... items);
	}

	public class DictWheelAdapter implements WheelAdapter {
		// Default length

		public static final int DEFAULT_LENGTH = -1;
		private List<Dictitem> items;
		// Maximum length of text to return
		private int length;

		public DictWheelAdapter(List<Dictitem> items, int length) {
			this.items = items;
			this.length = length;
		}

		public DictWheelAdapter(List<Dictitem> items) {
			this(items, DEFAULT_LENGTH);
		}

		/**
		 * An out-of-range index gives null instead of throwing.
		 */
		public String getItem(int index) {
			if (index >= 0 && index < items.size()) {
				return items.get(index).getDictname();
			}
			return null;
		}

		public int getItemsCount() {
			return items.size();
		}

		/**
		 * Gives DEFAULT_LENGTH when the one-argument constructor was used.
		 */
		public int getMaximumLength() {
			return length;
		}

	}

}
