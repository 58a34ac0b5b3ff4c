// Stand-in for the WeChat SDK (com.tencent.mm.sdk.modelbase.BaseResp): the WeChat app's answer.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

	/**
	 * Besides these codes, the WeChat SDK also defines ERR_COMM -1, ERR_SENT_FAILED -3 and
	 * ERR_UNSUPPORT -5.
	 */
	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}

	public int errCode;
}
