/*
 * Demo replacement for HttpTask that answers every request from an asset file instead of the
 * network, with no cache or decryption.
 */
package com.elterel.finhelpers.base.framework.net;

import com.elterel.finhelpers.base.framework.util.FileUtil;
import com.elterel.finhelpers.base.framework.util.log.LogUtil;

import java.net.HttpURLConnection;

/**
 * Demo 测试用HttpTask
 */
public class HttpTaskTest extends HttpTask {
	
	private static final String TAG = HttpTaskTest.class.getSimpleName();
	
	public HttpTaskTest(IHttpTaskCallBack iHttpTaskCallBack) {
		super(iHttpTaskCallBack);
	}

	@Override
	protected HttpResponse doInBackground(RequestParams... params) {

		RequestParams requestParams = params[0];
		
		requestParams.getJsonContext();
		
		// With opcode "1001" this reads the asset "1001req.xml".
		String responseString = FileUtil.getAssets(requestParams.getOpcode() + "req.xml");
		
		LogUtil.w(TAG, "http  responseString = " + responseString);
		
		// Always reports HTTP 200, so success depends only on what the parser reads from the file.
		httpResponse.setStatusCode(HttpURLConnection.HTTP_OK);
		
		httpResponse.setRespString(responseString);
		
		return httpResponse;
	}
}
