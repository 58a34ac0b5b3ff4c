/*
 * Integer codes for FilterConstraint.type that choose which input a constraint gets. TYPE_OPTIONS
 * (0) entries are taken out of the list by SearchBarAction and shown as the title dropdown
 * instead.
 */
package com.elterel.finhelpers.base.client.common.widget.search2;

/**
 * constraints = List<FilterConstraint>
 */
public class Constants {
	public static final String EXTRA_CONSTRAINT = "extra_constraint";

	/** 标题下拉选项 */
	public static final int TYPE_OPTIONS = 0;
	/** 文本 */
	public static final int TYPE_EDIT = 1;
	/** 单选择 */
	public static final int TYPE_SELECT = 2;

	/** 密码 */
	public static final int TYPE_PASSWORD = 3;
	/** 金额 */
	public static final int TYPE_MONEY = 4;

	/** 时间 */
	public static final int TYPE_TIME = 5;

	/** 多选择 */
	public static final int TYPE_MULTI = 6;

}
