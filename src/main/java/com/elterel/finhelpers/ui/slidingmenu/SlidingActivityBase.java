/*
 * Declares the calls an activity with a sliding menu exposes: placing a view or layout behind the
 * content, reaching the SlidingMenu, switching between menus and content, and turning the sliding
 * action bar on or off.
 */
package com.elterel.finhelpers.ui.slidingmenu;

import android.view.View;
import android.view.ViewGroup;

/**
 * 简单说,就是要兼容SlidingActivity这个类中的方法
 */
public interface SlidingActivityBase {

    public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams);

    public void setBehindContentView(View view);

    public void setBehindContentView(int layoutResID);

    public SlidingMenu getSlidingMenu();

    public void toggle();

    //显示左侧菜单
    public void showMenu();

    //显示右侧   
    public void showSecondaryMenu();

    public void showContent();


    public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled);
}
