/*
 * A FrameLayout whose background is tracked as a resource id and applied through SubjectHelper.
 * The XML-inflating constructor captures the id once. setBackgroundResource swaps it and reapplies
 * at once. resetBackgroud lets a skin refresh push the same id back through SubjectHelper.
 */
package com.elterel.finhelpers.base.client.common.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.elterel.finhelpers.base.R;
import com.elterel.finhelpers.base.framework.util.SubjectHelper;

/**
 * 可换肤的FrameLayout
 *
 */
public class FrameLayoutSubject extends FrameLayout implements SubjectView {
	
	private int backgroundId = 0;

	public FrameLayoutSubject(Context context) {
		super(context);
	}

	public FrameLayoutSubject(Context context, AttributeSet attrs)  
	{  
		super(context, attrs);  

		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.control);  
		// Stays 0 when the layout XML sets no background, which later makes resetBackgroud a
		// no-op.
		backgroundId = array.getResourceId(R.styleable.control_android_background, 0);  

		array.recycle();  
    }

	@Override
	public void resetBackgroud() {
		if (backgroundId > 0) 
			SubjectHelper.getInstance().resetBackgroud(this, backgroundId);
	}

	@Override
	public void setBackgroundResource(int resid) {
		// Bypasses the FrameLayout setter entirely, so a positive id only takes effect through
		// SubjectHelper.
		backgroundId = resid;
		resetBackgroud();
	} 
}
