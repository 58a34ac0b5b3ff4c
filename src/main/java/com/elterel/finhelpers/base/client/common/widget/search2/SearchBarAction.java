/*
 * Holds the search input state shared with SearchBar. An AutoCompleteTextView has a watcher that
 * shows the clear button and feeds text to an optional Filter. A title dropdown is built from the
 * TYPE_OPTIONS constraint, and a final step turns typed text into a FilterConstraint list for
 * SearchFilterable. initEditText and initPopupView must run before init, because initData writes
 * to etInput.
 */
package com.elterel.finhelpers.base.client.common.widget.search2;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Filter;
import android.widget.ImageView;

import com.elterel.finhelpers.base.R;
import com.elterel.finhelpers.base.client.common.base.BaseActivity;
import com.elterel.finhelpers.base.client.common.widget.AbsPopup;
import com.elterel.finhelpers.base.client.common.widget.doublelistpopup.adapter.listenerfilter.TextWatcherFilter;
import com.elterel.finhelpers.base.framework.collect.Lists;
import com.elterel.finhelpers.base.framework.util.Dictitem;
import com.elterel.finhelpers.base.framework.util.log.LogUtil;

import java.util.Iterator;
import java.util.List;

/**搜索框操作类,统一提供EditText,Filter,更多操作*/
class SearchBarAction implements View.OnClickListener {

	AutoCompleteTextView etInput;
	Button btnPop;
	OnClearSearchKeyListener onClearSearchKeyListener;

	/**
	 * True only inside setText, so text set by code skips the Filter.
	 */
	boolean blockCompletion;
	Filter filter;
	Activity activity;
	SearchFilterable searchFilterable;
	Dictitem popupSelectedItem;
	FilterConstraint titleOptions;
	List<FilterConstraint> advancedConstraint = Lists.newArrayList();

	/**
	 * 初始化输入控件
	 */
	void initEditText(View v) {
		final ImageView clearBtn = (ImageView) v.findViewById(R.id.search_btn_clear);
		// Starts GONE. After the first edit the watcher switches it between VISIBLE and INVISIBLE,
		// so from then on it keeps its space.
		clearBtn.setVisibility(View.GONE);
		clearBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onClearSearchKeyListener != null) {
					onClearSearchKeyListener.onClearSearchKey();
				}
				// Emptying the text also fires the watcher, which runs the Filter with an empty
				// string because blockCompletion is false here.
				etInput.setText("");
			}
		});
		etInput = (AutoCompleteTextView) v.findViewById(R.id.autoCompleteTextView);
		etInput.addTextChangedListener(new TextWatcherFilter() {

			@Override
			public void afterTextChanged(Editable s) {
				clearBtn.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
				/**不在编辑搜索不进行联想*/
				if (blockCompletion) {
					return;
				}
				if (filter != null) {
					filter.filter(s.toString());
				}
			}
		});
		etInput.requestFocus();
	}

	void initPopupView(View v) {
		btnPop = (Button) v.findViewById(R.id.search_pop);
		btnPop.setOnClickListener(this);
	}

	void init(Filter filter) {
		this.filter = filter;
		initData();
	}

	void init(SearchFilterable searchFilterable) {
		initData();
		this.searchFilterable = searchFilterable;
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		if (id == R.id.search_pop) {
			performSearchPopup(v);
		} else if (id == R.id.btn_title_left) {
			activity.finish();
		}
	}

	void initData() {
		titleOptions = null;
		advancedConstraint.clear();
		popupSelectedItem = null;
		setText("");
		setHint("请输入关键字");
	}

	/**
	 * 点击搜索菜单
	 */
	private void performSearchPopup(final View v) {
		// titleOptions must be set here. btnPop is only made visible when processFilterPop has
		// found one.
		AbsPopup rp = new AbsPopup(v, titleOptions.valuescope) {
			@Override
			protected void onPopupItemClick(Dictitem item) {
				SearchBarAction.this.onTitleClick(item);
				btnPop.setText(item.getDictname());
				// The chosen item is remembered so that processSearchBtnResult sends the search
				// under that option.
				popupSelectedItem = item;
			}

			@Override
			protected void onPopupDismiss() {

			}
		};
		rp.show();
	}

	public void onTitleClick(Dictitem item) {
		if (activity instanceof BaseActivity.TitleJumpClick) {
			((BaseActivity.TitleJumpClick) activity).onTitleClick(item);
		}
	}

	/**
	 * 提取过滤条件，选项type==0
	 */
	void processTitilOption(List<FilterConstraint> constraint) {
		// Every TYPE_OPTIONS entry is removed from the caller's list, and the last one found wins.
		// The remaining entries are appended, so after init's clear, advancedConstraint is empty
		// only when no other types were given.
		Iterator<FilterConstraint> iterator = constraint.iterator();
		while (iterator.hasNext()) {
			FilterConstraint data = iterator.next();
			if (data.type == Constants.TYPE_OPTIONS) {
				titleOptions = data;
				iterator.remove();
			}
		}
		advancedConstraint.addAll(constraint);
	}

	/**
	 * 点击输入框的确认
	 */
	void processSearchBtnResult() {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(etInput.getWindowToken(), 0);
		List<FilterConstraint> result = Lists.newArrayList();
		String input = etInput.getText().toString().trim();
		// With an option chosen, a Dictitem filled from it through clone gets the input as its
		// name and is sent inside titleOptions. For option v2 and input " abc ", resultInput is
		// that Dictitem named "abc". Otherwise a blank FilterConstraint carries the trimmed
		// string.
		if (popupSelectedItem != null) {
			Dictitem resultItme = new Dictitem();
			resultItme.clone(popupSelectedItem);
			resultItme.dictname = input;
			// titleOptions itself is reused, so its resultInput keeps the last search until the
			// next one overwrites it.
			titleOptions.resultInput = resultItme;
			result.add(titleOptions);
		} else {
			FilterConstraint fc = new FilterConstraint();
			fc.resultInput = input;
			result.add(fc);
		}
		onFilteredRequest(result);
	}

	/**
	 * 分发结果到searchFilterable
	 */
	void onFilteredRequest(List<FilterConstraint> result) {
		// Logs the list, then drops it when no SearchFilterable is set. The list must be non-null
		// because toString is called first.
		LogUtil.i(this, result.toString());
		if (searchFilterable != null) {
			searchFilterable.onFilteredRequest(result);
		}
	}

	void setHint(String hint) {
		etInput.setHint(hint);
	}

	/**
	 * 设置文本不会触发联想请求
	 */
	void setText(String text) {
		// The flag is cleared right after setText returns, which relies on afterTextChanged
		// running during the setText call.
		blockCompletion = true;
		etInput.setText(text);
		blockCompletion = false;
	}

	/**
	 * 清除搜索结果的回调
	 *
	 * @see OnClearSearchKeyListener
	 */
	public OnClearSearchKeyListener getOnClearSearchKeyListener() {
		return onClearSearchKeyListener;
	}

	/**
	 * 清除搜索结果的回调
	 *
	 * @see OnClearSearchKeyListener
	 */
	public void setOnClearSearchKeyListener(OnClearSearchKeyListener onClearSearchKeyListener) {
		this.onClearSearchKeyListener = onClearSearchKeyListener;
	}

}
