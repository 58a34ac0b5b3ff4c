/*
 * Shows a dropdown list under an anchor view, built from the names of a list of Dictitem entries,
 * and passes the chosen entry to a subclass. The single-argument constructor only stores the
 * anchor, so init must run before show or setPopupBackground. The other constructors call init
 * right away. init builds the ListView and its adapter, the click handler and the PopupWindow, and
 * records which row has the longest name. show measures that row to size the window, then drops it
 * below the anchor.
 */
package com.elterel.finhelpers.base.client.common.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.elterel.finhelpers.base.R;
import com.elterel.finhelpers.base.framework.util.Dictitem;

import java.util.ArrayList;
import java.util.List;

/**
 * PopupWindow封装基类，简化使用，功能按常用需求完成
 */
@Deprecated
public abstract class AbsPopup {

    // 内容
    private ListView listView;

    // 弹出层
    private PopupWindow mRegionPop;

    // 锚点
    private View anchor;

    // 内容最长选项的索引
    int maxTextPositon = 0;

    /**
     * 构造方法，仅设置锚点，子类需调用init初始化弹出层后再调用show方法
     * 
     * @param anchor 锚点控件
     */
    public AbsPopup(View anchor) {
        // listView and mRegionPop stay null here until a subclass calls init.
        this.anchor = anchor;
    }

    /**
     * 构造方法,初始化弹出层
     * 
     * @param anchor 锚点控件
     * @param dicts 弹出层数据
     */
    public AbsPopup(View anchor, List<Dictitem> dicts) {
        this.anchor = anchor;
        init(anchor, dicts);
    }

    /**
     * 构造方法,以字符串数组初始化弹出层
     * 
     * @param anchor 锚点控件
     * @param data 弹出层数据
     */
    public AbsPopup(View anchor, String[] data) {
        this.anchor = anchor;

        // Each string is passed as both constructor arguments, so one value serves every Dictitem
        // field these two are used for.
        List<Dictitem> dicts = new ArrayList<Dictitem>();
        for (int i = 0; i < data.length; i++) {
            dicts.add(new Dictitem(data[i], data[i]));
        }
        init(anchor, dicts);
    }

    /**
     * 初始化Popup
     */
    protected void init(final View anchor, final List<Dictitem> dicts) {

        String[] popData = new String[dicts.size()];
        String temp = "";
        // Finds the longest name with a strict comparison, so the first of several equal-length
        // names wins. For example, "A", "BBB", "CCC" gives index 1. An empty list leaves the index
        // at 0.
        for (int i = 0; i < dicts.size(); i++) {
            popData[i] = dicts.get(i).getDictname();
            if (temp.length() < popData[i].length()) {
                temp = popData[i];
                maxTextPositon = i;
            }
        }

        Context context = anchor.getContext();
        View regionView = View.inflate(context, R.layout.layout_title_drop, null);
        // The layout's root view is cast directly, so layout_title_drop must have a ListView as
        // its root.
        listView = (ListView) regionView;
        listView.setPadding(0, 0, 0, 0);
        listView.setAdapter(new ArrayAdapter<String>(context, R.layout.item_title_drop_text, popData));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The window is dismissed before the subclass sees the item. The position indexes
                // dicts directly because popData was filled in the same order.
                mRegionPop.dismiss();
                onPopupItemClick(dicts.get(position));
            }
        });

        // The window is focusable, and the WRAP_CONTENT sizes are replaced by explicit ones in
        // show.
        mRegionPop = new PopupWindow(listView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        // This is a default background; setPopupBackground can replace it later.
        mRegionPop.setBackgroundDrawable(new BitmapDrawable());
        mRegionPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                onPopupDismiss();
            }
        });
    }

    /**
     * 显示Popup
     */
    public void show() {
        // Measures only the longest row, with unspecified specs (0 means UNSPECIFIED), and assumes
        // every row has the same height.
        View temp = listView.getAdapter().getView(maxTextPositon, null, listView);
        temp.measure(0, 0);

        int count = listView.getAdapter().getCount();
        // For example, rows of 40px, 5 items, a 1px divider and no padding give 40*5 + 1*4 = 204.
        int listHeight = temp.getMeasuredHeight() * count + listView.getDividerHeight() * (count - 1) + listView.getPaddingTop() + listView.getPaddingBottom();
        int listWidth = temp.getMeasuredWidth() + listView.getPaddingLeft() + listView.getPaddingRight();

        Context context = anchor.getContext();
        DisplayMetrics mDisplayMetrics = context.getResources().getDisplayMetrics();
        // Caps the height at a third of the screen, for example 640px on a 1920px-tall display,
        // beyond which the list scrolls.
        int maxHeight = mDisplayMetrics.heightPixels / 3;

        // The window is never narrower than the anchor. This relies on the anchor already having
        // been measured.
        mRegionPop.setWidth(Math.max(listWidth, anchor.getMeasuredWidth()));
        mRegionPop.setHeight(Math.min(listHeight, maxHeight));
        mRegionPop.showAsDropDown(anchor, 0, 0);
    }

    /**
     * 设置弹出窗口的背景
     */
    public void setPopupBackground(Drawable background) {
        mRegionPop.setBackgroundDrawable(background);
    }

    /**
     * 子类继承，设置下拉框点击事件
     * 
     * @param item
     */
    protected abstract void onPopupItemClick(Dictitem item);

    /**
     * 子类继承，当Popup消失时执行操作
     */
    protected abstract void onPopupDismiss();
}
