/*
 * Binds the shared search bar views by fixed ids, either from an Activity or from a Fragment's
 * root view. A text watcher shows the clear icon only while the input is non-empty, and the icon
 * clears the input. The category button opens a popup. The chosen category goes into the input
 * hint, and its code is kept as the button's tag. getDictitem maps that tag back to a Dictitem by
 * name, and getSearchText returns the trimmed input. The caller supplies the submit action.
 */
package com.elterel.finhelpers.base.client.common.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elterel.finhelpers.base.R;
import com.elterel.finhelpers.base.client.common.widget.doublelistpopup.adapter.listenerfilter.TextWatcherFilter;
import com.elterel.finhelpers.base.framework.util.Dictitem;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: CommSearchBarHelper.java
 * @Description: 公用search模型
 * 
 */
public class CommSearchBarHelper {

    private LinearLayout searchParent;// 搜索条

    private Button        btnIndex;      // 关键字索引

    private EditText      etContent;     // 内容

    private ImageView     ivClear;       // 清除键

    private Button        btnSubmit;     // 提交

    private List<Dictitem> dicts = new ArrayList<Dictitem>();

    public CommSearchBarHelper(Context context) {
        // The context must be an Activity whose current layout contains all five search ids,
        // otherwise the cast or the later listener calls fail.
        Activity parent =  (Activity)context;
        searchParent = (LinearLayout) parent.findViewById(R.id.search_ll_parent);
        btnIndex = (Button) parent.findViewById(R.id.search_btn_more);
        etContent = (EditText) parent.findViewById(R.id.search_et_input);
        ivClear = (ImageView) parent.findViewById(R.id.search_btn_clear);
        btnSubmit = (Button) parent.findViewById(R.id.search_btn_go);

        // 清除键监听
        etContent.addTextChangedListener(new TextWatcherFilter() {

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    ivClear.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE keeps the icon's layout space, so the bar does not shift while
                    // typing.
                    ivClear.setVisibility(View.INVISIBLE);
                }
            }
        });
        // 清除内容
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etContent.setText("");
            }
        });
    }

    public CommSearchBarHelper(Fragment frag) {
        // getView must already be non-null, so this constructor only works after the fragment's
        // view has been created.
        searchParent = (LinearLayout) frag.getView().findViewById(R.id.search_ll_parent);
        btnIndex = (Button) frag.getView().findViewById(R.id.search_btn_more);
        etContent = (EditText) frag.getView().findViewById(R.id.search_et_input);
        ivClear = (ImageView) frag.getView().findViewById(R.id.search_btn_clear);
        btnSubmit = (Button) frag.getView().findViewById(R.id.search_btn_go);

        // 清除键监听
        etContent.addTextChangedListener(new TextWatcherFilter() {

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    ivClear.setVisibility(View.VISIBLE);
                } else {
                    ivClear.setVisibility(View.INVISIBLE);
                }
            }
        });
        // 清除内容
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etContent.setText("");
            }
        });
    }

    /**
     * 设置检索类型
     * 
     * @param dicts
     */
    public void setIndexListener(List<Dictitem> dicts) {
        // Clears before copying, so repeated calls replace the categories instead of adding to
        // them. Only this overload fills dicts. Calling the String[] overload alone leaves it
        // empty, and then getDictitem returns null.
        this.dicts.clear();
        this.dicts.addAll(dicts);

        String[] items = new String[this.dicts.size()];
        for (int i = 0; i < this.dicts.size(); i++) {
            items[i] = this.dicts.get(i).getDictname();
        }
        setIndexListener(items);
    }

    /**
     * 设置检索类型
     * 
     * @param items
     */
    public void setIndexListener(final String[] items) {
        // 显示默认条件
        etContent.setHint(items[0]);
        // items must hold at least one element. The first becomes the default hint and the initial
        // tag.
        btnIndex.setTag(items[0]);

        // With a single category, no popup listener is attached here.
        if (items.length < 2) {
            etContent.setHint(items[0]);
        } else {
            btnIndex.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A new popup is built on every click, anchored to the category button itself.
                    AbsPopup ap = new AbsPopup(v, items) {

                        @Override
                        protected void onPopupItemClick(Dictitem item) {
                            // Picking a category clears the typed text. The tag is set to the
                            // item's code, which getDictitem later compares against each
                            // category's name.
                            etContent.setText("");
                            etContent.setHint(item.getItemname());
                            btnIndex.setTag(item.getItemcode());
                        }

                        @Override
                        protected void onPopupDismiss() {}
                    };
                    ap.show();
                }
            });
        }
    }

    /**
     * 获得查询条件
     * 
     * @return
     */
    public Dictitem getDictitem() {
        Dictitem dictitem = null;
        // Returns the first category whose name equals the tag, or null when none matches.
        String dictname = (String) btnIndex.getTag();
        for (int i = 0; i < dicts.size(); i++) {
            if (dicts.get(i).getDictname().equals(dictname)) {
                dictitem = dicts.get(i);
                break;
            }
        }
        return dictitem;
    }

    /**
     * 获得查询内容
     * 
     * @return
     */
    public String getSearchText() {
        // Whitespace-only input comes back as an empty string.
        return etContent.getText().toString().trim();
    }

    /**
     * 设置提交监听
     * 
     * @param listener
     */
    public void setSubmitListener(View.OnClickListener listener) {
        btnSubmit.setOnClickListener(listener);
    }

    /**
     * 设置搜索栏隐藏
     */
    public void hideSearchBar() {
        searchParent.setVisibility(View.GONE);
    }

    /**
     * 获得content
     * 
     * @return
     */
    public EditText getEtContent() {
        return etContent;
    }

    /**
     * 设置content
     * 
     * @param etContent
     */
    public void setEtContent(EditText etContent) {
        // The text watcher stays on the view bound in the constructor. The clear button and the
        // other methods use whichever view is stored here at the time of the call.
        this.etContent = etContent;
    }
}
