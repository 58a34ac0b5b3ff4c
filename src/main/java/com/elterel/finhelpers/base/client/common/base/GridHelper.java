/*
 * Keeps the paging state of a grid list and links it to a DataEngine request. launchPageRequest
 * stores the engine, params and observer and resets to page 1. onRefresh clears the adapter and
 * asks for page 1, and onLoadMore moves to the next page and asks for it. When a response is
 * parsed, the caller uses isListReq to recognise this list's task, isLoadMore to choose append or
 * replace, and haveNextPage to compare loaded items with the server total, which also updates the
 * count label. launchPageRequest must run first, since the other request methods use its params.
 */
package com.elterel.finhelpers.base.client.common.base;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.elterel.finhelpers.base.R;
import com.elterel.finhelpers.base.client.Config;
import com.elterel.finhelpers.base.client.common.base.inter.IAdapterModify;
import com.elterel.finhelpers.base.framework.net.DataEngine;
import com.elterel.finhelpers.base.framework.net.RequestParams;
import com.elterel.finhelpers.base.framework.net.inter.PageTotalParams;
import com.elterel.finhelpers.base.framework.net.observer.DataEngineObserver;

/**
 * 分页网格列表的辅助类
 */

public class GridHelper {
	private TextView tvListCount = null;
	private GridView esopGridView;
	private RequestParams requestParams;
	private ImageView btnBackTop;
	private DataEngineObserver observer;
	private DataEngine pageDataEngine;
	private boolean isLoadMore = false;
	private int currentPage = 1;
	private boolean showBackTop = true;
	private int totalCount;

	public GridHelper(Activity activity) {
		// Uses the decor view as the root, so the fixed ids are found anywhere in the window.
		setupBaseListView(activity.getWindow().getDecorView());
	}

	public GridHelper(Fragment fragment) {
		// fragment.getView() must be non-null, so this constructor has to run after the fragment's
		// view is created.
		setupBaseListView(fragment.getView());
	}

