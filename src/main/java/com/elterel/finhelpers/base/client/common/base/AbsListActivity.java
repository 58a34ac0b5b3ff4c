/*
 * Loads pages of a PageTotalParams response into one inner adapter in an activity and shows
 * first-load, empty and no-network states through listHelper. launchListRequest(body) finds the
 * type argument T by walking up the generic superclasses, then launchListRequest(body, class)
 * clears the adapter and sends the page request with its own observer. On success the response is
 * cast by parseResponseBody, appended to or wrapped by getListAdapter, and load-more is enabled
 * when listHelper reports a next page. Subclasses draw rows in getListItemView; both
 * launchPageRequest overloads throw.
 */
package com.elterel.finhelpers.base.client.common.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.elterel.finhelpers.base.client.common.base.inter.IAdapterModify;
import com.elterel.finhelpers.base.client.common.widget.CustomToast;
import com.elterel.finhelpers.base.client.common.widget.FinListView;
import com.elterel.finhelpers.base.framework.net.HttpResponse;
import com.elterel.finhelpers.base.framework.net.inter.PageTotalParams;
import com.elterel.finhelpers.base.framework.net.observer.DataEngineObserver;
import com.elterel.finhelpers.base.framework.util.StringUtil;

import java.lang.reflect.ParameterizedType;

/**
 * 列表抽象类
 */
