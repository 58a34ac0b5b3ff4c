package com.elterel.finhelpers.base.framework.net.inter;

/**
 * 参数转换接口，用于某一类请求体参数转换
 * 
 */
public interface ParamsConvert {
	/**
	 * 请求参数转换
	 * 
	 * @param req
	 *            请求参数
	 * @return 返回定向后的请求数据
	 */
	Object convertReq(Object req);

	/**
	 * 响应数据转换
	 * 
	 * @param string
	 *            JSON数据
	 * @param respClass
	 *            解析的类型
	 * @return 返回转换后的响应数据
	 */
	Object convertResp(String string, Class<?> respClass);
}
