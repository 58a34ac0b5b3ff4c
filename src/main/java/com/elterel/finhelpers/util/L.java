/*
 * d and e(String) log under the fixed tag "XX"; the Class overloads use the class's simple name as
 * the tag.
 */
package com.elterel.finhelpers.util;

import com.elterel.finhelpers.base.framework.util.log.LogUtil;

/**
 * Chat-side log calls, written through the app's LogUtil.
 */
public class L {
	private static final String TAG = "XX";

	public static void d(String msg) {
		LogUtil.d(TAG, msg);
	}

	public static void e(String msg) {
		LogUtil.e(TAG, msg);
	}

	public static void i(Class<?> clazz, String msg) {
		LogUtil.i(clazz.getSimpleName(), msg);
	}

	public static void e(Class<?> clazz, String msg) {
		LogUtil.e(clazz.getSimpleName(), msg);
	}
}