public abstract class AbsListActivity<T extends PageTotalParams> extends BasePageListActivity implements
        DataEngineObserver, FinListView.OnRefreshListener, AdapterView.OnItemClickListener {

    /**
     * Holds every loaded page; assigned only in getListAdapter, never by setAdapter.
     */
    private AbsListActivity<T>.InnerAdapter adapter;
    private Class<T> entityClass;

    /**
     * Once set by markResetListView it stays set, so every later successful load resizes the list.
     */
    private boolean mIsNeedResetListViewHeight = false;

    /**
     * 将进行resetListViewHeight操作
     */
    protected void markResetListView() {
        mIsNeedResetListViewHeight = true;
    }

    /**
     * 刷新界面
     */
    public void notifyDataSetChanged() {
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * 不支持
     */
    @Override
    protected final String launchPageRequest(Object body, Class<?> respClz) {
        throw new RuntimeException("no longer support such method!");
    }

    /**
     * 不支持
     */
    @Override
    public final void launchPageRequest(String taskid, Object body, Class<?> respClz) {
        throw new RuntimeException("no longer support such method!");
    }

    public void launchListRequest(Object body) {
        // For class A extends AbsListActivity<R>, A's generic superclass is parameterized, so T is
        // R; for a subclass B of A, the loop first steps from B up to A.
        Class<?> c = this.getClass();
        ParameterizedType ptype = null;
        do {
            if (c.getGenericSuperclass() instanceof ParameterizedType)
                ptype = (ParameterizedType) c.getGenericSuperclass();
            else
                c = c.getSuperclass();
        } while (ptype == null && c != null);

        // When no parameterized superclass is found, no request is sent.
        if (ptype != null) {
            entityClass = (Class<T>) (ptype.getActualTypeArguments()[0]);
            launchListRequest(body, entityClass);
        }
    }

    /**
     * 列表的各网络回调处理这里无需处理　已做封装
     */
    public void launchListRequest(Object body, Class<?> respClz) {
        // Empties the current list so a new first page replaces old rows; an emptied adapter has
        // count 0, so getListAdapter then builds a new one.
        if (adapter != null)
            adapter.clear();
        listHelper.showFirstLoad();
        listHelper.launchPageRequest(new DataEngineObserver() {

            // Remembers the adapter last set on the list view, so setAdapter runs only when
            // getListAdapter returns a different object, not when a page is appended.
            private ListAdapter innerAdapter;

            @Override
            public void updateSuccess(String taskid, HttpResponse response, Object responseBody) {
                dismissProgressDialog();
                listHelper.showContent();

                T convertResponseBody = parseResponseBody(responseBody);
                ListAdapter adapter = getListAdapter(convertResponseBody);
                if (innerAdapter != adapter) {
                    innerAdapter = adapter;
                    getFinListView().setAdapter(adapter);
                }

                // A successful response with no rows switches to the empty view.
                if (innerAdapter != null && innerAdapter.getCount() <= 0) {
                    listHelper.showNoContent();
                }

                if (mIsNeedResetListViewHeight) {
                    resetListViewHeight();
                }
                getFinListView().setLoadMoreable(listHelper.haveNextPage(convertResponseBody));
            }

            @Override
            public void updateResponseError(String taskid, HttpResponse response, String rspdesc) {
                dismissProgressDialog();
                // When loading a further page fails, the rows already shown stay; only a
                // first-page failure shows the empty view, and the message is shown as a toast
                // either way.
                if (!listHelper.isLoadMore())
                    listHelper.showNoContent();
                CustomToast.longShow(rspdesc);
            }

            @Override
            public void updateHttpFail(String taskid) {
                dismissProgressDialog();
                // As above for network failure, but with the no-network view and no toast.
                if (!listHelper.isLoadMore())
                    listHelper.showNoNet();
            }
        }, StringUtil.getSerialNumber(), body, respClz);
    }

    protected T parseResponseBody(Object responseBody) {
        // Unchecked cast of the raw body; override when the response type differs from T.
        return (T) responseBody;
    }

    protected T getListData() {
        // Returns the first response with all later pages' rows added; needs a successful load
        // first, since only getListAdapter assigns adapter.
        return adapter.getData();
    }

    protected ListAdapter getListAdapter(T responseBody) {
        // With 20 rows loaded, a next page of 20 is appended to the same adapter, giving 40; with
        // no adapter or 0 rows, the response becomes a new adapter.
        if (adapter != null && adapter.getCount() > 0) {
            adapter.appendData(responseBody);
        } else {
            adapter = new InnerAdapter(responseBody);
        }
        return adapter;
    }

    protected void resetListViewHeight() {
        // Measures each row unconstrained and adds the dividers: three rows of 100 px with 2 px
        // dividers give 300 + 2 × 2 = 304 px.
        FinListView listView = getFinListView();
        int totalHeight = 0;
        ListAdapter adapter = listView.getAdapter();
        int len = adapter.getCount();
        for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listView.getCount() - 1));// listView.getDividerHeight()获取子项间分隔符占用的高度

        listView.setLayoutParams(params);
    }

    @Override
    protected void onUpdateSuccess(String taskid, Object responseBody) {

    }

    @Override
    public void setAdapter() {
        // This placeholder has no data, so getCount returns 0 and the first successful load builds
        // the real adapter.
        getFinListView().setAdapter(new InnerAdapter(null));
    }

    /**
     * Adapter清除数据回调，　必要时请实现此方法清除数据
     */
    protected void onAdapterClear() {
    }

    /**
     * Keeps the first page's response object; later pages only grow its list, so its other fields
     * stay those of the first response.
     */
    class InnerAdapter extends BaseAdapter implements IAdapterModify {

        /**
         * 整个列表的数据包括分页的相关参数
         */
        private T data;

        InnerAdapter(T api) {
            data = api;
        }

        public void appendData(T append) {
            // A null page or a page without a list is ignored.
            if (append != null && append.getList() != null) {
                data.getList().addAll(append.getList());
                notifyDataSetChanged();
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Passes the whole response; the subclass picks the row by position.
            return getListItemView(position, convertView, parent, data);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return data.getList().get(position);
        }

        @Override
        public int getCount() {
            // Returns 0 when there is no response or no list, as for the placeholder adapter.
            return (data != null && data.getList() != null) ? data.getList().size() : 0;
        }

        @Override
        public void clear() {
            // Empties the response's list in place, redraws, then lets the subclass clear its own
            // data.
            if (data != null && data.getList() != null) {
                data.getList().clear();
                notifyDataSetChanged();
                onAdapterClear();
            }
        }

        public T getData() {
            return data;
        }
    }

    protected abstract View getListItemView(int position, View convertView, ViewGroup parent, T api);
}
