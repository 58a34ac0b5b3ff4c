/*
 * onMeasure and onLayout walk the visible children with the same wrap rule, so the lines measured
 * are the lines placed when the final width matches the measure spec.
 */
package com.elterel.finhelpers.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 自动换行布局: lays its children out left to right and starts a new line when the next child
 * does not fit the width.
 */
public class AutoWrapLayout extends ViewGroup {

	/** Gap between tags, horizontal and vertical, in pixels. */
	private final int mGap;

	public AutoWrapLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Five dp in pixels: at density 2 the gap is 10 px.
		mGap = (int) (5 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		// Without a width bound no wrap happens and all children sit on one line.
		boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
		int x = 0, y = 0, lineHeight = 0, width = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int w = child.getMeasuredWidth();
			// x > 0 keeps a child wider than the line from leaving an empty line before it.
			// Example: maxWidth 100, gap 5, widths 40, 40, 40 put x at 45, then 90, and 90 + 40 >
			// 100 moves the third child down.
			if (bounded && x > 0 && x + w > maxWidth) {
				x = 0;
				y += lineHeight + mGap;
				lineHeight = 0;
			}
			x += w + mGap;
			// Subtracts the gap added after the last child, so the width ends at that child's
			// right edge.
			width = Math.max(width, x - mGap);
			lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
		}
		setMeasuredDimension(
				resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(y + lineHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxX = r - l - getPaddingRight();
		int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			if (x > getPaddingLeft() && x + w > maxX) {
				x = getPaddingLeft();
				y += lineHeight + mGap;
				lineHeight = 0;
			}
			child.layout(x, y, x + w, y + h);
			x += w + mGap;
			lineHeight = Math.max(lineHeight, h);
		}
	}
}
