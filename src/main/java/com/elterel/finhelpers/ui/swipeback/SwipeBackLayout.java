/*
 * track decides from the down point and the first moves whether a gesture is an edge drag;
 * interception then takes the events from child views, and onTouchEvent moves mContent and, at the
 * lift, finishes the activity or springs back.
 */
package com.elterel.finhelpers.ui.swipeback;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Wraps the window's content; a drag to the right that starts at the left edge moves the content
 * with the finger and, past a third of the width, finishes the activity.
 */
public class SwipeBackLayout extends FrameLayout {

	private final Activity mActivity;
	private final int mEdgeSize;
	private final int mTouchSlop;
	private boolean mEnable = true;
	private boolean mDragging;
	private float mDownX, mDownY;
	private View mContent;

	public SwipeBackLayout(Activity activity) {
		super(activity);
		mActivity = activity;
		// 20 dp in pixels: at density 3 a drag must start within 60 px of the left edge.
		mEdgeSize = (int) (20 * getResources().getDisplayMetrics().density);
		mTouchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
	}

	/** Moves the decor view's content into this layout. */
	public void attachToActivity(Activity activity) {
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		mContent = decor.getChildAt(0);
		// Removed first because a view can have only one parent; this layout then takes its place
		// as the decor's child.
		decor.removeView(mContent);
		addView(mContent);
		decor.addView(this);
	}

	public void setEnableGesture(boolean enable) {
		mEnable = enable;
	}

	public void scrollToFinishActivity() {
		mActivity.finish();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return track(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!track(ev)) {
			// A down at the edge that no child takes is kept, so the drag can still start.
			return mEnable && ev.getActionMasked() == MotionEvent.ACTION_DOWN && mDownX < mEdgeSize;
		}
		// Clamped at 0, so the content never moves left of its place.
		float dx = Math.max(0, ev.getX() - mDownX);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			mContent.setTranslationX(dx);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			// Integer third of the width: on a 900 px wide layout a lift beyond 300 px finishes; a
			// cancel never does.
			if (ev.getActionMasked() == MotionEvent.ACTION_UP && dx > getWidth() / 3) {
				scrollToFinishActivity();
			} else {
				mContent.setTranslationX(0);
			}
			break;
		}
		return true;
	}

	/** Records the down point; true once the gesture is a drag to the right from the left edge. */
	private boolean track(MotionEvent ev) {
		if (!mEnable || mContent == null) {
			return false;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDragging = false;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mDragging) {
			float dx = ev.getX() - mDownX;
			// Decided once per gesture: the down must be at the edge, and the move must pass the
			// touch slop and be more horizontal than vertical. It stays true until the next down
			// or a lift.
			mDragging = mDownX < mEdgeSize && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY);
		}
		return mDragging;
	}
}
