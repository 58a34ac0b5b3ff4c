package com.elterel.finhelpers.base.framework.net.observer;

/**
 * Observers are keyed by opcode. Register, unregister and notify each address a single opcode.
 */
public interface Observable {
	/**
	 * 注册观察者对象
	 * 
	 * @param opcode
	 * @param observer
	 */
	void registerObserver(String opcode, DataEngineObserver observer);

	/**
	 * 注销观察者对象
	 * 
	 * @param opcode
	 * @param canceled 是否强制删除观察者
	 */
	void unRegisterObserver(String opcode, boolean canceled);

	/**
	 * 通知观察者
	 * 
	 * @param opcode
	 */
	void notifyObservers(String opcode);
}
