package com.elterel.finhelpers.base.client.common.control;

/**
 * 支持换肤
 *
 */
public interface SubjectView {
	
	/**
	 * 普通背景设置
	 */
	public void resetBackgroud();
  
}
