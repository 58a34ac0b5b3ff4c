package com.elterel.finhelpers.base.framework.net.inter;

import com.elterel.finhelpers.base.framework.net.HttpResponse;

/**
 * 响应解析接口
 * 
 */
public interface RespParse {
	/**
	 * 解析http响应
	 * 
	 * @param response
	 *            业务参数
	 * @param respClass
	 */
	void parseJsonResponse(HttpResponse response, Class<?> respClass);
}
