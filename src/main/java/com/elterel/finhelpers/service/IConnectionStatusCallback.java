/*
 * Single-method listener; XXService holds at most one and calls it on the main thread.
 */
package com.elterel.finhelpers.service;

/**
 * Told of chat connection changes: XXService.CONNECTED, CONNECTING or DISCONNECTED, with the
 * reason of a failure.
 */
public interface IConnectionStatusCallback {
	/**
	 * reason is null for CONNECTED and CONNECTING; for DISCONNECTED it is an exception message,
	 * which can itself be null.
	 */
	void connectionStatusChanged(int connectedState, String reason);
}
