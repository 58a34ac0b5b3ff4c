/*
 * Runs one download thread per file id, driven by start-command Intents whose action is "start" or
 * "cancel" and whose "fileid" extra names the file. Each DownloadThread gets its URL and target
 * path from FileDownLoad, streams the response to disk, and posts LOADING progress and then one
 * final status as messages to the Handler built in onCreate. That Handler, on the main thread,
 * forwards each update to the observer registered in FileDownLoad, broadcasts completion or error,
 * and on a final status unregisters the observer and marks the download in FileDownLoad.
 * DownloadNotifier is updated alongside for progress and cancellation.
 */
package com.elterel.finhelpers.base.client.common.download;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.elterel.finhelpers.base.client.common.widget.CustomToast;
import com.elterel.finhelpers.base.framework.util.HttpUtil;
import com.elterel.finhelpers.base.framework.util.StringUtil;
import com.elterel.finhelpers.base.framework.util.log.LogUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

/**
 * 下载服务类
 *
 */
public class DownLoadService extends Service {

	private static final String TAG = DownLoadService.class.getSimpleName();
	/**
	 * That is 819,200 bytes per read call.
	 */
	public static final int BUFFER_SIZE = 1024 * 800;
	private DownloadNotifier notifier;
	/**
	 * Keyed by fileid so that a cancel command can find its running thread. A second start for the
	 * same id replaces the earlier entry.
	 */
	private Map<String, DownloadThread> threadMap = new HashMap<String, DownLoadService.DownloadThread>();

