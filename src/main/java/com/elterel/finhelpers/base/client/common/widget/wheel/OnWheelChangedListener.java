package com.elterel.finhelpers.base.client.common.widget.wheel;

/**
 * Wheel changed listener interface. Listeners are providing the contract
 * between the app and app logic, launcheds when the selected wheel view value
 * has been changed.
 * 
 */

public interface OnWheelChangedListener {
	/**
	 * The method is calledback, when the wheel view has beed scrolled.
	 * 
	 * @param wheel the wheel view object whose state has changed
	 * @param oldValue the old value of selected item
	 * @param newValue the new value of selected item
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);

}
