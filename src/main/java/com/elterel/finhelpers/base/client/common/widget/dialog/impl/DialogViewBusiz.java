/*
 * Turns the inherited dialog into a bare panel holding just the builder's custom view and a close
 * button. Title and bottom-button steps are empty, so all the work is in processContent, which
 * finds views by id and needs the content layout already inflated.
 */
package com.elterel.finhelpers.base.client.common.widget.dialog.impl;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elterel.finhelpers.base.R;
import com.elterel.finhelpers.base.client.common.widget.dialog.DialogCustom;
import com.elterel.finhelpers.base.framework.util.SystemManage;

public class DialogViewBusiz extends DialogViewDefaultV10{
    
    public DialogViewBusiz(Dialog dialog,DialogCustom.Builder builder) {
        super(dialog,builder);
    }
    
    @Override
    public void processTitle() {
    }
    
    @Override
    public void processContent() {
        
        View dialogParent = dialog.findViewById(R.id.dialog_parent);
        dialogParent.setBackgroundResource(R.drawable.dialog_busiz_bg);
        // The cast requires dialog_parent to sit in a FrameLayout; the edited params are set back
        // so the 10.0F top and right margins take effect.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) dialogParent.getLayoutParams();
        lp.topMargin = SystemManage.dip2px(builder.getContext(), 10.0F);
        lp.rightMargin = SystemManage.dip2px(builder.getContext(), 10.0F);
        dialogParent.setLayoutParams(lp);
        // text
        TextView msgView = (TextView) dialog.findViewById(R.id.dialog_content_messages);
        // The message and its icon are hidden; only the icon may be absent from the layout, hence
        // its null check.
        msgView.setVisibility(View.GONE);
        View msgIcon = dialog.findViewById(R.id.dialog_content_messages_icon);
        if (msgIcon != null) {
            msgIcon.setVisibility(View.GONE);
        }
        // view 
        if(builder.getView()!=null){
            LinearLayout parent = (LinearLayout)dialog.findViewById(R.id.dialog_content_ll);
            parent.setVisibility(View.VISIBLE);
            parent.addView(builder.getView());
        }
        
        Button closeBtn = (Button)dialog.findViewById(R.id.dialog_closebtn);
        closeBtn.setVisibility(View.VISIBLE);
        // Dismissal is wired here because processBottomButton adds no buttons.
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    dialog.dismiss();
            }
        });
    }
    @Override
    public void processBottomButton(android.view.View.OnClickListener onClick) {
        
    }
    
}
