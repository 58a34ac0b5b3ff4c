/*
 * After the list draws its rows, finds the nearest section row at or above the first visible
 * position and draws it again over the top edge. It unwraps a HeaderViewListAdapter to reach the
 * caller's adapter, and subtracts the header count to convert list positions into adapter
 * positions.
 */
package com.elterel.finhelpers.base.client.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView that keeps the header row of the topmost visible section drawn at its top. Section
 * rows are those whose view type the PinnedSectionListAdapter marks as pinned.
 */
public class PinnedSectionListView extends ListView {

	public interface PinnedSectionListAdapter extends ListAdapter {
		boolean isItemViewTypePinned(int viewType);

		/** Number of data rows (sections left out), for paging. */
		int getPageItemCount();
	}

	/**
	 * Passed back as convertView on every draw, so the adapter can rebind one view instead of
	 * inflating a new one each frame.
	 */
	private View pinnedView;

	public PinnedSectionListView(Context context) {
		super(context);
	}

	public PinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		ListAdapter adapter = getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		if (!(adapter instanceof PinnedSectionListAdapter) || getChildCount() == 0) {
			return;
		}
		PinnedSectionListAdapter pinned = (PinnedSectionListAdapter) adapter;
		// Negative while a list header is at the top, and then no pin is drawn.
		int section = getFirstVisiblePosition() - getHeaderViewsCount();
		// Walks up to the nearest pinned row: with sections at 0 and 5 and row 7 first visible, it
		// checks 7, 6 and 5, then pins 5. Positions at or past the adapter count, such as footer
		// rows, are skipped downward.
		while (section >= 0 && (section >= pinned.getCount()
				|| !pinned.isItemViewTypePinned(pinned.getItemViewType(section)))) {
			section--;
		}
		if (section < 0) {
			return;
		}
		pinnedView = pinned.getView(section, pinnedView, this);
		// Measures the pin to the list's inner width and lets the row choose its height; it is
		// laid out at the origin and drawn shifted by the padding.
		pinnedView.measure(MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		pinnedView.layout(0, 0, pinnedView.getMeasuredWidth(), pinnedView.getMeasuredHeight());
		// save and restore keep the translation from affecting any later drawing on this canvas.
		canvas.save();
		canvas.translate(getPaddingLeft(), getPaddingTop());
		pinnedView.draw(canvas);
		canvas.restore();
	}
}
