/*
 * A RelativeLayout that keeps its background as a resource id and applies it only via
 * SubjectHelper. The id comes from the XML background attribute or from setBackgroundResource.
 * resetBackgroud reapplies a positive id during a skin refresh and ignores 0.
 */
package com.elterel.finhelpers.base.client.common.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.elterel.finhelpers.base.R;
import com.elterel.finhelpers.base.framework.util.SubjectHelper;

/**
 * 可换肤的RelativeLayout
 *
 */
public class RelativeLayoutSubject extends RelativeLayout implements SubjectView {
	
	private int backgroundId = 0;

	public RelativeLayoutSubject(Context context) {
		super(context);
	}

	/**
	 * Inflation path. The styled attributes are recycled immediately after the background id is
	 * copied out.
	 */
	public RelativeLayoutSubject(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.control);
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
		backgroundId = resid;
		resetBackgroud();
	} 
}
