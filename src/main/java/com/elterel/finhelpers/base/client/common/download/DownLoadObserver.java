/*
 * Callback for download updates. The interface constants, implicitly final, are the status codes
 * passed to onChange with an error message and 0–100 progress.
 */
package com.elterel.finhelpers.base.client.common.download;

public interface DownLoadObserver {
	
	public static int STATUS_SUCCESS = 200;
	public static int STATUS_LOADING = 300;
	public static int STATUS_CANCEL = 400;
	public static int STATUS_ERROR = 500;

	
	public void onChange(int status, String errorMsg, int progress);


}
