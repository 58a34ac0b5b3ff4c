/*
 * Receives the WeChat SDK callback after a login request and trades the returned authorization
 * code for an access-token response. onCreate and onNewIntent hand the intent to the IWXAPI, which
 * calls onResp. A successful SendAuth reply stores code and posts to handler, which starts
 * requestRunnable off the main thread. That thread runs requestByGet, saves the body in
 * WX_RESPONSE_DATA and posts to finishhandler so finish runs on the main thread; any other outcome
 * finishes at once.
 */
package com.elterel.finhelpers.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.elterel.finhelpers.R;
import com.elterel.finhelpers.util.FinConfig;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 微信登录回调页面
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	private String code;

	/**
	 * Static, so the last response body outlives this activity; a non-200 reply leaves the
	 * previous value in place.
	 */
	public static String WX_RESPONSE_DATA = "";
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message arg0) {
			requestRunnable.start();
			return false;
		}
	});

	private Handler finishhandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message arg0) {
			finish();
			return false;
		}
	});

	/**
	 * A single Thread object, started by handler after code is set; it reads code only when it
	 * runs.
	 */
	private Thread requestRunnable = new Thread() {
		@Override
		public void run() {
			try {
				requestByGet(code);
			} catch (Exception e) {
				Log.e("WXEntryActivity", "Exception:" + e.getMessage());
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.entry_layout);

		api = WXAPIFactory.createWXAPI(this, FinConfig.getWechatAppid(), false);
		api.handleIntent(getIntent(), this);
	}


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// setIntent first so getIntent reflects the newest callback, then the intent is dispatched
		// to onResp.
		api.handleIntent(intent, this);
	}


	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		String result = "";
		switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				result = "成功";
				// Only an auth reply carries a code; other successful replies just close the page.
				if (resp instanceof SendAuth.Resp) {
					code = ((SendAuth.Resp) resp).code;
					handler.sendEmptyMessage(0);
				}else{
					finish();
				}
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				result = "取消";
				finish();
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				result = "鉴权失败";
				finish();
				break;
			default:
				result = "未知错误";
				finish();
				break;
		}
		// Shown for every outcome, including those that have already called finish.
		Toast.makeText(this, result, Toast.LENGTH_LONG).show();
	}


	public void requestByGet(final String code) throws Exception {
		String path = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + FinConfig.getWechatAppid() + "&secret=" + FinConfig.getWechatAppsecret() +
				"&code=" + code + "&grant_type=authorization_code";
		URL url = new URL(path);
		HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
		urlConn.setConnectTimeout(5 * 1000);
		urlConn.connect();

		if (urlConn.getResponseCode() == 200) {

			Reader reader = new InputStreamReader(urlConn.getInputStream());
			BufferedReader bufReader = new BufferedReader(reader);
			String line = "";
			StringBuffer strBuffer = new StringBuffer("");
			while ((line = bufReader.readLine()) != null) {
				strBuffer.append(line);
			}

			String response = strBuffer.toString();
			Log.i("WXEntryActivity", "Get方式请求成功，返回数据如下：");
			WX_RESPONSE_DATA=strBuffer.toString();
		} else {
			Log.i("WXEntryActivity", "Get方式请求失败");
		}

		// 关闭连接
		urlConn.disconnect();
		// Posted rather than calling finish directly because this runs on requestRunnable's
		// thread.
		finishhandler.sendEmptyMessage(0);
	}
}