	private Handler handler;
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null makes the service unbindable, so it is driven only through start
		// commands.
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		this.notifier = new DownloadNotifier(this);
		// A no-argument Handler binds to the looper of the creating thread, the main thread for
		// onCreate, so observer callbacks and broadcasts run there rather than on download
		// threads.
		handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // A what of -1 only adds a toast. Handling still continues below if obj is set.
                if (msg.what == -1) {
                    CustomToast.longShow("网络异常，下载无法进行");
                }
                ObserverData  data = (ObserverData) msg.obj;
                if (data != null) {
                    DownLoadObserver observer = FileDownLoad.getInstance().getObserver(data.fileid);
                    if (observer != null)
                        observer.onChange(data.status, data.errorMsg, data.progress);

                    // 发送下载完成广播
                    if (data.status == DownLoadObserver.STATUS_SUCCESS) {
                        Intent intent = new Intent();
                        intent.setAction("finhelpers.download.action.complete");
                        intent.putExtra("download_filepath", FileDownLoad.getInstance().getFilepath(data.fileid));
                        sendBroadcast(intent);
                    }

                    // Any status other than LOADING is final. Since each thread posts in order to
                    // this one Handler, the final message arrives after all its progress messages,
                    // so unregistering here loses none of them.
                    if (data.status != DownLoadObserver.STATUS_LOADING) {
                        if (data.status == DownLoadObserver.STATUS_ERROR) {
                            // 发送下载错误广播
                            Intent intent = new Intent();
                            intent.setAction("finhelpers.download.action.error");
                            intent.putExtra("extra_error_msg", data.errorMsg);
                            sendBroadcast(intent);
                        }

                        unregisterObserver(data.fileid);
                        FileDownLoad.getInstance().updateStatus(data.fileid, true);
                        LogUtil.i(TAG, data.toString());
                    }
                }

            }
        };
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// A START_STICKY restart may deliver a null Intent, which is ignored.
		if (intent != null) {
			String fileid = intent.getStringExtra("fileid");
			if (!StringUtil.isEmpty(fileid)) {
				// Cancel only raises the thread's flag. The notification is cleared at once, but
				// the download stops after its current read.
				if ("cancel".equals(intent.getAction())) {
					DownloadThread downloadThread = threadMap.get(fileid);
					if (downloadThread != null)
						downloadThread.cancel();
					this.notifier.cancel(fileid);
				} else if ("start".equals(intent.getAction())) {
					DownloadThread downloadThread = new DownloadThread(fileid);
					downloadThread.start();
					threadMap.put(fileid, downloadThread);
				}
			}
		}

		// Asks the system to recreate the service after it is killed.
		return START_STICKY;
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 下载线程类
	 * 
	 */
	public class DownloadThread extends Thread {

		private String fileid;
		private boolean isCanceled = false;

		public DownloadThread(String fileid) {
			this.fileid = fileid;
		}

		@Override
		public void run() {
			// Defaults to ERROR, so a non-200 reply or any IOException is reported as ERROR from
			// the finally block.
			int status = DownLoadObserver.STATUS_ERROR;
			int progress = 0;
			String errorMsg = null;
			HttpURLConnection conn = null;
			FileOutputStream os = null;
			InputStream is = null;
			try {
				conn = HttpUtil.createHttpGet(FileDownLoad.getInstance().getUrl(fileid));
				conn.connect();
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					is = conn.getInputStream();
					os = new FileOutputStream(FileDownLoad.getInstance().getFilepath(fileid));
					int fileSize = 0;
					// This is -1 when the server omits a length, which keeps progress at 0 below.
					int totalFileSize = conn.getContentLength();

					byte b[] = new byte[BUFFER_SIZE];
					while (!isCancelled()) {
						int n = is.read(b);
						if (n == -1) // 读取结束
							break;
						os.write(b, 0, n);
						fileSize += n;
						// Float division avoids integer truncation. For example, 409,600 of
						// 1,638,400 bytes gives 0.25 × 100 = 25.
						progress = totalFileSize > 0 ? (int) ((((float) fileSize / (float) totalFileSize)) * 100) : 0;
						reportProgress(fileid, progress);
						notifier.update(fileid, progress);
					}

					if (isCancelled())
						notifier.cancel(fileid);
					if (os != null)
						os.flush();
					// CANCEL if the flag was set at any point up to here, otherwise SUCCESS.
					status = isCancelled() ? DownLoadObserver.STATUS_CANCEL : DownLoadObserver.STATUS_SUCCESS;
				} else {
					errorMsg = "网络连接失败";
				}
				// 仅在未出现异常时断开连接
				conn.disconnect();

			} catch (MalformedURLException e) {
				// MalformedURLException extends IOException, so it must be caught first. Either
				// way the status remains ERROR.
				errorMsg = e.getMessage();
				LogUtil.e(TAG, e.toString());
			} catch (IOException e) {
				errorMsg = e.getMessage();
				LogUtil.e(TAG, e.toString());
			} finally {
				// The nested finally still closes the input stream when closing the output stream
				// throws.
				try {
					if (os != null)
						os.close();
				} catch (IOException e) {
					LogUtil.i(TAG, e.toString());
				} finally {
					try {
						if (is != null)
							is.close();
					} catch (IOException e) {
						LogUtil.i(TAG, e.toString());
					}
				}
				// Runs on every exit path, so each run posts exactly one final-status message
				// after its progress messages.
				notifyObservers(fileid, status, errorMsg, progress);
			}

		}

		private boolean isCancelled() {
			return isCanceled;
		}

		/**
		 * The flag is checked only between reads, so a blocked read is not interrupted.
		 */
		public void cancel() {
			this.isCanceled = true;
		}
	}
	
	private void unregisterObserver(String fileid) {
		FileDownLoad.getInstance().unregisterObserver(fileid);
	}


    /**
     * Carries one update from a download thread to the main-thread Handler.
     */
    private class ObserverData {
        String fileid;
        int status;
        String errorMsg;
        int progress;

        @Override
        public String toString() {
            return "ObserverData [fileid=" + fileid + ", status=" + status + ", errorMsg=" + errorMsg + ", progress="
                    + progress + "]";
        }
    }

    /**
     * Progress updates carry an empty error message and the LOADING status.
     */
    private void reportProgress(String fileid, int progress) {
        notifyObservers(fileid, DownLoadObserver.STATUS_LOADING, "", progress);
	}


	/**
	 * Callable from any thread. sendMessage queues the update onto the Handler's thread, which is
	 * why the Handler must exist before any thread starts.
	 */
	private void notifyObservers(String fileid, int status, String errorMsg, int progress) {
        ObserverData observerData = new ObserverData();
        observerData.fileid = fileid;
        observerData.status = status;
        observerData.errorMsg = errorMsg;
        observerData.progress = progress;

        Message msg = new Message();
        msg.what = 0x01;
        msg.obj = observerData;
        handler.sendMessage(msg);
	}
}
