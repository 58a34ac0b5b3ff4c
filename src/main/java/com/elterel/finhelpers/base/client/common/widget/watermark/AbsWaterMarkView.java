/*
 * Abstract Android View base for watermark overlays; all three constructors pass straight to View,
 * and each subclass must supply setWaterMarkString to receive its text.
 */
package com.elterel.finhelpers.base.client.common.widget.watermark;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public abstract class AbsWaterMarkView extends View {
	public AbsWaterMarkView(Context context) {
		super(context);
	}

	public AbsWaterMarkView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AbsWaterMarkView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public abstract void setWaterMarkString(String waterMarkString);
}
