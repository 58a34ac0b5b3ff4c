package com.elterel.finhelpers.base.client.common.widget.datepick;

/**
 * DateTimePick uses this pair to hold back day-range updates until scrolling ends.
 */
public interface DateOnWheelScrollListener {
	
	/**
	 * Callback method to be invoked when scrolling started.
	 * @param wheel the wheel view whose state has changed.
	 */
	void onScrollingStarted(DateWheelView wheel);
	
	/**
	 * Callback method to be invoked when scrolling ended.
	 * @param wheel the wheel view whose state has changed.
	 */
	void onScrollingFinished(DateWheelView wheel);
}
