/*
 * Abstract popup that shows an AbsDoubleListLayout in a PopupWindow below an anchor view, leaving
 * the handling of the chosen item and of dismissal to subclasses. A selection goes to
 * onPopupItemClick first, then closes the window, which in turn calls onPopupDismiss. Subclasses
 * built with the anchor-only constructor must call init before show, since show uses the window
 * that init creates.
 */
package com.elterel.finhelpers.base.client.common.widget.doublelistpopup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.elterel.finhelpers.base.framework.util.Dictitem;

import java.util.List;

/**
 * Double_popup弹窗控件，标题栏使用
 */
@Deprecated
public abstract class AbsDoubleListPopup {

   private View anchor;
   private AbsDoubleListLayout doubleListView;
   private PopupWindow mRegionPop;

   /**
    * 
    * @Description 初始化控件
    * @param anchor
    * @param dicts
    */
   protected void init(final View anchor, List<GroupDictitem> dicts) {
      Context context = anchor.getContext();
      doubleListView = new AbsDoubleListLayout(context,dicts);
      doubleListView.setOnSelectListener(new AbsDoubleListLayout.OnSelectListener() {
         public void getSelectedDictitem(Dictitem dictitem) {
            onPopupItemClick(dictitem);
            // This dismissal fires the dismiss listener set below, so onPopupDismiss follows every
            // selection.
            mRegionPop.dismiss();
         }
      });
      
      // The last argument makes the window focusable, so it takes input while open.
      mRegionPop = new PopupWindow(doubleListView, LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT, true);
      
      mRegionPop.setBackgroundDrawable(new BitmapDrawable());

      // popupwindow消失时通知子类
      mRegionPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
         @Override
         public void onDismiss() {
            onPopupDismiss();
         }
      });

   }

   /**
    * 供使用者继承
    * 
    * @Description 选中某一项时调用，具体处理方法由使用者决定
    * 
    * @param item
    *            选中的项
    */
   protected abstract void onPopupItemClick(Dictitem item);

   /**
    * 供使用者继承
    * 
    * @Description 当popup pop dismiss的时候，供子类处理
    */
   protected abstract void onPopupDismiss();

   /**
    * 使用构造函数来初始化
    * 
    * @param anchor
    * @param dicts
    */
   public AbsDoubleListPopup(View anchor, List<GroupDictitem> dicts) {
      this.anchor = anchor;
      init(anchor, dicts);
   }

   /**
    * 使用init来初始化
    * 
    * @param anchor
    */
   public AbsDoubleListPopup(View anchor) {
      this.anchor = anchor;
   }

   /**
    * 弹出pop
    */
   public void show() {
      Context context = anchor.getContext();
      int maxHeight = context.getResources().getDisplayMetrics().heightPixels;
      // Height is a quarter of the screen height in pixels, e.g. 1920 gives 480; width is set to
      // the full screen width.
      maxHeight = maxHeight / 4;
      mRegionPop.setWidth(context.getResources().getDisplayMetrics().widthPixels);
      mRegionPop.setHeight(maxHeight);
      // Shown under the anchor, 18 pixels down with no horizontal shift.
      mRegionPop.showAsDropDown(anchor, 0, 18);
   }
}
