/*
 * Shared string codes for consult types, roles, service and consultant statuses, role review
 * states, upload kinds, client channels and consult nature, plus a set of auth error codes filled
 * once when the class loads. Codes are compared as strings, not numbers, and the same value recurs
 * across groups: "1" is a comment flag, a role, a review state, a channel and a nature, and "10"
 * is both a service type and two statuses. A bare value therefore says nothing until the field it
 * came from is known.
 */
package com.elterel.finhelpers.bean;

import java.util.HashSet;
import java.util.Set;

public class BeanType {

	/**
	 * Pair of flags, "1" when set and "0" when not, sharing values with the channel and role
	 * codes.
	 */
	public static final String TYPE_HAD_COMMNET = "1";

	public static final String TYPE_NO_COMMNET = "0";

	/** 快速咨询 一句话评估 00 **/
	public static final String TYPE_CONSULT_QUICK = "00";
	/** 信用卡 1 **/
	public static final String TYPE_CONSULT_CREDITCARD = "01";
	/** 贷款 2 **/
	public static final String TYPE_CONSULT_CREDIT = "02";
	/** 理财 3 **/
	public static final String TYPE_CONSULT_FINANCIAL = "03";

	/** 咨询人角色 可咨询 1 **/
	public static final String TYPE_ROLE_CONSULT = "1";
	/** 咨询人角色 可服务 2 **/
	public static final String TYPE_ROLE_SERVICE = "2";

	/** 服务人等待服务 新服务 10 **/
	public static final String TYPE_SERVICE_QUICK = "10";
	/** 服务人等待服务 新服务 11 **/
	public static final String TYPE_SERVICE_CREDITCARD = "11";
	/** 服务人等待服务 新服务 12 **/
	public static final String TYPE_SERVICE_CREDIT = "12";
	/** 服务人等待服务 新服务 13 **/
	public static final String TYPE_SERVICE_FINANCIAL = "13";
	/** 服务人状态 服务中 10 **/
	public static final String TYPE_STATUS_SERVICE_IN = "10";
	/** 服务人状态 等待服务 11 **/
	public static final String TYPE_STATUS_SERVICE_WAITING = "11";
	/** 服务人状态 忽略服务 12 **/
	public static final String TYPE_STATUS_SERVICE_IGNORE = "12";
	/** 服务人状态 服务结束 20 **/
	public static final String TYPE_STATUS_SERVICE_END = "20";
	/** 服务人状态 服务结束 转服务 21 **/
	public static final String TYPE_STATUS_SERVICE_END_TRANSFER = "21";
	/**
	 * Undocumented status "40", outside the 10–22 service-status range and the 10–30 consultant
	 * range, so it collides with neither.
	 */
	public static final String TYPE_STATUE_RE_WAITING = "40";
	/** 服务人状态 服务结束 退回 22 **/
	public static final String TYPE_STATUS_SERVICE_END_BACK = "22";
	/** 咨询人状态 等待服务 10 **/
	public static final String TYPE_STATUE_WAITING_SERVICE = "10";
	/** 咨询人状态 服务中 20 **/
	public static final String TYPE_STATUE_COUNSELING = "20";
	/** 咨询人状态 服务结束 30 **/
	public static final String TYPE_STATUE_CONSULTING_END = "30";

	/** 角色评估状态 待评估 1 **/
	public static final String TYPE_STATUS_ROLE_CERTIFIED_WAITING = "1";
	/** 角色评估状态 评估中 2 **/
	public static final String TYPE_STATUS_ROLE_CERTIFYING = "2";
	/** 角色评估状态 评估成功 3 **/
	public static final String TYPE_STATUS_ROLE_CERTIFIED_SUCCESS = "3";
	/** 角色评估状态 评估失败 4 **/
	public static final String TYPE_STATUS_ROLE_CERTIFIED_FAILURE = "4";

	/** 查询 上传图片 类型 **/
	/** 上传用户头像 1201 **/
	/*
	 * 身份证正面 1001；身份证反面 1002；工作证件正面 1101；工作证件反面 1102；消费账单正面
	 * 1301；消费账单反面 1302； 用户头像 1201
	 */
	public static final String TYPE_UPLOAD_USERHEAD = "1201";
	/**
	 * Each pair shares its first three digits and ends in 1 for the "UP" side and 2 for the "DOWN"
	 * side, as in 1101 and 1102.
	 */
	public static final String TYPE_UPLOAD_ID_CARD_UP = "1001";
	public static final String TYPE_UPLOAD_ID_CARD_DOWN = "1002";
	public static final String TYPE_UPLOAD_WORKERS_CARD_UP = "1101";
	public static final String TYPE_UPLOAD_WORKERS_CARD_DOWN = "1102";
	public static final String TYPE_UPLOAD_USER_CARD_UP = "1301";
	public static final String TYPE_UPLOAD_USER_CARD_DOWN = "1302";
	/** 上传普通文件 9001 **/
	public static final String TYPE_UPLOAD_FILE = "9001";
	/** 上传异常文件 9002 **/
	public static final String TYPE_UPLOAD_ERROR_FILE = "9002";

	/**
	 * Channel codes run from "0" to "3" and overlap the comment-flag and role values.
	 */
	public static final String TYPE_CHANNEL_WECHAT = "0";
	public static final String TYPE_CHANNEL_ANDROID = "1";
	public static final String TYPE_CHANNEL_IOS = "2";
	public static final String TYPE_CHANNEL_H5 = "3";
	/** 一句话评估中用到，用来区分nature为一句话评估或是和闪付相关的*/
	public static final String TYPE_CONSULT_NATURE_MORE = "2";
	/**
	 * Pairs with TYPE_CONSULT_NATURE_MORE above, "1" against "2".
	 */
	public static final String TYPE_CONSULT_NATURE_ONE = "1";
	/**
	 * These private codes are reachable only through ERRORS; "1001" and "1002" equal the ID-card
	 * upload codes, so a membership test is meaningful only on an error code.
	 */
	private static final String ERROR_AUTH_NO_LOGIN = "1001";// 尚未登录
	private static final String ERROR_AUTH_TOKEN = "1002";// Token校验错误
	private static final String ERROR_AUTH_LONG_TIME = "1003";// 长时间未登录
	private static final String ERROR_AUTH_LOGIN_IN_OTHER = "1004";// 用户在异地登陆
	/**
	 * Public, non-final and mutable, so any change to it is seen by every class that reads it.
	 */
	public static Set<String> ERRORS = new HashSet<String>();
	static {
		// Runs once, at class initialisation, so the set holds these four codes before any code
		// can read it.
		ERRORS.add(ERROR_AUTH_NO_LOGIN);
		ERRORS.add(ERROR_AUTH_TOKEN);
		ERRORS.add(ERROR_AUTH_LONG_TIME);
		ERRORS.add(ERROR_AUTH_LOGIN_IN_OTHER);
	}
}
