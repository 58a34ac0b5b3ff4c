/*
 * A single offset field drives everything: onLayout shifts the content by it, showing the left
 * menu when it is positive and the right menu when it is negative. setOffset clamps it to plus or
 * minus four fifths of the width, only toward sides whose menu child exists, then requests layout.
 * Drags change the offset directly, and on release an animation snaps it fully open or closed.
 */
package com.elterel.finhelpers.base.client.common.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Slide-out menu container: child 0 is the content, child 1 the left menu, child 2 the right
 * menu. The content slides aside (by code or by a horizontal drag) to uncover a menu.
 */
public class SlideMenu extends ViewGroup {

	/**
	 * Horizontal shift of the content in pixels: positive uncovers the left menu, negative the
	 * right, and 0 means closed.
	 */
	private int offset;
	private float downX;
	/**
	 * Position of the previous event; each move adds only the difference since then.
	 */
	private float lastX;
	private boolean dragging;
	private final int touchSlop;
	private ValueAnimator animator;

	public SlideMenu(Context context) {
		this(context, null);
	}

	public SlideMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setChildrenDrawingOrderEnabled(true);
	}

	private int menuWidth() {
		return getWidth() * 4 / 5;
	}

	/** Opens the right menu (true) or the left one (false). */
	public void open(boolean isSlideLeft, boolean isAnimated) {
		// A side with no menu child targets 0: with only the content and a left menu, opening the
		// right side closes the menu instead.
		int target = isSlideLeft ? (getChildCount() > 2 ? -menuWidth() : 0) : (getChildCount() > 1 ? menuWidth() : 0);
		if (isAnimated) {
			smoothScrollContentTo(target);
		} else {
			setOffset(target);
		}
	}

	public boolean isOpen() {
		return offset != 0;
	}

	/** Slides the content to the given offset; 0 shows the content. */
	public void smoothScrollContentTo(int target) {
		// Cancels any running animation, so two animators never drive the offset at once.
		if (animator != null) {
			animator.cancel();
		}
		animator = ValueAnimator.ofInt(offset, target);
		animator.setDuration(250);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Each value goes through setOffset, so animated targets are clamped as well.
				setOffset((Integer) animation.getAnimatedValue());
			}
		});
		animator.start();
	}

	private void setOffset(int value) {
		int min = getChildCount() > 2 ? -menuWidth() : 0;
		int max = getChildCount() > 1 ? menuWidth() : 0;
		// For example, a width of 1000 with three children clamps to -800..800, and with two
		// children to 0..800.
		offset = Math.max(min, Math.min(max, value));
		// A layout is required because the offset is applied only in onLayout.
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		int hSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			// Menus are measured to four fifths of the width, the same as menuWidth, so a fully
			// open offset uncovers exactly one menu.
			int w = i == 0 ? width : width * 4 / 5;
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), hSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (i == 0) {
				child.layout(offset, 0, offset + width, height);
			} else if (i == 1) {
				child.layout(0, 0, child.getMeasuredWidth(), height);
				// Hidden menus are INVISIBLE rather than GONE, so they keep their measured size
				// and position.
				child.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
			} else {
				child.layout(width - child.getMeasuredWidth(), 0, width, height);
				child.setVisibility(offset < 0 ? VISIBLE : INVISIBLE);
			}
		}
	}

	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		// The content (child 0) is drawn last, above the menus.
		return i == childCount - 1 ? 0 : i + 1;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Only horizontal distance past the touch slop starts a drag. lastX is reset here so
			// the first drag step counts from this point rather than from the down point.
			if (Math.abs(ev.getX() - downX) > touchSlop) {
				dragging = true;
				lastX = ev.getX();
			}
			break;
		default:
			break;
		}
		// Once this is true, the rest of the gesture goes to onTouchEvent instead of the children.
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			// Claiming the down event keeps the gesture here when no child handled it.
			return true;
		case MotionEvent.ACTION_MOVE:
			setOffset(offset + (int) (ev.getX() - lastX));
			lastX = ev.getX();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			// Snaps by position: beyond half a menu width it opens, otherwise it closes; with a
			// menu of 800, an offset of 500 opens to 800 and an offset of -300 closes to 0.
			int half = menuWidth() / 2;
			smoothScrollContentTo(offset > half ? menuWidth() : offset < -half ? -menuWidth() : 0);
			return true;
		default:
			return super.onTouchEvent(ev);
		}
	}
}
