/*
 * Receives download broadcasts. Both completion actions pass the file path extra to
 * SystemManage.installPackageViaIntent, a loading tap shows a fixed toast, and an error shows the
 * message extra as a toast. ACTION_CANCEL is declared but has no branch, so it does nothing here.
 */
package com.elterel.finhelpers.base.client.common.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elterel.finhelpers.base.client.common.widget.CustomToast;
import com.elterel.finhelpers.base.framework.util.SystemManage;

public class DownloadReceiver extends BroadcastReceiver {

	/**完成 **/
	public static final String ACTION_COMPLETE = "finhelpers.download.action.complete";
	/**错误 **/
	public static final String ACTION_ERROR = "finhelpers.download.action.error";
	/**取消 **/
	public static final String ACTION_CANCEL = "finhelpers.download.action.cancel";

	/**
	 * Both notify actions come from notification taps built in DownloadNotifier.
	 */
	public static final String ACTION_NOTIFY_COMPLETE = "finhelpers.download.action.notify_complete";
	public static final String ACTION_NOTIFY_LOADING = "finhelpers.download.action.notify_loading";
	
	/**
	 * Read by both ACTION_NOTIFY_COMPLETE and ACTION_COMPLETE.
	 */
	public static final String EXTRA_COMPLETE_PATH = "download_filepath";
	public static final String EXTRA_ERROR_MSG = "extra_error_msg";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// The action is compared against each constant in turn, and an unmatched action is
		// ignored.
		if (ACTION_NOTIFY_COMPLETE.equals(intent.getAction())) {
			String filePath = intent.getStringExtra(EXTRA_COMPLETE_PATH);
			SystemManage.installPackageViaIntent(context, filePath);
		}else if (ACTION_NOTIFY_LOADING.equals(intent.getAction())) {
			CustomToast.longShow("正在下载中");
		}else if (ACTION_ERROR.equals(intent.getAction())) {
			CustomToast.longShow(intent.getStringExtra(EXTRA_ERROR_MSG));
		}else if (ACTION_COMPLETE.equals(intent.getAction())) {
			String filePath = intent.getStringExtra(EXTRA_COMPLETE_PATH);
			SystemManage.installPackageViaIntent(context, filePath);
		}  
	}
}
