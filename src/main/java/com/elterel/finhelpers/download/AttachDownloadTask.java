/*
 * Downloads one attachment as an AsyncTask. doInBackground opens an HTTP GET and connect streams
 * the body into a temporary file beside the target, publishing percentages, then replaces the
 * target with it. The result is kept in isSuccess and rspdesc by sendNotification and handed to
 * the listener in onPostExecute; a cancelled task reports through onCancel instead.
 * setDownloadListener must be called before the task runs, since onCancelled calls the listener
 * without a null check.
 */
package com.elterel.finhelpers.download;

import android.os.AsyncTask;
import android.util.Log;

import com.elterel.finhelpers.base.framework.util.FileUtil;
import com.elterel.finhelpers.base.framework.util.HttpUtil;
import com.elterel.finhelpers.base.framework.util.log.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

public class AttachDownloadTask extends AsyncTask<Void, Integer, Void> {
	final public static int SUCCESS = 1; // 成功的标记
	final public static int FAIL = -1; // 失败的标记

	private static final int BUFFER_SIZE = 1024;
	
	private final static String TAG = "AttachLoadTask";
	
	private DownloadListener downloadListener;

	private String accessoryid;
	private String filePath;
	private String saveFileName;
	private String rspdesc;
	private int progress = 0;
	private boolean isDown = true;
	private boolean isSuccess = false;

	private AttachInfo attachInfo;

	public AttachDownloadTask(AttachInfo attachInfo) {
		super();
		this.attachInfo = attachInfo;
		this.filePath = getAttachPath(attachInfo);
		this.accessoryid = attachInfo.getId();
		this.saveFileName = attachInfo.getName();
		isDown = true;
	}

	/**
	 * Path is DOWN_PATH plus the last component of the name, for example name "a/b/report.pdf"
	 * gives DOWN_PATH + "report.pdf"; a null name becomes "null".
	 */
	public static String getAttachPath(AttachInfo attachInfo) {
		return new StringBuilder(String.valueOf(FileUtil.DOWN_PATH)).append(fileNameOf(String.valueOf(attachInfo.getName()))).toString();
	}

	private static String fileNameOf(String name) {
		String fileName = new File(name).getName();
		// "." and ".." become "_" and "__", so the path never names the folder itself or its
		// parent.
		if (".".equals(fileName) || "..".equals(fileName)) {
			return fileName.replace('.', '_');
		}
		return fileName;
	}

	@Override
	protected Void doInBackground(Void... params) {
		URL urlAddress = attachInfo.getUrl();
		try {
			String urlStrTmp = urlAddress.toString();
			// Only spaces are escaped; other characters pass through unchanged.
			urlStrTmp = urlStrTmp.replace(" ", "%20");
			HttpURLConnection conn = HttpUtil.createHttpGet(urlStrTmp);
			conn.setRequestProperty("Content-Type", "text/xml;charset=UTF-8");
			conn.setRequestProperty("filename", attachInfo.getName());
			conn.setRequestProperty("fileid", accessoryid);
			conn.connect();
			connect(conn);
		} catch (MalformedURLException e) {
			LogUtil.e("MalformedURLException", e.getMessage());
		} catch (ProtocolException e) {
			LogUtil.e("ProtocolException", e.getMessage());
		} catch (IOException e) {
			LogUtil.e("IOException", e.getMessage());
		}
		return null;
	}

	private void connect(HttpURLConnection conn) {
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			is = conn.getInputStream();
			// Success is marked as soon as the stream opens; a later rename or read error
			// overwrites it with FAIL.
			sendNotification(SUCCESS, rspdesc);
			int fileSize = conn.getContentLength();// 根据响应获取文件大小
			float downloadSize = 0;
			File saveFile = new File(FileUtil.DOWN_PATH);
			saveFile.mkdirs();
			// Appending the current time keeps partial data out of the target file until the whole
			// body is read.
			String tmpFilePath = filePath + System.currentTimeMillis();
			fos = new FileOutputStream(tmpFilePath);
			byte[] buf = new byte[BUFFER_SIZE];
			int len = -1;
			while (!isCancelled() && ((len = is.read(buf)) != -1)) {
				fos.write(buf, 0, len);
				downloadSize += len;
				// For example 1024 of 2048 bytes gives 50; an unknown length of -1 gives 0
				// throughout.
				final int percent = fileSize > 0 ? (int) (downloadSize / fileSize * 100) : 0;
				// 100 is held back until after the rename, and a value equal to the last one
				// delivered is skipped.
				if (percent < 100 && progress != percent) {
					publishProgress(percent);
				}
			}
			fos.flush();
			fos.close();
			if (isCancelled()) {
				FileUtil.deleteFile(new File(tmpFilePath));
			} else {
				File tmpFile = new File(tmpFilePath);
				File destFile = new File(filePath);
				// The old file is removed first, since File.renameTo may fail when the destination
				// exists.
				FileUtil.deleteFile(destFile);
				if (!tmpFile.renameTo(destFile)) {
					sendNotification(FAIL, "文件重命名出错.");
				}
				publishProgress(100);
			}
			conn.disconnect();
		} catch (IOException e) {
			sendNotification(FAIL, "网络连接失败");
		} finally {
			FileUtil.closeQuietly(fos);
			FileUtil.closeQuietly(is);
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		Log.i(TAG, "dev onProgressUpdate progress=" + values[0]);
		// Kept so setDownloadListener can replay the last percentage to a newly attached listener.
		progress = values[0];
		if (downloadListener != null) {
			downloadListener.onProgressUpdate(values[0]);
		}
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (downloadListener != null) {
			downloadListener.onBegin();
		}
	}

	@Override
	protected void onPostExecute(Void result) {
		if (downloadListener != null) {
			downloadListener.onComplete(isSuccess, rspdesc);
		}
		super.onPostExecute(result);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		downloadListener.onCancel();
	}

	private void sendNotification(int what, String rspdesc) {
		isSuccess = what == SUCCESS;
		this.rspdesc = rspdesc;
	}

	public DownloadListener getDownloadListener() {
		return downloadListener;
	}
	/**
	 * Returns this so getTask can assign the result in one step.
	 */
	public AttachDownloadTask setDownloadListener(DownloadListener downloadListener) {
		this.downloadListener = downloadListener;
		if(progress > 0) {
			downloadListener.onProgressUpdate(progress);
		}
		return this ;
	}

}
