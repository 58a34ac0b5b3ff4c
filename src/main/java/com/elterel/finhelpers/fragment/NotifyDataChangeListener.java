/*
 * Callback that tells a page its data has changed.
 */
package com.elterel.finhelpers.fragment;

public interface NotifyDataChangeListener {
	/**
	 * 数据有变动时的回调
	 */
	void onDataChange();
}
