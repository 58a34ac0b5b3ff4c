/*
 * Supplies a do-nothing implementation of IDialogViewInterface that subclasses extend, overriding
 * only the steps they need; every hook is empty, getContentView yields 0 and the button and list
 * lookups yield null.
 */
package com.elterel.finhelpers.base.client.common.widget.dialog.impl;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

public class DialogDefaultImpl implements IDialogViewInterface {

	public DialogDefaultImpl() {
	}

	@Override
	public int getContentView() {
		return 0;
	}

	@Override
	public void processTitle() {
	}

	@Override
	public void processContent() {
	}

	@Override
	public void processBottomButton(View.OnClickListener onClick) {
	}

	@Override
	public void show(int w, int h) {
	}

	@Override
	public Button getButton(int which) {
		return null;
	}

	@Override
	public ListView getListView() {
		return null;
	}

	@Override
	public void show() {
	}

	@Override
	public void adjustMsgLines() {
	}
}
