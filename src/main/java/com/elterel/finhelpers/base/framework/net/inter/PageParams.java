package com.elterel.finhelpers.base.framework.net.inter;

/**
 * 分页查询参数
 * 
 */
public interface PageParams {
	/**
	 * 设置当前页码和每页记录数
	 * 
	 * @param currentPage
	 * @param pagesize
	 */
	void setCurrentPage(int currentPage, int pagesize);
}
