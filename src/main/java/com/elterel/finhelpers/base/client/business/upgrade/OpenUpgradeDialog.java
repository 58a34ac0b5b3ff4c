/*
 * Shows a download dialog that can't be cancelled and drives one FileDownLoad download, reporting
 * progress and the outcome to an optional IUpgradeCallback. A constructor turns either an
 * UpgradeInfo or a ready DownDialogInfo into downDialogInfo. execute then inflates the layout,
 * wires up the buttons and shows the dialog. Pressing download calls startDownload, which
 * registers this object as the observer, so onChange later updates the bar or closes the dialog
 * and reports the result.
 */
package com.elterel.finhelpers.base.client.business.upgrade;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elterel.finhelpers.base.R;
import com.elterel.finhelpers.base.client.Session;
import com.elterel.finhelpers.base.client.common.download.DownLoadObserver;
import com.elterel.finhelpers.base.client.common.download.FileDownLoad;
import com.elterel.finhelpers.base.client.common.widget.CustomToast;
import com.elterel.finhelpers.base.client.common.widget.dialog.DialogCustom;
import com.elterel.finhelpers.base.framework.util.StringUtil;
import com.elterel.finhelpers.base.framework.util.SysSharePres;

public class OpenUpgradeDialog implements DownLoadObserver {

    /**
     * Preference key under which the checkbox state of the optional-upgrade notice is saved.
     */
    public static final String DISPLAY_UPDATE = "display_update";
    private static final String TAG = OpenUpgradeDialog.class.getSimpleName();
    private String dialogTitle;
    protected Context context;
    protected DialogCustom upgradeDialog;
    private TextView mProgressText;
    private ProgressBar mProgressBar;
    /**
     * Id returned by FileDownLoad.enqueue. It is null until startDownload runs and is then used to
     * delete, unregister and look up the file path.
     */
    private String fileid;
    /**
     * Set only from an UpgradeInfo; for a plain DownDialogInfo it stays null, and execute still
     * stores it in Session.
     */
    private String versionName;
    protected IUpgradeCallback iUpgradeCallback;
    protected DownDialogInfo downDialogInfo;

    public void setUpgradeCallback(IUpgradeCallback iUpgradeCallback) {
        this.iUpgradeCallback = iUpgradeCallback;
    }

    public OpenUpgradeDialog(Context context, DownDialogInfo info) {
        this.context = context;
        processInfo(info);
    }

    public OpenUpgradeDialog(Context context, UpgradeHelper.UpgradeInfo upgradeInfo) {
        this.context = context;
        processInfo(upgradeInfo);
    }


    /**
     * For an UpgradeInfo, the title joins the app name, a fixed label and the version. The message
     * is the forced-upgrade text, or the optional-download text when the upgrade isn't forced,
     * with any description added on a new line. A DownDialogInfo is used as given.
     */
    private void processInfo(Object object) {
        if (object instanceof UpgradeHelper.UpgradeInfo) {
            UpgradeHelper.UpgradeInfo mUpgradeInfo = (UpgradeHelper.UpgradeInfo) object;
            versionName = mUpgradeInfo.getVersionname();
            String title = context.getString(R.string.app_name) + "版本更新" + versionName;
            String msg = context.getResources().getString(R.string.dialog_upgrade_message);
            if (!mUpgradeInfo.getUpgradeforce()) {
                msg = context.getString(R.string.upgrade_isdownload);
            }
            if (!StringUtil.isEmpty(mUpgradeInfo.getDescription())) {
                msg += "\n" + mUpgradeInfo.getDescription();
            }
            downDialogInfo = new DownDialogInfo();
            downDialogInfo.setTitle(title);
            downDialogInfo.setDescription(msg);
            downDialogInfo.url = mUpgradeInfo.getDownloadurl();
            downDialogInfo.setUpgradeforce(mUpgradeInfo.getUpgradeforce());
            downDialogInfo.setUpdatePlay(mUpgradeInfo.getUpdateplay());
            downDialogInfo.setNotificationVisibility(true);
        } else if (object instanceof DownDialogInfo) {
            downDialogInfo = (DownDialogInfo) object;
        }
    }


