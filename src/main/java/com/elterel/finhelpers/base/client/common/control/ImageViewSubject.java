/*
 * An ImageView that tracks two resource ids, background and image source, and applies each through
 * SubjectHelper. Both ids are captured from XML at inflation, and each setter stores its id and
 * reapplies it. Only the background is reapplied by the public resetBackgroud. The source image is
 * refreshed solely when setImageResource runs.
 */
package com.elterel.finhelpers.base.client.common.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.elterel.finhelpers.base.R;
import com.elterel.finhelpers.base.framework.util.SubjectHelper;

/**
 * 可换肤的ImageView
 *
 */
public class ImageViewSubject extends ImageView implements SubjectView {

	private int backgroundId = 0;
	private int srcId = 0;

	public ImageViewSubject(Context context) {
		super(context);
	}

	public ImageViewSubject(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.control);
		backgroundId = array.getResourceId(R.styleable.control_android_background, 0);
		// Read from the same styled-attribute array as the background, before the array is
		// recycled. It is 0 if no src was given.
		srcId = array.getResourceId(R.styleable.control_android_src, 0);

		array.recycle();
	}

	@Override
	public void resetBackgroud() {
		if (backgroundId > 0) 
			SubjectHelper.getInstance().resetBackgroud(this, backgroundId);	
	}

	/**
	 * Private and reached only from setImageResource, so a skin refresh through resetBackgroud
	 * leaves the image as it was.
	 */
	private void resetImage() {
		if (srcId > 0)
			SubjectHelper.getInstance().resetImage(this, srcId);		
	}

	@Override
	public void setBackgroundResource(int resid) {
		backgroundId = resid;
		resetBackgroud();
	}

	@Override
	public void setImageResource(int resId) {
		srcId = resId;
		resetImage();
	}
    
}
