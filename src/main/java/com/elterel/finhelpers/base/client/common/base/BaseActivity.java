/*
 * A base activity that wraps each subclass layout in a shared frame, adds an optional watermark,
 * and feeds lifecycle events to BackgroundService and the gesture-lock helpers. onResume sends the
 * foreground action and onUserLeaveHint sends the background action, which disarms or arms the
 * idle timeout. onStop records whether the whole app has left the foreground, so that the next
 * onResume can fire GestrueUtil's broadcast. Requests go through RequestHelper with this activity
 * as observer; the callbacks close the shared progress dialog and report errors, and onDestroy
 * cancels the requests. The title methods delegate to a CustomTitleHelper that exists only after
 * setCustomTitle has run.
 */
package com.elterel.finhelpers.base.client.common.base;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.elterel.finhelpers.base.R;
import com.elterel.finhelpers.base.client.Config;
import com.elterel.finhelpers.base.client.Session;
import com.elterel.finhelpers.base.client.business.gestrueLock.util.GestrueUtil;
import com.elterel.finhelpers.base.client.common.base.inter.IActivityAction;
import com.elterel.finhelpers.base.client.common.widget.CustomTitleHelper;
import com.elterel.finhelpers.base.client.common.widget.CustomToast;
import com.elterel.finhelpers.base.client.common.widget.DataLoadingProgressDialog;
import com.elterel.finhelpers.base.client.common.widget.watermark.AbsWaterMarkView;
import com.elterel.finhelpers.base.framework.net.HttpResponse;
import com.elterel.finhelpers.base.framework.net.observer.DataEngineObserver;
import com.elterel.finhelpers.base.framework.util.AnnotationUtil;
import com.elterel.finhelpers.base.framework.util.Dictitem;
import com.elterel.finhelpers.base.framework.util.StringUtil;
import com.elterel.finhelpers.base.framework.util.SysSharePres;
import com.elterel.finhelpers.base.framework.util.SystemManage;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends SubjectActivity implements DataEngineObserver, IActivityAction {

    /**
     * Created on first use and then reused; later calls only change its text.
     */
    private DataLoadingProgressDialog progressDialog;
    private CustomTitleHelper mTitleHelper;
    /**
     * True when the last onStop found the app no longer in the foreground; it is read by the next
     * onResume.
     */
    private boolean isActive = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemManage.isFullScreen(this);//全屏
        AnnotationUtil.injectLayout(this);
        AnnotationUtil.injectViews(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        LayoutInflater li = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        ViewGroup contentParent = (ViewGroup) findViewById(android.R.id.content);
        // A non-null root attaches the activity_base frame directly to the window content, and
        // subclass layouts go into its container_body.
        View v = li.inflate(R.layout.activity_base, contentParent);
        ViewGroup body = (ViewGroup) v.findViewById(R.id.container_body);
        // An id of 0 keeps the frame's own body; any other id replaces the body's children with
        // that layout, which fills the body.
        if (layoutResID != 0) {
            View inflate = li.inflate(layoutResID, null);
            body.removeAllViews();
            body.addView(inflate, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // The watermark needs both the global Config switch and this screen's getWatermarkOpen
        // hook, and its text comes from Session.
        if (Config.isShowWaterMark && getWatermarkOpen()) {
            ViewStub stub = (ViewStub) v.findViewById(R.id.viewstub_water_mark);
            View view = stub.inflate();
            AbsWaterMarkView mWaterMarkView = (AbsWaterMarkView) view.findViewById(R.id.view_water_mark);
            mWaterMarkView.setWaterMarkString(Session.getWatermark());
        }
    }

    /**
     * Subclasses override this to return false to leave the watermark off their screen.
     */
    protected boolean getWatermarkOpen() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the requests launched with this activity as the owner.
        RequestHelper.getInstance().cancelRequest(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume sends the foreground action, which cancels a pending timeout alarm once
        // BackgroundService has seen the begin action.
        Intent service = new Intent(this, BackgroundService.class);
        service.setAction(BackgroundService.ACTION_FOREGROUND);
        startService(service);
        // Fires only when the previous onStop saw the whole app in the background, and not after a
        // switch between this app's own screens.
        if (isActive) {
            GestrueUtil.sendAutoBroadcast(this);
        }
    }

    @Override
    protected void onUserLeaveHint() {
        // Arms the idle alarm when the user chooses to leave, for example by pressing Home.
        super.onUserLeaveHint();
        Intent service = new Intent(this, BackgroundService.class);
        service.setAction(BackgroundService.ACTION_BACKGROUND);
        startService(service);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only finger-down events count. The flag works one time: the first touch after some code
        // sets it to true stores the time and clears it, and later touches leave that time alone
        // until the flag is set again.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (SysSharePres.getInstance().getBoolean("CAN_RECORD_TOUCHTIME")) {
                SysSharePres.getInstance().setLastOperationTime(System.currentTimeMillis());
                SysSharePres.getInstance().putBoolean("CAN_RECORD_TOUCHTIME", false);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onStop() {
        super.onStop();
        isActive = !GestrueUtil.isAppOnForeground(this);
    }

    protected final void hideTitle() {
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    protected final void requestCustomTitle() {
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
    }

    /**
     * This needs requestCustomTitle before setContentView, and it must run before any setTitle or
     * title-popup call, because those calls dereference mTitleHelper.
     */
    protected void setCustomTitle() {
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.layout_custom_title);
        mTitleHelper = new CustomTitleHelper(this);
    }

    /**
     * 设置Translucent 状态（沉浸）
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * <初始化标题栏>
     */
    protected final void setCustomTitle(int layoutid) {
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, layoutid);
        mTitleHelper = new CustomTitleHelper(this);
    }

    @Override
    public void setTitle(int titleId) {
        mTitleHelper.setTitle(titleId);
    }

    @Override
    public void setTitle(CharSequence title) {
        // The title must be non-null because toString is called on it.
        mTitleHelper.setTitle(title.toString());
    }

    protected void setTitle(String title) {
        mTitleHelper.setTitle(title);
    }

    protected void setTitleImage(int title) {
        mTitleHelper.setTitleImage(title);
    }

    protected void setTitlePopup(String[] dicts) {
        List<Dictitem> list = new ArrayList<>();
        for (int i = 0; i < dicts.length; i++) {
            // Each string is passed as both arguments of its Dictitem, so "A" becomes new
            // Dictitem("A", "A").
            list.add(new Dictitem(dicts[i], dicts[i]));
        }
        setTitlePopup(list);
    }

    protected void setTitlePopup(List<Dictitem> dicts) {
        TitleJumpClick titleJumpClick = null;
        // Popup clicks reach the subclass only if it implements TitleJumpClick; otherwise null is
        // passed.
        if (this instanceof TitleJumpClick) {
            titleJumpClick = (TitleJumpClick) this;
        }
        mTitleHelper.setTitlePopup(dicts, titleJumpClick);
    }

    protected CustomTitleHelper getTitleHelper() {
        return mTitleHelper;
    }

    protected void setTitleHelper(CustomTitleHelper titleHelper) {
        this.mTitleHelper = titleHelper;
    }

    protected void hideKeyboard(IBinder iBinder) {
        if (iBinder != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(iBinder, 0);
        }
    }

    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        if (focus != null) {
            // HIDE_NOT_ALWAYS leaves a keyboard that was shown with SHOW_FORCED still open, unlike
            // the 0 flag in the overload above.
            imm.hideSoftInputFromWindow(focus.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @TargetApi(Build.VERSION_CODES.ECLAIR)
    protected void handleTitle(String title, String prefix) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(prefix).append("  ");
        // The span covers only the title. For prefix "Q" and title "Loan", "Q  " has length 3, so
        // start is 3 and end is 7, and only "Loan" gets the pxtosp20 size in pixels.
        int start = ssb.length();
        ssb.append(title);
        int end = ssb.length();
        int tsfs = (int) getResources().getDimension(R.dimen.pxtosp20);
        AbsoluteSizeSpan span = new AbsoluteSizeSpan(tsfs);
        ssb.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView r = mTitleHelper.getTitle();
        r.setText(ssb);
    }

    protected String launchRequest(Object reqDto, Class<?> clz) {
        // The caller keeps the returned id to match it with the taskid passed to the update
        // callbacks.
        String taskid = StringUtil.getSerialNumber();
        launchRequest(taskid, reqDto, clz);
        return taskid;
    }

    protected void launchRequest(String taskid, Object reqDto, Class<?> clz) {
        RequestHelper.getInstance().launchRequest(this, taskid, reqDto, clz);
    }

    protected View inflate(int layoutResID) {
        LayoutInflater li = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View inflate = li.inflate(layoutResID, null);
        return inflate;
    }

    @Override
    public void updateSuccess(String taskid, HttpResponse response, Object reqObj) {
        // By default success only closes the dialog; subclasses override this to read the
        // response.
        dismissProgressDialog();
    }

    @Override
    public void updateResponseError(String taskid, HttpResponse response, String desc) {
        dismissProgressDialog();
        showErrorToast(desc);
    }

    @Override
    public void updateHttpFail(String taskid) {
        dismissProgressDialog();
        CustomToast.longShow("网络连接失败");
    }

    @Override
    public void showProgressDialog() {
        showProgressDialog(getString(R.string.data_loading));
    }

    @Override
    public void showProgressDialog(String message) {
        showProgressDialog(message, true);
    }

    /**
     * 显示
     */
    @Override
    public void showProgressDialog(String text, boolean cancelable) {
        // No dialog is created or shown once the activity is finishing.
        if (!isFinishing()) {
            if (progressDialog == null) {
                // The cancelable value from the first call is fixed for the life of the dialog;
                // later calls only change the text.
                progressDialog = new DataLoadingProgressDialog(this, text, cancelable);
            }
            if (!progressDialog.isShowing()) {
                progressDialog.setProgressText(text);
                progressDialog.show();
            } else {
                progressDialog.setProgressText(text);
            }
        }
    }

    @Override
    public void dismissProgressDialog() {
        // Safe to call when no dialog was ever shown.
        if (!(progressDialog == null)) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public void showErrorToast(String message) {
        CustomToast.show(this, message);
    }

    public interface TitleJumpClick {
        void onTitleClick(Dictitem dictitem);
    }
}
