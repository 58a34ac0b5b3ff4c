package com.elterel.finhelpers.base.client.common.widget.search2;

import android.app.Activity;

/**
 * 为搜索栏绑定的扩展控件窗口
 *
 */
public interface SearchPopup {

    /**
     * 弹出PopupWindow
     */
    public void show(Activity activity);

}
