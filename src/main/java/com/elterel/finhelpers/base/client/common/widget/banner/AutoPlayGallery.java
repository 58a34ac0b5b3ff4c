/*
 * Extends Gallery so items fade with their distance from the center and the gallery moves forward
 * one item at a time on a timer. Window visibility, detaching and setting an adapter start or stop
 * that timer, and so do touch gestures: a press stops it, while a fling or a tap starts it again.
 * The timer is a Handler posting message 10, and only adapters with at least three items start it.
 */
package com.elterel.finhelpers.base.client.common.widget.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.SpinnerAdapter;

/**
 * 支持无限轮播的Gallery
 */
@SuppressWarnings("deprecation")
public class AutoPlayGallery extends Gallery{
	public AutoPlayGallery(Context context) {
		super(context);
		init();
	}

	public AutoPlayGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AutoPlayGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setStaticTransformationsEnabled(false);
		setChildrenDrawingOrderEnabled(false);
		setFadingEdgeLength(0);
		setGravity(Gravity.CENTER_VERTICAL);
	}
	
	@Override
	public void setSpacing(int spacing) {
		super.setSpacing(spacing);
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		final int coverFlowWidth = getWidth();
		final int coverFlowCenter = coverFlowWidth / 2;
		int childWidth = child.getWidth();
		final int childHeight = child.getHeight();
		int childCenter = child.getLeft() + childWidth / 2;
		
		final float TRANSFORM_MAX_VALUE = 0.5f;
		final float TRANSFORM_MAX_DISTANCE_RATIO = 2.5f;
		// Children whose center sits this far from the gallery center, or farther, get the lowest
		// alpha. For example, a 1000 px gallery with 400 px children gives 1400 / 2.5 = 560.
		int MAX_DISTANCE_TO_CENTER = (int) ((coverFlowWidth + childWidth) / TRANSFORM_MAX_DISTANCE_RATIO);
		
		int distanceToCenter = childCenter - coverFlowCenter;
		float ratio = 1.0f / MAX_DISTANCE_TO_CENTER * distanceToCenter;
		float ratio_abs = Math.min(1, Math.max(-1, ratio));
		float ratio_transform = -Math.abs(ratio_abs) * TRANSFORM_MAX_VALUE;
		// Alpha falls in a straight line from 1 at the center to 0.5 at the max distance or
		// beyond. In the example above, a child 280 px off center has ratio 0.5, transform -0.25
		// and alpha 0.75.
		float alpha = 1 + ratio_transform;

		child.setAlpha(alpha);
		
		return super.drawChild(canvas, child, drawingTime);
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		if (visibility == View.VISIBLE) {
			startAutoPlay();
		} else {
			stopAutoPlay();
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stopAutoPlay();
	}

	@Override
	public void setAdapter(SpinnerAdapter adapter) {
		super.setAdapter(adapter);
		startAutoPlay();
	}

	@Override
	public boolean onDown(MotionEvent e) {
		stopAutoPlay();
		return super.onDown(e);
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		startAutoPlay();
		return super.onFling(e1, e2, velocityX, velocityY);
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		startAutoPlay();
		return super.onSingleTapUp(e);
	}

	/** 用于自动播放的Handler */
	AutoPlayHandler autoPlayHandler;
	
	/**
	 * 开始自动播放
	 */
	private void startAutoPlay() {
		// This is the same threshold of three as AutoPlayAdapter.MAX, so a looping adapter reports
		// Integer.MAX_VALUE here.
		if (getAdapter() != null && getAdapter().getCount() >= 3) {
			// 复用已有的Handler，避免旧Handler中残留的消息继续触发
			if (autoPlayHandler == null) {
				autoPlayHandler = new AutoPlayHandler();
			}
			// Removing pending messages first stops repeated starts from fling, tap or visibility
			// changes from stacking several timers.
			autoPlayHandler.removeMessages(10);
			autoPlayHandler.sendEmptyMessageDelayed(10, 3000);
		}
	}

	/**
	 * 结束自动播放
	 */
	private void stopAutoPlay() {
		if (autoPlayHandler != null) {
			autoPlayHandler.removeMessages(10);
			// Nulling the handler makes the next start create a fresh one.
			autoPlayHandler = null;
		}
	}
	
	/**
	 * 作为自动播放的Handler
	 */
	class AutoPlayHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Sends a simulated right-arrow key, so Gallery moves to the next item the way it does
			// for key input. Later steps then repeat every 1000 ms instead of the first 3000 ms
			// delay.
			onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
			autoPlayHandler.removeMessages(10);
			autoPlayHandler.sendEmptyMessageDelayed(10, 1000);
		}
	}
	
}
