package com.elterel.finhelpers.base.framework.net.observer;

import com.elterel.finhelpers.base.framework.net.HttpResponse;

/**
 * 
 * 观察者接口
 * 
 */
public interface DataEngineObserver {

	/**
	 * 请求成功
	 * 
	 * @param opcode
	 * @param responseObj
	 * @param infor
	 */
	void updateSuccess(String opcode, HttpResponse responseObj, Object infor);

	/**
	 * 请求出错
	 * 
	 * @param opcode
	 * @param responseObj
	 * @param errMsg
	 */
	void updateResponseError(String opcode, HttpResponse responseObj, String errMsg);

	/**
	 * 请求异常
	 * 
	 * @param errMsg
	 *            异常信息
	 */
	void updateHttpFail(String errMsg);
}
