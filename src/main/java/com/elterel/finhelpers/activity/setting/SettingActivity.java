/*
 * Settings screen built from FromEditView rows: push messages, cache clearing, password change,
 * upgrade check and about. onCreate finds the rows, fills the cache-size and version texts, then
 * routes every row click to onClick. The upgrade row registers this activity with the
 * UpgradeHelper singleton, whose result comes back through onCheckResult and, if a download runs,
 * onUpgradeComplete. A successful password change closes this screen and passes RESULT_OK to its
 * own caller.
 */
package com.elterel.finhelpers.activity.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.elterel.finhelpers.R;
import com.elterel.finhelpers.base.client.business.upgrade.IUpgradeCallback;
import com.elterel.finhelpers.base.client.business.upgrade.OpenUpgradeDialog;
import com.elterel.finhelpers.base.client.business.upgrade.UpgradeHelper;
import com.elterel.finhelpers.base.client.common.base.BaseActivity;
import com.elterel.finhelpers.base.client.common.widget.CustomToast;
import com.elterel.finhelpers.base.client.common.widget.dialog.DialogCustom;
import com.elterel.finhelpers.base.framework.util.CacheUtil;
import com.elterel.finhelpers.base.framework.util.FileUtil;
import com.elterel.finhelpers.base.framework.util.SystemManage;
import com.elterel.finhelpers.ui.view.FromEditView;

import java.io.File;

public class SettingActivity extends BaseActivity implements View.OnClickListener, IUpgradeCallback {

    private FromEditView   changepswFev, newFev, clearFev, aboutFev, upgradeFev;

    /**
     * Request code used to recognise the ModifyPswActivity result in onActivityResult.
     */
    private static final int REQUEST_MODIFY_PSW = 0x03E7;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestCustomTitle();
        setContentView(R.layout.setting_set_layout);
        setCustomTitle();
        setTitle("设置");
        // initView must run before initData and setListener, because both use the row fields it
        // assigns.
        initView();
        initData();
        setListener();
    }

    // 初始化控件
    private void initView() {
        newFev = (FromEditView) findViewById(R.id.fev_news);
        clearFev = (FromEditView) findViewById(R.id.fev_clear);
        changepswFev = (FromEditView) findViewById(R.id.fev_changepsw);
        upgradeFev = (FromEditView) findViewById(R.id.fev_upgrade);
        aboutFev = (FromEditView) findViewById(R.id.fev_about);
        // The upgrade row shows the version string from resources.
        upgradeFev.setText(getString(R.string.app_version));
    }

    private void initData() {
        // The clear row shows the current cache size so the user sees what would be freed.
        clearFev.setText(CacheUtil.getCacheSize());
    }

    // 为控件添加相应地操作
    private void setListener() {
        newFev.setOnClickListener(this);
        clearFev.setOnClickListener(this);
        changepswFev.setOnClickListener(this);
        upgradeFev.setOnClickListener(this);
        aboutFev.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 推送消息，暂时未完成
            case R.id.fev_news:
                // The push-message row only shows a toast.
                Toast.makeText(this, "该功能尚未完善", Toast.LENGTH_LONG).show();
                break;
            // 清理缓存
            case R.id.fev_clear:
                clearCach();
                break;
            // 检查升级--升级操作
            case R.id.fev_upgrade:
                // The callback is set on the shared helper before checkUpdate so the result
                // reaches this activity's onCheckResult.
                UpgradeHelper.getInstance().setUpgradeCallback(this);
                UpgradeHelper.getInstance().checkUpdate(SettingActivity.this);
                break;
            // 关于--跳转到关于界面
            case R.id.fev_about:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            // 修改密码
            case R.id.fev_changepsw:
                startActivityForResult(new Intent(this, ModifyPswActivity.class), REQUEST_MODIFY_PSW);
                break;
            default:
                break;
        }
    }

    

    /**
     * 
     * 清理缓存
     */
    private void clearCach() {
        // When the cache root directory measures zero, a short toast is shown and no confirmation
        // dialog opens.
        if (CacheUtil.getDirSize(new File(FileUtil.FILE_ROOT)) == 0) {
            CustomToast.shortShow("暂无缓存");
            return;
        }
        DialogCustom.Builder builder = new DialogCustom.Builder(this);
        builder.setMessage("是否确认清理缓存？");
        builder.setDefaultTwoButton();
        builder.setOnClickListener(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                // Only the positive button deletes; any other button just dismisses.
                if (DialogInterface.BUTTON_POSITIVE == arg1) {
                    // The size is read before deleting so the toast reports the amount removed;
                    // the row is then refreshed with the size after deletion.
                    String cacheSize = CacheUtil.getCacheSize();
                    CacheUtil.deleteFile(new File(FileUtil.FILE_ROOT));
                    clearFev.setText(CacheUtil.getCacheSize());
                    dialog.dismiss();
                    CustomToast.shortShow("共清理" + cacheSize + "文件内容");
                } else {
                    dialog.dismiss();
                }
            }
        });
        builder.show();

    }

    @Override
    public void onCheckResult(boolean haveUpgrade, UpgradeHelper.UpgradeInfo info) {
        // With an upgrade available, OpenUpgradeDialog runs with this activity as callback, so its
        // outcome arrives in onUpgradeComplete; otherwise a toast says the version is up to date.
        if (haveUpgrade) {
            OpenUpgradeDialog ua = new OpenUpgradeDialog(this, info);
            ua.setUpgradeCallback(this);
            ua.execute();
        } else {
            CustomToast.shortShow(getResources().getString(R.string.home_type_txt_new_version));
        }
    }

    @Override
    public void onUpgradeComplete(boolean success, String path) {
        if (success) {
            // On success, the downloaded package at path is handed to the system installer.
            SystemManage.installPackageViaIntent(SettingActivity.this, path);
        } else {
            CustomToast.shortShow(getResources().getString(R.string.home_type_txt_version_update_failure));
        }
    }

    @Override
    public void onUpgradeBack(boolean haveUpgrade) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_MODIFY_PSW:
                // Only RESULT_OK from the password screen closes settings and forwards RESULT_OK;
                // any other result leaves this screen open.
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    finish();
                }
            default:
                break;
        }
    }

}
