/*
 * Launches a named activity of another app, or offers to download that app when it is missing and
 * launches it once it is installed. tryToStartApp builds an explicit intent from the AppInfo. It
 * then either passes the intent to the IPullApp callback, which defaults to startActivity, or
 * opens an OpenUpgradeDialog for the download URL. In the download case, a listener registered
 * with AppInstallReceiver under the package name replays the intent when an install broadcast
 * arrives. The fields hold the state of the latest call, and the listener reads them later.
 */
package com.elterel.finhelpers.base.client.business.thirdpart;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elterel.finhelpers.base.R;
import com.elterel.finhelpers.base.client.business.upgrade.OpenUpgradeDialog;
import com.elterel.finhelpers.base.framework.util.SystemManage;

/**
 * 拉起第三方应用
 *
 */
public class PullAppUtil {

    private Context context;
    private IPullApp iPullApp;
    private AppInfo appInfo;
    private Intent intent;

    public interface IPullApp {
        void onLaunchThirdApp(Intent intent);
    }

    public PullAppUtil(Context context) {
        this.context = context;
    }

    /**
     * 判断应用是否安装
     */
    private boolean isImopInstall() {
        return SystemManage.isAppInstall(context, appInfo.pkg);
    }

    public void tryToStartApp(AppInfo appInfo, IPullApp mIPullApp) {
        this.appInfo = appInfo;
        this.iPullApp = mIPullApp;
        // A new intent is built on every call. The install listener reads this field rather than a
        // local variable, so it launches whatever the most recent call built.
        intent = new Intent();
        intent.setClassName(appInfo.pkg, appInfo.cls);
        intent.putExtras(appInfo.bundle);

        // With no callback given, the activity is started directly from the stored context.
        if (iPullApp == null) {
            iPullApp = new IPullApp() {

                @Override
                public void onLaunchThirdApp(Intent intent) {
                    context.startActivity(intent);
                }
            };
        }
        if (isImopInstall()) {
            iPullApp.onLaunchThirdApp(intent);
        } else {
            openDownloadDialog();
        }
    }

    public void tryToStartApp(String pkg, String cls, Bundle bundle, String url,
                              String apkname, IPullApp iPullApp) {
        // Packs the separate arguments into an AppInfo; url and apkname are used only when the app
        // is not installed.
        appInfo = new AppInfo(pkg, cls, bundle, url, apkname);
        tryToStartApp(appInfo, iPullApp);
    }

    public void tryToStartApp(String pkg, String cls, Bundle bundle, String url,
                              String apkname) {
        tryToStartApp(pkg, cls, bundle, url, apkname, null);
    }

    // 弹出应用下载dialog
    private void openDownloadDialog() {
        String url = appInfo.url;
        OpenUpgradeDialog.DownDialogInfo downloadInfo = new OpenUpgradeDialog.DownDialogInfo();
        downloadInfo.url = url;
        // The dialog is not forced, so the user can decline or move the download to the
        // background.
        downloadInfo.setUpgradeforce(false);
        downloadInfo.setNotificationVisibility(true);
        downloadInfo.setTitle("下载" + appInfo.apkname);
        downloadInfo.setNotifyText(appInfo.apkname);
        downloadInfo.setNotifyIcon(R.drawable.upgrade_logo);
        downloadInfo.setDescription(appInfo.apkname + "尚未安装，是否下载并安装？");

        OpenUpgradeDialog downloadDialog = new OpenUpgradeDialog(context,
                downloadInfo);
        downloadDialog.execute();
        AppInstallReceiver.AppListener listen = new AppInstallReceiver.AppListener() {

            @Override
            public void onAppUnInstall(String appName) {
            }

            @Override
            public void onAppInstall(String appName) {
                String nowappName = appInfo.pkg;
                if (appInfo != null && appName != null) {
                    // Matches when the reported package name ends with the target package, then
                    // fires the intent built earlier.
                    if (appName.endsWith(nowappName)) {
                        iPullApp.onLaunchThirdApp(intent);
                    }
                }
            }
        };
        // Registered under the package name, so a repeated call for the same app replaces its
        // listener instead of adding a second one.
        AppInstallReceiver.addAppListener(appInfo.pkg, listen);
    }

    public static class AppInfo {
        public String pkg;
        public String cls;
        public Bundle bundle;
        public String url;
        public String apkname;

        public AppInfo() {
            super();
        }

        public AppInfo(String pkg, String cls, Bundle bundle, String url,
                       String apkname) {
            super();
            this.pkg = pkg;
            this.cls = cls;
            this.bundle = bundle;
            this.url = url;
            this.apkname = apkname;
        }

    }
}
