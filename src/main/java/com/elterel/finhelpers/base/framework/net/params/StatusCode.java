package com.elterel.finhelpers.base.framework.net.params;

/**
 * Summary 网络状态码
 * <p>
 * 
 */
public final class StatusCode {

	/** 网络成功状态码 */
	public static final int HTTP_SUCCESS = 200;
	/** 网络失败 - URL有误 */
	public static final int URL_ERROR = -100;
	/** 网络失败 - HTTP Post错误 */
	public static final int CONNECT_ERROR = -200;
	/** 网络失败 - XML解析错误 */
	public static final int XML_PARSE_FAIL = -300;
	/** 网络失败 - 读取缓存 */
	public static final int HTTP_CACHE = -200;
	/** 函数请求超时 */
	public static final int HTTP_FAIL_TIMEOUT = 999;
	/** 找不到页面 */
	public static final int PAGE_ERROR = 404;
	/** offer分页加载 */
	public static final int DEFAULT_PAGE_SIZE = 20;
	/**返回code：返回成功**/
	public static final String REQUEST_SUCCESS ="0000";
	/**返回code：数据出错**/
	public static final String REQUEST_DATA_ERROR ="8888";
	
	/**
	 * Holds only constants and is never instantiated. REQUEST_SUCCESS and REQUEST_DATA_ERROR are
	 * Strings, so compare them with equals, not ==.
	 */
	private StatusCode() {

	}
}
