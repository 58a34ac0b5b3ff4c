/*
 * A generic list-adapter base that holds a backing list and a context, and switches between the
 * list view and an empty-state view. addAll and addAllCanEmpty append pages of data.
 * showNoContentView adds an inflated empty layout to the list view's parent and hides the list,
 * and showContentView reverses this once data arrives. getCount groups items into rows of
 * getColumn. Requests go through RequestHelper with the adapter as observer. Progress and error UI
 * is forwarded to the context when it implements IActivityAction and is dropped otherwise.
 */
package com.elterel.finhelpers.base.client.common.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elterel.finhelpers.base.R;
import com.elterel.finhelpers.base.client.common.base.inter.IActivityAction;
import com.elterel.finhelpers.base.client.common.base.inter.IAdapterModify;
import com.elterel.finhelpers.base.client.common.base.inter.IAdapterPage;
import com.elterel.finhelpers.base.client.common.widget.CustomToast;
import com.elterel.finhelpers.base.client.common.widget.ViewHolder;
import com.elterel.finhelpers.base.framework.net.HttpResponse;
import com.elterel.finhelpers.base.framework.net.observer.DataEngineObserver;
import com.elterel.finhelpers.base.framework.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdapter<T> extends android.widget.BaseAdapter implements
        DataEngineObserver, IAdapterModify, IAdapterPage, IActivityAction {

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    /**
     * The list passed to a constructor or to setList is stored by reference, not copied.
     */
    private List<T> list;
    /**
     * This is null when the adapter is built with the deprecated list-only constructor; the dialog
     * and toast methods then do nothing.
     */
    protected Context context;
    private BaseAdapter() {
        this.init(null, new ArrayList<T>());
    }
    @Deprecated
    public BaseAdapter(List<T> list) {
        this.init(null, list);
    }

    public BaseAdapter(Context context) {
        this.init(context, new ArrayList<T>());
    }

    public BaseAdapter(Context context, List<T> list) {
        this.init(context, list);
    }

    private void init(Context context, List<T> list) {
        this.list = list;
        this.context = context;
    }

    @Override
    public void clear() {
        list.clear();
        notifyDataSetChanged();
    }

    public void addAll(List<T> list) {
        this.list.addAll(list);
        // The list is made visible before the notify so that it redraws with the new rows.
        showContentView();
        notifyDataSetChanged();
    }

    public Context getContext() {
        return context;
    }

    public void addAllCanEmpty(List<T> lldd, final ViewGroup pageListView) {
        // A null or empty batch leaves the list unchanged, and shows the empty view only while the
        // list holds nothing.
        if (lldd == null || lldd.isEmpty()) {
            if (getCount() == 0) {
                showNoContentView(pageListView);
            }
            return;
        } else {
            addAll(lldd);
        }
    }

    /**
     * Bound by the first showNoContentView call: the list view and the parent it had at that time.
     */
    private ViewGroup viewGroup;
    private ViewGroup viewParent;
    private View noContentView;

    /**
     * 显示已有内容的页面
     */
    private void showContentView() {
        // Acts only after the empty state has been set up and the list hidden, since isShown is
        // false for a GONE view.
        if (viewGroup != null && !viewGroup.isShown() && viewParent != null) {
            viewParent.removeView(noContentView);
            viewGroup.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示空页面
     *
     * @param pageListView
     */
    public void showNoContentView(ViewGroup pageListView) {
        // Only the first pageListView is bound; later calls reuse it even if they pass a different
        // view.
        if (viewGroup == null) {
            setNoContentView(pageListView);
        }
        // The empty view has no parent while detached, so it is added only when not already
        // in place.
        if (noContentView.getParent() == null) {
            viewParent.addView(noContentView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            viewGroup.setVisibility(View.GONE);// 隐藏那个view
        }
    }

    private void setNoContentView(ViewGroup pageListView) {
        viewGroup = pageListView;
        viewParent = (ViewGroup) pageListView.getParent();
        // Inflated once with no root, so the explicit MATCH_PARENT params are given when it is
        // added.
        noContentView = inflate(R.layout.finlv_no_content, null);
        noContentView.setVisibility(View.VISIBLE);
    }

    @Override
    public int getCount() {
        if (list == null) {
            return 0;
        } else {
            int column = getColumn();
            // This is a ceiling division, so getColumn must be positive; 7 items in 3 columns give
            // 7/3 = 2, plus 1 for the remainder, which makes 3 rows.
            return list.size() % column == 0 ? (list.size() / column) : (list.size() / column) + 1;
        }
    }

    /**
     * Subclasses return a larger value to pack several items into each row.
     */
    protected int getColumn() {
        return 1;
    }

    @Override
    public int getFactCount() {
        return getCount();
    }

    @Override
    public T getItem(int position) {
        // Indexes the flat item list; a position at or past its end returns null instead of
        // throwing.
        return position < list.size() ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    protected View inflate(int layoutResID) {
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View inflate = li.inflate(layoutResID, null);
        return inflate;
    }


    protected View inflate(int layoutResID, ViewGroup vg) {
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // vg only supplies layout params; the view is not attached, and the caller adds it.
        View inflate = li.inflate(layoutResID, vg, false);
        return inflate;
    }

    protected void launchRequest(String taskid, Object reqDto, Class<?> clz) {
        RequestHelper.getInstance().launchRequest(this, taskid, reqDto, clz);
    }

    protected String launchRequest(Object reqDto, Class<?> clz) {
        String taskid = StringUtil.getSerialNumber();
        RequestHelper.getInstance().launchRequest(this, taskid, reqDto, clz);
        return taskid;
    }

    @Override
    public void updateSuccess(String taskid, HttpResponse response, Object reqObj) {
        dismissProgressDialog();
    }

    @Override
    public void updateResponseError(String taskid, HttpResponse response, String desc) {
        dismissProgressDialog();
        showErrorToast(desc);
    }

    @Override
    public void updateHttpFail(String taskid) {
        dismissProgressDialog();
        CustomToast.longShow("网络连接失败");
    }

    @Override
    public void showProgressDialog() {
        // Forwarded only when the context implements IActivityAction; otherwise nothing happens.
        if (context instanceof IActivityAction) {
            ((IActivityAction) context).showProgressDialog();
        }
    }

    @Override
    public void showProgressDialog(String msg) {
        if (context instanceof IActivityAction) {
            ((IActivityAction) context).showProgressDialog(msg);
        }
    }

    @Override
    public void showProgressDialog(String text, boolean cancelable) {
        if (context instanceof IActivityAction) {
            ((IActivityAction) context).showProgressDialog(text, cancelable);
        }
    }

    @Override
    public void dismissProgressDialog() {
        if (context instanceof IActivityAction) {
            ((IActivityAction) context).dismissProgressDialog();
        }
    }

    @Override
    public void showErrorToast(String message) {
        if (context instanceof IActivityAction) {
            ((IActivityAction) context).showErrorToast(message);
        }
    }

    protected <V extends View> V get(View view, int id) {
        return ViewHolder.get(view, id);
    }

}
