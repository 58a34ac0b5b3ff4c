/*
 * Creates the SwipeBackLayout in onCreate, wraps the content in onPostCreate, and forwards every
 * SwipeBackActivityBase call to that layout.
 */
package com.elterel.finhelpers.ui.swipeback;

import android.os.Bundle;

import com.elterel.finhelpers.base.client.common.base.BaseActivity;

/**
 * BaseActivity whose window content can be swiped away to the right to close it.
 */
public class SwipeBackActivity extends BaseActivity implements SwipeBackActivityBase {

	private SwipeBackLayout mSwipeBackLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Made right after super.onCreate, so a subclass can call setSwipeBackEnable in its own
		// onCreate; the layout is attached only later.
		mSwipeBackLayout = new SwipeBackLayout(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// The content is set in the subclass's onCreate, so it is wrapped only now.
		mSwipeBackLayout.attachToActivity(this);
	}

	@Override
	public SwipeBackLayout getSwipeBackLayout() {
		return mSwipeBackLayout;
	}

	@Override
	public void setSwipeBackEnable(boolean enabled) {
		mSwipeBackLayout.setEnableGesture(enabled);
	}

	@Override
	public void scrollToFinishActivity() {
		// Finishes at once; the layout runs no closing animation.
		mSwipeBackLayout.scrollToFinishActivity();
	}
}
