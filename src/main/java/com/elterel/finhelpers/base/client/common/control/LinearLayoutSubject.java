/*
 * A LinearLayout whose background resource id is captured from XML or setBackgroundResource and
 * applied through SubjectHelper. resetBackgroud reapplies the stored id for a skin refresh and
 * does nothing while the id is 0. The one-argument constructor starts with no id.
 */
package com.elterel.finhelpers.base.client.common.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.elterel.finhelpers.base.R;
import com.elterel.finhelpers.base.framework.util.SubjectHelper;

/**
 * 可换肤的LinearLayout
 *
 */
public class LinearLayoutSubject extends LinearLayout implements SubjectView {
	
	private int backgroundId = 0;

	public LinearLayoutSubject(Context context) {
		super(context);
	}

	public LinearLayoutSubject(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.control);
		// Holds 0 unless the XML gives a background, and 0 keeps SubjectHelper out of it.
		backgroundId = array.getResourceId(R.styleable.control_android_background, 0);
		array.getResourceId(R.styleable.control_android_id, 0);

		array.recycle();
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
