/*
 * Holds no fields: the helper lives on through the click listener that captures it, and each tap
 * calls onSearch with whatever getSearchText returns, unchecked here.
 */
package com.elterel.finhelpers.ui;

import android.app.Activity;
import android.view.View;

import com.elterel.finhelpers.base.client.common.widget.CommSearchBarHelper;

/**
 * Wires the search bar of the activity's layout (the views CommSearchBarHelper finds): the go
 * button hands the trimmed input to the listener. Build it after setContentView.
 */
public class SearchBar {

	public interface OnSearchListener {
		void onSearch(String key);
	}

	public SearchBar(Activity activity, final OnSearchListener listener) {
		final CommSearchBarHelper helper = new CommSearchBarHelper(activity);
		helper.setSubmitListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Runs on the main thread for each tap; listener must not be null.
				listener.onSearch(helper.getSearchText());
			}
		});
	}
}
