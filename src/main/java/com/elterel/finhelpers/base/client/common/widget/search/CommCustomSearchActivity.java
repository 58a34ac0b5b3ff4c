/*
 * Search screen that lists saved search keys, filters them as the user types and returns the
 * chosen or typed key to the starting activity as the result extra "key". The starting intent
 * supplies "activity", used as the preferences field under which history is kept, and "key",
 * prefilled into the search box. Pressing the search action saves the key and finishes; tapping a
 * history item finishes without saving it again.
 */
package com.elterel.finhelpers.base.client.common.widget.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elterel.finhelpers.base.R;
import com.elterel.finhelpers.base.client.common.base.BaseListActivity;
import com.elterel.finhelpers.base.client.common.widget.doublelistpopup.adapter.listenerfilter.TextWatcherFilter;
import com.elterel.finhelpers.base.client.common.widget.search.adapter.CommCustomSearchAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用的搜索页面，带搜索历史
 */
public class CommCustomSearchActivity extends BaseListActivity implements TextView.OnEditorActionListener {

	private ImageView ivClear;
	private AutoCompleteTextView searchEditView;

	private CustomSearchHelper searchHelper;
	private SearchHistoryHelper searchHisUtil;
	private CommCustomSearchAdapter searchAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideTitle();
		setContentView(R.layout.layout_comm_custom_search_activity);
		initView();
	}

	private void initView() {
		String activityName = getIntent().getStringExtra("activity"); // 获取跳入该搜索框的activity
		String key = getIntent().getStringExtra("key"); // 获取activity搜索框显示的默认值
		searchHisUtil = new SearchHistoryHelper(this);
		// History is kept per caller: the passed activity name becomes the preferences field.
		searchHisUtil.setSaveField(activityName);
		searchHelper = new CustomSearchHelper(this);
		ivClear = searchHelper.getIvClear();
		searchEditView = searchHelper.getSearchEditView();
		searchEditView.setOnEditorActionListener(this);
		// Typing filters the history by substring; an empty box shows the full history again.
		searchHelper.getSearchEditView().addTextChangedListener(
				new TextWatcherFilter() {
					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						List<String> keys = searchHisUtil
								.searchContainTheSameKey(
										searchHisUtil.getSearchHistory(),
										s.toString());
						notifyDataChange(keys);
						if (s.length() == 0) {
							ivClear.setVisibility(View.GONE);
							notifyDataChange(searchHisUtil.getSearchHistory());
						} else {
							ivClear.setVisibility(View.VISIBLE);
						}
					}
				});

		if (!TextUtils.isEmpty(key))
			searchHelper.setSearchKey(key);

		// Shows the full history after any prefilling of the key.
		notifyDataChange(searchHisUtil.getSearchHistory());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The cast relies on the adapter's items being strings.
		String key = (String) parent.getAdapter().getItem(position);
		if (!TextUtils.isEmpty(key)) {
			searchHelper.setSearchKey(key);
			finish(key);
		}
	}

	@Override
	public void setAdapter() {
		// Starts empty; notifyDataChange fills it later.
		List<String> hisSearchList = new ArrayList<String>();
		searchAdapter = new CommCustomSearchAdapter(this, hisSearchList);
		getFinListView().setAdapter(searchAdapter);
	}

	public void notifyDataChange(List<String> searchList) {
		// An empty list, or an adapter not yet created, leaves the shown list unchanged, e.g. when
		// no history entry matches the typed text.
		if (searchAdapter != null && !searchList.isEmpty()) {
			searchAdapter.setList(searchList);
			searchAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the search action is handled, but true is returned for every action, marking it
		// consumed.
		switch (actionId) {
		case EditorInfo.IME_ACTION_SEARCH:
			if (!TextUtils.isEmpty(v.getText().toString())) {
				searchHisUtil.saveSearchHistory(v.getText().toString());
				finish(v.getText().toString());
			}
			break;
		}
		return true;
	}

	/**
	 * 关闭本页面，并把搜索关键字返回给调用的页面
	 * 
	 * @param keyValue
	 */
	public void finish(String keyValue) {
		// Returns the key with RESULT_OK to the activity that started this screen for a result.
		Intent intent = new Intent();
		intent.putExtra("key", keyValue);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

}
