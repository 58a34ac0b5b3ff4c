/*
 * Single-method contract for emptying an adapter's data.
 */
package com.elterel.finhelpers.base.client.common.base.inter;

public interface IAdapterModify {
	/**
	 * 清空适配器的数据
	 */
	public void clear();
}
