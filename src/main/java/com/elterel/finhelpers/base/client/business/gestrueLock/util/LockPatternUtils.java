/*
 * Turns a drawn pattern into the bracketed, comma-separated cell index text used for the gesture
 * password.
 */
package com.elterel.finhelpers.base.client.business.gestrueLock.util;

import com.elterel.finhelpers.base.client.business.gestrueLock.view.LockPatternView;

import java.util.List;

/**
 * Pattern to string, as stored for the gesture password.
 */
public class LockPatternUtils {

	/** The cells' indexes (row * 3 + column) in drawing order, e.g. "[0,4,8]". */
	public static String patternToString(List<LockPatternView.Cell> pattern) {
		StringBuilder sb = new StringBuilder("[");
		for (int i = 0; i < pattern.size(); i++) {
			LockPatternView.Cell cell = pattern.get(i);
			// The separator goes before every index but the first; an empty pattern gives [], and
			// the indexes match ScreenSaverAdapter's.
			sb.append(i == 0 ? "" : ",").append(cell.getRow() * 3 + cell.getColumn());
		}
		return sb.append("]").toString();
	}
}
