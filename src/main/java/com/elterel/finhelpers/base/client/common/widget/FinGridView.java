/*
 * A GridView that, unless setScrollaable(true) is called, measures with a near-unbounded AT_MOST
 * height, so it takes the full height of all its rows instead of scrolling.
 */
package com.elterel.finhelpers.base.client.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class FinGridView extends GridView {
    private boolean mIsScrollable = false;
    
    public FinGridView(Context context) {
        super(context);
    }
    
    public FinGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public FinGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public void setScrollaable(boolean isScrollable) {
        mIsScrollable = isScrollable;
    }
    
    /**
     * @see android.view.View#measure(int, int)
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	if (mIsScrollable) {
    		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    	} else {
	        // Shifted right by 2 because MeasureSpec keeps the mode in the top two bits, so a size
	        // must fit in the remaining 30 bits.
	        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
	                MeasureSpec.AT_MOST);
	        super.onMeasure(widthMeasureSpec, expandSpec);
    	}
    }
}
