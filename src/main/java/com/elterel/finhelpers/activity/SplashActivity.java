/*
 * Decides the first screen after launch. onCreate records the device id and starts an update
 * check, and onCheckResult either shows the guide when the guide version changed for the current
 * build or calls nextStep. nextStep uses the stored credentials to open the main screen, log in
 * again or show the login screen. A successful login saves the user and password and opens the
 * main screen, and a failed one opens login. All navigation goes through mHandler, and onDestroy
 * clears any pending step.
 */
package com.elterel.finhelpers.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;

import com.elterel.finhelpers.R;
import com.elterel.finhelpers.app.AppSession;
import com.elterel.finhelpers.base.client.Config;
import com.elterel.finhelpers.base.client.business.upgrade.IUpgradeCallback;
import com.elterel.finhelpers.base.client.business.upgrade.UpgradeHelper;
import com.elterel.finhelpers.base.client.common.base.BaseFragmentActivity;
import com.elterel.finhelpers.base.framework.net.HttpResponse;
import com.elterel.finhelpers.base.framework.net.RequestParams;
import com.elterel.finhelpers.base.framework.net.params.sample.RequestParamsCrm;
import com.elterel.finhelpers.base.framework.util.StringUtil;
import com.elterel.finhelpers.base.framework.util.SystemManage;
import com.elterel.finhelpers.db.ChatProvider;
import com.elterel.finhelpers.db.datautil.UserDataUtil;
import com.elterel.finhelpers.meta.req.UserLoginReq;
import com.elterel.finhelpers.meta.resp.UserLoginResp;
import com.elterel.finhelpers.util.EncryptInterface;
import com.elterel.finhelpers.util.PermissionManager;
import com.elterel.finhelpers.util.PreferenceUtils;
import com.elterel.finhelpers.util.RoleUtil;

public class SplashActivity extends BaseFragmentActivity implements IUpgradeCallback {

    /**
     * Task id of the auto-login request, matched in the update callbacks.
     */
    private String userLoginSerial;
    private Handler mHandler;

    Runnable gotoGuideAct = new Runnable() {
        @Override
        public void run() {
            startActivity(new Intent(SplashActivity.this, GuideActivity.class));
            finish();
        }
    };

    Runnable gotoLoginAct = new Runnable() {
        @Override
        public void run() {
            startActivity(new Intent(SplashActivity.this, LoginActivity.class));
            finish();
        }
    };

