/*
 * Subclass of DialogCustom.Builder that only passes the context through.
 */
package com.elterel.finhelpers.base.client.common.widget.dialog;

import android.content.Context;

public class DialogBuilder extends DialogCustom.Builder {

	public DialogBuilder(Context context) {
		super(context);
	}

}
