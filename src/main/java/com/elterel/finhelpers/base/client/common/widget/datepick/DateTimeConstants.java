/*
 * Holds shared constants for the date wheel picker: field bounds, unit labels, timings, colors and
 * handler codes, plus pixel sizes read from dimension resources. Several static fields read
 * resources through FinApplication.getContext() while the class loads. That context must therefore
 * be available before any member is first touched.
 */
package com.elterel.finhelpers.base.client.common.widget.datepick;

import com.elterel.finhelpers.base.FinApplication;
import com.elterel.finhelpers.base.R;

public final class DateTimeConstants {
	
	// Constants 
	public static final int DEFAULT_START_YEAR = 1900;
	public static final int DEFAULT_END_YEAR = 2100;

	public static final int NUMBER_OF_HOUR_START = 0;
	/**
	 * Where the picker uses it, the hour end is exclusive (the hour wheel is built as 0..END-1),
	 * while the minute end of 59 is inclusive.
	 */
	public static final int NUMBER_OF_HOUR_END = 24;
	public static final int NUMBER_OF_MINUTE_START = 0;
	public static final int NUMBER_OF_MINUTE_END = 59;
	/**
	 * Days have no end constant; the day wheel's top comes from the length of the chosen month.
	 */
	public static final int NUMBER_OF_DAY_START = 1;
	public static final int NUMBER_OF_MONTHS_START = 1;
	public static final int NUMBER_OF_MONTHS_END = 12;
	
	//size parameters
	public static int getSize(){
		return (FinApplication.getContext().getResources()).getDimensionPixelSize(R.dimen.meta_text_size_medium);
	}
	
	public static int getItemSize(){
		return (FinApplication.getContext().getResources()).getDimensionPixelSize(R.dimen.meta_text_size_small); 
	}
	
	private static int valueSize = (FinApplication.getContext().getResources()).getDimensionPixelSize(R.dimen.meta_text_size_medium);
	private static int itemSize = R.dimen.meta_text_size_small;
	/**
	 * One third of the medium text size in pixels; 30 px gives 10.
	 */
	public static final int ITEM_OFFSET = valueSize / 3;
	public final static int LABEL_OFFSET = (FinApplication.getContext().getResources()).getDimensionPixelSize(R.dimen.spacing_2x);
	public final static int HEIGHT_TIME_ADD = 20;

	// Timeouts
	public static final int SCROLLING_DURATION = 400;
	public static final int MIN_DELTA_SCROLLING = 1;

	// Default date items
	public static final String YEAR_STR = "年";
	public static final String MONTH_STR = "月";
	public static final String DAY_STR = "日";
	public static final String HOUR_STR = "时";
	public static final String MINUTE_STR = "分";
	
	public static final int PADDING = 4;
	public static final int DEF_VISIBLE_ITEMS = 3;
	public static final int ADDITIONAL_ITEMS_SPACE = 10;

	private static int additionalItemheight =  27;
	
	/**
	 * Each call reloads the small text size into the field, so a height stored through the setter
	 * lasts only until the next get.
	 */
	public static int getAdditionalItemheight() {
		additionalItemheight = (FinApplication.getContext().getResources()).getDimensionPixelSize(R.dimen.meta_text_size_small);
		return additionalItemheight;
	}

	public static void setAdditionalItemheight(int height) {
		DateTimeConstants.additionalItemheight = height;
	}


	public final static int LABLE_COLOR = 0xff949496;
	public final static int VALUE_COLOR = 0xff3d3d3e;
	// Colors
	public final static int ITEMS_COLOR = 0xff949496;
	public static final int[] DRAW_SHADOWS_COLORS = new int[] { -0xeeeeef, 0xaaaaaa, 0xaaaaaa };

	// Handler
	public static final int MESSAGE_SCROLL = 0;
	public static final int MESSAGE_JUSTIFY = 1;
}
