/*
 * Gives activities one entry point to the HD search bar. The constructor creates a SearchBarHD,
 * which finds its views in the activity's decor view, and every method forwards to it. Unlike
 * SearchHelper, it sets no window title feature and adds setters for the input type, a replacement
 * advanced popup and the title-click listener.
 */
package com.elterel.finhelpers.base.client.common.widget.search2;

import android.app.Activity;
import android.widget.Filter;

import com.elterel.finhelpers.base.client.common.base.BaseActivity;
import com.elterel.finhelpers.base.client.common.base.BaseAdapter;

/**
 * 移动端的统一接口
 *
 */
public class SearchHelperHD {

    private Activity activity;
    private SearchBarHD searchBarHd;

    public SearchHelperHD(Activity activity) {
        this.activity = activity;
        searchBarHd = new SearchBarHD(this.activity);
    }

    public void init(BaseAdapter<?> adapter) {
        // The adapter must implement FilterComparer, because SearchSimpleFilter casts it on each
        // filtering pass.
        if (!(adapter instanceof SearchSimpleFilter.FilterComparer))
            throw new IllegalArgumentException("\u9700\u8981\u5b9e\u73b0\u63a5\u53e3SearchSimpleFilter.FilterComparer");
        final Filter filter = new SearchSimpleFilter(adapter);
        searchBarHd.init(filter);
    }

    public void init(Filter filter) {
        searchBarHd.init(filter);
    }

    public void init(SearchFilterable searchFilterable) {
        searchBarHd.init(searchFilterable);
    }

    public void setInputType(int type) {
        searchBarHd.setInputType(type);
    }

    public void setHint(String text) {
        searchBarHd.setHint(text);
    }

    public void setText(String text) {
        searchBarHd.setText(text);
    }


    public void show() {
        searchBarHd.show();
    }

    public void hide() {
        searchBarHd.hide();
    }

    public void setOnClearSearchKeyListener(OnClearSearchKeyListener listener) {
        searchBarHd.setOnClearSearchKeyListener(listener);
    }

    /**
     * @param searchPopup
     */
    public void setOtherSearchPop(SearchPopup searchPopup) {
        // The bar uses this popup only when it next rebuilds its advanced popup, that is, before
        // the first advanced click or after an init.
        searchBarHd.setOtherSearchPopup(searchPopup);
    }


    /**
     * @param mTitleJumpClick
     */
    public void setTitleJumpClick(BaseActivity.TitleJumpClick mTitleJumpClick) {
        // Title clicks from the bar go to this listener; null leaves them ignored.
        searchBarHd.setTitleJumpClick(mTitleJumpClick);
    }
}
