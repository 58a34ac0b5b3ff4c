package com.elterel.finhelpers.base.client.common.widget.wheel;

/**
 * Numeric Wheel adapter interface.
 */

public interface WheelAdapter {
	/**
	 * @return int : the count of wheel items
	 */
	int getItemsCount();

	/**
	 * @param index the item index
	 * @return String : the wheel item text
	 */
	String getItem(int index);

	/**
	 * @return int : the maximum length of item text, returns -1 for width to
	 *         wrap content
	 */
	int getMaximumLength();
}
