/*
 * Keeps the app's current role in a static string and maps business card levels to backgrounds and
 * labels. changeRole switches ROLE only when PermissionManager already holds
 * PERMISSION_CHANGE_ROLE, so initPermissions must have run first. The level helpers accept "1" to
 * "5" and fall back to level 1 for anything else, including null.
 */
package com.elterel.finhelpers.util;

import android.view.View;
import android.widget.TextView;

import com.elterel.finhelpers.R;
import com.elterel.finhelpers.app.AppSession;

public class RoleUtil {
	/**
	 * Public and mutable. It starts as "1" and changes through changeRole, which stores whatever
	 * string it is given.
	 */
	public static String ROLE = "1";//默认咨询用户身份
	
	/**
	 * 修改角色
	 * @param role
	 * @return
	 */
	public static boolean changeRole(String role){
		if(PermissionManager.isHadPermission(PermissionManager.PERMISSION_CHANGE_ROLE)){//如果认证成功
			ROLE = role;
			return true;
		}
		return false;
	}
	
	/**
	 * 是否顾问用户身份
	 * @return
	 */
	public static boolean isService(){
		return "2".equals(ROLE);
	}
	
	/**
	 * 是否是咨询用户身份
	 * @return
	 */
	public static boolean isConsult(){
		return "1".equals(ROLE);
	}
	
	/**
	 * 是否实名认证
	 * @return
	 */
	public static boolean isRealName(){
		// Dereferences AppSession.getUserTagset() without a null check, unlike initPermissions, so
		// call it only once tag data is loaded.
		return "1".equals(AppSession.getUserTagset().getRealnameflag());
	}
	
	/** 
	 * 名片等级
	 * @param view
	 * @param level
	 */
	public static void setBusinesscardBg(View view,String level){
		if("1".equals(level)){
			view.setBackgroundResource(R.drawable.business_card_1);
		}else if("2".equals(level)){
			view.setBackgroundResource(R.drawable.business_card_2);
		}else if("3".equals(level)){
			view.setBackgroundResource(R.drawable.business_card_3);
		}else if("4".equals(level)){
			view.setBackgroundResource(R.drawable.business_card_4);
		}else if("5".equals(level)){
			view.setBackgroundResource(R.drawable.business_card_5);
		}else{
			view.setBackgroundResource(R.drawable.business_card_1);
		}
	}
	
	/**
	 * Same level mapping as setBusinesscardBg, using the small business_card_s_ drawables.
	 */
	public static void setBusinesscardSBg(View view,String level){
		if("1".equals(level)){
			view.setBackgroundResource(R.drawable.business_card_s_1);
		}else if("2".equals(level)){
			view.setBackgroundResource(R.drawable.business_card_s_2);
		}else if("3".equals(level)){
			view.setBackgroundResource(R.drawable.business_card_s_3);
		}else if("4".equals(level)){
			view.setBackgroundResource(R.drawable.business_card_s_4);
		}else if("5".equals(level)){
			view.setBackgroundResource(R.drawable.business_card_s_5);
		}else{
			view.setBackgroundResource(R.drawable.business_card_s_1);
		}
	}
	
	public static void setLevel(TextView view,String level){
		if("1".equals(level)){
			view.setText("普通卡");
		}else if("2".equals(level)){
			view.setText("白银卡");
		}else if("3".equals(level)){
			view.setText("黄金卡");
		}else if("4".equals(level)){
			view.setText("白金卡");
		}else if("5".equals(level)){
			view.setText("黑金卡");
		}else{
			view.setText("普通卡");
		}
	}
	
}
