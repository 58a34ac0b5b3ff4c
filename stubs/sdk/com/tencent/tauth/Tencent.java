// Stand-in for the QQ connect SDK (com.tencent.tauth.Tencent): QQ is not on this phone, so there is
// never a session and every login or share ends in IUiListener.onError.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {

	private Tencent() {
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public boolean isSessionValid() {
		return false;
	}

	public void login(Activity activity, String scope, IUiListener listener) {
		// onError runs before login returns, on the caller's thread, but the QQ SDK answers later,
		// through onActivityResultData and the listener.
		listener.onError(notInstalled());
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		listener.onError(notInstalled());
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		listener.onError(notInstalled());
	}

	/** No QQ screen was ever started, so no result belongs to QQ. */
	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		return false;
	}

	public static void handleResultData(Intent data, IUiListener listener) {
	}

	private static UiError notInstalled() {
		return new UiError(-1, "QQ not installed", "QQ is not installed on this phone");
	}
}
