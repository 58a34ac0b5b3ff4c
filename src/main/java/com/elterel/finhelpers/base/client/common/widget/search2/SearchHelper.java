/*
 * Gives activities one entry point to the phone search bar. The constructor sets a custom title
 * layout on the window, then creates the title helper and the SearchBar, and every other method
 * forwards to one of them. The init overload chosen decides where filtering happens. A BaseAdapter
 * is wrapped in a SearchSimpleFilter for local filtering, a Filter is used as given, and a
 * SearchFilterable supplies constraints and receives the results.
 */
package com.elterel.finhelpers.base.client.common.widget.search2;

import android.app.Activity;
import android.content.Intent;
import android.view.Window;
import android.widget.Filter;

import com.elterel.finhelpers.base.R;
import com.elterel.finhelpers.base.client.common.base.BaseActivity;
import com.elterel.finhelpers.base.client.common.base.BaseAdapter;
import com.elterel.finhelpers.base.client.common.widget.CustomTitleHelper;
import com.elterel.finhelpers.base.framework.util.Dictitem;

import java.util.List;

/**
 * 移动端的统一接口
 * 
 */
public class SearchHelper {

	private Activity activity;
	private SearchBar searchBar;
	private CustomTitleHelper mTitleHelper;

	public SearchHelper(Activity activity) {
		this.activity = activity;
		// Window.setFeatureInt for FEATURE_CUSTOM_TITLE only applies if the activity requested
		// that feature before setContentView, so construct this after that request.
		activity.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.layout_search_bar);
		mTitleHelper = new CustomTitleHelper(activity);
		searchBar = new SearchBar(this.activity);
	}

	public void init(BaseAdapter<?> adapter) {
		// SearchSimpleFilter casts the adapter to FilterComparer on every filtering pass. Checking
		// here fails early with IllegalArgumentException instead of a ClassCastException during
		// filtering.
		if (!(adapter instanceof SearchSimpleFilter.FilterComparer))
			throw new IllegalArgumentException("\u9700\u8981\u5b9e\u73b0\u63a5\u53e3SearchSimpleFilter.FilterComparer");
		final Filter filter = new SearchSimpleFilter(adapter);
		searchBar.init(filter);
	}

	public void init(Filter filter) {
		searchBar.init(filter);
	}
	
	public void init(SearchFilterable searchFilterable){
		searchBar.init(searchFilterable);
	}

	public void setHint(String text) {
		searchBar.setHint(text);
	}

	public void setText(String text){
		searchBar.setText(text);
	}
	
	
	public void setTitle(String text){
		mTitleHelper.setTitle(text);
	}

	public CustomTitleHelper getTitleHelper() {
		return mTitleHelper;
	}
	
	public void setTitlePopup(List<Dictitem> dicts){
		// The activity becomes the popup's click listener only if it implements TitleJumpClick;
		// otherwise null is passed.
		BaseActivity.TitleJumpClick clickInter=null;
		if(activity instanceof BaseActivity.TitleJumpClick){
			clickInter=(BaseActivity.TitleJumpClick)activity;
		}
		mTitleHelper.setTitlePopup(dicts,clickInter);
	}

	public void show() {
		searchBar.show();
	}

	public void hide() {
		searchBar.hide();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		searchBar.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 点击开启搜索栏
	 */
	public void showSearch() {
		searchBar.performSearchToggle();
	}

	/**
	 * 设置其他搜索的Intent跳转
	 * 
	 * @param otherIntent
	 * @param otherSearchReqCode
	 */
	public void setOhterSearchFilter(Intent otherIntent, int otherSearchReqCode) {
		searchBar.setOtherSearch(otherIntent, otherSearchReqCode);		
	}
	
	/**
	 * 监听清除输入框搜索事件
	 * @param listener
	 */
	public void setOnClearSearchKeyListener(OnClearSearchKeyListener listener){
		searchBar.setOnClearSearchKeyListener(listener);
	}

}
