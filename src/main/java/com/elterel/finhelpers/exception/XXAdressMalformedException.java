/*
 * Checked exception that only carries a caller-given message; callers must catch or declare it.
 */
package com.elterel.finhelpers.exception;

public class XXAdressMalformedException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	* @param msg error message
	*/
	public XXAdressMalformedException(String msg) {
		super(msg);
	}
}
