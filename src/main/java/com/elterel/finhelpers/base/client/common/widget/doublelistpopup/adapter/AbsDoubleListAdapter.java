/*
 * Lists Dictitem names as padded TextViews and tracks one selected position that decides which row
 * has the selected background. A row tap sets that position, redraws the list, then tells the
 * OnItemClickListener; setSelectedPositionNoNotify changes the position without a redraw.
 */
package com.elterel.finhelpers.base.client.common.widget.doublelistpopup.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elterel.finhelpers.base.framework.util.Dictitem;

import java.util.List;

/**
 * One list of the two-level popup: shows each item's name; the selected row gets the given
 * background, and a tap selects the row and reports it.
 */
public class AbsDoubleListAdapter extends BaseAdapter {

	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}

	private final Context context;
	private final List<Dictitem> list;
	private final int selectedBgRes;
	/**
	 * -1 means no row is selected.
	 */
	private int selectedPos = -1;
	private OnItemClickListener onItemClickListener;

	public AbsDoubleListAdapter(Context context, List<Dictitem> list, int selectedBgRes) {
		this.context = context;
		this.list = list;
		this.selectedBgRes = selectedBgRes;
	}

	/**
	 * The caller must call notifyDataSetChanged to see the change.
	 */
	public void setSelectedPositionNoNotify(int pos) {
		selectedPos = pos;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		// 12 dp in pixels, for example 24 px at density 2.
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		view.setPadding(pad, pad, pad, pad);
		view.setText(list.get(position).getDictname());
		if (position == selectedPos) {
			view.setBackgroundResource(selectedBgRes);
		} else {
			// Clears recycled rows so an old highlight does not carry over.
			view.setBackgroundResource(0);
		}
		// A new listener is set on each bind, so a recycled row reports its current position.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedPos = position;
				// Redraws before reporting, so the listener runs with the new highlight already
				// set.
				notifyDataSetChanged();
				if (onItemClickListener != null) {
					onItemClickListener.onItemClick(v, position);
				}
			}
		});
		return view;
	}
}
