// Stand-in for the QQ connect SDK (com.tencent.tauth.UiError): the error a QQ request ends with.
package com.tencent.tauth;

public class UiError {

	public String errorMessage;
	public String errorDetail;

	/**
	 * This stub drops errorCode, but the QQ SDK's UiError keeps it in a public field.
	 */
	public UiError(int errorCode, String errorMessage, String errorDetail) {
		this.errorMessage = errorMessage;
		this.errorDetail = errorDetail;
	}
}
