/*
 * Adds paging to the list activity by wiring the helper's load-more callback. After each success,
 * the subclass handles the body first. For a list request, the page total then decides between the
 * empty view and whether more pages can load.
 */
package com.elterel.finhelpers.base.client.common.base;

import com.elterel.finhelpers.base.client.Config;
import com.elterel.finhelpers.base.client.common.widget.FinListView;
import com.elterel.finhelpers.base.framework.net.HttpResponse;
import com.elterel.finhelpers.base.framework.net.inter.PageTotalParams;

/**
 * 基类 list页 分页
 *
 */

public abstract class BasePageListActivity extends BaseListActivity implements
    FinListView.OnLoadMoreListener {

  @Override
  protected void setupBaseListView() {
    super.setupBaseListView();
    listHelper.setPageNextListener(this);
  }

  @Override
  public void onLoadMore() {
    listHelper.onLoadMore();
  }

  @Override
  public void updateSuccess(String taskid, HttpResponse response,
      Object responseBody) {
    super.updateSuccess(taskid, response, responseBody);
    onUpdateSuccess(taskid, responseBody);
    if (listHelper.isListReq(taskid)) {
      // The body must implement PageTotalParams with a page total that parses as an int, or the
      // cast or parse throws. A total of "0" shows the empty view; any other total enables
      // load-more only when haveNextPage says so.
      int pageTotal = Integer
          .valueOf(((PageTotalParams) responseBody).getPageTotal());
      if (pageTotal == 0) {
        listHelper.showNoContent();
      } else {
        getFinListView().setLoadMoreable(
            listHelper.haveNextPage(responseBody));
      }

    }
  }

  protected abstract void onUpdateSuccess(String taskid, Object responseBody);

  protected String getNumberpage() {
    return Config.DEF_PAGE_SIZE;
  }
}
