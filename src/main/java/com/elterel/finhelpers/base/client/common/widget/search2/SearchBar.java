/*
 * Drives the search title bar. A ViewSwitcher flips between the idle bar (child 0) and the text
 * input. The search button opens SearchAdvancedActivity, launches a caller-supplied intent, or
 * reveals the input, and the go button sends the typed text through SearchBarAction. Call init
 * with a SearchFilterable after construction: it resets state, moves any TYPE_OPTIONS constraint
 * into the title dropdown and keeps the rest as advanced constraints. onActivityResult is not an
 * Activity override, so the host has to call it for advanced results to arrive.
 */
package com.elterel.finhelpers.base.client.common.widget.search2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.elterel.finhelpers.base.R;
import com.elterel.finhelpers.base.client.common.widget.doublelistpopup.adapter.listenerfilter.TextWatcherFilter;
import com.elterel.finhelpers.base.framework.util.Dictitem;

import java.io.Serializable;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 搜索框,提供单选择下拉菜单,监听搜索图标等...
 */
class SearchBar extends SearchBarAction implements View.OnClickListener {

	/**
	 * 取资源id的高位作为请求码
	 */
	private static final int	ADVANCE_REQ_CODE	= R.id.search_root >> 16;

	/**
	 * Defaults to one below ADVANCE_REQ_CODE, so the two request codes differ unless
	 * setOtherSearch is given that value.
	 */
	private int					otherSearchReqCode	= ADVANCE_REQ_CODE - 1;
	private Intent				otherSearch;
	private ViewSwitcher rootView;
	private View searchBtnView;

	public SearchBar(Activity activity) {
		super();
		this.activity = activity;
		initSearchBarView(activity.getWindow().getDecorView());
	}

	/**
	 * fragment.getView() must already be non-null, and the layout must contain search_root and the
	 * other ids looked up below.
	 */
	public SearchBar(Fragment fragment) {
		super();
		this.activity = fragment.getActivity();
		initSearchBarView(fragment.getView());
	}

	/**
	 * performSearchToggle uses this intent only when there are no advanced constraints. Its result
	 * code is not handled by this class's onActivityResult.
	 */
	public void setOtherSearch(Intent other, int reqcode) {
		otherSearch = other;
		otherSearchReqCode = reqcode;
	}

	private void initSearchBarView(View v) {
		rootView = (ViewSwitcher) v.findViewById(R.id.search_root);
		/* 通用 */
		View common = v.findViewById(R.id.ll_common_search);
		common.findViewById(R.id.btn_title_left).setOnClickListener(this);
		searchBtnView  = v.findViewById(R.id.search_view);
		searchBtnView.setOnClickListener(this);
		searchBtnView.setVisibility(View.VISIBLE);
		initPopupView(v);
		final TextView searchGo = (TextView) v.findViewById(R.id.search_btn_go);
		searchGo.setOnClickListener(this);

		initEditText(v);
		// A second watcher on the same field, added after initEditText's. The go button reads
		// "Search" while text is present and "Cancel" when empty, matching performSearchBtnGo,
		// which closes the input on empty text. The label stays as it is until a SearchFilterable
		// is set.
		etInput.addTextChangedListener(new TextWatcherFilter() {

			@Override
			public void afterTextChanged(Editable s) {
				if (searchFilterable != null) {
					searchGo.setText(s.length() > 0 ? "搜索" : "取消");
				}
			}
		});
	}

	@Override
	void initPopupView(View v) {
		super.initPopupView(v);
		btnPop.setVisibility(View.GONE);
	}

