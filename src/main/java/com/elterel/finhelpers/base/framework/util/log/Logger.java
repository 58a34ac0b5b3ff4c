/*
 * Sends each log entry both to Android's logcat and to a text file, but only while
 * Config.IS_LOG_OUT is set. The constructor makes the log folder, starts a background thread and
 * names one file after the creation time. The level methods format a line and post it as a
 * message. LogHandler then appends each line on that thread in the order it was posted.
 */
package com.elterel.finhelpers.base.framework.util.log;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.elterel.finhelpers.base.client.Config;
import com.elterel.finhelpers.base.framework.util.DateUtil;
import com.elterel.finhelpers.base.framework.util.FileUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class Logger {
	private static final String LOG_TAG = "Logger";
	private Handler handler;

	public Logger() {
		File file = new File(FileUtil.LOG_ROOT);
		if (!file.exists()) {
			file.mkdirs();
		}
		HandlerThread handlerThread = new HandlerThread(LOG_TAG);
		handlerThread.start();
		Looper looper = handlerThread.getLooper();

		// The file name is fixed when the Logger is built, so one instance writes to one file for
		// its whole life.
		file = new File(file, DateUtil.getCurrent("yyyy-MM-dd-HH-mm-ss") + ".txt");
		handler = new LogHandler(looper, file);
	}

	private void writeLog(String tag, String logLevel, String msg) {
		String time = DateUtil.getCurrentTime();
		// Each line has the shape time, level letter, tag, then text, for example "<time>:
		// W/Main:  text".
		StringBuffer sb = new StringBuffer(String.valueOf(time));
		sb.append(":  ").append(logLevel).append("/").append(tag).append(":  ").append(msg);

		Message message = new Message();
		message.obj = sb.toString();
		// Posting keeps file I/O off the caller's thread; only the formatted string crosses
		// threads.
		handler.sendMessage(message);
	}

	public void i(String tag, final String msg) {
		if (Config.IS_LOG_OUT) {
			Log.i(tag, msg);
			writeLog(tag, "I", msg);
		}
	}

	public void d(String tag, final String msg) {
		if (Config.IS_LOG_OUT) {
			Log.d(tag, msg);
			writeLog(tag, "D", msg);
		}
	}

	public void w(String tag, final String msg) {
		if (Config.IS_LOG_OUT) {
			Log.w(tag, msg);
			writeLog(tag, "W", msg);
		}
	}

	public void e(String tag, final String msg) {
		if (Config.IS_LOG_OUT) {
			Log.e(tag, msg);
			writeLog(tag, "E", msg);
		}
	}

	static class LogHandler extends Handler {
		private File file;

		public LogHandler(Looper looper, File file) {
			super(looper);
			this.file = file;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (this.file == null) {
				return;
			}
			String message = msg.obj.toString();
			BufferedWriter writer = null;
			try {
				// The writer is opened in append mode for each entry and closed in finally, so
				// each line reaches the file before the next message is handled. A failed write
				// goes to logcat and affects only that line.
				writer = new BufferedWriter(new FileWriter(this.file, true), 1024);
				writer.write(message);
				writer.newLine();
			} catch (IOException e) {
				Log.e(LOG_TAG, e.toString());
			} finally {
				FileUtil.closeQuietly(writer);
			}
		}
	}
}
