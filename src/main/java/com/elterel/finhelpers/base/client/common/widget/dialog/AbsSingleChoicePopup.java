/*
 * Shows a titled list of Dictitem names in a DialogCustom and reports one choice or a cancel to
 * the onSingleChoice listener. setHasBottom and setOnSingleChoice must come before show, because
 * show reads hasBottom to pick the row layout, the choice mode and the buttons. Both the direct
 * tap path and the OK path end in choose, which closes the dialog itself because DialogCustom does
 * not close it when the shared button listener is set.
 */
package com.elterel.finhelpers.base.client.common.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elterel.finhelpers.base.framework.util.Dictitem;

import java.util.ArrayList;
import java.util.List;

/**
 * Single-choice list in a DialogCustom. Without bottom buttons a tap on an item chooses it at once;
 * with them (setHasBottom) a tap marks the item and OK reports it.
 */
public class AbsSingleChoicePopup {

	public interface onSingleChoice {
		void onEnsureClick(Dictitem bean, int selectPos);

		void onCancelClick();
	}

	private final Context context;
	private final String title;
	private final List<Dictitem> items;
	private boolean hasBottom;
	private onSingleChoice listener;
	private DialogCustom dialog;

	public AbsSingleChoicePopup(Context context, String title, List<Dictitem> items) {
		this.context = context;
		this.title = title;
		this.items = items;
	}

	public AbsSingleChoicePopup(Context context, String title, String[] items) {
		this(context, title, toItems(items));
	}

	/**
	 * Each name is paired with its index as a string, so {"A", "B"} becomes items built from ("0",
	 * "A") and ("1", "B").
	 */
	private static List<Dictitem> toItems(String[] names) {
		List<Dictitem> list = new ArrayList<Dictitem>();
		for (int i = 0; i < names.length; i++) {
			list.add(new Dictitem(String.valueOf(i), names[i]));
		}
		return list;
	}

	public void setHasBottom(boolean hasBottom) {
		this.hasBottom = hasBottom;
	}

	public void setOnSingleChoice(onSingleChoice listener) {
		this.listener = listener;
	}

	public void show() {
		List<String> names = new ArrayList<String>();
		for (Dictitem item : items) {
			names.add(item.getDictname());
		}
		final ListView listView = new ListView(context);
		listView.setChoiceMode(hasBottom ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_NONE);
		listView.setAdapter(new ArrayAdapter<String>(context, hasBottom ? android.R.layout.simple_list_item_single_choice
				: android.R.layout.simple_list_item_1, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// With buttons, a tap only checks the row through CHOICE_MODE_SINGLE, and the
				// choice waits for OK.
				if (!hasBottom) {
					choose(position);
				}
			}
		});
		DialogCustom.Builder builder = new DialogCustom.Builder(context);
		builder.setTitle(title);
		builder.setView(listView);
		if (hasBottom) {
			builder.setDefaultTwoButton();
			builder.setOnClickListener(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface d, int which) {
					// OK with nothing checked does nothing and the dialog stays open; any other
					// button cancels.
					int pos = listView.getCheckedItemPosition();
					if (which == DialogInterface.BUTTON_POSITIVE && pos != ListView.INVALID_POSITION) {
						choose(pos);
					} else if (which != DialogInterface.BUTTON_POSITIVE) {
						cancel();
					}
				}
			});
		}
		dialog = builder.create();
		// The Cancel button and the back key both end here through cancel, so onCancelClick fires
		// for either; the dismiss in choose does not call it.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				if (listener != null) {
					listener.onCancelClick();
				}
			}
		});
		dialog.show();
	}

	/**
	 * Closes the dialog first, then reports the item and its index.
	 */
	private void choose(int position) {
		dialog.dismiss();
		if (listener != null) {
			listener.onEnsureClick(items.get(position), position);
		}
	}

	private void cancel() {
		dialog.cancel();
	}
}
