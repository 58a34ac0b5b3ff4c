/*
 * Paged list activity whose list comes from a subclass-built view: the helper wraps the result of
 * initListView instead of this activity, then gets the same listeners.
 */
package com.elterel.finhelpers.base.client.common.base;

import android.view.View;

/**
 * 基类 list页 分页
 *
 */

public abstract class BasePageListManInitActivity extends BasePageListActivity {

  @Override
  protected void setupBaseListView() {
    listHelper = new ListHelper(initListView());
    listHelper.setListRefreshListener(this);
    getFinListView().setOnItemClickListener(this);
    setAdapter();
    listHelper.setPageNextListener(this);
  }

  public abstract View initListView();
}
