/*
 * Shows an about screen with the app's version name and two tabs that switch one shared text view
 * between two string resources. Each tab's click handler sets the text and flips the selected
 * state of both tabs, so exactly one tab is marked at a time.
 */
package com.elterel.finhelpers.activity.setting;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elterel.finhelpers.R;
import com.elterel.finhelpers.base.client.Config;
import com.elterel.finhelpers.base.client.common.base.BaseActivity;

public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestCustomTitle();
		setContentView(R.layout.setting_about_layout);
		setCustomTitle();
		setTitle("关于");
		initView();
	}

	private void initView() {
		// Declared final so the two anonymous click listeners below can capture it.
		final TextView appInformation = (TextView) findViewById(R.id.app_information);
		TextView versionTv = (TextView) findViewById(R.id.tv_version);
		
		PackageManager manager = this.getPackageManager();
		try {
			//获取版本信息
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			// The plain version name is shown only when the configured server URL contains this
			// host; any other server gets a suffix, so a version name of 2.1 is shown as 2.1.beta.
			if (Config.URL.contains("203.0.113.62")) {
				versionTv.setText(info.versionName);
			} else {
				versionTv.setText(info.versionName+".beta");
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		findViewById(R.id.tv_about_finhelpers).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				appInformation.setText(getString(R.string.setting_about_finhelpers));
				findViewById(R.id.tv_about_finhelpers).setSelected(true);
				findViewById(R.id.tv_about_us).setSelected(false);
			}

		});
		findViewById(R.id.tv_about_us).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				appInformation.setText(getString(R.string.setting_about_us));
				findViewById(R.id.tv_about_finhelpers).setSelected(false);
				findViewById(R.id.tv_about_us).setSelected(true);
			}
		});
		// Starts with the first tab marked selected, but appInformation keeps its layout text
		// until a tab is clicked.
		findViewById(R.id.tv_about_finhelpers).setSelected(true);
		findViewById(R.id.tv_about_us).setSelected(false);
	}

}
