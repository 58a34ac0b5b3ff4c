package com.elterel.finhelpers.base.client.common.widget.wheel;

/**
 * Wheel scrolled listener interface. Listeners are providing the contract
 * between the app and app logic, launcheds when the selected wheel view is
 * scrolling.
 * 
 */

public interface OnWheelScrollListener {
	/**
	 * The method is calledback, when the wheel view has began to scroll.
	 * 
	 * @param wheel the wheel view object whose state has changed
	 */
	void onScrollingStarted(WheelView wheel);

	/**
	 * The method is calledback, when the wheel view has finished to scroll.
	 * 
	 * @param wheel the wheel view object whose state has changed.
	 */
	void onScrollingFinished(WheelView wheel);
}
