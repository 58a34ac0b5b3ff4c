/*
 * Runs one request off the main thread and hands each result to the callback on the main thread.
 * doInBackground first asks the cache strategy. A valid hit is returned directly. An invalid hit
 * is published as progress so the callback sees the cached body first, and then the request is
 * posted over HTTP into the response created in onPreExecute. Cached responses carry status -200
 * so DataEngine can tell them apart.
 */
package com.elterel.finhelpers.base.framework.net;

import android.os.AsyncTask;

import com.elterel.finhelpers.base.client.Config;
import com.elterel.finhelpers.base.client.common.encrypt.DESedeEncrypt;
import com.elterel.finhelpers.base.framework.util.HttpUtil;
import com.elterel.finhelpers.base.framework.util.StringUtil;
import com.elterel.finhelpers.base.framework.util.log.LogUtil;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;

/**
 * 定义网络访问任务
 */
public class HttpTask extends AsyncTask<RequestParams, Object, HttpResponse> {

	private static final String TAG = HttpTask.class.getSimpleName();

	protected HttpResponse httpResponse;
	private IHttpTaskCallBack iHttpTaskCallBack;
	private HttpCacheStrategy httpCacheStrategy;

	public HttpTask(IHttpTaskCallBack iHttpTaskCallBack) {
		this.iHttpTaskCallBack = iHttpTaskCallBack;
	}

	public void setHttpCacheStrategy(HttpCacheStrategy iOperateStrategy) {
		this.httpCacheStrategy = iOperateStrategy;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Created on the main thread before doInBackground, so each run starts from an empty
		// response that requestHttp or a subclass fills in.
		httpResponse = new HttpResponse();
	}

	@Override
	protected HttpResponse doInBackground(RequestParams... params) {
		// Only the first parameter is used.
		RequestParams requestParams = params[0];
		if (httpCacheStrategy != null) {
			Object response = httpCacheStrategy.queryCache(requestParams);
			if (response != null) {
				HttpResponse cacheResponse = new HttpResponse();
				cacheResponse.setStatusCode(-200);
				cacheResponse.getResponse_body().setResponse(response);
				if (httpCacheStrategy.isValid()) {
					// 缓存有效，直接返回
					LogUtil.i(TAG, "http cache valid");
					requestParams.getJsonContext();
					return cacheResponse;
				} else {
					// 缓存无效，先回调缓存再请求网络
					publishProgress(cacheResponse);
					LogUtil.i(TAG, "http cache invalid, publishProgress then request ");
				}

			}
		}
		requestHttp(requestParams);
		return httpResponse;
	}

	@Override
	protected void onProgressUpdate(Object... values) {

		super.onProgressUpdate(values);
		if (iHttpTaskCallBack != null) {
			HttpResponse result = (HttpResponse) values[0];
			iHttpTaskCallBack.requestReturned(result);
		}
	}

	@Override
	protected final void onPostExecute(HttpResponse result) {
		if (iHttpTaskCallBack != null) {
			iHttpTaskCallBack.requestReturned(result);
		}
	}

	private void requestHttp(RequestParams requestParams) {
		HttpURLConnection conn = null;
		try {
			conn = HttpUtil.createHttpPost(requestParams.getReqUrl(), requestParams.getTimeOut());

			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			conn.connect();

			// 建立输出流，并写入数据
			BufferedOutputStream outStream = new BufferedOutputStream(conn.getOutputStream());
			String requestString = requestParams.getReqContent();
			// getBytes() uses the platform default charset, UTF-8 on Android, which matches the
			// Content-Type header.
			byte[] xmlByte = requestString.getBytes();
			outStream.write(xmlByte);
			outStream.flush();
			outStream.close();

			LogUtil.w(TAG, "http  StatusCode = " + conn.getResponseCode());
			httpResponse.setStatusCode(conn.getResponseCode());
			String responseString = null;
			// 当响应成功时
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				StringBuffer sb = new StringBuffer("");
				String line = "";
				// Lines are joined without their line breaks, so "a\nb" becomes "ab"; reading
				// stops early once the task is cancelled.
				while (isCancelled() == false && ((line = reader.readLine()) != null)) {
					sb.append(line);
				}
				responseString = sb.toString();
				// Uses the same Config flag as RequestParams.getReqContent, so encrypted requests
				// get decrypted responses.
				if (Config.isEncryptHttp) {
					if (StringUtil.isNotEmpty(responseString)) {
						DESedeEncrypt encrypt = new DESedeEncrypt();
						responseString = encrypt.decrypt(responseString);
					}
				}
			}
			LogUtil.w(TAG, "http  responseString = " + responseString);
			httpResponse.setRespString(responseString);
		} catch (MalformedURLException e) {
			// Failures are only logged. The response keeps whatever status and string were set
			// before the failure and still goes to the callback.
			LogUtil.e(TAG, e.toString());
		} catch (IOException e) {
			LogUtil.e(TAG, e.toString());
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

}
