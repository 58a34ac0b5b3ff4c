/*
 * Both overloads forward a resource id or a text straight to CustomToast.shortShow.
 */
package com.elterel.finhelpers.util;

import android.content.Context;

import com.elterel.finhelpers.base.client.common.widget.CustomToast;

/**
 * Short toasts, shown through the app's shared CustomToast.
 */
public class T {

	public static void showShort(Context context, int resId) {
		CustomToast.shortShow(resId);
	}

	public static void showShort(Context context, String message) {
		CustomToast.shortShow(message);
	}
}
