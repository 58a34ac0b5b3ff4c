/*
 * Static front end for logging: each level call forwards to one shared Logger, and the Object
 * overloads first turn the caller's object into a tag taken from its class name. Warn messages
 * longer than 1000 characters are cut into 1000-character pieces, and printRequestXml sends each
 * line of a text through that same warn path.
 */
package com.elterel.finhelpers.base.framework.util.log;

import com.elterel.finhelpers.base.client.Config;
import com.elterel.finhelpers.base.framework.util.StringUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

public class LogUtil {
	/**
	 * Built once when the class loads, so every call across the app shares one log file and one
	 * writer thread.
	 */
	private static final Logger logger = new Logger();

	public static void i(String tag, final String msg) {
		logger.i(tag, msg);
	}

	public static void i(Object obj, String msg) {
		String tag = getTag(obj);
		i(tag, msg);
	}

	public static void d(String tag, final String msg) {
		logger.d(tag, msg);
	}

	public static void d(Object obj, String msg) {
		String tag = getTag(obj);
		d(tag, msg);
	}

	public static void w(Object obj, String msg) {
		String tag = getTag(obj);
		w(tag, msg);
	}

	public static void e(String tag, final String msg) {
		logger.e(tag, msg);
	}

	public static void e(Object obj, String msg) {
		String tag = getTag(obj);
		e(tag, msg);
	}

	/**
	 * Anonymous classes have an empty simple name, so the fallback takes the last dotted segment
	 * of the full name and drops everything from the first '$': com.a.Foo$1 gives Foo$1, then Foo.
	 */
	private static String getTag(Object obj) {
		String tag = obj.getClass().getSimpleName();
		if (StringUtil.isEmpty(tag)) {
			String[] texts = obj.getClass().getName().split("\\.");
			tag = texts[texts.length - 1].split("\\$")[0];
		}
		return tag;
	}

	/**
	 * 逐行以 warn 级别打印请求报文
	 */
	public static void printRequestXml(String xml) {
		// Checked here as well as in Logger so that, when logging is off, the text is never split
		// into lines at all.
		if (Config.IS_LOG_OUT) {
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(new StringReader(xml));
				String line = null;
				while (true) {
					if (null == (line = reader.readLine())) {
						break;
					} else {
						w("request xml:", "request xml:" + line);
					}
				}
			} catch (IOException e) {
				e("LOG_TAG", e.toString());
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
					}
				}
			}
		}
	}

	/**
	 * 单次打印长度有限，超过 1000 个字符时分段打印
	 */
	public static void w(String tag, final String msg) {
		// Pieces are [i*1000, min((i+1)*1000, length)), so a 2500-character message goes out as
		// 0–1000, 1000–2000 and 2000–2500 under the same tag.
		if (msg.length() <= 1000) {
			logger.w(tag, msg);
		} else {
			int MaxSize = 1000,
			tempCount = 0;
			for (int i = 0; i <= msg.length() / MaxSize; i++) {
				int start = i * MaxSize;
				int end = (i + 1) * MaxSize;
				tempCount = end;
				if (end > msg.length()) {
					tempCount = msg.length();
				}
				logger.w(tag, msg.substring(start, tempCount));
			}
		}
	}

}
