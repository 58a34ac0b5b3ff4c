/*
 * Fragment version of the list activity base: onInitView builds a ListHelper from this fragment,
 * and the callbacks change the list view only for the helper's list requests. It also closes the
 * progress dialog on first-page outcomes. It shows the no-network view for a response error as
 * well as for an HTTP failure.
 */
package com.elterel.finhelpers.base.client.common.base;

import com.elterel.finhelpers.base.client.common.widget.FinListView;
import com.elterel.finhelpers.base.framework.net.HttpResponse;
import com.elterel.finhelpers.base.framework.net.observer.DataEngineObserver;
import com.elterel.finhelpers.base.framework.util.StringUtil;

/**
 * list 基础类
 *
 */

public abstract class BaseListFragment extends BaseFragment implements DataEngineObserver,
    FinListView.OnRefreshListener {

  protected ListHelper listHelper;

  @Override public void onInitView() {
    setupBaseListView();
  }
  @Override public void onRefresh() {
    listHelper.onRefresh();
  }

  protected void setupBaseListView() {
    // setAdapter runs after the helper and its refresh listener are set, so subclasses can use
    // getFinListView inside it.
    listHelper = new ListHelper(this);
    listHelper.setListRefreshListener(this);
    setAdapter();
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
  protected FinListView getFinListView() {
    return listHelper.getFinListView();
  }

  /**
   * 请求对象
   */
  protected String launchPageRequest(Object body, Class<?> respClz) {
    // The generated serial id is returned so results can be matched in the callbacks.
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
      dismissProgressDialog();
      listHelper.showContent();
    }
  }

  @Override
  public void updateResponseError(String taskid, HttpResponse response, String rspdesc) {
    super.updateResponseError(taskid, response, rspdesc);
    if (listHelper.isListReq(taskid)) {
      // Only a first-page failure closes the dialog and shows the no-network view. A failed
      // load-more keeps the rows already listed.
      if (!listHelper.isLoadMore()) {
        dismissProgressDialog();
        listHelper.showNoNet();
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
      if (!listHelper.isLoadMore()) {
        dismissProgressDialog();
        listHelper.showNoNet();
      } else {
        listHelper.showContent();
      }
    }
  }

  public void setShowBackTop(boolean showBackTop) {
    listHelper.setShowBackTop(showBackTop);
  }

  public abstract void setAdapter();

}
