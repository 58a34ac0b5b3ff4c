/*
 * Declares the hooks a dialog view implements: a layout resource, title, content and bottom-button
 * setup, display, button and list lookup, and message-line adjustment.
 */
package com.elterel.finhelpers.base.client.common.widget.dialog.impl;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

public interface IDialogViewInterface {
	public abstract int getContentView();

	public abstract void processTitle();

	public abstract void processContent();

	public abstract void processBottomButton(View.OnClickListener onClick);

	public abstract void show(int w, int h);

	Button getButton(int which);

	ListView getListView();

	void show();

	void adjustMsgLines();
}
