/*
 * A host activity implements this to be told when SearchBar.performSearchToggle starts.
 */
package com.elterel.finhelpers.base.client.common.widget.search2;

/**
 * 转换到搜索状态时响应
 */
public interface OnSwitchToSearchListener {
	void onSwitchToSearch();
}