	private void setupBaseListView(View parent) {
		tvListCount = (TextView) parent.findViewById(R.id.tv_comm_list_count);
		btnBackTop = (ImageView) parent.findViewById(R.id.iv_comm_list_backtop);
		if (btnBackTop != null) {
			// The back-to-top button is optional; a click scrolls to the first item and hides the
			// button.
			btnBackTop.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					esopGridView.setSelection(0);
					btnBackTop.setVisibility(View.GONE);
				}
			});
		}
		esopGridView = (GridView) parent.findViewById(R.id.lv_comm_grid);
		if (esopGridView == null) {
		}
	}

	private void reset() {
		currentPage = 1;
		getRequestParams().setCurrentPage(currentPage, Integer.valueOf(Config.DEF_PAGE_SIZE));
		setLoadMore(false);
		setTotalShow("0");
	}

	public void setShowBackTop(boolean showBackTop) {
		this.showBackTop = showBackTop;
	}

	private void setLoadMore(boolean isLoadMore) {
		this.isLoadMore = isLoadMore;
	}

	private String getListTaskid() {
		// Gives "" when no engine is set, so isListReq is false for any non-empty taskid.
		return (null != getPageDataEngine() ? getPageDataEngine().getTaskid() : "");
	}

	private void setRequestParams(RequestParams requestParams) {
		this.requestParams = requestParams;
	}

	private DataEngineObserver getObserver() {
		return observer;
	}

	private void setObserver(DataEngineObserver observer) {
		this.observer = observer;
	}

	private DataEngine getPageDataEngine() {
		return pageDataEngine;
	}

	private void setPageDataEngine(DataEngine pageDataEngine) {
		this.pageDataEngine = pageDataEngine;
	}

	// 发送请求给后台并将结果解析显示到列表中
	private void request() {
		if (null != getPageDataEngine()) {
			// The observer is registered again before each request so the response for this taskid
			// reaches it.
			getPageDataEngine().registerObserver(pageDataEngine.getTaskid(),
					getObserver());
			getPageDataEngine().request(getRequestParams());
		}
	}

	/**
	 * 下拉/上拉刷新列表加载初始化
	 * 
	 * @param observer
	 * @param taskid
	 * @param params
	 * @param clazz
	 */
	public void launchPageRequest(DataEngineObserver observer, String taskid,
			Object params, Class<?> clazz) {
		RequestParams requestParams = RequestHelper.getInstance()
				.launchRequest(observer, taskid, params, clazz);
		// The engine is looked up with the same taskid that launchRequest used.
		setPageDataEngine(RequestHelper.getInstance().getDataEngine(taskid));
		setRequestParams(requestParams);
		setObserver(observer);
		reset();
	}

	/**
	 * 列表下拉刷新时由回调的onRefresh()调用，将adapter中数据集清空再重新发请求刷新列表
	 */
	public void onRefresh() {
		// Resets to page 1 before clearing, so the new request asks for the first page.
		reset();
		ListAdapter adapter = getGridView().getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) getGridView().getAdapter())
					.getWrappedAdapter();
		}
		// The adapter must implement IAdapterModify after any header wrapper is removed; otherwise
		// refresh throws IllegalArgumentException.
		if (adapter instanceof IAdapterModify) {
			((IAdapterModify) adapter).clear();
		} else {
			throw new IllegalArgumentException("列表统一刷新" + adapter.getClass()
					+ " 没有实现AdapterModify，无法进行清空操作");
		}
		request();
	}

	/**
	 * 列表上拉加载更多时由回调的onLoadMore()调用
	 */
	public void onLoadMore() {
		// Marks the response to be appended; after a reset the first call asks for page 2.
		setLoadMore(true);
		getRequestParams().setCurrentPage(getNextPage(), Integer.valueOf(Config.DEF_PAGE_SIZE));
		request();
	}

	/**
	 * 在解析请求后返回的响应数据，判断是否有更多页的数据
	 * 
	 * @param object
	 * @return
	 */
	public boolean haveNextPage(Object object) {
		// factCount counts the items already in the adapter, without headers; e.g. 20 loaded with
		// a total of 45 gives true, and 45 loaded gives false.
		int factCount;
		if (esopGridView.getAdapter() instanceof HeaderViewListAdapter) {
			ListAdapter tempAdapter = ((HeaderViewListAdapter) getGridView()
					.getAdapter()).getWrappedAdapter();
			factCount = tempAdapter.getCount();
		} else {
			factCount = esopGridView.getAdapter().getCount();
		}

		if (object instanceof PageTotalParams) {
			// A page total that is not numeric makes Integer.valueOf throw NumberFormatException.
			totalCount = Integer
					.valueOf(((PageTotalParams) object).getPageTotal());
			setTotalShow(totalCount + "");
			return factCount < totalCount;
		} else {
			throw new IllegalArgumentException(
					"分页加载，统一在返回实体类继承PageTotalParams,请在"
							+ object.getClass().getSimpleName()
							+ "实现PageTotalParams接口");
		}
	}

	/**
	 * 获得下一页的页号
	 * @return
	 */
	public int getNextPage() {
		// Pre-increment both advances currentPage and returns the new value.
		return ++currentPage;
	}

	public RequestParams getRequestParams() {
		return requestParams;
	}

	/**
	 * 判断此次加载是否为本页面的加载任务
	 * @param taskid
	 * @return
	 */
	public boolean isListReq(String taskid) {
		// A null taskid throws NullPointerException.
		return taskid.equals(getListTaskid());
	}

	public boolean isLoadMore() {
		return isLoadMore;
	}

	public GridView getGridView() {
		return esopGridView;
	}

	/**
	 * 设置列表下方总记录数的显示
	 * @param count
	 */
	public void setTotalShow(String count) {
		// The count label is optional; without it nothing is shown.
		if (tvListCount != null) {
			tvListCount.setText("共有" + count + "条记录");
		}
	}
	
	public int getTotalCount(){
		return totalCount;
	}
}
