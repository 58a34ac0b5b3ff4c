/*
 * Base fragment for paged grid screens: onInitView creates a GridHelper and then calls the
 * subclass's setAdapter. Page requests go through the helper, which later tells the callbacks
 * whether a taskid was a list request. For list requests the default callback handling is skipped
 * and only the progress dialog is dismissed.
 */
package com.elterel.finhelpers.base.client.common.base;

import android.widget.GridView;

import com.elterel.finhelpers.base.framework.net.HttpResponse;
import com.elterel.finhelpers.base.framework.net.observer.DataEngineObserver;
import com.elterel.finhelpers.base.framework.util.StringUtil;

public abstract class BaseGridFragment extends BaseFragment implements DataEngineObserver {


	protected GridHelper gridHelper;

	@Override
	public void onInitView() {
		setupBaseListView();
	}

	protected void setupBaseListView() {
		// The helper exists before setAdapter runs, so a subclass can call getGridView inside
		// setAdapter.
		gridHelper = new GridHelper(this);
		setAdapter();
	}

	protected void setTotalShow(String totalCount) {
		gridHelper.setTotalShow(totalCount);
	}

	protected int getTotalCount() {
		return gridHelper.getTotalCount();
	}

	protected GridView getGridView() {
		return gridHelper.getGridView();
	}

	public abstract void setAdapter();

	/**
	 * 返回请求ID
	 * @param body
	 * @param respClz
	 * @return
	 */
	protected String launchPageRequest(Object body, Class<?> respClz) {
		String taskid = StringUtil.getSerialNumber();
		this.launchPageRequest(taskid, body, respClz);
		return taskid;
	}

	/**
	 * 自定义请求ID，具体查看“launchRequest”，以及{@link BaseGridFragment}说明
	 *
	 * @param taskid
	 * @param body
	 * @param respClz
	 */
	public void launchPageRequest(String taskid, Object body, Class<?> respClz) {
		gridHelper.launchPageRequest(this, taskid, body, respClz);
	}

	@Override
	public void updateSuccess(String taskid, HttpResponse response,
							  Object responseBody) {
		//如果是下拉刷新，就不会对父类处理回掉提示
		if (gridHelper.isListReq(taskid)) {
			dismissProgressDialog();
		} else {
			super.updateSuccess(taskid, response, responseBody);
		}
	}

	@Override
	public void updateResponseError(String taskid, HttpResponse response,
			String rspdesc) {
		//如果是下拉刷新，就不会对父类处理回掉提示 &&下载刷新，不是在加载更多时
		if (gridHelper.isListReq(taskid) && !gridHelper.isLoadMore()) {
			dismissProgressDialog();
		} else {
			super.updateResponseError(taskid, response, rspdesc);
		}
	}

	@Override
	public void updateHttpFail(String taskid) {
		//如果是下拉刷新，就不会对父类处理回掉提示 && 下载刷新，不是在加载更多时
		if (gridHelper.isListReq(taskid) && !gridHelper.isLoadMore()) {
			dismissProgressDialog();
		} else {
			super.updateHttpFail(taskid);
		}
	}

	/**
	 * 是否显示返回顶部
	 * @param showBackTop true：显示；false：不显示
	 */
	public void setShowBackTop(boolean showBackTop) {
		gridHelper.setShowBackTop(showBackTop);
	}
}
