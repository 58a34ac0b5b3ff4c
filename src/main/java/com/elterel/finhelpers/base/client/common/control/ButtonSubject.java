/*
 * A Button that keeps its background as a drawable resource id and hands it to SubjectHelper
 * instead of setting it directly, so resetBackgroud can reapply the same id whenever the skin is
 * refreshed. The id is read from the XML background attribute at inflation and replaced by every
 * later setBackgroundResource call.
 */
package com.elterel.finhelpers.base.client.common.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Button;

import com.elterel.finhelpers.base.R;
import com.elterel.finhelpers.base.framework.util.SubjectHelper;

/**
 * 可换肤的Button
 *
 */
public class ButtonSubject extends Button implements SubjectView {

	private int backgroundId = 0;

	public ButtonSubject(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.control);
		backgroundId = array.getResourceId(R.styleable.control_android_background, 0);

		array.recycle();
	}

	public ButtonSubject(Context context) {
		super(context);
	}


	@Override
	public void setBackgroundResource(int resid) {
		// The superclass setter is not called, so the drawable reaches the button only through
		// SubjectHelper.
		backgroundId = resid;
		resetBackgroud();
	}

	@Override
	public void resetBackgroud() {
		// Zero is the getResourceId fallback for a missing attribute and the value left by the
		// one-argument constructor, so such buttons are skipped.
		if (backgroundId > 0)
			SubjectHelper.getInstance().resetBackgroud(this, backgroundId);
	}
}
