/*
 * A ListView whose skinnable part is its list selector rather than its background. The selector
 * resource id is read from XML by the two-argument constructor, and resetBackgroud passes it to
 * SubjectHelper.resetSelector. No setter updates the id, so it is fixed after construction.
 */
package com.elterel.finhelpers.base.client.common.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ListView;

import com.elterel.finhelpers.base.R;
import com.elterel.finhelpers.base.framework.util.SubjectHelper;

/**
 * 可换肤的ListView
 *
 */
public class ListViewSubject extends ListView implements SubjectView {
	
	private int listSelector = 0;

	public ListViewSubject(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.control);  
		listSelector = array.getResourceId(R.styleable.control_android_listSelector, 0);  

		array.recycle();  
	}

	/**
	 * Reads no attributes, so listSelector stays 0 and resetBackgroud never reaches SubjectHelper
	 * for lists built this way.
	 */
	public ListViewSubject(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ListViewSubject(Context context) {
		super(context); 
	}

	@Override
	public void resetBackgroud() {
		// Only a positive id is reapplied. For example, a list inflated without a selector
		// attribute gets 0 and is left untouched.
		if (listSelector > 0) 
			SubjectHelper.getInstance().resetSelector(this, listSelector);
		
	}
}
