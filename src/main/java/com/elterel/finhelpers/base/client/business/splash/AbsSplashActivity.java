/*
 * Splash screen that, 500 ms after resuming, runs the startup flow once per launch, guarded by
 * Session's launched flag. The flow either jumps straight on, or checks the network and then asks
 * UpgradeHelper about a new version. Results come back through the IUpgradeCallback methods: no
 * update, a failed download or a declined install go to jumpToNext, while a downloaded package
 * prompts to install or exit. jumpToNext picks the guide page on first run and the login page
 * otherwise. Subclasses supply both destinations and may skip the update check.
 */
package com.elterel.finhelpers.base.client.business.splash;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elterel.finhelpers.base.R;
import com.elterel.finhelpers.base.client.Config;
import com.elterel.finhelpers.base.client.Session;
import com.elterel.finhelpers.base.client.business.upgrade.IUpgradeCallback;
import com.elterel.finhelpers.base.client.business.upgrade.OpenUpgradeDialog;
import com.elterel.finhelpers.base.client.business.upgrade.UpgradeHelper;
import com.elterel.finhelpers.base.client.common.base.BaseActivity;
import com.elterel.finhelpers.base.client.common.widget.dialog.DialogBuilder;
import com.elterel.finhelpers.base.framework.util.SysSharePres;
import com.elterel.finhelpers.base.framework.util.SystemManage;
import com.elterel.finhelpers.base.framework.util.log.LogUtil;

public abstract class AbsSplashActivity extends BaseActivity implements IUpgradeCallback{
	private TextView mTipText;
	private LinearLayout splashTips;
	private final Handler mHandler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.w("SplashActivity", this.getResources().getDisplayMetrics()
				.toString());
		hideTitle();
		setContentView(R.layout.splash_main);
		initView();
	}

	private void initView() {
		mTipText = (TextView) findViewById(R.id.splash_tip);
		splashTips = (LinearLayout) findViewById(R.id.splash_tip_ll);
	}

	@Override
	protected void onResume() {
		super.onResume();
		setTip("启动中");
		// The flag check stops a second run while the flow is already underway; returning from
		// network settings after the dialog reset the flag runs the flow again.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!Session.isIslunched()) {
					Session.setIslunched(true);
					doStartupFlow();
				}
			}
		}, 500);

	}

	@Override
	protected void onPause() {
		super.onPause();
		// onResume posts the delayed start again.
		mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resets the flag so the next launch of the splash can run the flow.
		Session.setIslunched(false);

	}

	private void doStartupFlow() {
		// Demo builds skip the network check and the update check just as isSkipCheckUpdate does.
		if (isSkipCheckUpdate() || Config.isDemo) {
			jumpToNext();
		} else {
			setTip("正在检查网络");
			if (SystemManage.checkNetWorkStatue(this)) {
				checkUpdate();
			} else {
				showSettingDialog();
			}
		}

	}

	
	protected boolean isSkipCheckUpdate() {
		return false;
	};

	protected void checkUpdate(){
		setTip("正在检查版本升级");
		// The callback is registered before the check starts, so the result reaches onCheckResult.
		UpgradeHelper.getInstance().setUpgradeCallback(this);
		UpgradeHelper.getInstance().checkUpdate(AbsSplashActivity.this);
	}
	
	
	protected void jumpToNext(){
		// A missing key counts as first run; writing false before navigating means the guide is
		// shown only once, until onUpgradeComplete sets the key back to true.
		boolean isFirstRun = SysSharePres.getInstance().getBoolean("isFirstRun", true);
		if (isFirstRun) {
			SysSharePres.getInstance().putBoolean("isFirstRun", false);
			Session.setIslunched(false);
			jumpToGuidePage();
			return;
		} else {
			Session.setIslunched(false);
			jumpToLoginPage();
			return;
		}
	}

	protected void setTip(String text) {
		if (mTipText != null) {
			mTipText.setText(text);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	private void showSettingDialog() {
		DialogBuilder builder = new DialogBuilder(this);
		builder.setTitle("设置网络");
		builder.setMessage("网络错误。\n请检查网络设置。");
		builder.setPositiveButton("设置");
		builder.setNegativeButton("取消");
		builder.setOnClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Positive opens network settings and leaves this activity alive for the re-run;
				// negative closes the splash.
				if (DialogInterface.BUTTON_POSITIVE == which) {
					dialog.dismiss();
					Session.setIslunched(false);
					SystemManage
							.gotoNetworkSetting(getApplicationContext());
				} else if (DialogInterface.BUTTON_NEGATIVE == which) {
					Session.setIslunched(false);
					dialog.dismiss();
					finish();
				}

			}
		});
		builder.show();
	}

	protected abstract void jumpToGuidePage();
	protected abstract void jumpToLoginPage();


	@Override
	public void onCheckResult(boolean haveNew, UpgradeHelper.UpgradeInfo upgradeInfo) {
		if (haveNew) {
			setTip("版本升级中...");
			OpenUpgradeDialog upgradeDialog =new OpenUpgradeDialog(this, upgradeInfo);
			// Registers this activity as the dialog's IUpgradeCallback, so its results arrive in
			// onUpgradeComplete or onUpgradeBack.
			upgradeDialog.setUpgradeCallback(this);
			upgradeDialog.execute();
		}else{
			jumpToNext();
		}

	}

	@Override
	public void onUpgradeComplete(boolean success, final String filepath) {
		if (success) {
			// Marks the next start as a first run, so the guide is shown again after the new
			// version is installed.
			SysSharePres.getInstance().putBoolean("isFirstRun", true);
			String msg = getString(R.string.dialog_check_version);
			DialogBuilder builder = new DialogBuilder(this);
			builder.setTitle(R.string.dialog_tip);
			builder.setIcon(R.drawable.splash_upgrade_dialog_tip);
			builder.setMessage(msg);
			builder.setPositiveButton(R.string.dialog_instell_button);
			builder.setNegativeButton(R.string.dialog_exit_button);
			builder.setOnClickListener(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					Session.setIslunched(false);
					if (DialogInterface.BUTTON_POSITIVE == which) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(
								Uri.parse("file://" + filepath),
								"application/vnd.android.package-archive");
						startActivity(intent);
						finish();
					} else {
						finish();
					}
				}
			});
			builder.show();
		} else {
			// A failed download clears the tip and continues as if no update existed.
			setTip("");
			jumpToNext();
		}
		
	}

	@Override
	public void onUpgradeBack(boolean isInstall) {
		// When installing, the splash simply finishes; otherwise startup continues to the next
		// page.
		if (isInstall) {
			finish();
		} else {
			setTip("");
			jumpToNext();
		}
	}
}
