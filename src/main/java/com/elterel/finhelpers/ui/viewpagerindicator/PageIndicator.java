package com.elterel.finhelpers.ui.viewpagerindicator;

import android.support.v4.view.ViewPager;

/**
 * A PageIndicator is responsible to show an visual indicator on the total views number and the current
 * visible view.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
    /**
     * Bind the indicator to a ViewPager.
     *
     * @param view 绑定的ViewPager
     */
    void setViewPager(ViewPager view);

    /**
     * 绑定的ViewPager
     *
     * @param view          绑定的ViewPager
     * @param initialPosition 初始化的位置
     */
    void setViewPager(ViewPager view, int initialPosition);

    /**
     * 当数据集更新的时候
     */
    void notifyDataSetChanged();

    /**
     * Set the current page of both the ViewPager and indicator.
     *
     * @param item 需要跳转到第几页
     */
    void setCurrentItem(int item);

    /**
     * Set a page change listener which will receive forwarded events.
     *
     * @param listener 转发事件的监听器
     */
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
