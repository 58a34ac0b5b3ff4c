/*
 * A RadioButton whose background resource id is remembered and routed through SubjectHelper. The
 * id is taken from the XML background attribute at inflation or from setBackgroundResource.
 * resetBackgroud reapplies it later and skips the call while the id is still 0.
 */
package com.elterel.finhelpers.base.client.common.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.elterel.finhelpers.base.R;
import com.elterel.finhelpers.base.framework.util.SubjectHelper;

/**
 * 可换肤的RadioButton
 *
 */
public class RadioButtonSubject extends RadioButton implements SubjectView {
	
	private int backgroundId = 0;

	public RadioButtonSubject(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.control);
		backgroundId = array.getResourceId(R.styleable.control_android_background, 0);

		array.recycle();
	}

	public RadioButtonSubject(Context context) {
		super(context);
	}


	@Override
	public void resetBackgroud() {
		if (backgroundId > 0)
			SubjectHelper.getInstance().resetBackgroud(this, backgroundId);
		
	}

	@Override
	public void setBackgroundResource(int resid) {
		backgroundId = resid;
		resetBackgroud();
		
	} 
}
