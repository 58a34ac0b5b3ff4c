/*
 * Lazily reads the WeChat and QQ app credentials through the inherited getProperty and caches each
 * one in a static field on first use.
 */
package com.elterel.finhelpers.util;

import com.elterel.finhelpers.base.client.Config;

public class FinConfig extends Config {
	
	private static String WECHAT_APPID = null;
	private static String WECHAT_APPSECRET = null;
	private static String QQ_APPID = null;
	private static String QQ_APPKEY = null;
	
	/**
	 * 微信APPID
	 * @return
	 */
	public static String getWechatAppid(){
		// The cache is checked for null only, so if getProperty returns null the lookup repeats on
		// every call. Nothing is synchronized, so concurrent first calls may each read the
		// property.
		if(WECHAT_APPID == null){
			WECHAT_APPID = getProperty("WECHAT_APPID");
		}
		return WECHAT_APPID;
	}
	public static String getWechatAppsecret(){
		if(WECHAT_APPSECRET == null){
			WECHAT_APPSECRET = getProperty("WECHAT_APPSECRET");
		}
		return WECHAT_APPSECRET;
	}
	public static String getQQAppid(){
		if(QQ_APPID == null){
			QQ_APPID = getProperty("QQ_APPID");
		}
		return QQ_APPID;
	}
	public static String getQQAppKEY(){
		if(QQ_APPKEY == null){
			QQ_APPKEY = getProperty("QQ_APPKEY");
		}
		return QQ_APPKEY;
	}
	
	
}
