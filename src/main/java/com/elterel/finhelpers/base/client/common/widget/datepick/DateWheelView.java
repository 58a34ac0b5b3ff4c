/*
 * Adapts the wheel to dates. setAdapter wraps a DateWheelAdapter in a WheelAdapter that forwards
 * every count and item query to it, and the WheelView change and scroll hooks are passed on to the
 * registered date listeners.
 */
package com.elterel.finhelpers.base.client.common.widget.datepick;

import android.content.Context;
import android.util.AttributeSet;

import com.elterel.finhelpers.base.client.common.widget.wheel.WheelAdapter;
import com.elterel.finhelpers.base.client.common.widget.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * The wheel of DateTimePick: a WheelView fed by a DateWheelAdapter that reports to the date
 * listeners.
 */
public class DateWheelView extends WheelView {

	/**
	 * The date adapter as given; getAdapter returns this, not the wrapper handed to WheelView.
	 */
	private DateWheelAdapter adapter;
	private final List<DateOnWheelChangedListener> changingListeners = new ArrayList<DateOnWheelChangedListener>();
	private final List<DateOnWheelScrollListener> scrollingListeners = new ArrayList<DateOnWheelScrollListener>();

	public DateWheelView(Context context) {
		super(context);
	}

	public DateWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DateWheelAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(final DateWheelAdapter adapter) {
		this.adapter = adapter;
		// This inner call goes to WheelView's WheelAdapter overload. Because every query is
		// forwarded, the wheel sees the DateWheelAdapter's current count and items, not a copy
		// taken at this point.
		setAdapter(new WheelAdapter() {
			@Override
			public int getItemsCount() {
				return adapter.getItemsCounts();
			}

			@Override
			public String getItem(int index) {
				return adapter.getOneItem(index);
			}

			@Override
			public int getMaximumLength() {
				return adapter.getMaximumLength();
			}
		});
	}

	public void setCurrentChooseItem(int index) {
		setCurrentItem(index);
	}

	/**
	 * Listeners run in the order they were added, and none can be removed.
	 */
	public void addDateChangingListener(DateOnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addDateScrollingListener(DateOnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	@Override
	protected void onCurrentItemChanged(int oldValue, int newValue) {
		// Each listener receives this view with the old and the new item index.
		for (DateOnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	@Override
	protected void onScrollingStarted() {
		// Scroll start and finish go to the same list of scroll listeners.
		for (DateOnWheelScrollListener listener : scrollingListeners) {
			listener.onScrollingStarted(this);
		}
	}

	@Override
	protected void onScrollingFinished() {
		for (DateOnWheelScrollListener listener : scrollingListeners) {
			listener.onScrollingFinished(this);
		}
	}
}
