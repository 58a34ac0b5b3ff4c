/*
 * A centered-text TextView that CalendarPickerView creates for every day slot and then fills with
 * the day number, selected state, background, enabled state and click handler.
 */
package com.elterel.finhelpers.base.client.common.widget.calendarsquare;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Day cell of CalendarPickerView; selected while its date is chosen.
 */
public class CalendarCellView extends TextView {

	public CalendarCellView(Context context) {
		this(context, null);
	}

	public CalendarCellView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
	}
}
