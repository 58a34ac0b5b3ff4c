/*
 * Declares one int count query, getFactCount, for adapter implementations.
 */
package com.elterel.finhelpers.base.client.common.base.inter;

/**
 * 设置获取Adapter数据的接口
 */
public interface IAdapterPage {
	public int getFactCount();
}
