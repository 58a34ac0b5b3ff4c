/*
 * Shows short or long messages through one app-wide Toast with a custom layout. The Toast is
 * created on first use with the application context, then reused with only its text and duration
 * updated. Resource ids are resolved through the application context, so no caller context is
 * needed. show(Context, String) instead creates a toast through the DialogCustom builder and does
 * not use the shared instance.
 */
package com.elterel.finhelpers.base.client.common.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elterel.finhelpers.base.FinApplication;
import com.elterel.finhelpers.base.R;
import com.elterel.finhelpers.base.client.common.widget.dialog.DialogCustom;

/**
 * 
 * 使用自定义布局的Toast，复用同一个Toast实例显示文本。
 * 
 */
public final class CustomToast {

    private static Toast   toast = null;

    /**
     * toast在屏幕X轴偏移位置
     */
    private static final int     xoff     = 0;

    /**
     * toast在屏幕Y轴偏移位置
     */
    private static final int     yoff     = FinApplication.getContext().getResources().getDimensionPixelSize(R.dimen.windowTitleSize);

    /**
     * tvMsg is assigned together with toast on the first call, and later calls write through it.
     */
    private static TextView tvMsg;

    private CustomToast() {}

    /**
     * 短时间显示Toast
     * 
     * @param resId 字符串的源id
     */
    public static void shortShow(int resId) {
        CharSequence text = FinApplication.getContext().getResources().getText(resId);
        shortShow(text);
    }

    /**
     * 短时间显示Toast
     * 
     * @param text 显示的字符串
     */
    public static void shortShow(CharSequence text) {
        toastShow(text, Toast.LENGTH_SHORT);
    }

    /**
     * 长时间显示Toast
     * 
     * @param resId 字符的资源id
     */
    public static void longShow(int resId) {
        CharSequence text = FinApplication.getContext().getResources().getText(resId);
        longShow(text);
    }

    /**
     * 长时间显示Toast
     * 
     * @param text 显示的文本
     */
    public static void longShow(CharSequence text) {
        toastShow(text, Toast.LENGTH_LONG);
    }

    /**
     * 自定义显示Toast时间
     * 
     * @param text 显示的文本
     * @param duration Toast显示时间
     */
    private static void toastShow(CharSequence text, int duration) {
        // Only the first call inflates the layout. Later messages update the same view instead of
        // building a new Toast, so a new message replaces the current text rather than adding
        // another toast.
        if (toast == null) {
            toast = new Toast(FinApplication.getContext());
              View toast_view = LayoutInflater.from(FinApplication.getContext()).inflate(R.layout.layout_alert_dialog_toast, null);
              
              tvMsg = (TextView)toast_view.findViewById(R.id.dialog_toast_message);
              tvMsg.setText(text);
              toast.setView(toast_view);
        }else{
            tvMsg.setText(text);
        }
       
        // The duration is set on every call, so each message uses its own short or long length.
        toast.setDuration(duration);
        toast.show();
    }

    public static void show(Context context, String message) {
        // Uses the caller's context and a separately created toast, independent of the shared
        // instance above.
        DialogCustom.Builder.createToast(context, message).show();
    }

}
