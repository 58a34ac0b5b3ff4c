package com.elterel.finhelpers.base.framework.net.inter;

import java.util.List;

/**
 * 分页总数
 * 
 */
public interface PageTotalParams<T> {
	/**
	 * 获取列表
	 * 
	 * @return
	 */
	List<T> getList();

	/**
	 * 获取总页数
	 * 
	 * @return
	 */
	String getPageTotal();
}
