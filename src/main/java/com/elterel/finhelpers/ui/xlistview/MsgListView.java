/*
 * Maps FinListView's separate refresh and load-more listeners onto one IXListViewListener, and
 * keeps its own copy of the load-more switch.
 */
package com.elterel.finhelpers.ui.xlistview;

import android.content.Context;
import android.util.AttributeSet;

import com.elterel.finhelpers.base.client.common.widget.FinListView;

/**
 * Chat message list: pulling the header down at the top asks the listener for older messages
 * (onRefresh); the footer's load-more is off unless setPullLoadEnable(true).
 */
public class MsgListView extends FinListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * Remembered so setXListViewListener can reapply it; false by default.
	 */
	private boolean mPullLoadEnable;

	public MsgListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// FinListView refuses pulls until its first load is marked done; a chat has no such load.
		loadMoreCompleted();
	}

	public void setPullLoadEnable(boolean enable) {
		mPullLoadEnable = enable;
		setLoadMoreable(enable);
	}

	/**
	 * Replaces any earlier listeners; calling setPullLoadEnable before or after this ends in the
	 * same load-more state.
	 */
	public void setXListViewListener(final IXListViewListener listener) {
		setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				listener.onRefresh();
			}
		});
		setOnLoadMoreListener(new OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				listener.onLoadMore();
			}
		});
		// setOnLoadMoreListener switched load-more off.
		setLoadMoreable(mPullLoadEnable);
	}

	public void stopRefresh() {
		// Call once the loading started by onRefresh is done; it only forwards to
		// refreshCompleted.
		refreshCompleted();
	}
}
