package com.elterel.finhelpers.base.framework.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	public static final String FORMAT_DATE = "yyyy-MM-dd";

	private static final String FORMAT_TIME = "yyyy-MM-dd HH:mm:ss";

	public static final String FORMAT_YYYYMMDDHHMMSS = "yyyyMMddHHmmss";

	public static String formatDate(Date date, String format) {
		return new SimpleDateFormat(format, Locale.getDefault()).format(date);
	}

	public static String getCurrent(String format) {
		return formatDate(new Date(), format);
	}

	public static String getCurrentDate() {
		return getCurrent(FORMAT_DATE);
	}

	public static String getCurrentTime() {
		return getCurrent(FORMAT_TIME);
	}
}
