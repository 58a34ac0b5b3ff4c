/*
 * Appends stack traces to a per-user, per-device, per-date text file under a log directory, only
 * when Config.IS_EXCEPTION_LOG_OUT is on. Each entry is framed by separator lines and headed by
 * device, app and session details. After writing, the shared preference flag hasException is set.
 * Static helpers test for the directory and delete it with its files.
 */
package com.elterel.finhelpers.base.framework.exception;

import android.util.Log;

import com.elterel.finhelpers.base.FinApplication;
import com.elterel.finhelpers.base.client.Config;
import com.elterel.finhelpers.base.client.Session;
import com.elterel.finhelpers.base.framework.util.DateUtil;
import com.elterel.finhelpers.base.framework.util.FileUtil;
import com.elterel.finhelpers.base.framework.util.SysSharePres;
import com.elterel.finhelpers.base.framework.util.SystemManage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.RandomAccessFile;

/**
 * 程序异常记录 将程序异常记录到本地S卡中
 * 
 */
public class ExceptionUtil {
	public static final String TAG = "ExceptionUtil";
	public static final String EXCRPTION_PATH = FileUtil.FILE_ROOT + "exceptionLog"; // 本地S卡中目录

	protected String exceptionFileName;// 文件名称

	public ExceptionUtil() {
		// The name is fixed here, so an instance created before the date or user changes keeps
		// writing to the earlier file.
		exceptionFileName = Session.getUserid() + "_" + android.os.Build.MODEL + "_" + DateUtil.getCurrent(DateUtil.FORMAT_DATE) + ".txt";
	}

	/**
	 * 记录异常信息
	 */
	public void e(Throwable ex) {
		if (Config.IS_EXCEPTION_LOG_OUT) {
			File dir = new File(EXCRPTION_PATH);
			// 创建目录
			if (!dir.exists()) {
				// If this fails, createNewFile below throws and the catch handles it.
				dir.mkdirs();
			}

			ByteArrayOutputStream baos = null;
			PrintStream ps = null;
			File exception = new File(EXCRPTION_PATH + File.separator + exceptionFileName);
			RandomAccessFile writer = null;
			try {
				// 追加到已有文件，或新建文件后写入
				if (exception.exists() || exception.createNewFile()) {
					baos = new ByteArrayOutputStream();
					ps = new PrintStream(baos);

					ex.printStackTrace(ps);
					byte[] data = baos.toByteArray();
					// Bytes are decoded with the platform default charset.
					String exceptionInfo = new String(data);

					writer = new RandomAccessFile(exception, "rw");
					// Seeking to the current length makes the rw handle append, keeping earlier
					// entries.
					writer.seek(exception.length());
					writer.write("********** ********** ********** **********\n\n".getBytes());
					writer.write((getTerminalInfo() + "\n").getBytes());
					writer.write((exceptionInfo + "\n").getBytes());
					writer.write("********** ********** ********** **********\n\n".getBytes());

					// Reached only after all four writes succeed; a failed write skips setting the
					// flag.
					SysSharePres.getInstance().putBoolean("hasException", true);
				}

			} catch (Exception ioe) {
				// Write failures are logged here instead of reaching the caller.
				Log.e(TAG, ioe.getMessage());
			} finally {
				// The streams are closed in finally whether or not writing succeeded.
				FileUtil.closeQuietly(ps);
				FileUtil.closeQuietly(baos);
				FileUtil.closeQuietly(writer);
			}
		}
	}

	private static final String BLOCK_SEPARATOR = "********** ********** ********** **********\n";

	/**
	 * 获取终端信息
	 */
	private String getTerminalInfo() {
		String time = DateUtil.getCurrentTime();
		String model = android.os.Build.MODEL;
		String sdk = android.os.Build.VERSION.SDK;
		String release = " " + android.os.Build.VERSION.RELEASE;
		String appVersion = SystemManage.getVersionName(FinApplication.getContext());

		// Labelled lines for time, model, SDK with release, app version, user id and phone number,
		// joined by newlines; the caller adds the final one.
		return "时间：" + time + "\n型号：" + model + "\nSDK：" + sdk + release + "\n版本号：" + appVersion + "\n用户Id：" + Session.getUserid() + "\n手机号码：" + Session.getServnumber();
	}

	/**
	 * 是否存在异常日志
	 */
	public static boolean isExceptionExist() {
		// This checks the log directory, not a file, so it stays true once any exception has been
		// logged, until the log is cleared.
		File exception = new File(EXCRPTION_PATH);
		return exception.exists();
	}

	/**
	 * 清除异常日志
	 */
	public static void clearException() {
		File exceptionFile = new File(EXCRPTION_PATH);
		if (exceptionFile.exists()) {
			// listFiles returns null when the path is not a readable directory, hence the check.
			File[] files = exceptionFile.listFiles();
			if (files != null) {
				for (File file : files) {
					file.delete();
				}
			}
			// The directory goes last because File.delete cannot remove a non-empty directory; a
			// subdirectory left inside makes this fail.
			exceptionFile.delete();
		}
	}
}
