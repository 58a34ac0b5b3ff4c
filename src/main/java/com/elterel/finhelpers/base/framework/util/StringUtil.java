package com.elterel.finhelpers.base.framework.util;

import java.nio.charset.Charset;
import java.util.Random;
import java.util.concurrent.atomic.AtomicLong;

public class StringUtil {

	private static final AtomicLong SERIAL = new AtomicLong();

	private static final Random RANDOM = new Random();

	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	/**
	 * "" for null or the text "null" (e.g. from joining null parts).
	 */
	public static String getDisplayNullText(String s) {
		return s == null || "null".equals(s) ? "" : s;
	}

	/**
	 * "未填写" (not filled in) for an empty value.
	 */
	public static String getDisplayText(String s) {
		return isEmpty(s) ? "未填写" : s;
	}

	/**
	 * Whole part of a number such as "4" or "4.5"; 0 if s is not a number.
	 */
	public static int getInteger(String s) {
		try {
			return (int) Double.parseDouble(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static String getRandomNumbers(int count) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			sb.append(RANDOM.nextInt(10));
		}
		return sb.toString();
	}

	/**
	 * A new id on each call (task ids of requests).
	 */
	public static String getSerialNumber() {
		return System.currentTimeMillis() + "_" + SERIAL.incrementAndGet();
	}

	public static boolean isChinese(String s) {
		return s != null && s.matches("[\\u4e00-\\u9fa5]+");
	}

	public static boolean isEmail(String s) {
		return s != null && s.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	public static boolean isMobileNO(String s) {
		return s != null && s.matches("1\\d{10}");
	}

	public static boolean isNumber(String s) {
		return s != null && s.matches("-?\\d+(\\.\\d+)?");
	}

	/**
	 * Landline number: optional area code (0 and 2-3 digits, optional '-') and 7-8 digits.
	 */
	public static boolean isPhoneNumber(String s) {
		return s != null && s.matches("(0\\d{2,3}-?)?\\d{7,8}");
	}

	/**
	 * Certificate type and number with all but the first and last 4 characters masked.
	 */
	public static String replaceCert(String type, String certno) {
		if (isEmpty(certno)) {
			return "";
		}
		return type + " " + mask(certno, 4, 4);
	}

	/**
	 * Name with all but the first character masked.
	 */
	public static String replaceName(String name) {
		return isEmpty(name) ? name : mask(name, 1, 0);
	}

	/**
	 * Phone number with all but the first 3 and last 4 digits masked.
	 */
	public static String replaceTel(String tel) {
		return isEmpty(tel) ? tel : mask(tel, 3, 4);
	}

	public static byte[] toBytes(String s) {
		return s == null ? new byte[0] : s.getBytes(Charset.forName("UTF-8"));
	}

	public static CharSequence zeroPad(int number, int width) {
		return String.format("%0" + width + "d", number);
	}

	private static String mask(String s, int head, int tail) {
		if (s.length() <= head + tail) {
			return s;
		}
		StringBuilder sb = new StringBuilder(s.substring(0, head));
		for (int i = head; i < s.length() - tail; i++) {
			sb.append('*');
		}
		return sb.append(s.substring(s.length() - tail)).toString();
	}
}
