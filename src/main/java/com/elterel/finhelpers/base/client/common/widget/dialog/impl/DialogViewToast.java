/*
 * Shows the builder's message in a toast-style dialog pinned near the top of the screen.
 * getContentView names the toast layout, processContent fills its message view, and show() only
 * adjusts the window, using the dialog and builder kept by the constructor.
 */
package com.elterel.finhelpers.base.client.common.widget.dialog.impl;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.elterel.finhelpers.base.R;
import com.elterel.finhelpers.base.client.common.widget.dialog.DialogCustom;

public class DialogViewToast extends DialogDefaultImpl {

	private DialogCustom.Builder builder;
    private Dialog dialog;

    public DialogViewToast(Dialog dialog,DialogCustom.Builder builder) {
        super();
        this.dialog = dialog;
        this.builder = builder;
    }

    @Override
	public int getContentView() {
		return R.layout.layout_alert_dialog_toast;
	}

	@Override
	public void processTitle() {
	}

	@Override
	public void processContent() {
        TextView tvMessage = (TextView) dialog.findViewById(R.id.dialog_toast_message);
        tvMessage.setText(builder.getMessage());
	}

	@Override
	public void processBottomButton(View.OnClickListener onClick) {
	}

	@Override
	public void show(){

        // The offset is the windowTitleSize dimension, so with Gravity.TOP the window sits that
        // many pixels below the top edge.
        int yoff =  dialog.getContext().getResources().getDimensionPixelSize(R.dimen.windowTitleSize);
        
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.y = yoff;   //new position y  
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.TOP);
        
        // Touching outside cancels it, and clearing FLAG_DIM_BEHIND leaves the screen behind
        // undimmed.
        dialog.setCanceledOnTouchOutside(true);
        dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

	}
}
