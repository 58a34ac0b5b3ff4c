/*
 * A HorizontalScrollView that keeps its current scroll position when a child asks to be brought on
 * screen, because the scroll delta it computes for that child rectangle is zero.
 */
package com.elterel.finhelpers.base.client.common.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 禁止自动滚动到子视图所在区域的HorizontalScrollView
 */
public class ProhibitComputeScrollView extends HorizontalScrollView {
	
    public ProhibitComputeScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

	public ProhibitComputeScrollView(Context context) {
		super(context);
	}

	@Override
	protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
		return 0;
	}

}
