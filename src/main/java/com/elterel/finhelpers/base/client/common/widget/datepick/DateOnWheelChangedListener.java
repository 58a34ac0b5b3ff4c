package com.elterel.finhelpers.base.client.common.widget.datepick;

/**
 * Receives the wheel whose current item changed, with its previous and new values.
 */
public interface DateOnWheelChangedListener {

	/**
	 * Callback method to be invoked when current item changed
	 * @param wheel the wheel view whose state has changed
	 * @param oldValue the old value of current item
	 * @param newValue the new value of current item
	 */
	void onChanged(DateWheelView wheel, int oldValue, int newValue);
}
