/*
 * Runs one attachment transfer as an AsyncTask and relays its progress and result to a
 * LoadTaskListener and to the AttachLoaderManager. Every task uses an AttachUpStream, prepared
 * with initStatus on the UI thread in onPreExecute. doInBackground registers the task as the
 * stream's callback and asks it for a connection. The stream reports progress through
 * onPublishProgress, which AsyncTask delivers to onProgressUpdate on the UI thread, while
 * sendNotification records the outcome in attachResp for onPostExecute to report.
 */
package com.elterel.finhelpers.base.client.common.attachloader;

import android.content.Context;
import android.os.AsyncTask;

import com.elterel.finhelpers.base.client.Config;
import com.elterel.finhelpers.base.client.common.attachloader.inter.IAttachTaskInfo;
import com.elterel.finhelpers.base.client.common.attachloader.stream.AbsStream;
import com.elterel.finhelpers.base.client.common.attachloader.stream.AttachUpStream;
import com.elterel.finhelpers.base.client.common.attachloader.stream.onStreamCallBack;
import com.elterel.finhelpers.base.framework.exception.FinException;
import com.elterel.finhelpers.base.framework.util.log.LogUtil;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;

public class AttachLoadTask extends AsyncTask<Void, Integer, Void> implements onStreamCallBack {
	private IAttachTaskInfo attachTaskInfo;
	private LoadTaskListener loadTaskListener;
	private AbsStream absStream;
	private Context context;
	/**
	 * Filled lazily from absStream by sendNotification; every path through doInBackground calls
	 * that, and onPostExecute reads it without a null check.
	 */
	private AttachResp attachResp;
	public static final int SUCCESS = 1;
	public static final int FAIL = -1;
	private AttachLoaderManager.LoaderManagerListener loaderManagerListener;

	public AttachLoadTask(Context context, AttachDown attachDown) {
		init(attachDown);
	}

	public AttachLoadTask(Context context, AttachUp attachUp) {
		init(attachUp);
	}

	public AttachLoadTask(IAttachTaskInfo attachTaskInfo) {
		init(attachTaskInfo);
	}

	/**
	 * The listener is copied from the task info here, so later changes must go through
	 * setLoadTaskListener to reach this task.
	 */
	private void init(IAttachTaskInfo attachTaskInfo) {
		this.attachTaskInfo = attachTaskInfo;
		this.loadTaskListener = attachTaskInfo.getLoadTaskListener();
		absStream = new AttachUpStream();
	}

	public void waitting() {
		if (loadTaskListener != null) {
			loadTaskListener.onWatiting();
		}
	}

	public void refreshProgress() {
		if (loadTaskListener != null && absStream != null) {
			// With no positive progress yet, the stream first recomputes it from the task info;
			// the value reported afterwards may still be 0.
			if (absStream.progress <= 0) {
				absStream.refreshProgress(attachTaskInfo);
			}
			loadTaskListener.onSizeChanged(absStream.progress);
		}
	}

	public String getTaskid() {
		return attachTaskInfo.getTaskid();
	}

	public LoadTaskListener getLoadTaskListener() {
		return loadTaskListener;
	}

	public void setLoadTaskListener(LoadTaskListener loadTaskListener) {
		this.loadTaskListener = loadTaskListener;
	}

	public void setLoaderManagerListener(AttachLoaderManager.LoaderManagerListener loaderManagerListener) {
		this.loaderManagerListener = loaderManagerListener;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Runs on the UI thread before doInBackground, so the stream's status is ready before a
		// connection is requested.
		absStream.initStatus(attachTaskInfo);
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			// Registered before getConnection so progress the stream publishes during that call
			// reaches onPublishProgress.
			absStream.setOnStreamCallBack(this);
			HttpURLConnection httpURLConnection = absStream.getConnection(attachTaskInfo);
			if (httpURLConnection == null) {
				sendNotification(-1, "网络连接失败");
				return null;
			}
			if (isCancelled()) {
				sendNotification(-1, "任务取消");
				return null;
			}
			// Code 1 only marks the run as finished; success also needs the stream's own rspcode
			// to be "0".
			sendNotification(1, "");
		} catch (MalformedURLException e) {
			sendNotification(-1, e.toString());
			LogUtil.e(this, FinException.getErrorStack(e));
		} catch (IOException e) {
			sendNotification(-1, e.toString());
			LogUtil.e(this, FinException.getErrorStack(e));
		} catch (Exception e) {
			sendNotification(-1, e.toString());
			LogUtil.e(this, FinException.getErrorStack(e));
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		if (Config.DEBUG_LOG) {
			LogUtil.i(this, "AttachLoadTask onProgressUpdate progress =" + values[0] + ";speed=" + values[1]);
		}
		if (loadTaskListener != null) {
			loadTaskListener.onSizeChanged(values[0]);
		}
		if (loadTaskListener != null) {
			loadTaskListener.onLoadSpeed(values[1], getSpeedFriendly(values[1]));
		}
	}

	@Override
	protected void onPostExecute(Void result) {
		LogUtil.i(this, "AttachLoadTask attachResp.isSuccess=" + attachResp.isSuccess);
		if (loadTaskListener != null) {
			loadTaskListener.onPostDowned(attachResp.isSuccess, attachResp.accessoryid, attachResp.rspdesc);
		}
		if (null != loaderManagerListener) {
			loaderManagerListener.onFinished(this);
		}
		super.onPostExecute(result);
	}

	private void sendNotification(int rspcode, String rspdesc) {
		if (null == attachResp) {
			attachResp = absStream.getAttachResp();
		}
		// For example, rspcode 1 with stream code "0" gives true, while rspcode 1 with "500", or
		// -1 with "0", gives false.
		attachResp.isSuccess = (rspcode == 1 && "0".equals(attachResp.rspcode)) ? true : false;
		attachResp.rspdesc = rspdesc;
	}

	public IAttachTaskInfo getAttachTaskInfo() {
		return attachTaskInfo;
	}

	@Override
	public void onPublishProgress(Integer... values) {
		// Forwards the stream's reports to AsyncTask.publishProgress, which delivers them to
		// onProgressUpdate on the UI thread.
		publishProgress(values);
	}


	/**
	 * Below 512 KB uses KB/s, otherwise MB/s, rounded half-up to two decimals: 256000 gives
	 * 250.00KB/s and 524288 gives 0.50MB/s.
	 */
	public String getSpeedFriendly(long size) {
		float sizeInByte = 1f;
		String unit;
		if (size < 1024 * 512) {
			sizeInByte = (float) size / 1024;
			unit = "KB/s";
		} else {
			sizeInByte = (float) size / 1024 / 1024;
			unit = "MB/s";
		}
		BigDecimal bd = new BigDecimal(sizeInByte);
		bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
		return bd + unit;
	}

	public boolean isRunning() {
		// True from execute until AsyncTask marks the task finished after onPostExecute or
		// onCancelled.
		return getStatus() == Status.RUNNING;
	}

}
