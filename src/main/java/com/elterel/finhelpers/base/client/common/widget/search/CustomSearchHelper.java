/*
 * Wires the shared search title bar of a hosting activity: the back button finishes it, the clear
 * icon empties the box and, in jump mode, tapping the box opens CommCustomSearchActivity with the
 * current text and the top activity's class name. The constructor finds every view by id in the
 * activity, so its layout must be set first and must contain them; the no-argument constructor
 * leaves all views null. An optional dropdown button lets the user pick a Dictitem from a popup,
 * whose itemcode is kept as the search id.
 */
package com.elterel.finhelpers.base.client.common.widget.search;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elterel.finhelpers.base.R;
import com.elterel.finhelpers.base.client.common.widget.AbsPopup;
import com.elterel.finhelpers.base.framework.util.Dictitem;

import java.util.List;

/**
 * 搜索栏的公用方法
 */
public class CustomSearchHelper {
   private AutoCompleteTextView searchEditView;
   private Button leftBtn;
   private ImageView ivClear;
   private TextView rightTv;
   private Activity mActivity;
   private Button btnPop;
   private String searchId;
   private boolean isJump = false;

   public CustomSearchHelper() {

   }

   public CustomSearchHelper(Context context) {
      // The context must be an Activity because it is cast; a null context skips view setup.
      this.mActivity = (Activity) context;
      if (mActivity != null) {
         initView(mActivity);
      }

   }

   private void initView(Activity  activity) {
      leftBtn = (Button) activity.findViewById(R.id.btn_title_left);
      ivClear = (ImageView) activity.findViewById(R.id.search_btn_clear);
      searchEditView = (AutoCompleteTextView) activity.findViewById(R.id.autoCompleteTextView);
      searchEditView.requestFocus();       //获取焦点
      btnPop = (Button) activity.findViewById(R.id.search_pop);
      rightTv = (TextView) activity.findViewById(R.id.btn_title_right);
      leftBtn.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            mActivity.finish();
         }
      });

      ivClear.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            searchEditView.setText("");
         }
      });
      
      searchEditView.setOnClickListener(new View.OnClickListener() {
         @SuppressWarnings("deprecation")
         @Override
         public void onClick(View v) {
            // isJump starts false, so a tap does nothing until setJump(true).
            if (isJump()) {
               ActivityManager manager = (ActivityManager)mActivity.getSystemService(Context.ACTIVITY_SERVICE);
               // Class name of the top activity of the running task; the search screen stores
               // history under that name.
               ActivityManager.RunningTaskInfo cinfo = manager.getRunningTasks(1).get(0);
               ComponentName component = cinfo.topActivity;
               String name = component.getClassName();     //获取跳转的activity
              
               Intent intent = new Intent(mActivity, CommCustomSearchActivity.class);
               intent.putExtra("activity", name);
               intent.putExtra("key", searchEditView.getText().toString());
               // Request code 1; the chosen key returns to the hosting activity's
               // onActivityResult.
               mActivity.startActivityForResult(intent, 1);
            }
         }
      });
      
   }

   /**
    * The first entry is the initial choice, so dicts must not be empty.
    */
   public void setSearchPopup(final List<Dictitem> dicts){
      btnPop.setVisibility(View.VISIBLE);
      btnPop.setText(dicts.get(0).getDictname());
      searchId = dicts.get(0).getItemcode();
      btnPop.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // A new popup is built on each click; a picked item updates the button text and
            // searchId.
            AbsPopup rp = new AbsPopup(v,dicts) {

               @Override
               protected void onPopupItemClick(Dictitem bean) {
                  btnPop.setText(bean.getDictname());
                  searchId = bean.getItemcode();
               }

               @Override
               protected void onPopupDismiss() {
               }
            };
            rp.show();
         }
      });
   }
   
   /**
    * Item code of the current popup choice, or null if setSearchPopup was never called.
    */
   public String getSearchId() {
      return searchId;
   }
   
   public boolean isJump() {
      return isJump;
   }

   public void setJump(boolean isJump) {
      this.isJump = isJump;
   }

   public void hideIvClear() {
      this.ivClear.setVisibility(View.GONE);
   }

   public void showIvClear() {
      this.ivClear.setVisibility(View.VISIBLE);
   }

   public void setHint(String hint) {
      this.searchEditView.setHint(hint);
   }

   public void setSearchKey(String key) {
      this.searchEditView.setText(key);
   }

   /**
    * Resolves a string resource id and sets that text in the box.
    */
   public void setSearchKey(int id) {
      String text = mActivity.getString(id);
      setSearchKey(text);
   }

   public AutoCompleteTextView getSearchEditView() {
      return searchEditView;
   }

   /**
    * A null listener is ignored, keeping the current one, such as the clear listener from
    * initView.
    */
   public void setIvClearOnClickListener(View.OnClickListener listener) {
      if (listener != null) {
         this.ivClear.setOnClickListener(listener);
      }
   }

   public void setRightTvOnClickListener(View.OnClickListener listener) {
      if (listener != null) {
         this.rightTv.setOnClickListener(listener);
      }
   }

   public void setIvClearImageSrc(int id) {
      this.ivClear.setImageResource(id);
   }

   public ImageView getIvClear() {
      return ivClear;
   }

   public void setRightTvBackGround(int id) {
      this.rightTv.setBackgroundResource(id);
   }

   public void hideRightTv() {
      this.rightTv.setVisibility(View.GONE);
   }

   public void showRightTv() {
      rightTv.setVisibility(View.VISIBLE);
   }
}
