/*
 * Draws nine round dots as the items of an AbsListView, filling blue those whose index is in the
 * adapter's list.
 */
package com.elterel.finhelpers.base.client.business.gestrueLock.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.elterel.finhelpers.base.client.common.base.BaseAdapter;

/**
 * 3x3 thumbnail of a drawn pattern: the list holds the chosen cell indexes (row * 3 + column),
 * and those cells are drawn filled.
 */
public class ScreenSaverAdapter extends BaseAdapter<Integer> {

	public ScreenSaverAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		// Always nine, whatever the list holds: the list only marks cells.
		return 9;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View dot = convertView != null ? convertView : new View(getContext());
		// 10 dp converted to pixels, e.g. 30 px at density 3.
		int size = (int) (10 * getContext().getResources().getDisplayMetrics().density);
		dot.setLayoutParams(new AbsListView.LayoutParams(size, size));
		GradientDrawable shape = new GradientDrawable();
		shape.setShape(GradientDrawable.OVAL);
		shape.setStroke(1, Color.GRAY);
		// position is boxed to Integer, so contains finds equal values; a list [0, 4, 8] fills the
		// diagonal.
		shape.setColor(getList().contains(position) ? Color.BLUE : Color.TRANSPARENT);
		dot.setBackground(shape);
		return dot;
	}
}
