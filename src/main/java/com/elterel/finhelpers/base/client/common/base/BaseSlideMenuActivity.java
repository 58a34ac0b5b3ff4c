/*
 * Provides a base screen with a side-sliding menu: onCreate loads a fixed layout, and the
 * content-changed callback that follows finds the SlideMenu and then calls the subclass's init().
 * Because of this order, init() can already use mSlideMenu. The scroll and isOpen methods delegate
 * to that menu and assume it was found.
 */
package com.elterel.finhelpers.base.client.common.base;

import android.os.Bundle;

import com.elterel.finhelpers.base.R;
import com.elterel.finhelpers.base.client.common.widget.SlideMenu;

/**
 * 侧滑菜单Activity
 */
public abstract class BaseSlideMenuActivity extends BaseFragmentActivity {

	protected SlideMenu mSlideMenu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comm_slidemenu);
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		// This runs after setContentView, so the lookup succeeds once the layout has been
		// inflated.
		mSlideMenu = (SlideMenu) findViewById(R.id.slideMenu);
		init();
	}

	/////////////////////////////////////////////////////
	// 抽象方法
	/////////////////////////////////////////////////////
	/**
	 * 初始化组件
	 */
	protected abstract void init();


	/////////////////////////////////////////////////////
	// 方法
	/////////////////////////////////////////////////////
	/**
	 * 设置侧滑区layout
	 * 
	 * @param res
	 *            资源id
	 */
	public void setSlideRole(int res) {
		if (mSlideMenu != null)
			 getLayoutInflater().inflate(res, mSlideMenu, true);

	}

	/**
	 * 获取滑动菜单
	 */
	public SlideMenu getSlideMenu() {
		return mSlideMenu;
	}

	/**
	 * 滑到最右边
	 */
	public void smoothScrollRigth() {
		mSlideMenu.open(true, true);
	}

	/**
	 * 滑到内容区
	 */
	public void smoothScrollContent() {
		// Scrolls the content back to offset 0, where neither side is open.
		mSlideMenu.smoothScrollContentTo(0);
	}

	/**
	 * 滑到左边
	 */
	public void smoothScrollLeft() {
		mSlideMenu.open(false,true);
	}

	/**
	 * 菜单是否展开
	 */
	public boolean isOpen() {
		return mSlideMenu.isOpen();
	}

}
