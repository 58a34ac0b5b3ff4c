package com.elterel.finhelpers.base.framework.net.inter;

import com.elterel.finhelpers.base.framework.net.RequestParams;

/**
 * 请求参数接口，用于某一类请求体参数加入此类公共的参数
 * 
 */
public interface ReqHeadParams {
	/**
	 * 处理请求头
	 * 
	 * @param head
	 *            RequestParams对象
	 * @return
	 */
	Object processHeader(RequestParams head);
}
