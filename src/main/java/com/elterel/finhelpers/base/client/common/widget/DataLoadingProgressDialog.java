/*
 * Shows a progress dialog with a custom layout and message, which touches outside it do not
 * dismiss. When built with canBack false, it consumes key presses and shows a toast instead of
 * cancelling. The message can be given before or after the dialog is created.
 */
package com.elterel.finhelpers.base.client.common.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

import com.elterel.finhelpers.base.R;
import com.elterel.finhelpers.base.framework.util.StringUtil;

/**
 * 数据加载进度对话框
 * 
 */
public class DataLoadingProgressDialog extends ProgressDialog {
    /**
     * Kept so that text given before onCreate is applied once the layout exists.
     */
    private String progressText;
    private TextView textView;
    /**
     * Only the three-argument constructor sets this, and it is read only when mCanBack is false,
     * which only that constructor can make it.
     */
    private Context mContext;
    private boolean mCanBack = true;

    public DataLoadingProgressDialog(Context context) {
        super(context);
        setCanceledOnTouchOutside(false);
    }

    public DataLoadingProgressDialog(Context context, String progressText) {
        super(context);
        this.progressText = progressText;
        setCanceledOnTouchOutside(false);
    }

    public DataLoadingProgressDialog(Context context, String progressText, boolean canBack) {
        super(context);
        this.progressText = progressText;
        this.mContext = context;
        this.mCanBack = canBack;
        setCanceledOnTouchOutside(false);
    }

    protected void onCreate(Bundle bundle) {

        super.onCreate(bundle);
        setContentView(R.layout.layout_progress_dialog);
        textView = (TextView) findViewById(R.id.product_msg);
        // An empty message leaves the text the layout already has.
        if (!StringUtil.isEmpty(progressText)) {
            textView.setText(progressText);
        }
    }

    public void setDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        setOnDismissListener(onDismissListener);
    }

    public void setProgressText(String text) {
        this.progressText = text;
        // Before onCreate textView is still null, so the text is only stored and is applied in
        // onCreate.
        if (textView != null)
            textView.setText(text);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // While cancelling is disallowed, every key is consumed here, not only back.
        if (!mCanBack) {
            Toast.makeText(mContext, "办理中，不能取消！", Toast.LENGTH_SHORT).show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
