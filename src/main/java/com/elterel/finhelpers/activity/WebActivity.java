/*
 * Web page screen: after the base setup it installs its own layout and title helper, shows the
 * "title" extra when present and loads the "url" extra into the inherited mWebView.
 */
package com.elterel.finhelpers.activity;

import android.os.Bundle;

import com.elterel.finhelpers.R;
import com.elterel.finhelpers.base.client.common.base.BaseWebActivity;
import com.elterel.finhelpers.base.client.common.widget.CustomTitleHelper;

/**
 * Shows the page of extra "url" under the title of extra "title".
 */
public class WebActivity extends BaseWebActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// BaseWebActivity takes the window title away, so the title bar is part of the layout.
		setContentView(R.layout.activity_web);
		setTitleHelper(new CustomTitleHelper(this));
		String title = getIntent().getStringExtra("title");
		// With no title extra the title is left as it was.
		if (title != null) {
			setTitle(title);
		}
		mWebView.loadUrl(getIntent().getStringExtra("url"));
	}
}
