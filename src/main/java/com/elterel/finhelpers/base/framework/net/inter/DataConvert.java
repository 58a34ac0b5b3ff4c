package com.elterel.finhelpers.base.framework.net.inter;

/**
 * 服务器数据转换接口类
 * 
 */
public interface DataConvert {
	/**
	 * 数据转换
	 * 
	 * @param data
	 * @return
	 */
	Object convert(Object data);

	/**
	 * 克隆业务数据
	 * 
	 * @param data
	 */
	void clone(Object data);
}
