/*
 * Drives the search bar of the HD layout. The constructors find the bar inside an Activity's decor
 * view or a Fragment's view, then wire the advanced-search button and the input field's IME search
 * action. init() loads constraints from a SearchFilterable into state inherited from
 * SearchBarAction (titleOptions, advancedConstraint, btnPop, etInput, popupSelectedItem), and
 * processViewByFilters reads that state to decide how the pop button and the advanced button look.
 * Clicking the advanced button builds or reuses a popup holding the title option followed by the
 * advanced constraints. Its result goes back to the SearchFilterable and is mirrored into the
 * input text and the pop button.
 */
package com.elterel.finhelpers.base.client.common.widget.search2;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import com.elterel.finhelpers.base.R;
import com.elterel.finhelpers.base.client.common.base.BaseActivity;
import com.elterel.finhelpers.base.client.common.widget.CustomToast;
import com.elterel.finhelpers.base.framework.collect.Lists;
import com.elterel.finhelpers.base.framework.util.Dictitem;
import com.elterel.finhelpers.base.framework.util.StringUtil;
import com.elterel.finhelpers.base.framework.util.log.LogUtil;

import java.util.List;

/**
 * 搜索栏中的各种button的动作
 */
class SearchBarHD extends SearchBarAction implements View.OnClickListener, TextView.OnEditorActionListener {

    /**
     * Root of the search bar (R.id.ll_common_search). show and hide toggle its visibility, and the
     * default advanced popup is anchored to it.
     */
    private View barParent;
    /**
     * When set, this popup replaces the default advanced popup the next time the popup is rebuilt.
     */
    private SearchPopup otherSearchPopup;//优先使用

    /**
     * 高级搜索的弹窗控件
     */
    private SearchPopup searchAdvancedPopup;
    /**
     * Advanced search button, shown only when advancedConstraint is non-empty.
     */
    private Button searchGo;
    /**
     * Receives title clicks. It may be null, in which case onTitleClick does nothing.
     */
    private BaseActivity.TitleJumpClick mTitleJumpClick;
    /**
     * 如果修改参数情况下，必须重新初始化popup
     */
    private boolean isNeedInitPopup = false;

    /**
     * Searches the whole window decor view, so the layout containing ll_common_search must already
     * be set on the activity.
     */
    public SearchBarHD(Activity activity) {
        this.activity = activity;
        initSearchBarView(activity.getWindow().getDecorView());
    }

    /**
     * Uses fragment.getView(), which is null until the fragment's view has been created, so
     * construct this only after that point.
     */
    public SearchBarHD(Fragment fragment) {
        this.activity = fragment.getActivity();
        initSearchBarView(fragment.getView());
    }

    /**
     * 初始化搜索栏的控件
     *
     * @param decorView
     */
    private void initSearchBarView(View decorView) {
        this.barParent = decorView.findViewById(R.id.ll_common_search);
        barParent.setVisibility(View.VISIBLE);
        initPopupView(decorView);
        this.searchGo = (Button) decorView.findViewById(R.id.search_btn_go);
        searchGo.setOnClickListener(this);

        // initEditText assigns etInput, so the editor listener can only be attached after it.
        initEditText(decorView);
        etInput.setOnEditorActionListener(this);
    }

    /**
     * 初始化之前，清空之前的初始化
     */
    @Override
    protected void init(SearchFilterable searchFilterable) {
        // initData runs first so constraints from an earlier init do not carry over. The flag
        // forces the next advanced click to rebuild the popup against the new constraints.
        initData();
        this.isNeedInitPopup = true;
        this.searchFilterable = searchFilterable;
        List<FilterConstraint> constraints = this.searchFilterable.getFilterConstraint();
        // A null constraint list skips option processing, leaving whatever initData produced.
        if (null != constraints)
            processTitilOption(constraints);
        processViewByFilters();
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own buttons first; only search_btn_go is handled here.
        super.onClick(v);
        final int viewid = v.getId();
        if (viewid == R.id.search_btn_go) {
            performSearchAdavancedPopup();
        }
    }

    /**
     * 判断有沒有筛选条件来判断view显示
     */
    private void processViewByFilters() {
        // With no title option, the pop button turns into a plain search icon with no text,
        // drawable or click handler. Otherwise the first value in valuescope becomes the selected
        // item and the label, so valuescope must be non-empty.
        if (null == titleOptions) {
            btnPop.setBackgroundResource(R.drawable.common_icon_search);
            btnPop.setText("");
            btnPop.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            btnPop.setOnClickListener(null);
        } else {
            final Dictitem first = titleOptions.valuescope.get(0);
            this.popupSelectedItem = first;
            setPopBtn(first);
        }

        // advancedConstraint must be non-null here.
        searchGo.setVisibility(advancedConstraint.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Shows the item's dictname with the drop-down arrow on the right, and clears the background
     * with resource 0.
     */
    public void setPopBtn(Dictitem first) {
        btnPop.setText(first.dictname);
        btnPop.setBackgroundResource(0);
        btnPop.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.title_popup_down, 0);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only IME_ACTION_SEARCH starts a search, but returning true consumes every editor action,
        // so other actions get no default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            performSearchBtnGo();
        }
        return true;
    }

