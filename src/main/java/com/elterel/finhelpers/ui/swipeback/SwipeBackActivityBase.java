package com.elterel.finhelpers.ui.swipeback;

/**
 * SwipeActivity要支持滑动的接口
 */
public interface SwipeBackActivityBase {
	
	/** 获取该Activity中 用于设置实现滑动返回的View */
	public SwipeBackLayout getSwipeBackLayout();
	
	/** 设置是否能响应滑动返回 */
	public void setSwipeBackEnable(boolean enabled);
	
	/** 滑动返回这个Activity */
	public void scrollToFinishActivity();
	
}
