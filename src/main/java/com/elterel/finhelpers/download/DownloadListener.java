/*
 * Callbacks for a download's waiting, start, progress, completion and cancellation.
 */
package com.elterel.finhelpers.download;

public interface DownloadListener {

	void onWatiting();
	void onBegin();
	void onComplete(boolean isSuccess, String rspdesc);
	void onProgressUpdate(int progress);
	void onCancel();
}