	@Override
	protected void init(SearchFilterable searchFilterable) {
		initData();
		this.searchFilterable = searchFilterable;
		List<FilterConstraint> constraint = this.searchFilterable.getFilterConstraint();
		if (constraint == null) {
			return;
		}
		// initData above clears earlier state first. processTitilOption then removes TYPE_OPTIONS
		// entries from the list returned by getFilterConstraint and keeps the rest in
		// advancedConstraint.
		processTitilOption(constraint);
		processFilterPop();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.search_view) {
			performSearchToggle();
		} else if (id == R.id.search_btn_go) {
			performSearchBtnGo();
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the advanced-search request is handled. ADVANCE_REQ_CODE is the top 16 bits of
		// search_root, so an id of 0x7f080123 would give 0x7f08.
		if (requestCode == ADVANCE_REQ_CODE) {
			if (resultCode == Activity.RESULT_OK && data != null) {
				@SuppressWarnings("unchecked")
				List<FilterConstraint> constraint = (List<FilterConstraint>) data.getSerializableExtra("result");
				onFilteredRequest(constraint);
			}
		}
	}

	@Override
	void initData() {
		super.initData();
		btnPop.setVisibility(View.GONE);
		rootView.setDisplayedChild(0);
	}

	/**
	 * 点击搜索确定.
	 */
	private void performSearchBtnGo() {
		boolean hasText = (etInput.getText().toString().length() > 0);
		// Empty text acts as cancel: flip back to the idle bar and hide the keyboard without
		// sending a search.
		if (hasText == false) {
			rootView.showPrevious();
			InputMethodManager imm = (InputMethodManager) etInput.getContext().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(etInput.getWindowToken(), 0);
		} else {
			processSearchBtnResult();
		}
	}

	/**
	 * 点击搜索触发
	 */
	public void performSearchToggle() {
		if (activity instanceof OnSwitchToSearchListener) {
			((OnSwitchToSearchListener) activity).onSwitchToSearch();
		}
		// advancedConstraint only decides the branch. The intent carries a fresh
		// getFilterConstraint() result, so whatever that call returns, TYPE_OPTIONS entries
		// included, goes to the advanced screen.
		if (advancedConstraint.isEmpty() == false) {
			Intent intent = new Intent(activity, SearchAdvancedActivity.class);
			intent.putExtra("filterconstraint", (Serializable) searchFilterable.getFilterConstraint());
			activity.startActivityForResult(intent, ADVANCE_REQ_CODE);
		} else if (otherSearch != null) {
			activity.startActivityForResult(otherSearch, otherSearchReqCode);
		} else {
			rootView.showNext();
			// The keyboard is requested after just under a second on a Timer thread. That thread
			// posts to showSoftInputHandler, so the view work runs on the handler's thread.
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					showSoftInputHandler.sendEmptyMessage(0);
				}
			}, 998);
		}
	}

	/**
	 * 切换搜索后需要弹出软键盘输入
	 */
	private Handler	showSoftInputHandler	= new Handler(new Handler.Callback() {
												@Override
												public boolean handleMessage(Message msg) {
													// The handler is created with the SearchBar and uses
													// that thread's Looper. If the input is no longer
													// visible when the message arrives, the keyboard
													// request is skipped.
													if (etInput.getVisibility() == View.VISIBLE) {
														etInput.setFocusable(true);
														etInput.setFocusableInTouchMode(true);
														etInput.requestFocus();
														InputMethodManager inputManager = (InputMethodManager) etInput
																.getContext().getSystemService(
																		Context.INPUT_METHOD_SERVICE);
														inputManager.showSoftInput(etInput, 0);
													}
													return false;
												}
											});

	/**
	 * 初始化过滤选项
	 */
	private void processFilterPop() {
		if (titleOptions != null) {
			// The valuescope of a TYPE_OPTIONS constraint must hold at least one item: the first
			// becomes the preselected choice and the dropdown label.
			Dictitem item = titleOptions.valuescope.get(0);
			btnPop.setText(item.getDictname());
			popupSelectedItem = item;
			btnPop.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * show view
	 */
	protected void show(){
		rootView.setDisplayedChild(0);
		searchBtnView.setVisibility(View.VISIBLE);
	}

	/**
	 * hide view
	 */
	protected void hide(){
		rootView.setDisplayedChild(0);
		searchBtnView.setVisibility(View.GONE);
	}

	/**
	 * toggle view
	 */
	protected void toggle(){
		// With a ViewSwitcher's two children, showNext from child 1 wraps back to child 0, so
		// repeated calls alternate.
		rootView.showNext();
	}
}
