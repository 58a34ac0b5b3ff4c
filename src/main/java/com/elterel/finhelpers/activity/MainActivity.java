/*
 * Hosts the app's four-tab home screen and ties it to the chat service, the chat database, role
 * permissions and app upgrades. On creation it starts the chat service and applies the consult or
 * service layout. Each resume binds to that service, which logs in with the stored account when
 * not yet authenticated, and registers a chat-table observer and a download receiver; each pause
 * releases all three. New chat rows raise a badge on tab 1 and may set the user's role to "3",
 * while the title buttons switch roles or open the chat and advisory screens. Each start runs an
 * upgrade check; when only the data version differs, the dictionary is fetched again, replaced in
 * the database, and the new version is stored.
 */
package com.elterel.finhelpers.activity;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.elterel.finhelpers.R;
import com.elterel.finhelpers.activity.MyAdvisory.AddAdvisoryActivity;
import com.elterel.finhelpers.activity.setting.AssignedActivity;
import com.elterel.finhelpers.activity.setting.BindTelActivity;
import com.elterel.finhelpers.app.AppSession;
import com.elterel.finhelpers.app.XXBroadcastReceiver;
import com.elterel.finhelpers.base.client.business.upgrade.IUpgradeCallback;
import com.elterel.finhelpers.base.client.business.upgrade.OpenUpgradeDialog;
import com.elterel.finhelpers.base.client.business.upgrade.UpgradeHelper;
import com.elterel.finhelpers.base.client.common.attachloader.LoadTaskListenerDefImpl;
import com.elterel.finhelpers.base.client.common.base.BaseSlideFragActivity;
import com.elterel.finhelpers.base.client.common.download.DownloadReceiver;
import com.elterel.finhelpers.base.client.common.widget.CustomToast;
import com.elterel.finhelpers.base.client.common.widget.dialog.DialogCustom;
import com.elterel.finhelpers.base.framework.exception.ExceptionUtil;
import com.elterel.finhelpers.base.framework.net.HttpResponse;
import com.elterel.finhelpers.base.framework.net.RequestParams;
import com.elterel.finhelpers.base.framework.net.params.sample.RequestParamsCrm;
import com.elterel.finhelpers.base.framework.util.StringUtil;
import com.elterel.finhelpers.base.framework.util.SysSharePres;
import com.elterel.finhelpers.base.framework.util.SystemManage;
import com.elterel.finhelpers.base.framework.util.log.LogUtil;
import com.elterel.finhelpers.db.ChatProvider;
import com.elterel.finhelpers.db.datautil.DictitemDataUtil;
import com.elterel.finhelpers.db.datautil.UserDataUtil;
import com.elterel.finhelpers.fragment.FindFrag;
import com.elterel.finhelpers.fragment.MainAdvisoryFrag;
import com.elterel.finhelpers.fragment.MainFrag;
import com.elterel.finhelpers.fragment.MyActionFrag;
import com.elterel.finhelpers.fragment.SettingFrag;
import com.elterel.finhelpers.fragment.SwitchRoleListener;
import com.elterel.finhelpers.meta.req.QueryDictionaryDataReq;
import com.elterel.finhelpers.meta.resp.QueryDictionaryDataResp;
import com.elterel.finhelpers.meta.resp.UserLoginResp;
import com.elterel.finhelpers.service.IConnectionStatusCallback;
import com.elterel.finhelpers.service.XXService;
import com.elterel.finhelpers.util.ChatUtil;
import com.elterel.finhelpers.util.L;
import com.elterel.finhelpers.util.PermissionManager;
import com.elterel.finhelpers.util.PreferenceUtils;
import com.elterel.finhelpers.util.RoleUtil;
import com.elterel.finhelpers.util.UploadUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainActivity extends BaseSlideFragActivity implements IConnectionStatusCallback, IUpgradeCallback {
    private ImageView btnTitleLeft;
    private ImageView btnTitleRight;
    /**
     * A Handler built with no looper argument attaches to the thread that constructs the activity,
     * so chat observer callbacks posted through it can touch views directly.
     */
    private Handler mainHandler = new Handler();
    private ContentObserver mChatObserver = new NewChatObserver();
    private DownloadReceiver mDownloadReceiver;
    private IntentFilter mIntentFilter;
    private ContentResolver mContentResolver;
    /**
     * Non-null only between onServiceConnected and onServiceDisconnected; onRestart checks it for
     * null before logging in again.
     */
    private XXService mXxService;
    // XMPP服务连接
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        // Runs after bindXMPPService succeeds. It registers this activity for connection status
        // and logs in with the saved account and password unless the service is already
        // authenticated.
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mXxService = ((XXService.XXBinder) service).getService();
            mXxService.registerConnectionStatusCallback(MainActivity.this);
            if (!mXxService.isAuthenticated()) {
                String usr = PreferenceUtils.getPrefString(MainActivity.this, "account", "");
                String password = PreferenceUtils.getPrefString(MainActivity.this, "password", "");
                mXxService.Login(ChatUtil.splitAndSaveServer(MainActivity.this, usr), password);
            }
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The callback is unregistered before the reference is dropped, so the service keeps
            // no link to this activity.
            mXxService.unRegisterConnectionStatusCallback();
            mXxService = null;
        }
    };
    /**
     * Cleared on each role switch and set again by switchHandler 500 ms later, so repeated taps
     * within that window do nothing.
     */
    protected boolean canSwitch = true;
    /**
     * Once set, later relogin intents are ignored, so logout, the login screen and finish run at
     * most once per activity instance.
     */
    private boolean isRelogin = false;
    /**
     * 重新登录intent
     */
    private Intent reloginIntent = null;
    /**
     * Handles the delayed message from onNewIntent. Only an intent whose START_TYPE extra is
     * "relogin" logs out, opens LoginActivity, blanks both stored passwords and finishes; any
     * other intent is kept but does nothing.
     */
    private Handler logoutHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // 退出重新登录
            if (reloginIntent != null) {
                String type = reloginIntent.getStringExtra("START_TYPE");
                if (StringUtil.isNotEmpty(type)) {
                    // 重新登录
                    if (type.equals("relogin") && !isRelogin) {
                        isRelogin = true;
                        logout();
                        startActivity(new Intent(MainActivity.this, LoginActivity.class));
                        //清空密码
                        PreferenceUtils.setPrefString(getBaseContext(), "password", "");
                        PreferenceUtils.setPrefString(getBaseContext(), "ser_password", "");
                        finish();
                    }
                }
            }
            return false;
        }
    });
    /**
     * Its only job is to re-enable role switching once the 500 ms delay queued by the left title
     * button has passed.
     */
    private Handler switchHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            canSwitch = true;
            return false;
        }
    });
    /**
     * The data version last reported by the upgrade check. It starts at 0 and is written to the
     * "DATAVERSION" preference only after a dictionary query succeeds.
     */
    private int newDataVersion = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestCustomTitle();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_layout);
        setCustomTitle();
        setTitleImage(R.drawable.icon_title);

        /* 设备IMEI */
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // Stores the device ID reported by TelephonyManager in AppSession for use elsewhere in the
        // app.
        AppSession.setImei( tm.getDeviceId());

        btnTitleLeft = this.getTitleHelper().getLeftButton();
        btnTitleLeft.setImageResource(R.drawable.btn_switch_service);
        btnTitleLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Switching needs PERMISSION_CHANGE_ROLE. Without it the user sees a dialog: a
                // "under review" notice if they hold PERMISSION_ROLE_SERVICE, otherwise an offer
                // to start certification.
                if (PermissionManager.isHadPermission(PermissionManager.PERMISSION_CHANGE_ROLE)) {
                    if (canSwitch) {
                        ((SwitchRoleListener) getFragment(getCurrentFragPosition())).onSwitchRole(RoleUtil.isService());
                        // Passing isService as the isConsult flag toggles the role: a service user
                        // becomes consult, and a consult user becomes service.
                        changeRole(RoleUtil.isService());
                        canSwitch = false;
                        switchHandler.sendEmptyMessageDelayed(0, 500);
                    }
                } else {
                    DialogCustom.Builder shareDialog = new DialogCustom.Builder(MainActivity.this);
                    shareDialog.setTitle("提示");
                    // In this branch only the cancel button is added, so the dialog offers no way
                    // forward.
                    if(PermissionManager.isHadPermission(PermissionManager.PERMISSION_ROLE_SERVICE)){
                        shareDialog.setMessage("您的信息正在审核中，先提几个问题去认识下其他银行吧！");
                    }else{
                        shareDialog.setMessage("对不起，您还未认证，是否进入认证界面？ ");
                        shareDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // Without a service number the user is first sent to bind a phone
                                // number, tagged "assigned" as the origin; otherwise they go
                                // straight to AssignedActivity.
                                if (StringUtil.isEmpty(AppSession.getServnumber())) {
                                    Intent intent = new Intent(MainActivity.this, BindTelActivity.class);
                                    intent.putExtra("fromtype", "assigned");
                                    startActivity(intent);
                                }else{
                                    startActivity(new Intent(MainActivity.this, AssignedActivity.class));
                                    dialog.dismiss();
                                }
                            }
                        });
                    }

                    shareDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    shareDialog.show();
                }
            }
        });

        btnTitleRight = this.getTitleHelper().getRightImg();
        btnTitleRight.setImageResource(R.drawable.btn_title_notice);
        btnTitleRight.setVisibility(View.VISIBLE);
        btnTitleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping clears both unread markers: the button's selected state and the badge on
                // tab 1. On tab 1 the button adds an advisory, and on every other tab it opens
                // recent chats.
                btnTitleRight.setSelected(false);
                showNotify(1, false);
                if (getCurrentFragPosition() == 1) {
                    startActivity(new Intent(MainActivity.this, AddAdvisoryActivity.class));
                } else {
                    startActivity(new Intent(MainActivity.this, RecentChatActivity.class));
                }
            }
        });

        mContentResolver = getContentResolver();
        mDownloadReceiver = new DownloadReceiver();
        // The download receiver listens only for this completion action; it is registered in
        // onResume and unregistered in onPause.
        mIntentFilter = new IntentFilter("finhelpers.download.action.complete");
        // Without permission 0, the UI always starts in the consult layout, whatever role is
        // stored.
        if(PermissionManager.isHadPermission(PermissionManager.PERMISSION_CHANGE_ROLE)){
            // Reapplies the role already stored, so the tab titles and left button match it when
            // the activity is created.
            changeRole(RoleUtil.isConsult());
        }else{
            changeRole(true);
        }
        // Runs before the service starts, so any pending crash-log prompt appears as soon as the
        // screen is created.
        checkException();
        // Starting the service here as well as binding to it later keeps it running after onPause
        // unbinds.
        startService(new Intent(this, XXService.class));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The intent is kept and handled 500 ms later by logoutHandler instead of right away.
        reloginIntent = intent;
        logoutHandler.sendEmptyMessageDelayed(0, 500);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The callback is set before checkUpdate runs, so the result reaches onCheckResult.
        UpgradeHelper.getInstance().setUpgradeCallback(this);
        UpgradeHelper.getInstance().checkUpdate(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Only an existing binding that has lost authentication is logged in again; a null service
        // is left for the bind below.
        if (mXxService != null && !mXxService.isAuthenticated()) {
            String usr = PreferenceUtils.getPrefString(this, "account", "");
            String password = PreferenceUtils.getPrefString(this, "password", "");
            mXxService.Login(ChatUtil.splitAndSaveServer(this, usr), password);
        }
        //角色转换
        UserLoginResp resp = UserDataUtil.getUserDB().getUserInfo();
        // Reloads tags and role set from the stored user record, then rebuilds permissions,
        // because another screen may have changed the role while this one was stopped.
        AppSession.setUserTagset(resp.getTagset());
        AppSession.setUserCrset(resp.getCrset());
        PermissionManager.initPermissions();

        // The service is bound only when XXService is not found among the running services;
        // onResume binds again either way.
        if (isServiceRunning()) {
            LogUtil.e("XXXXXXXXXXXXXXXXXXXXXXXXXX", "XXService is running");
        } else {
            bindXMPPService();
        }
    }

    /**
     * Dereferences the bound service, so it assumes a binding is active.
     */
    public void logout() {
        this.mXxService.logout();
    }

    @Override
    protected void init() {
        // Tab order sets the indices used everywhere else: 0 home, 1 my consultations
        // (MyActionFrag), 2 find, 3 personal center.
        addTabFrag("首页", MainFrag.class, null, R.drawable.menu_home);
        addTabFrag("我的咨询", MyActionFrag.class, null, R.drawable.menu_myconsultation);
        addTabFrag("发现", FindFrag.class, null, R.drawable.menu_find);
        addTabFrag("个人中心", SettingFrag.class, null, R.drawable.menu_person);


    }

    /**
     * 异常检测
     */
    protected void checkException() {
        // The "hasException" flag is read from SysSharePres and cleared right after the dialog is
        // shown. The prompt therefore appears once per recorded crash, whatever button the user
        // taps.
        if (SysSharePres.getInstance().getBoolean("hasException")) {
            DialogCustom.Builder builder = new DialogCustom.Builder(MainActivity.this);
            builder.setMessage("您之前有异常退出程序，需要提交错误日志吗？");
            builder.setTitle("错误日志上传");
            builder.setDefaultTwoButton();
            builder.setOnClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        final File file = new File(ExceptionUtil.EXCRPTION_PATH);
                        if (file.exists()) {
                            // Only the first file in the exception directory is uploaded, under
                            // code "9002"; any other files remain for later prompts.
                            final List<File> fileList = Arrays.asList(file.listFiles());
                            if (!fileList.isEmpty()) {
                                UploadUtil.doUpload(new LoadTaskListenerDefImpl() {
                                    @Override
                                    public void onPostDowned(boolean isSuccess, String upAccessoryid, String rspdesc) {
                                        if (isSuccess) {
                                            CustomToast.longShow("反馈成功");
                                        } else {
                                            CustomToast.longShow("反馈失败");
                                        }
                                        // The uploaded file is deleted in both the success and the
                                        // failure case, so a failed upload is not retried.
                                        fileList.get(0).delete();
                                    }
                                }, fileList.get(0).getAbsolutePath(), "9002");
                            }
                        }
                    }
                }
            });
            builder.show();
            SysSharePres.getInstance().putBoolean("hasException", false);
        }
    }

    /**
     * 角色变换
     *
     * @param isService
     */
    private void changeRole(boolean isConsult) {
        //修正底部导航标题
        changeTabFrag(1, isConsult ? "我的咨询" : "我的服务");
        // Tab 0 changes both its title and its icon to match the role: home for consult, the order
        // hall for service.
        changeTabFrag(0, isConsult ? "首页" : "抢单大厅");
        changeTabFrag(0, isConsult ? R.drawable.menu_home : R.drawable.menu_home_s);

        //修正角色切换按钮状态变换
        btnTitleLeft.setImageResource(isConsult ? R.drawable.btn_switch_service : R.drawable.btn_switch_consult);

        // Refreshes the tab bar so the new titles and icons become visible.
        notifyDataSetChanged();
        // Stores the role code: "1" for consult, "2" for service.
        RoleUtil.changeRole(isConsult ? "1" : "2");
    }

    @Override
    protected void onPageSelected(int position) {
        // Sets the title buttons per tab: tab 0 shows both, tab 1 shows only the add button and
        // clears the unread badge, and tabs 2 and 3 hide both.
        switch (position) {
            case 0:
                btnTitleLeft.setVisibility(View.VISIBLE);
                btnTitleRight.setImageResource(R.drawable.btn_title_notice);
                btnTitleRight.setVisibility(View.VISIBLE);

                setTitleImage(R.drawable.icon_title);
                break;
            case 1:
                btnTitleLeft.setVisibility(View.GONE);
                btnTitleRight.setImageResource(R.drawable.btn_title_add);
                btnTitleRight.setVisibility(View.VISIBLE);
                showNotify(1, false);
                btnTitleRight.setSelected(false);
                setTitle(RoleUtil.isConsult() ? "我的咨询" : "我的服务");
                break;
            case 2:
                btnTitleLeft.setVisibility(View.GONE);
                btnTitleRight.setImageResource(R.drawable.btn_title_notice);
                btnTitleRight.setVisibility(View.GONE);
                setTitle("发现");
                break;
            case 3:
                btnTitleLeft.setVisibility(View.GONE);
                btnTitleRight.setVisibility(View.GONE);
                setTitle("个人中心");
                break;
        }
        // The newly shown fragment receives the current role, and changeRole reapplies it without
        // toggling, so the tabs stay in sync with a role changed elsewhere.
        if ((SwitchRoleListener) getFragment(position) != null) {
            ((SwitchRoleListener) getFragment(position)).onSwitchRole(RoleUtil.isConsult());
            changeRole(RoleUtil.isConsult());
        }

    }


    @Override
    public void connectionStatusChanged(int connectedState, String reason) {

    }

    /**
     * 通知接收数据
     */
    private class NewChatObserver extends ContentObserver {

        /**
         * Projection columns read from the chats table; only event_id is used below.
         */
        private final String[] FROM = {"_id", "date", "from_me", "jid", "message", "read", "event_id", "ser_event_id"};

        public NewChatObserver() {
            super(mainHandler);
        }

        @Override
        public void onChange(boolean selfChange) {
            // Selects the rows holding the newest date in the chats table, meaning the message or
            // messages that just arrived.
            Cursor cursor = getContentResolver().query(ChatProvider.CONTENT_URI, FROM,
                    "date in (select max(date) from chats)", null, null);
            cursor.moveToFirst();
            if (cursor != null && cursor.getCount() > 0) {
                // An event_id of -1 on the newest message sets the user's role to "3" in the
                // database, then reloads the role set and rebuilds permissions.
                if (cursor.getInt(cursor.getColumnIndex("event_id")) == -1) {
                    UserDataUtil.getUserDB().updateUserRole(AppSession.getUserid(), "3");
                    AppSession.setUserCrset(UserDataUtil.getUserDB().getUserInfo().getCrset());
                    PermissionManager.initPermissions();
                }
            }
            cursor.close();
            // Every change marks the right title button as unread and asks MyActionFrag on tab 1
            // to reload its data.
            btnTitleRight.setSelected(true);
            Fragment frag = getFragment(1);
            if (frag instanceof MyActionFrag) {
                ((MyActionFrag) frag).notifyDataChange();
            }
            // The tab 1 badge is shown only when the user is on another tab; on tab 1 the reloaded
            // list is already visible.
            if (getCurrentFragPosition() != 1) {
                showNotify(1, true);
                notifyDataSetChanged();
            }
        }
    }

    private void unbindXMPPService() {
        try {
            // unbindService throws IllegalArgumentException when no binding exists; it is caught
            // and logged, so unbinding is harmless if binding never happened.
            unbindService(mServiceConnection);
            L.i(LoginActivity.class, "[SERVICE] Unbind");
        } catch (IllegalArgumentException e) {
            L.e(LoginActivity.class, "Service wasn't bound!");
        }

    }

    private void bindXMPPService() {
        L.i(LoginActivity.class, "[SERVICE] Unbind");
        // BIND_AUTO_CREATE creates the service if it is not running, so binding also starts it.
        bindService(new Intent(MainActivity.this, XXService.class), mServiceConnection, BIND_AUTO_CREATE | BIND_DEBUG_UNBIND);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Binding, the observer and the receiver registered here are released in onPause, keeping
        // each registration paired.
        bindXMPPService();
        // Passing true also reports changes to URIs beneath CONTENT_URI.
        mContentResolver.registerContentObserver(ChatProvider.CONTENT_URI, true, mChatObserver);
        registerReceiver(mDownloadReceiver, mIntentFilter);

        // Registered BackPressHandler instances are told the activity resumed.
        if (mListeners.size() > 0) {// 有监听者
            for (BackPressHandler bpl : mListeners) {
                bpl.activityOnResume();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful return from MainAdvisoryFrag's request switches to tab 1, where the user's
        // consultations are listed.
        if (requestCode == MainAdvisoryFrag.REQUEST_CODE && resultCode == RESULT_OK) {
            setCurrentTab(1);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        getContentResolver().unregisterContentObserver(mChatObserver);
        unregisterReceiver(mDownloadReceiver);
        unbindXMPPService();
        // Removes this activity from XXBroadcastReceiver's listener list while it is paused.
        XXBroadcastReceiver.mListeners.remove(this);
        if (mListeners.size() > 0) {// 有监听者
            for (BackPressHandler bpl : mListeners) {
                bpl.activityOnPause();
            }
        }
    }

    /**
     * A static list, so it is shared by every MainActivity instance and outlives each one; entries
     * stay until removed elsewhere.
     */
    public static ArrayList<BackPressHandler> mListeners = new ArrayList<BackPressHandler>();

    // 供接口继承
    public interface BackPressHandler {
        void activityOnResume();

        void activityOnPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 返回键不退出，将任务移到后台
            moveTaskToBack(false);
            // Back moves the whole task to the background instead of finishing, so the activity
            // and its tabs stay alive; returning true consumes the key.
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }


    private boolean isServiceRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Integer.MAX_VALUE lists every running service. The match is on the fully qualified class
        // name string, so renaming or moving XXService would make this check always return false.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if ("com.elterel.finhelpers.service.XXService".equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onCheckResult(boolean success, UpgradeHelper.UpgradeInfo info) {
        // success means a newer app version exists, and the upgrade dialog takes over with this
        // activity as its callback. Otherwise, with info present, only the data version is
        // compared.
        if (success) { // 需要更新
            OpenUpgradeDialog openUpgradeDialog = new OpenUpgradeDialog(MainActivity.this, info);
            openUpgradeDialog.setUpgradeCallback(this);
            openUpgradeDialog.execute();
        } else if (info != null) {
            newDataVersion = StringUtil.getInteger(info.getDataVersion());
            // Example: a stored DATAVERSION of 3 against a reported 4 triggers a query, and 4 is
            // saved when it succeeds. A failed query leaves 3 in place, so the next check queries
            // again.
            if (PreferenceUtils.getPrefInt(this, "DATAVERSION", 0) != newDataVersion) {
                doQuerydictionarydata();
            }
        }
    }

    @Override
    public void onUpgradeComplete(boolean success, String filepath) {
        if (success) {
            // Hands the downloaded package path to SystemManage to start installation.
            SystemManage.installPackageViaIntent(MainActivity.this, filepath);
        } else {
            CustomToast.shortShow(getResources().getString(R.string.home_type_txt_version_update_failure));
        }
    }

    @Override
    public void onUpgradeBack(boolean needRefreshData) {
        // After the upgrade dialog is dismissed, the dictionary is always refetched, whether or
        // not the version changed.
        doQuerydictionarydata();
    }

    /**
     * 查询初始化数据
     */
    private String queryDictionaryDataSerial;

    /**
     * The request serial is kept so updateSuccess can tell this response apart from other requests
     * launched by the activity.
     */
    public void doQuerydictionarydata() {

        QueryDictionaryDataReq queryEventAttrruleReq = new QueryDictionaryDataReq();
        QueryDictionaryDataReq.Tagset tagset = new QueryDictionaryDataReq.Tagset();
        // Query flag "1" is the only parameter set on the request.
        tagset.setQueryflag("1");
        queryEventAttrruleReq.setTagset(tagset);
        RequestParams params = new RequestParamsCrm(queryEventAttrruleReq);
        queryDictionaryDataSerial = launchRequest(params, QueryDictionaryDataResp.class);
    }

    @Override
    public void updateSuccess(String taskid, HttpResponse httpResponse, Object taskData) {
        super.updateSuccess(taskid, httpResponse, taskData);
        // Responses from other requests pass through the superclass call above and are otherwise
        // ignored here.
        if (taskid.equals(queryDictionaryDataSerial)) {
            QueryDictionaryDataResp resp = (QueryDictionaryDataResp) taskData;
            // All stored dictionary items are deleted before the new list is saved, so the table
            // holds only the latest data and none of the old.
            DictitemDataUtil.getDictitem().deleteDictiems();
            DictitemDataUtil.getDictitem().saveDictitems(resp.getCrset().getDictionarylist());
            // The version is recorded only after the save, so a failure before this point keeps
            // the old version and forces another query.
            PreferenceUtils.setPrefInt(this, "DATAVERSION", newDataVersion);
        }
    }

}