    /**
     * 搜索输入框后的 go按钮
     */
    private void performSearchBtnGo() {
        // Input is not trimmed, so whitespace alone counts as text. Empty input only shows a
        // toast.
        final boolean hasText = etInput.getText().toString().length() > 0;
        if (!hasText) {
            CustomToast.shortShow("\u8bf7\u8f93\u5165\u8981\u641c\u7d22\u7684\u5185\u5bb9");
        } else {
            processSearchBtnResult();
        }
    }

    @Override
    public void onTitleClick(Dictitem item) {
        if (mTitleJumpClick != null) {
            mTitleJumpClick.onTitleClick(item);
        }
    }

    public void setTitleJumpClick(BaseActivity.TitleJumpClick mTitleJumpClick) {
        this.mTitleJumpClick = mTitleJumpClick;
    }


    /**
     * 高级搜索点击
     * 如果参数中以外的控制参数，
     * 首先选擇已经设置的好的pop
     * 如果没有，则默认生成一个
     */
    private void performSearchAdavancedPopup() {
        // The list order matters: the title option comes first, so the default popup's handler
        // reads result.get(0) as the keyword filter.
        if (null == searchAdvancedPopup||isNeedInitPopup) {
            List<FilterConstraint> list = Lists.newArrayList();
            if (null != titleOptions)
                list.add(titleOptions);
            list.addAll(advancedConstraint);
            // A popup from setOtherSearchPopup takes priority over the generated one.
            if (null != otherSearchPopup) {
                searchAdvancedPopup = otherSearchPopup;
            } else {
                searchAdvancedPopup = initDefaultSearchPop(list);
            }
        }
        searchAdvancedPopup.show(activity);
    }

    /**
     * 初始化默认的高级搜索pop
     *
     * @param list
     * @return
     */
    public SearchAdvancedPopup initDefaultSearchPop(final List<FilterConstraint> list) {
        return new SearchAdvancedPopup(barParent, list) {
            @Override
            protected void onPopupClick(List<FilterConstraint> result) {
                LogUtil.i(this, result.toString());
                if (null != SearchBarHD.this.searchFilterable) {
                     /*
                     * 对返回结果集进行判断
                     * 如果设置好了第一个title参数
                     * 判断输入框的内容是否是title对应的具体种类
                     * 如果是则，更新title
                     */
                    SearchBarHD.this.searchFilterable.onFilteredRequest(result);
                    // Type 1 copies the entered text into the input. Type 0 reads
                    // titleOptions.valuescope, so it expects the first entry to be the title
                    // option.
                    FilterConstraint keywordFilter = result.get(0);
                    if (1 == keywordFilter.type)
                        SearchBarHD.this.setText(keywordFilter.resultInput.toString());
                    else if (0 == keywordFilter.type) {
                        Dictitem resultDictitem = (Dictitem) keywordFilter.resultInput;
                        // Example: a result itemcode "A" against values with codes "A" and "B"
                        // relabels the pop button with A's dictname. If either itemcode is empty,
                        // the handler returns early and the input text is left unchanged.
                        for (Dictitem item : SearchBarHD.this.titleOptions.valuescope) {
                            if (StringUtil.isEmpty(resultDictitem.itemcode)
                                    || StringUtil.isEmpty(item.itemcode))
                                return;

                            if (resultDictitem.itemcode.equals(item.itemcode)) {
                                SearchBarHD.this.setPopBtn(item);
                            }
                        }
                        SearchBarHD.this.setText(resultDictitem.dictname);
                    }
                }
            }
        };
    }


    protected void setInputType(int type) {
        this.etInput.setInputType(type);
    }

    protected void show() {
        this.barParent.setVisibility(View.VISIBLE);
    }

    protected void hide() {
        // INVISIBLE keeps the bar's layout space, unlike GONE.
        this.barParent.setVisibility(View.INVISIBLE);
    }

    public SearchPopup getOtherSearchPopup() {
        return otherSearchPopup;
    }

    /**
     * Takes effect only when the popup is next rebuilt, that is, before the first advanced click
     * or after an init.
     */
    public void setOtherSearchPopup(SearchPopup otherSearchPopup) {
        this.otherSearchPopup = otherSearchPopup;
    }
}
