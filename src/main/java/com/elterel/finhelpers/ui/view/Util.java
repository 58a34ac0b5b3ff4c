/*
 * Converts dp to pixels with the given display metrics, truncating the result; for example, 7 dp
 * at density 1.5 gives 10.5, which becomes 10.
 */
package com.elterel.finhelpers.ui.view;

import android.content.res.Resources;
import android.util.TypedValue;

public class Util {

	public static int dpToPx(Resources res, int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
	}
}
