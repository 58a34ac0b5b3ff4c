/*
 * Adapter hooks that DragGrid calls to hide and show the dragged item and to swap data positions.
 */
package com.elterel.finhelpers.base.client.common.widget;

public interface DragGridCallback {
	void hideDropItem();// 实现该方法，隐藏item

	void showDropItem();// 实现该方法，显示item

	void exchange(int startPosition, int endPosition);// 拖动过程中，根据当前移动的位置，将数据调换
}
