/*
 * A RadioGroup that stores its background resource id and lets SubjectHelper apply it. The XML
 * constructor captures the id, setBackgroundResource swaps and reapplies it, and resetBackgroud
 * reapplies the saved id when it is positive. The one-argument constructor starts with none.
 */
package com.elterel.finhelpers.base.client.common.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RadioGroup;

import com.elterel.finhelpers.base.R;
import com.elterel.finhelpers.base.framework.util.SubjectHelper;

/**
 * 可换肤的RadioGroup
 *
 */
public class RadioGroupSubject extends RadioGroup implements SubjectView {
	
	private int backgroundId = 0;

	public RadioGroupSubject(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.control);  
		backgroundId = array.getResourceId(R.styleable.control_android_background, 0);  

		array.recycle();
	}

	public RadioGroupSubject(Context context) {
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
