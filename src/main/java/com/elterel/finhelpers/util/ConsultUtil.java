/*
 * Display helpers for the consultation screens. Consult type codes "00" to "03" map to a theme
 * icon or to service codes "10" to "13". Bank icons are looked up by resource name, and a consult
 * title can be shown with its trailing bracketed part greyed. The remaining helpers compare or
 * choose user identity fields.
 */
package com.elterel.finhelpers.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.elterel.finhelpers.R;
import com.elterel.finhelpers.app.AppSession;
import com.elterel.finhelpers.base.framework.util.StringUtil;

/**
 * 咨询中心用到的工具类
 * 
 */
public class ConsultUtil {

	/**
	 * 咨询主题图标
	 * @param context
	 * @param type
	 * @return
	 */
	public static Drawable getConsultTypeDrawable(Context context,String type){
		// The codes do not map to icons of the same number, e.g. "00" gives advisory_type2. Any
		// other code, including null, returns null, so callers must handle a missing icon.
		Drawable drawable = null;
		if("00".equals(type)){
			drawable = context.getResources().getDrawable(R.drawable.advisory_type2);
		}else if("01".equals(type)){
			drawable = context.getResources().getDrawable(R.drawable.advisory_type4);
		}else if("02".equals(type)){
			drawable = context.getResources().getDrawable(R.drawable.advisory_type1);
		}else if("03".equals(type)){
			drawable = context.getResources().getDrawable(R.drawable.advisory_type3);
		}
		return drawable;
	}
	
	/**
	 * 咨询主题0-3-->10-13
	 * 创建新咨询时
	 * @param type
	 * @return
	 */
	public static String getServicetype(String type){
		// Any code outside "00" to "03", including null, yields the empty string.
		String servicetype = "";
		if("00".equals(type)){
			servicetype = "10";
		}else if("01".equals(type)){
			servicetype = "11";
		}else if("02".equals(type)){
			servicetype = "12";
		}else if("03".equals(type)){
			servicetype = "13";
		}	
		return servicetype;
	}
	
	/**
	 * 银行卡图标
	 * @param context
	 * @param accacture
	 * @return
	 */
	public static int getBankIcon(Context context,String accacture){
		// Resolves the drawable named "icon_" + accacture at runtime; getIdentifier returns 0 when
		// no such resource exists.
		int icon = context.getResources().getIdentifier(context.getPackageName()+":drawable/icon_"+accacture,null, null);
		return icon;
	}

	/**
	 * 调整咨询标题
	 * @param tv
	 * @param consult
	 * @param nature
	 */
	public static void adjustConsult(TextView tv,String consult,String nature){
		if(StringUtil.isEmpty(nature)||"1".equals(nature)){//集团性问题不用做颜色上的区分
			tv.setText(consult);
		}else if(StringUtil.isNotEmpty(consult)){
			// A result above 0 means a '(' exists but not at the start. For example,
			// "Loan(pending)" becomes "Loan\n(pending)", with "(pending)" drawn grey and 5 px
			// smaller than the view's text size.
			if(consult.lastIndexOf("(")>0){
				String info = consult.substring(consult.lastIndexOf("("), consult.length());
				String sText = consult.replace(info, "\n"+info);
				SpannableStringBuilder style = new SpannableStringBuilder(sText); 
				style.setSpan(new ForegroundColorSpan(Color.GRAY),sText.lastIndexOf("("),sText.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //设置指定位置文字的前景颜色 
				style.setSpan(new AbsoluteSizeSpan((int)(tv.getTextSize()-5)), sText.lastIndexOf("("),sText.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv.setText(style);
			}else{
				tv.setText(consult);
			}
		}else{
			// An empty consult clears the view instead of leaving old text.
			tv.setText("");
		}
	}
	
	/**
	 * 是否为用户自己的问题
	 * @param consultuserid
	 * @return
	 */
	public static boolean isMyProblem(String consultuserid){
		// Calls equals on the session user id, so a user must be logged in.
		return AppSession.getUserid().equals(consultuserid);
	}
	
	/**
	 * 显示真实用户名规则
	 * @param realName
	 * @param nickname
	 * @return
	 */
	public static String getDisplayName(String realName,String nickname){
		// Falls back to nickname whenever realName is empty, even if nickname is empty too.
		return StringUtil.isNotEmpty(realName)?realName:nickname;
	}
}
