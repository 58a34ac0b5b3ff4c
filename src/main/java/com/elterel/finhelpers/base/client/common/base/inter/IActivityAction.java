/*
 * Declares the progress-dialog show and dismiss calls, with optional message and cancel flag, plus
 * an error-toast call.
 */
package com.elterel.finhelpers.base.client.common.base.inter;

/**
 * Fragment调用Activity方法的接口
 */
public interface IActivityAction {
	public void showProgressDialog();
	public void showProgressDialog(String message);
	public void showErrorToast(String content);
	public void showProgressDialog(String msg, boolean cancelAble);
    void dismissProgressDialog();
}
