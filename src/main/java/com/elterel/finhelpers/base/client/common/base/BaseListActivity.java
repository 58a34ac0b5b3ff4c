/*
 * Base activity for a refreshable list screen that hands list state to a ListHelper built right
 * after the layout is set. The request callbacks switch between content, empty and no-network
 * views, but only for tasks the helper marks as list requests.
 */
package com.elterel.finhelpers.base.client.common.base;

import android.view.View;
import android.widget.AdapterView;

import com.elterel.finhelpers.base.client.common.widget.FinListView;
import com.elterel.finhelpers.base.framework.net.HttpResponse;
import com.elterel.finhelpers.base.framework.net.observer.DataEngineObserver;
import com.elterel.finhelpers.base.framework.util.StringUtil;

/**
 * list 基础类
 *
 */

public abstract class BaseListActivity extends BaseActivity implements DataEngineObserver,
    FinListView.OnRefreshListener,AdapterView.OnItemClickListener {

  protected ListHelper listHelper;

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Runs after the layout is set, because the helper is built from this activity and its list
    // view is used at once.
    setupBaseListView();
  }

  @Override
  public final void setContentView(View view) {
    super.setContentView(view);
    setupBaseListView();
  }

  @Override
  public void onRefresh() {
    listHelper.onRefresh();
  }

  protected void setupBaseListView() {
    // The helper must exist before getFinListView is called, and setAdapter runs last so the
    // subclass sees a ready list view.
    listHelper = new ListHelper(this);
    listHelper.setListRefreshListener(this);
    getFinListView().setOnItemClickListener(this);
    setAdapter();
  }
  protected FinListView getFinListView() {
    return listHelper.getFinListView();
  }
  /**
   * 显示总量
   */
  protected void setTotalShow(String totalCount){
    listHelper.setTotalShow(totalCount);
  }

  /**
   * 列表当前数据总量
   */
  protected int getTotalCount(){
    return listHelper.getTotalCount();
  }
  /**
   * 请求对象
   */
  protected String launchPageRequest(Object body, Class<?> respClz) {
    // The new serial id is returned so callers can match it against taskid in the callbacks.
    String taskid = StringUtil.getSerialNumber();
    launchPageRequest(taskid, body, respClz);
    return taskid;
  }

  /**
   * 发送一条列表请求
   */
  public void launchPageRequest(String taskid, Object body, Class<?> respClz) {
    listHelper.launchPageRequest(this, taskid, body, respClz);
  }

  /**
   * 成功后:如果是分页请求则显示...
   */
  @Override
  public void updateSuccess(String taskid, HttpResponse response, Object responseBody) {
    super.updateSuccess(taskid, response, responseBody);
    if (listHelper.isListReq(taskid)) {
      listHelper.showContent();
    }
  }

  @Override
  public void updateResponseError(String taskid, HttpResponse response, String rspdesc) {
    super.updateResponseError(taskid, response, rspdesc);
    if (listHelper.isListReq(taskid)) {
      // A failed first page shows the empty view, while a failed load-more keeps the rows already
      // shown.
      if (!listHelper.isLoadMore()) {
        listHelper.showNoContent();
      } else {
        listHelper.showContent();
      }
    }
  }

  /**
   * 载入初始的数据之前，显示没有网络的图片
   */
  @Override
  public void updateHttpFail(String taskid) {
    super.updateHttpFail(taskid);
    if (listHelper.isListReq(taskid)) {
      // Without a network, the first page shows the no-network view, while a failed load-more
      // keeps the existing rows.
      if (!listHelper.isLoadMore()) {
        listHelper.showNoNet();
      } else {
        listHelper.showContent();
      }
    }
  }

  protected void setShowBackTop(boolean showBackTop) {
    listHelper.setShowBackTop(showBackTop);
  }

  public abstract void setAdapter();

}
