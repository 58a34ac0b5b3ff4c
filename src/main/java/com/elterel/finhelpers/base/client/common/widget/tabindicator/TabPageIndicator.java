/*
 * Shows a ViewPager as a row of tabs. setViewPager makes this view the pager's page listener and
 * builds one tab per page. A tab tap calls setCurrentItem, which moves the pager and marks the
 * tab; pager swipes come back through onPageSelected, which marks the tabs and records
 * selectedIndex. Every page callback is passed on to the listener given to
 * setOnPageChangeListener. notifyDataSetChanged rebuilds all tabs and must run after the pager has
 * its adapter.
 */
package com.elterel.finhelpers.base.client.common.widget.tabindicator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of equal tabs for a ViewPager: the page title with the adapter's icon above it
 * (FrameIndicatorAdapter), and a red dot while the adapter's item number is not empty.
 * A tap on a tab shows its page; the selected tab is marked selected.
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {

    private final LinearLayout tabLayout;
    private ViewPager viewPager;
    /**
     * The outside page listener; the pager's own listener slot is taken by this view.
     */
    private ViewPager.OnPageChangeListener listener;
    /**
     * Kept so a rebuild selects the same tab again.
     */
    private int selectedIndex;

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Fill viewport so the weighted tabs stretch across the full width when they fit.
        setFillViewport(true);
        tabLayout = new LinearLayout(context);
        addView(tabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public LinearLayout getTabLayout() {
        return tabLayout;
    }

    @Override
    public void setViewPager(ViewPager view) {
        viewPager = view;
        // Replaces any page listener already on the pager; other listeners go through
        // setOnPageChangeListener.
        view.setOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        selectedIndex = item;
        // If the item changes, the pager also calls onPageSelected, which marks the same tab
        // again.
        viewPager.setCurrentItem(item);
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            tabLayout.getChildAt(i).setSelected(i == item);
        }
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        tabLayout.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        // Plain adapters give tabs with titles only; icons and dots need a FrameIndicatorAdapter.
        FrameIndicatorAdapter iconAdapter = adapter instanceof FrameIndicatorAdapter ? (FrameIndicatorAdapter) adapter : null;
        for (int i = 0; i < adapter.getCount(); i++) {
            tabLayout.addView(createTab(i, adapter.getPageTitle(i), iconAdapter),
                    new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Clamps the saved index to the new page range: index 4 with 3 pages gives 2, and with no
        // pages gives 0.
        setCurrentItem(Math.min(selectedIndex, Math.max(adapter.getCount() - 1, 0)));
    }

    private View createTab(final int index, CharSequence title, FrameIndicatorAdapter iconAdapter) {
        Context context = getContext();
        float density = getResources().getDisplayMetrics().density;
        FrameLayout tab = new FrameLayout(context);
        TextView text = new TextView(context);
        text.setText(title);
        text.setGravity(Gravity.CENTER);
        // Lets the tab's selected state reach the text, so text selectors follow it.
        text.setDuplicateParentStateEnabled(true);
        if (iconAdapter != null && iconAdapter.getIconRsId(index) != 0) {
            // The icon is drawn above the title; 0 means no icon.
            text.setCompoundDrawablesWithIntrinsicBounds(0, iconAdapter.getIconRsId(index), 0, 0);
        }
        tab.addView(text, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The dot only marks that the item number is not empty; the number itself is not shown.
        if (iconAdapter != null && !TextUtils.isEmpty(iconAdapter.getItemNum(index))) {
            View dot = new View(context);
            GradientDrawable red = new GradientDrawable();
            red.setShape(GradientDrawable.OVAL);
            red.setColor(Color.RED);
            dot.setBackground(red);
            int size = (int) (8 * density);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            // Center-horizontal plus leftMargin shifts the dot right of center. At density 2 it is
            // 16 px square, 32 px right of center and 8 px from the top.
            lp.leftMargin = (int) (16 * density);
            lp.topMargin = (int) (4 * density);
            tab.addView(dot, lp);
        }
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentItem(index);
            }
        });
        return tab;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Records swipes too, so a later rebuild keeps this page selected.
        selectedIndex = position;
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            tabLayout.getChildAt(i).setSelected(i == position);
        }
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