    /**
     * Must run after construction: it reads downDialogInfo and keeps the progress views in fields
     * that setProgress uses later.
     */
    public final void execute() {
        DialogCustom.Builder builder = new DialogCustom.Builder(context);
        View view = View.inflate(context, R.layout.layout_progressbar, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_update_title);
        TextView tvMsg = (TextView) view.findViewById(R.id.tv_update_msg);
        LinearLayout tvMsgll = (LinearLayout) view.findViewById(R.id.tv_update_ll);
        LinearLayout parent = (LinearLayout) view.findViewById(R.id.ll_progress_parent);
        CheckBox display = (CheckBox) view
                .findViewById(R.id.dispaly_update);
        TextView forcetv = (TextView) view.findViewById(R.id.force_hint);
        mProgressText = (TextView) view.findViewById(R.id.tv_update_progress);
        mProgressBar = (ProgressBar) view.findViewById(R.id.pb_downloadBar);
        setUpdatePlay(display, forcetv);
        tvTitle.setText(downDialogInfo.getTitle());
        tvMsg.setText(downDialogInfo.getDescription());
        builder.setView(view);
        if (StringUtil.isNotEmpty(dialogTitle)) {
            builder.setTitle(dialogTitle);
        }
        Session.setLastestVersion(false);
        Session.setLastestVersionName(versionName);
        builder.setNegativeButton(downDialogInfo.getUpgradeforce() ? "退出" : "暂不下载",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        
                        // Runs both for declining and for cancelling a running download, because
                        // toggleBack relabels this same button once a download starts.
                        cancleDownload();
                        if (iUpgradeCallback != null) {
                            iUpgradeCallback.onUpgradeBack(downDialogInfo.getUpgradeforce());
                        }
                    }
                });
        builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                downUpgrade(tvMsgll, parent, dialog, which);
            }
        });
        upgradeDialog = builder.create();
        // Back presses and touches outside don't close the dialog; only the button handlers and
        // onChange dismiss it.
        upgradeDialog.setCancelable(false);
        upgradeDialog.show();

    }

    /**
     * 设置升级框的标题
     *
     * @param title
     */
    public void setUpgradeDialogTitle(String title) {
        this.dialogTitle = title;
    }

    /**
     * Outside background mode, this shows the progress area and starts the download. An optional
     * upgrade then relabels its buttons, while a forced one disables the pressed button so it
     * can't start the download again. In background mode, the dialog closes, the caller gets
     * onUpgradeBack, and this observer is unregistered for the current fileid.
     */
    protected void downUpgrade(LinearLayout tvMsgll, LinearLayout parent, DialogInterface dialog, int which) {
        if (!UpgradeHelper.getInstance().isBackground()) {
            parent.setVisibility(View.VISIBLE);
            tvMsgll.setVisibility(View.GONE);
            startDownload();
            if (!downDialogInfo.getUpgradeforce()) {
                toggleBack();
            } else {
                upgradeDialog.getButton(which).setEnabled(false);
            }
        } else {
            dialog.dismiss();
            if (iUpgradeCallback != null) {
                iUpgradeCallback.onUpgradeBack(downDialogInfo.getUpgradeforce());
            }
            FileDownLoad.getInstance().unregisterObserver(fileid);
        }
    }

    private void setUpdatePlay(CheckBox display, TextView forcetv) {
        // The extra control appears only when updatePlay is set. A forced upgrade shows the notice
        // text. An optional one shows the checkbox, which is loaded from preferences with false as
        // the default and saved on every change.
        if (downDialogInfo.getUpdatePlay()) {
            if (downDialogInfo.upgradeforce) {
                forcetv.setVisibility(View.VISIBLE);
            } else {
                display.setVisibility(View.VISIBLE);
                Boolean displayUp = SysSharePres.getInstance().getBoolean(
                        DISPLAY_UPDATE, false);
                display.setChecked(displayUp);
                display.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        SysSharePres.getInstance().putBoolean(DISPLAY_UPDATE,
                                isChecked);

                    }
                });
            }
        }
    }

    /**
     * Once a download starts in an optional upgrade, the positive button becomes the
     * background-download action and the negative one cancels. The check repeats the one in
     * downUpgrade, so calling this on a forced dialog does nothing.
     */
    protected void toggleBack() {
        if (!downDialogInfo.getUpgradeforce()) {
            upgradeDialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(
                    "后台下载");
            upgradeDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setText(
                    "取消下载");
        }
    }

    protected void cancleDownload() {
        FileDownLoad fileDownLoad = FileDownLoad.getInstance();
        fileDownLoad.delete(fileid);
    }

    /**
     * Copies the URL and notification settings into a new FileDownInfo and enqueues it. It
     * registers this observer before executing, so events from the start of the download reach
     * onChange, and then also hands the id to UpgradeHelper.
     */
    protected void startDownload() {
        FileDownLoad fileDownLoad = FileDownLoad.getInstance();
        FileDownLoad.FileDownInfo info = new FileDownLoad.FileDownInfo();
        info.url = downDialogInfo.url;
        info.notifyIcon = downDialogInfo.notifyIcon;
        info.notifyText = downDialogInfo.notifyText;
        info.notificationVisibility = downDialogInfo.notificationVisibility;
        fileid = fileDownLoad.enqueue(context, info);
        fileDownLoad.registerObserver(fileid, this);
        fileDownLoad.executeDownload(fileid);
        UpgradeHelper.getInstance().setFileid(fileid);
    }

    /**
     * Looked up by the current fileid, so it refers to the last download started by this dialog.
     */
    private String getFilepath() {
        FileDownLoad fileDownload = FileDownLoad.getInstance();
        return fileDownload.getFilepath(fileid);
    }

    protected void setProgress(int currentProgress) {
        mProgressBar.setProgress(currentProgress);
        mProgressText.setText(currentProgress + "%");
    }

    /**
     * Adds the dialog's text and two flags to FileDownInfo; the setters write the inherited
     * notification fields that startDownload copies out.
     */
    public static class DownDialogInfo extends FileDownLoad.FileDownInfo {
        private String title;
        private String description;
        /**
         * True means a mandatory upgrade: the negative button reads as exit, and pressing download
         * disables that button instead of offering a background download.
         */
        private boolean upgradeforce;
        private boolean updatePlay;


        public boolean getUpgradeforce() {
            return upgradeforce;
        }

        public void setUpgradeforce(boolean upgradeforce) {
            this.upgradeforce = upgradeforce;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setNotificationVisibility(boolean notificationVisibility) {
            this.notificationVisibility = notificationVisibility;
        }

        public void setNotifyIcon(int notifyIcon) {
            this.notifyIcon = notifyIcon;
        }

        public void setNotifyText(String notifyText) {
            this.notifyText = notifyText;
        }

        public boolean getUpdatePlay() {
            return updatePlay;
        }

        public void setUpdatePlay(boolean updatePlay) {
            this.updatePlay = updatePlay;
        }

    }

    // status: 300 progress, 500 failed, 400 cancelled, 200 finished
    @Override
    public void onChange(int status, String errorMsg, int progress) {
        // Only progress leaves the dialog open; any other status, including codes not listed,
        // closes it and reports.
        if (status == 300) {
            setProgress(progress);
        } else {
            if (status == 500) {
                CustomToast.shortShow(errorMsg);
            } else if (status == 400) {
                CustomToast.shortShow("下载已经取消");
            }
            // Guards against the dialog never having been shown; the Session launched flag is
            // cleared only when a dialog existed.
            if (upgradeDialog != null) {
                upgradeDialog.dismiss();
                Session.setIslunched(false);
            }

            if (iUpgradeCallback != null) {
                // Success is reported only for status 200; the path is still looked up by fileid
                // when the download fails or is cancelled.
                iUpgradeCallback.onUpgradeComplete(status == 200 ? true : false, getFilepath());
            }
        }
    }
}
