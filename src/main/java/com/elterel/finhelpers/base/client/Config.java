/*
 * Holds the app settings as mutable static fields with built-in defaults. init loads the
 * properties from the given stream and then overwrites each field from its key, so code must call
 * init before reading the fields; getProperty reads any key afterwards. String keys pass through
 * get, numbers through Integer.parseInt and flags through is.
 */
package com.elterel.finhelpers.base.client;

import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;
import java.util.concurrent.Executor;

/**
 * Settings of the app, read from res/raw/config (a properties file) by init. Keys missing from
 * the file keep the values below.
 */
public class Config {

	/**
	 * Loaded by init and read by getProperty; a second init adds to it, with new keys replacing
	 * old ones.
	 */
	private static final Properties PROPERTIES = new Properties();

	/** Business server: every request is a POST here. */
	public static String URL = "";
	public static String ATTACH_URL = "";
	public static String ATTACH_UPLOAD_URL = "";
	public static String UPGRADE_URL = "";

	/** Chat domain suffixes ("@domain"): userid + IM is a JID. */
	public static String IM = "";
	public static String IMURL = "";
	public static String IM_HOST = "127.0.0.1";
	public static int IM_PORT = 5222;

	/** Milliseconds. */
	public static int HTTP_TIMEOUT = 30000;
	/** Milliseconds of inactivity before the session lock; 0 turns it off. */
	public static int OPER_TIMEOUT = 0;
	public static String DEF_PAGE_SIZE = "20";

	public static boolean isEncryptHttp = false;
	public static boolean isDemo = false;
	public static boolean isEncryptUserData = false;
	public static boolean isShowWaterMark = false;
	public static boolean isFromNostra13 = false;
	public static boolean isBaiduEnable = false;
	public static boolean IS_LOG_OUT = false;
	public static boolean IS_EXCEPTION_LOG_OUT = false;
	public static boolean DEBUG_LOG = false;

	public static String CRM_HEAD_CLASS = "";
	public static String CACHE_CLASS = "";
	public static String EXCEPTION_CLASS = "";

	/** Return codes that send the user back to login. */
	public static String TOKENINVALID = "";
	public static String TOKENTIMEOUT = "";
	public static String TOKENINVALIDUSER = "";
	public static String TOKENLOGINED = "";

	/**
	 * The shared AsyncTask thread pool, not a new executor.
	 */
	public static Executor UNLIMIT_EXECUTOR = AsyncTask.THREAD_POOL_EXECUTOR;

	/**
	 * Loads the properties (UTF-8) and sets the fields from them; closes the stream.
	 */
	public static void init(InputStream in) {
		try {
			// UTF-8 is given explicitly because Properties.load with a bare stream reads
			// ISO-8859-1, which would garble non-Latin values.
			PROPERTIES.load(new InputStreamReader(in, "UTF-8"));
		} catch (IOException e) {
			// A read failure is rethrown unchecked, so callers of init need no try block.
			throw new IllegalStateException("config unreadable", e);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				// already read
			}
		}
		URL = get("URL", URL);
		ATTACH_URL = get("ATTACH_URL", ATTACH_URL);
		ATTACH_UPLOAD_URL = get("ATTACH_UPLOAD_URL", ATTACH_UPLOAD_URL);
		UPGRADE_URL = get("UPGRADE_URL", UPGRADE_URL);
		IM = get("IM", IM);
		IMURL = get("IMURL", IMURL);
		IM_HOST = get("IM_HOST", IM_HOST);
		// A value that is not a whole number, e.g. 30s, makes parseInt throw NumberFormatException
		// out of init, after the earlier fields are already set.
		IM_PORT = Integer.parseInt(get("IM_PORT", String.valueOf(IM_PORT)));
		HTTP_TIMEOUT = Integer.parseInt(get("HTTP_TIMEOUT", String.valueOf(HTTP_TIMEOUT)));
		OPER_TIMEOUT = Integer.parseInt(get("OPER_TIMEOUT", String.valueOf(OPER_TIMEOUT)));
		DEF_PAGE_SIZE = get("DEF_PAGE_SIZE", DEF_PAGE_SIZE);
		isEncryptHttp = is("isEncryptHttp", isEncryptHttp);
		isDemo = is("isDemo", isDemo);
		isEncryptUserData = is("isEncryptUserData", isEncryptUserData);
		isShowWaterMark = is("isShowWaterMark", isShowWaterMark);
		isFromNostra13 = is("isFromNostra13", isFromNostra13);
		isBaiduEnable = is("isBaiduEnable", isBaiduEnable);
		IS_LOG_OUT = is("IS_LOG_OUT", IS_LOG_OUT);
		IS_EXCEPTION_LOG_OUT = is("IS_EXCEPTION_LOG_OUT", IS_EXCEPTION_LOG_OUT);
		DEBUG_LOG = is("DEBUG_LOG", DEBUG_LOG);
		CRM_HEAD_CLASS = get("CRM_HEAD_CLASS", CRM_HEAD_CLASS);
		CACHE_CLASS = get("CACHE_CLASS", CACHE_CLASS);
		EXCEPTION_CLASS = get("EXCEPTION_CLASS", EXCEPTION_CLASS);
		TOKENINVALID = get("TOKENINVALID", TOKENINVALID);
		TOKENTIMEOUT = get("TOKENTIMEOUT", TOKENTIMEOUT);
		TOKENINVALIDUSER = get("TOKENINVALIDUSER", TOKENINVALIDUSER);
		TOKENLOGINED = get("TOKENLOGINED", TOKENLOGINED);
	}

	/**
	 * Value of any key of the config file, null if absent.
	 */
	public static String getProperty(String key) {
		String value = PROPERTIES.getProperty(key);
		// Values are trimmed, so trailing spaces in the file do not end up in URLs or numbers.
		return value == null ? null : value.trim();
	}

	private static String get(String key, String def) {
		String value = getProperty(key);
		// A key present with an empty value returns the empty string, not the default.
		return value == null ? def : value;
	}

	private static boolean is(String key, boolean def) {
		// Only true, in any letter case, gives true; any other text, e.g. yes or 1, gives false
		// rather than the default.
		return Boolean.parseBoolean(get(key, String.valueOf(def)));
	}
}
