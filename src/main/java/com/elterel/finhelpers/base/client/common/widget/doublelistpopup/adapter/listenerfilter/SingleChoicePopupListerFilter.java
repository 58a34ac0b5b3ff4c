/*
 * Implements AbsSingleChoicePopup.onSingleChoice with empty bodies for both callbacks, so
 * subclasses override only the one they need.
 */
package com.elterel.finhelpers.base.client.common.widget.doublelistpopup.adapter.listenerfilter;

import com.elterel.finhelpers.base.client.common.widget.dialog.AbsSingleChoicePopup;
import com.elterel.finhelpers.base.framework.util.Dictitem;

/**
 * 单选监听类适配器
 */
public class SingleChoicePopupListerFilter implements AbsSingleChoicePopup.onSingleChoice{

   @Override
   public void onCancelClick() {
      
   }
   
   @Override
   public void onEnsureClick(Dictitem bean, int selectPos) {
      
   } 
   

   
}
