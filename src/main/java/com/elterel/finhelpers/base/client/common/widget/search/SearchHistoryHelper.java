/*
 * Stores search history in the private SharedPreferences file SHAREPRE_KEY as one string per
 * field, entries joined by ";" with the newest first. The field defaults to history_list and is
 * switched per screen with setSaveField.
 */
package com.elterel.finhelpers.base.client.common.widget.search;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.elterel.finhelpers.base.framework.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 搜索历史存储类
 */
public class SearchHistoryHelper {

   private static final String SHAREDPRE_KEY = "SHAREPRE_KEY";
   private String saveField = "history_list"; 
   private Activity mActivity ;

   public SearchHistoryHelper() {
   }
   
   public SearchHistoryHelper(Context context) {
      mActivity = (Activity)context;
   }

   public void setSaveField(String saveField) {
      this.saveField = saveField;
   }
   
   // 取得历史的搜索记录
   public List<String> getSearchHistory() {
      List<String> hisList = new ArrayList<String>();
      SharedPreferences sp = mActivity.getSharedPreferences(SHAREDPRE_KEY, Context.MODE_PRIVATE);
      String longhistory = sp.getString(saveField, "");
      if (StringUtil.isNotEmpty(longhistory)) {
         // The stored string ends with ";", and split drops the trailing empty part, e.g. "b;a;"
         // gives [b, a].
         String[] hisArrays = longhistory.split(";");
         hisList = Arrays.asList(hisArrays);
      } 
      return hisList;
   }

   // 查找包含搜索框中内容的记录
   public List<String> searchContainTheSameKey(List<String> hisList, String key) {
      List<String> samekey = new ArrayList<String>();
      for (String str : hisList) {
         // Substring match; an empty key matches every entry.
         if (str.contains(key)) {
            samekey.add(str);
         }
      }
      return samekey;
   }

   // 保存搜索记录，已存在的记录不重复保存
   public void saveSearchHistory(String text) {
      if (!TextUtils.isEmpty(text)) {
         SharedPreferences sp = mActivity.getSharedPreferences(SHAREDPRE_KEY, Context.MODE_PRIVATE);
         String longhistory = sp.getString(saveField, "");
         // Wrapping both sides in ";" matches whole entries only, e.g. with "abc;" stored, "b" is
         // not found and the value becomes "b;abc;".
         if (!(";" + longhistory).contains(";" + text + ";")) {
            StringBuilder sb = new StringBuilder(longhistory);
            sb.insert(0, text + ";");
            sp.edit().putString(saveField, sb.toString()).commit();
         }
      }
   }
}