    /**
     * Restores the session from the user saved in the local database, so a user must have been
     * saved there earlier; a service-role permission switches the role to "2" before the main
     * screen opens.
     */
    Runnable gotoMainAct = new Runnable() {
        @Override
        public void run() {
            // 从本地数据库中读取报文
            UserLoginResp resp = UserDataUtil.getUserDB().getUserInfo();
            AppSession.setUserTagset(resp.getTagset());
            AppSession.setUserCrset(resp.getCrset());
            PermissionManager.initPermissions();
            if (PermissionManager.isHadPermission(PermissionManager.PERMISSION_ROLE_SERVICE)) {
                RoleUtil.changeRole("2");
            }

            startActivity(new Intent(SplashActivity.this, MainActivity.class));
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        mHandler = new Handler();

        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        AppSession.setImei(tm.getDeviceId());

        // The callback is set before checkUpdate so onCheckResult reaches this activity, which
        // drives the rest of the startup.
        UpgradeHelper.getInstance().setUpgradeCallback(this);
        UpgradeHelper.getInstance().checkUpdate(this);
    }

    /**
     * 用户登录
     *
     * @param account  用户名
     * @param password 密码
     */
    private void doUserLoginReq(String account, String password) {
        UserLoginReq userLoginReq = new UserLoginReq();
        UserLoginReq.Tagset tagset = new UserLoginReq.Tagset();

        tagset.setLogintype("10");
        tagset.setServnum(account);
        tagset.setPassword(password);
        tagset.setAutologin(AppSession.getUserid());
        userLoginReq.setTagset(tagset);
        RequestParams params = new RequestParamsCrm(userLoginReq);
        userLoginSerial = launchRequest(params, UserLoginResp.class);
    }

    @Override
    public void updateSuccess(String taskid, HttpResponse response, Object responseBody) {
        super.updateSuccess(taskid, response, responseBody);
        if (taskid.equals(userLoginSerial)) {
            // 150 ms later gotoMainAct reads back the user that the lines below save.
            mHandler.postDelayed(gotoMainAct, 150);

            UserLoginResp resp = (UserLoginResp) responseBody;

            // 本地记录密码
            String mPassword = EncryptInterface.desUnEncryptData(resp.getTagset().getImrandomcode());

            // 写入用户信息
            UserDataUtil.getUserDB().saveUser(resp);

            // 本地密码记录
            PreferenceUtils.setPrefString(this, "password", mPassword);

            // 更新管理员联系人头像
            ContentValues values = new ContentValues();
            values.put("roster_jid", "admin" + Config.IMURL);
            values.put("roster_head", "999");
            getContentResolver().update(ChatProvider.ROSTER_URI, values,
                    "roster_jid='admin" + Config.IMURL + "'", null);
        }
    }

    protected void nextStep() {

        PermissionManager.initPermissions();
        if (PermissionManager.isHadPermission(PermissionManager.PERMISSION_ROLE_SERVICE)) {
            RoleUtil.changeRole("2");
        }

        // 读本地记录密码
        String password = PreferenceUtils.getPrefString(this, "password", "");
        String serpassword = PreferenceUtils.getPrefString(this, "ser_password", "");
        String serAccount = PreferenceUtils.getPrefString(this, "ser_account", "");

        // Three cases: no saved password but a service account goes straight to main with the
        // saved user, both set triggers an auto-login using ser_password, and anything else shows
        // login after one second.
        if (StringUtil.isEmpty(password) && StringUtil.isNotEmpty(serAccount)) {
            mHandler.postDelayed(gotoMainAct, 1000);
        } else if (StringUtil.isNotEmpty(password) && StringUtil.isNotEmpty(serAccount)) {
            doUserLoginReq(serAccount, serpassword);
        } else {
            mHandler.postDelayed(gotoLoginAct, 1000);
        }
    }

    @Override
    public void updateHttpFail(String taskid) {
        super.updateHttpFail(taskid);
        if (taskid.equals(userLoginSerial)) {
            // A network failure of the login falls back to the login screen at once.
            mHandler.postDelayed(gotoLoginAct, 0);
        }
    }

    @Override
    public void updateResponseError(String taskid, HttpResponse response, String rspdesc) {
        super.updateResponseError(taskid, response, rspdesc);
        if (taskid.equals(userLoginSerial)) {
            mHandler.postDelayed(gotoLoginAct, 0);
            finish();
        }
    }

    @Override
    public void onUpgradeComplete(boolean success, String filepath) {
    }

    @Override
    public void onCheckResult(boolean success, UpgradeHelper.UpgradeInfo upgradeInfo) {
        if (upgradeInfo == null) {
            nextStep();
            return;
        }
        // The guide is shown only when the stored guide version differs and the installed version
        // code equals the upgrade version; e.g. stored 1, new 2, both builds at 5 shows the guide
        // and stores 2.
        int newGuideVersion = StringUtil.getInteger(upgradeInfo.getGuideVersion());
        int newDataVersion = upgradeInfo.getVersion();
        if (PreferenceUtils.getPrefInt(this, "GUIDE_VERSION", 0) != newGuideVersion
                && SystemManage.getVersionCode(this) == newDataVersion) {
            mHandler.postDelayed(gotoGuideAct, 1000);
            PreferenceUtils.setPrefInt(this, "GUIDE_VERSION", newGuideVersion);
        } else {
            nextStep();
        }
    }

    @Override
    public void onUpgradeBack(boolean force) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending navigation runnables so a destroyed splash does not start another screen.
        mHandler.removeCallbacksAndMessages(null);
    }
}
