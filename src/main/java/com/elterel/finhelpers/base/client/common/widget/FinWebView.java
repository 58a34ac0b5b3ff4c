/*
 * A WebView subclass that turns on JavaScript and DOM storage, sends link clicks to other hosts
 * out to the system, and offers helpers that load HTML from a string, an asset, a content URI or a
 * web URL. After construction, callers call initWebView with an activity. That call exposes the
 * activity to page scripts and installs a chrome client that logs console output and opens a file
 * picker. The picker's pending callback lives in mUploadMessage, a field of the outer view that
 * the inner client shares.
 */
package com.elterel.finhelpers.base.client.common.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elterel.finhelpers.base.framework.util.log.LogUtil;

public class FinWebView extends WebView {


    private static final String TAG_FROM_HTML_LOG = "Html5 Log";

    private static final String TAG_FROM_ANDROID = "FromAndroid";
    /**
     * Holds the pending upload callback. While it is non-null, further chooser requests are
     * ignored.
     */
    private ValueCallback<Uri> mUploadMessage;

    /**
     * Request code the activity receives with the chooser's result, so it can match that result to
     * this request.
     */
    private final static int FILECHOOSER_RESULTCODE = 1;

    public FinWebView(Context context) {
        super(context);
        initView();
    }

    public FinWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FinWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * All three constructors call this, so every instance gets the same settings and client
     * however it is created.
     */
    private void initView() {
        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                // 其他站点的链接交给系统打开，不带本页的js接口（FromAndroid）
                if (!TextUtils.equals(uri.getHost(), Uri.parse(String.valueOf(getUrl())).getHost())) {
                    try {
                        getContext().startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    } catch (ActivityNotFoundException e) {
                        // 没有能打开它的应用
                    }
                    // Returning true stops the WebView from loading the URL itself.
                    return true;
                }
                loadUrl(url);
                return false;
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
    }


    /**
     * Until this runs, the view keeps the default chrome client, with no console logging and no
     * file chooser.
     */
    public void initWebView(Activity targetAty) {
        this.addJavascriptInterface(targetAty, TAG_FROM_ANDROID);
        this.setWebChromeClient(new MyWebChromeClient(targetAty));
    }

    class MyWebChromeClient extends WebChromeClient {
        private Activity activity;

        public MyWebChromeClient() {
        }

        public MyWebChromeClient(Activity activity) {
            this.activity = activity;
        }

        /**
         * A page on MainActivity logs under the tag "MainActivity Html5 Log". Returning true marks
         * the message as handled.
         */
        @Override
        public boolean onConsoleMessage(ConsoleMessage cm) {
            LogUtil.w(activity.getClass().getSimpleName() + " " + TAG_FROM_HTML_LOG, cm.message() + " -- From line " + cm.lineNumber() + " of " + cm.sourceId());
            return true;
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            if (mUploadMessage == null) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                // With no activity the callback is still stored, but no picker starts.
                if(null != activity){
                    activity.startActivityForResult(Intent.createChooser(i, "选择文件"),
                            FILECHOOSER_RESULTCODE);
                }

            }
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg){
            openFileChooser(uploadMsg,"");
        }

        /**
         * The capture argument is dropped.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture){
            openFileChooser(uploadMsg, acceptType);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through page history first and only falls through to default handling when
        // there is none.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && canGoBack()) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void loadDataString(String htmlData){
        String mimeType = "text/html";
        String encoding = "utf-8";
        // The empty last argument is the history URL.
        loadDataWithBaseURL("fake://not/needed", htmlData, mimeType, encoding, "");
    }

    public void loadDataAsset(String localPath){
        loadUrl("file:///android_asset/"+localPath);
    }
    public void loadDataSdCard(String fileAbsPath){
        loadUrl("content://com.android.htmlfileprovider"+fileAbsPath);
    }
    public void loadDataWeb(String htmlUrl){
        loadUrl(htmlUrl);
    }
}
