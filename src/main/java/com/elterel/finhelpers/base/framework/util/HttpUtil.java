package com.elterel.finhelpers.base.framework.util;

import com.elterel.finhelpers.base.client.Config;
import com.elterel.finhelpers.base.client.Session;
import com.elterel.finhelpers.base.client.common.attachloader.AttachDown;
import com.elterel.finhelpers.base.client.common.attachloader.inter.IAttachTaskInfo;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens HttpURLConnections; they are not connected yet, so callers can still set headers.
 */
public class HttpUtil {

	public static HttpURLConnection createHttpGet(String url) throws IOException {
		return createHttpGet(url, Config.HTTP_TIMEOUT);
	}

	public static HttpURLConnection createHttpGet(String url, int timeout) throws IOException {
		return create(url, "GET", timeout);
	}

	public static HttpURLConnection createHttpPost(String url) throws IOException {
		return createHttpPost(url, Config.HTTP_TIMEOUT);
	}

	public static HttpURLConnection createHttpPost(String url, int timeout) throws IOException {
		HttpURLConnection conn = create(url, "POST", timeout);
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		return conn;
	}

	/**
	 * Attachment headers: the user, and for a download the attachment id to fetch.
	 */
	public static void setRequestProperty(HttpURLConnection conn, IAttachTaskInfo info) {
		conn.setRequestProperty("userid", Session.getUserid());
		if (info instanceof AttachDown) {
			conn.setRequestProperty("attachmentid", ((AttachDown) info).getAccessoryid());
		}
	}

	private static HttpURLConnection create(String url, String method, int timeout) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod(method);
		conn.setDoInput(true);
		if (timeout > 0) {
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
		}
		return conn;
	}
}
