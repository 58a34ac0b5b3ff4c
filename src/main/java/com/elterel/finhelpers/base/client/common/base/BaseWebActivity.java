/*
 * Hosts a WebView whose page calls native code through a JavaScript bridge registered as
 * "fromandroid", and sends results back by building "javascript:" calls in loadUrl. The page can
 * dial a number, store the login region and operator id in Session, save and read account lists,
 * launch other apps with cached PullAppUtil helpers, and open, photograph or upload attachments.
 * Attachment state lives in fileMap, keyed by the page's task id, which is also the activity
 * request code, so an open or a photograph must store a path before an upload of that id can
 * start. A 2G warning appears at creation and on each connectivity broadcast. Subclasses must call
 * setContentView with a layout containing R.id.webview, because that call runs initView.
 */
package com.elterel.finhelpers.base.client.common.base;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.elterel.finhelpers.base.R;
import com.elterel.finhelpers.base.client.Config;
import com.elterel.finhelpers.base.client.Session;
import com.elterel.finhelpers.base.client.business.thirdpart.PullAppUtil;
import com.elterel.finhelpers.base.client.common.utils.AccountsUtil;
import com.elterel.finhelpers.base.client.common.widget.CustomToast;
import com.elterel.finhelpers.base.client.common.widget.dialog.DialogCustom;
import com.elterel.finhelpers.base.framework.net.json.GsonUtil;
import com.elterel.finhelpers.base.framework.util.DateUtil;
import com.elterel.finhelpers.base.framework.util.FileUtil;
import com.elterel.finhelpers.base.framework.util.HttpUtil;
import com.elterel.finhelpers.base.framework.util.StringUtil;
import com.elterel.finhelpers.base.framework.util.SystemManage;
import com.elterel.finhelpers.base.framework.util.log.LogUtil;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class BaseWebActivity extends BaseActivity{
	protected final static String TAG = BaseWebActivity.class.getSimpleName();
	protected WebView mWebView;
	/**
	 * Created and registered in onCreate; onDestroy unregisters it only when it is non-null.
	 */
	private NetworkRecevier networkRecevier;
	
	/**
	 * Holds one PullAppUtil per package name, so repeated launches of the same package reuse the
	 * helper created first.
	 */
	private Map<String, PullAppUtil> thirdPartyMap = new HashMap<String, PullAppUtil>();
	/**
	 * Keyed by the page's task id; the same id is passed as the request code, which lets
	 * onActivityResult find the entry again.
	 */
	private Map<Integer, AttachUploadData> fileMap = new HashMap<Integer, AttachUploadData>();

	public WebView getmWebView() {
		return mWebView;
	}

	public void setmWebView(WebView mWebView) {
		this.mWebView = mWebView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before any content is added, so subclasses should call
		// setContentView only after this super.onCreate returns.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (is2Gnet()) {
			// A duration of 0 is Toast.LENGTH_SHORT.
			Toast.makeText(this, "您使用的是2G网络访问速度可能有点慢，建议快速访问切换使用WIFI访问", 0)
					.show();
		}
		registerNetReceiver();
	}

	@SuppressLint("NewApi")
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Runs after inflation so findViewById can find the WebView; every setContentView(int)
		// call sets up a fresh bridge and clients.
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(networkRecevier != null){
			unregisterReceiver(networkRecevier);
		}
	}

	private boolean is2Gnet() {
		ConnectivityManager connectMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectMgr.getActiveNetworkInfo();
		if (info == null) {
			return false;
		}
		// True only for a mobile connection with subtype 1, 2 or 4; no active network, Wi-Fi or
		// any other subtype gives false.
		if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			switch (info.getSubtype()) {
			case 4: // TelephonyManager.NETWORK_TYPE_CDMA //2g
				return true;
			case 1: // TelephonyManager.NETWORK_TYPE_GPRS 2g
				return true;
			case 2: // NETWORK_TYPE_EDGE 2g
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Called once from onCreate; a second call would overwrite the field and leave the earlier
	 * receiver registered.
	 */
	private void registerNetReceiver(){
		IntentFilter filter = new IntentFilter();
		networkRecevier = new NetworkRecevier();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(networkRecevier, filter);
	}

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	protected void initView() {
		// 初始化WebView
		mWebView = (WebView) findViewById(R.id.webview);

		WebSettings webSettings = mWebView.getSettings();

		// JavaScript must be on both for the page's own scripts and for the calls into
		// "fromandroid".
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setAppCacheEnabled(true);
		// 设置缓存大小
		webSettings.setAppCacheMaxSize(1024 * 1024 * 10);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		// getDir keeps the cache in a directory private to this app.
		String appCacheDir = this.getApplicationContext().getDir("cache",
				Context.MODE_PRIVATE).getPath();
		webSettings.setAppCachePath(appCacheDir);
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		// The page sees this activity as window.fromandroid; on newer Android versions only
		// methods marked @JavascriptInterface can be called from script.
		mWebView.addJavascriptInterface(this, "fromandroid");
		mWebView.setWebViewClient(new WebViewClientDefImpl());
		mWebView.setWebChromeClient(new MyWebChromeClient());
	}

	/**
	 * 调用Web中的js方法并传参，
	 * 
	 * @param jsMethod
	 *            方法名称
	 * @param params
	 *            参数列表，驼峰命名，全部以String类型传值，需要Web端处理
	 */
	protected void loadUrl(String jsMethod, String... params) {
		
		// Only an explicit null array stops here; with no arguments params is an empty array and
		// the call becomes "jsMethod()".
		if (params != null) {
			StringBuffer sb = new StringBuffer("javascript: " + jsMethod + "(");
			for (int i = 0; i < params.length; i++) {
				// Empty values are dropped, so later arguments move left: loadUrl("cb", "a", "",
				// "b") produces "javascript: cb('a','b')".
				if(StringUtil.isEmpty(params[i])){
					continue;
				}
				sb.append("'");
				// 转义反斜杠和单引号，避免破坏js语句
				sb.append(params[i].replace("\\", "\\\\").replace("'", "\\'"));
				sb.append("'");
				// The comma goes only after arguments that have a successor index, so the list
				// ends without a separator.
				if (i < params.length - 1) {
					sb.append(",");
				}
			}
			sb.append(")");
			LogUtil.i(TAG, "loadUrl =" + sb.toString());
			mWebView.loadUrl(sb.toString());
		} else {
			return;
		}
	}

	@JavascriptInterface
	public void phoneTo(String telnum) {
		// ACTION_CALL dials at once instead of showing the dialer, and needs the CALL_PHONE
		// permission.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
				+ telnum));
		startActivity(intent);
	}

	@JavascriptInterface
	public final void setloginmessages(String region, String operateid) {
		LogUtil.i(TAG, "region:"  + region + "  operateid:" + operateid);
		// The login data is stored only when both values are non-empty, but processAfterLogin runs
		// in either case.
		if(!StringUtil.isEmpty(region) && !StringUtil.isEmpty(operateid)){
			saveLoginMessages(region, operateid);
		}
		processAfterLogin();
	}
	
	/**
	 * Empty hook for subclasses; when reached from the bridge it runs on the WebView's JavaScript
	 * thread, not the UI thread.
	 */
	protected void processAfterLogin(){
		
	}
	
	/**
	 * 保存登录账户
	 * @param operateid
	 * @param isPhone 是否手机字段
	 */
	@JavascriptInterface
	public void setOperatorArray(String operateid,boolean isPhone) {
		// Phone-number accounts and operator accounts are kept under separate keys, and
		// getOperatorArray reads from the same two keys.
		String key = isPhone ? "phone_account":"operator_account";
		AccountsUtil util = new AccountsUtil();
		util.setOperatorArray(key, operateid);
	}
	/**
	 * 获取登录账户数组
	 * @param isPhone 是否手机字段
	 * @return
	 */
	@JavascriptInterface
	public String getOperatorArray(boolean isPhone) {
		String key = isPhone ? "phone_account":"operator_account";
		AccountsUtil util = new AccountsUtil();
		String result = util.getOperatorArray(key);
		return result;
	}
	
	@JavascriptInterface
	public void exit(){
		finish();
	}

	private void saveLoginMessages(String region, String operid) {
		// The upload task later reads these Session values for its region and creator headers.
		Session.setRegion(region);
		Session.setUserid(operid);
	}

	/**
	 * 按下系统返回键触发此方法
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isConsume;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Back first walks the page history; only when no history is left does it ask before
			// closing, and the key is consumed in both cases.
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			} else {
				exitDialog();
			}
			isConsume = true;
		} else {
			isConsume = super.onKeyDown(keyCode, event);
		}
		return isConsume;
	}

	protected void exitDialog() {
		DialogCustom.Builder builder = new DialogCustom.Builder(this);
		builder.setMessage("确认退出吗？");
		builder.setTitle("提示");
		builder.setPositiveButton("确认",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * 判断短信小秘书等第三方APP是否安装
	 * @param pkg 包名
	 * @return
	 */
	@JavascriptInterface
	public boolean isDxxmsInstall(String pkg) {
		// Delegates the installed check to SystemManage for any package name the page passes in.
		return SystemManage.isAppInstall(this, pkg);
	}

	/**
	 * 尝试拉起短信小秘书（当前业务专用）
	 * @param pkg 包名 
	 * @param cls 启动类 
	 * @param token 
	 * @param contactphone 
	 * @param operid
	 * @param url
	 */
	@JavascriptInterface
	public void tryToStartDxxms(String pkg, String cls, 
			String token, String contactphone, String operid, String url) {
		// Same as tryToStartThirdPartyApp with the app name fixed; tryToStartGCS below follows the
		// same pattern.
		tryToStartThirdPartyApp(pkg, cls, token, contactphone, operid, url, "短信小秘书");
	}
	
	/**
	 * 尝试拉起GCS系统（当前业务专用）
	 * @param pkg
	 * @param cls
	 * @param token
	 * @param contactphone
	 * @param operid
	 */
	@JavascriptInterface
	public void tryToStartGCS(String pkg,  String cls, 
			String token, String contactphone, String operid, String url) {
		tryToStartThirdPartyApp(pkg, cls, token, contactphone, operid, url, "GCS系统");
	}
	/**
	 * 尝试拉起第三方应用并传参数
	 * @param pkg 包名 
	 * @param cls 启动类 
	 * @param token 
	 * @param contactphone 
	 * @param operid
	 * @param url
	 * @param appName 应用名
	 */
	@JavascriptInterface
	public void tryToStartThirdPartyApp(String pkg,  String cls, 
			String token, String contactphone, String operid, String url, String appName) {
		PullAppUtil pullAppUtil = thirdPartyMap.get(pkg);
		if(pullAppUtil == null){
			pullAppUtil = new PullAppUtil(this);
			thirdPartyMap.put(pkg, pullAppUtil);
		}
		// The token, contact phone and operator id travel to the target app under the keys
		// ssotoken, contactphone and operid.
		Bundle bundle = new Bundle();
		bundle.putString("ssotoken", token);
		bundle.putString("contactphone", contactphone);
		bundle.putString("operid", operid);
		pullAppUtil.tryToStartApp(pkg, cls, bundle, url, appName);
	}
	
	
	//****************************************************文件上传下载相关
	public class AttachUploadData{
		public int id;
		public String path;
		public String openCallback; //打开附件的回调方法，返回path值
		public String uploadCallback; //上传附件的回调方法
		/**
		 * Stays "fail" unless the server answers with rspcode "0000".
		 */
		public String statusText = "fail";
		/**
		 * onPostExecute treats a non-empty value here as a successful upload.
		 */
		public String accessoryid;
		public String fileUrl;
	}
	
	/**
	 * h5页面选择文件。并执行相关业务后调用h5返回给路径
	 * @param id 任务id
	 * @param actionDesc 操作类型描述
	 * @param callback 若调用打开文件并操作完成之后要返回路径，打开文件时需要传递对应的回调函数名
	 */
	@JavascriptInterface
	public void openUploadFile(int id, String actionDesc, String callback) {
		// Matching ignores case; any other action string is silently ignored.
		if("open".equalsIgnoreCase(actionDesc)){
			openChooser(id, callback);
			
		}else if("upload".equalsIgnoreCase(actionDesc)){
			uploadFile(id, callback);
			
		}else if("photograph".equalsIgnoreCase(actionDesc)){
			takeAPhotograph(id, callback);
			
		}
	}
	//打开选择器
	private void openChooser(int id, String callback){
		// An existing entry is kept as it is, so a second open with the same id keeps the first
		// callback name.
		if(fileMap.get(id) == null){
			AttachUploadData data = new AttachUploadData();
			data.openCallback = callback;
			data.id = id;
			fileMap.put(id, data);
		}
		
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("*/*");
		// A request code below 0 returns no result, so negative ids never reach onActivityResult.
		startActivityForResult(Intent.createChooser(i,"选择文件"), id);
	}
	
	private void uploadFile(int id, String callback){
		AttachUploadData attachUploadData = fileMap.get(id);
		// An upload needs a path stored earlier by an open or a photograph for the same id.
		if(attachUploadData == null || StringUtil.isEmpty(attachUploadData.path)){
			CustomToast.shortShow("请先选择附件");
		}else{
			attachUploadData.uploadCallback = callback;
			new AttachUploadTask().executeOnExecutor(Config.UNLIMIT_EXECUTOR, attachUploadData);
		}
	}
	
	/**
	 * 拍照
	 * @param id 业务id
	 * @param callback 打开的回调函数（返回文件的本地路径值）
	 */
	private void takeAPhotograph(int id, String callback) {
		// The name is DOWN_PATH, then the id, then a yyyy-MM-dd-HH-mm-ss timestamp and ".jpg".
		File outFile = new File(FileUtil.DOWN_PATH + id + DateUtil.getCurrent("yyyy-MM-dd-HH-mm-ss") + ".jpg");
		if(fileMap.get(id) == null){
			AttachUploadData data = new AttachUploadData();
			data.openCallback = callback;
			data.id = id;
			data.path = outFile.getAbsolutePath();
			fileMap.put(id, data);
		}else{
			// For an existing id only the path is replaced; the earlier open callback is kept.
			fileMap.get(id).path = outFile.getAbsolutePath();
		}
		
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera app writes the picture to this file, so the path is known before any result
		// comes back.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outFile));
		startActivityForResult(intent, id);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
			if(fileMap.containsKey(requestCode)){
				// When no content URI comes back, as with a photo written to EXTRA_OUTPUT, the
				// path stored earlier is reported.
				String path = fileMap.get(requestCode).path;
				if(data != null){
					// -1 is RESULT_OK; a picked file's URI is resolved to a file path and replaces
					// the stored one.
					if (data.getData() != null && resultCode == -1) {
						path = FileUtil.getFilePath(data.getData(), this);
						fileMap.get(requestCode).path = path;
					}
				}
				String callBackMethod = fileMap.get(requestCode).openCallback;
				// The open callback runs for every result of a known id, cancelled ones included,
				// and receives whichever path is current.
				loadUrl(callBackMethod, path);
			}
	}
	
	/**
	 * 异步上传任务
	 */
	private class AttachUploadTask extends
		AsyncTask<AttachUploadData, Void, AttachUploadData> {
	
		@Override
		protected AttachUploadData doInBackground(AttachUploadData... params) {
			return uploadthread(params);
		}
		
		private AttachUploadData uploadthread(AttachUploadData... params) {
			// Only the first argument is used. Results go into a new object, so the fileMap entry
			// keeps its path for another upload.
			AttachUploadData data = params[0];
			AttachUploadData resultAttachUploadData = new AttachUploadData();
			resultAttachUploadData.uploadCallback = data.uploadCallback;
			// 一次读写数据
			int BUFFER_SIZE = 32 * 1024;
			// The last "/" segment becomes the file name, for example "/sdcard/a/b.pdf" gives
			// "b.pdf".
			String fileName = data.path.split("/")[data.path.split("/").length-1];
			try {
				String end = "\r\n";
				String twoHyphens = "--";
				String boundary = "******";
				HttpURLConnection conn = HttpUtil
						.createHttpPost(Config.ATTACH_UPLOAD_URL);
				conn.setDoInput(true);
				conn.setRequestProperty("accept", "*/*");
				conn.setRequestProperty("Content-Type",
						"multipart/form-data;" + "boundary=" + boundary);
				conn.setRequestProperty("region", Session.getRegion());
				conn.setRequestProperty("creator", Session.getUserid());
				conn.setRequestProperty("accessoryid", "");
				conn.setRequestProperty("attachinfoname",
						URLEncoder.encode(fileName, "utf-8"));// 必传
				// The transid takes the form region_userid_timestamp_five random digits; "hh" is a
				// 12-hour clock without an AM/PM marker.
				String transid = Session.getRegion() + "_"
								+ Session.getUserid()  + "_"
								+ DateFormat.format("yyyyMMddhhmmss", Calendar.getInstance(Locale.CHINA)) + "_"
						        + StringUtil.getRandomNumbers(5); // 这个交易id是上传成功之后不用管的东西
				conn.setRequestProperty("transid", transid);
				// The body is a single multipart part named "file": an opening boundary, a
				// disposition header, a blank line, the raw bytes, then the closing boundary.
				DataOutputStream fileoutput = new DataOutputStream(conn.getOutputStream());
				fileoutput.writeBytes(twoHyphens + boundary + end);
				fileoutput.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\""
						+ URLEncoder.encode(fileName, "utf-8") + "\"" + end);
				fileoutput.writeBytes(end);
				
				FileInputStream fileinput = new FileInputStream(data.path);
				byte[] b = new byte[BUFFER_SIZE];
				int length = 0;
				// Cancelling stops the copy early, but the closing boundary is still written and
				// the request still completes.
				while (!isCancelled() && (length = fileinput.read(b)) != -1) {
					fileoutput.write(b, 0, length);
					fileoutput.flush();
				}
				fileinput.close();
				fileoutput.writeBytes(end);
				fileoutput.writeBytes(twoHyphens + boundary + twoHyphens + end);
				fileoutput.flush();
				UpLoadFileRespone resp = null;
				// Only HTTP 200 is parsed; any other status leaves resp null, and the result stays
				// a failure.
				if (conn.getResponseCode() == 200) {
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(conn.getInputStream()));
					StringBuffer strBuffer = new StringBuffer("");
					String line;
					while (!isCancelled() && (line = reader.readLine()) != null) {
						strBuffer.append(line);
					}
					resp = (UpLoadFileRespone) GsonUtil.fromJson(strBuffer.toString(),
							UpLoadFileRespone.class);
				}
				conn.disconnect();
				if (resp != null && "0000".equals(resp.response_header.rspcode)) {
					resultAttachUploadData.accessoryid = resp.response_body.accessoryid;
					resultAttachUploadData.statusText = "success";
					resultAttachUploadData.fileUrl = resp.response_body.fileUrl;
				}
			} catch (IOException e) {
				LogUtil.w(getClass().getSimpleName(), e.toString());
			}
			return resultAttachUploadData;
		}
		
		@Override
		protected void onPostExecute(AttachUploadData result) {
			super.onPostExecute(result);
			if(result != null && !StringUtil.isEmpty(result.accessoryid)){
				loadUrl(result.uploadCallback, result.statusText, result.accessoryid, result.fileUrl);
			}else{
				loadUrl(result.uploadCallback, "附件上传失败", "", "");
			}
		}
	}
	

	public class UpLoadFileRespone {
		/**
		 * Gson fills these fields by name from the JSON keys response_header and response_body.
		 */
		public ResponseHeader response_header;
		public ResponseBody response_body;
	}

	public class ResponseHeader {
		public String rspcode;
		public String rspdesc;
	}

	public class ResponseBody {
		public String transid;
		public String statusText;
		public String accessoryid;
		public String reaccessoryid;
		public String retransid;
		public String fileUrl;
	}
	
	
	//***********************************************监听相关类

	class MyWebChromeClient extends WebChromeClient {
		@Override
		public boolean onConsoleMessage(ConsoleMessage cm) {
			LogUtil.d(TAG, "ConsoleMessage:" + cm.message() + " -- From line "
					+ cm.lineNumber() + " of " + cm.sourceId());
			// Returning true marks the message as handled, so the WebView does not log it a second
			// time.
			return true;
		}
	}

	public static class WebViewClientDefImpl extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Uri uri = Uri.parse(url);
			// 其他站点的链接交给系统打开，不带本页的js接口（fromandroid）
			if (!TextUtils.equals(uri.getHost(), Uri.parse(String.valueOf(view.getUrl())).getHost())) {
				try {
					view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, uri));
				} catch (ActivityNotFoundException e) {
					// 没有能打开它的应用
				}
				return true;
			}
			// Links on the same host stay in this WebView and therefore keep access to the
			// "fromandroid" bridge.
			view.loadUrl(url);
			return false;
		}
	}
	
	public class NetworkRecevier extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String actionName = intent.getAction();
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(actionName)) {
				// Uses the outer activity's is2Gnet, so the warning reflects the network that is
				// active when the broadcast arrives.
				if (is2Gnet()) {
					CustomToast.longShow("您使用的是2G网络访问速度可能有点慢，建议快速访问切换使用WIFI访问");
				}
			}
		}
	}	

}
