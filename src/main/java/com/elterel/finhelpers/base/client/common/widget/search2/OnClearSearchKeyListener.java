/*
 * Called when the clear button empties the search text, because clearing sends no search.
 */
package com.elterel.finhelpers.base.client.common.widget.search2;

/**
 * 点击清除搜索事件的回调,清除搜索不会有搜索响应,如果要监听清除动作需实现此接口
 */
public interface OnClearSearchKeyListener {
	void onClearSearchKey();
}
