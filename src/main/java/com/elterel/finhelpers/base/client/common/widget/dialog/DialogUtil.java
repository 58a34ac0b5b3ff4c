package com.elterel.finhelpers.base.client.common.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.elterel.finhelpers.base.client.common.widget.CustomToast;
import com.elterel.finhelpers.base.framework.util.Dictitem;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹出框的扩展
 */
public class DialogUtil {

    /**
     * 弹出一个按钮的提示框
     *
     * @param context 上下文
     * @param title   标题
     * @param content 内容
     * @param icon    图标(没有就写0)
     * @param bt      按钮内容
     */
    public static void dialogForOneButton(Context context, String title,
                                          String content, int icon, String bt, DialogInterface.OnClickListener onclickListener) {
        DialogCustom.Builder builder = new DialogCustom.Builder(context);
        builder.setTitle(title);
        builder.setMessage(content);
        builder.setPositiveButton(bt);
        // The listener receives the click of the only button.
        builder.setOnClickListener(onclickListener);
        builder.show();

    }

    /**
     * 弹出狀態
     *
     * @param context
     * @param items
     * @param title
     * @param buttonOneContent
     * @param buttonTwoContent
     * @param onclickListener
     */
    public static void dialogForTwoButton(Context context, final CharSequence[] items, String title,
                                          String buttonOneContent, String buttonTwoContent,
                                          DialogInterface.OnClickListener onclickListener) {
        List<Dictitem> beans = new ArrayList<Dictitem>();
        // Each item's text fills both Dictitem arguments. A null array or element throws here.
        for (int i = 0; i < items.length; i++) {
            Dictitem dictitem = new Dictitem(items[i].toString(), items[i]
                    .toString());
            beans.add(dictitem);
        }
        AbsSingleChoicePopup single = new AbsSingleChoicePopup(context, title, beans);
        single.setHasBottom(true);
        // Confirming shows a short toast with the chosen name and hands its position to the
        // listener as which; cancelling does nothing.
        single.setOnSingleChoice(new AbsSingleChoicePopup.onSingleChoice() {

            @Override
            public void onEnsureClick(Dictitem bean, int selectPos) {
                CustomToast.shortShow(bean.getDictname());
                if (onclickListener != null) {
                    onclickListener.onClick(null, selectPos);
                }
            }

            @Override
            public void onCancelClick() {
            }
        });
        single.show();
    }

    /**
     * 弹出两个按钮的提示框
     *
     * @param context          上下文
     * @param title            标题
     * @param content          内容
     * @param buttonOneContent 按钮一内容
     * @param buttonTwoContent 按钮二内容
     */
    public static void dialogForTwoButton(Context context, String title,
                                          String content, String buttonOneContent, String buttonTwoContent,
                                          DialogInterface.OnClickListener onclickListener) {
        DialogCustom.Builder builder = new DialogCustom.Builder(context);
        builder.setTitle(title);
        builder.setMessage(content);
        builder.setPositiveButton(buttonOneContent);
        builder.setNegativeButton(buttonTwoContent);
        // One listener serves both buttons; the which argument tells them apart.
        builder.setOnClickListener(onclickListener);
        builder.show();
    }

    /**
     * 弹出两个按钮的提示框
     *
     * @param context           上下文
     * @param title             标题
     * @param content           内容
     * @param buttonOneContent  按钮一内容
     * @param buttonTwoContent  按钮二内容
     * @param onclickOneListener 按钮一点击事件
     * @param onclickTwoListener 按钮二点击事件
     */
    public static void dialogForTwoButton(Context context, String title,
                                          String content, String buttonOneContent, String buttonTwoContent,
                                          DialogInterface.OnClickListener onclickOneListener, DialogInterface.OnClickListener onclickTwoListener) {
        DialogCustom.Builder builder = new DialogCustom.Builder(context);
        builder.setTitle(title);
        builder.setMessage(content);
        // Each button gets its own listener here instead of a shared one.
        builder.setPositiveButton(buttonOneContent, onclickOneListener);
        builder.setNegativeButton(buttonTwoContent, onclickTwoListener);
        builder.show();
    }


    public static DialogCustom show(DialogCustom.Builder builder) {
        // Builds straight from the builder rather than through builder.create(), then shows the
        // dialog and returns it for dismissing.
        DialogCustom dialog = new DialogCustom(builder);
        dialog.show();
        return dialog;
    }



    /**
     * 消息弹出框
     */
    public static DialogCustom showMsg(Context context, String msg) {
        DialogCustom.Builder builder = new DialogCustom.Builder(context);
        // The type and message are set on the builder. The dialog is shown before returning, and the
        // caller keeps the reference to dismiss it.
        builder.setType(100);
        builder.setMessage(msg);
        DialogCustom dialog = new DialogCustom(builder);
        dialog.show();
        return dialog;
    }

    /**
     * 等待框
     */
    public static DialogCustom showBuisz(View view) {
        // The view only supplies the context. The dialog is shown before returning; dismissing it
        // is up to the caller.
        DialogCustom.Builder builder = new DialogCustom.Builder(view.getContext());
        builder.setType(200);
        DialogCustom dialog = new DialogCustom(builder);
        dialog.show();
        return dialog;
    }

    /**
     * 确定取消提示框
     */
    public static void showDialog(
            Activity activity,
            CharSequence title,
            CharSequence message,
            DialogInterface.OnClickListener onClickListener) {

        // The Activity serves as the builder's context. The single listener handles both default
        // buttons.
        DialogCustom.Builder builder = new DialogCustom.Builder(activity);
        builder.setTitle(title);
        builder.setDefaultTwoButton();
        builder.setOnClickListener(onClickListener);
        builder.setMessage(message);
        builder.show();
    }
}
