/*
 * Serves a contiguous run of integers to a date wheel. Index 0 maps to minNumber and the last
 * index maps to maxNumber, and each value is rendered as plain decimal or through an optional
 * String.format pattern.
 */
package com.elterel.finhelpers.base.client.common.widget.datepick;

/**
 * Wheel adapter for a range of numbers
 *
 */
public class DateNumericWheelAdapter implements DateWheelAdapter {

	// Values
	private int minNumber;
	private int maxNumber;

	// format
	private String stringFormat;


	public DateNumericWheelAdapter(int minNumber, int maxNumber) {
		this(minNumber, maxNumber, null);
	}


	public DateNumericWheelAdapter(int minNumber, int maxNumber, String format) {
		this.minNumber = minNumber;
		this.maxNumber = maxNumber;
		this.stringFormat = format;
	}


	/**
	 * Indexes outside the range give null; for example min 1, format "%02d" and index 4 give "05".
	 */
	public String getOneItem(int index) {
		if (index >= 0 && index < getItemsCounts()) {
			int value = minNumber + index;
			return stringFormat != null ? String.format(stringFormat, value) : Integer.toString(value);
		}
		return null;
	}


	/**
	 * Both bounds are inclusive, so 1..12 gives 12 items.
	 */
	public int getItemsCounts() {
		return maxNumber - minNumber + 1;
	}


	/**
	 * Width of the widest value, plus one for a minus sign when negatives exist; -5..10 gives 2 +
	 * 1 = 3.
	 */
	public int getMaximumLength() {
		int max = Math.max(Math.abs(maxNumber), Math.abs(minNumber));
		int maxLen = Integer.toString(max).length();
		if (minNumber < 0) {
			maxLen++;
		}
		return maxLen;
	}
}
