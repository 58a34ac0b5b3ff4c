// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi.WXAPIFactory), answering as if WeChat is not installed:
// registering and sending fail (false), and each request ends at once in an error: it starts the app's
// wxapi.WXEntryActivity with a failed BaseResp (errCode ERR_SENT_FAILED, -3).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {

	private static final String ERRCODE = "_wxapi_baseresp_errcode";
	private static final int ERR_SENT_FAILED = -3;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {

			@Override
			public boolean registerApp(String id) {
				return false;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				context.startActivity(new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity")
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra(ERRCODE, ERR_SENT_FAILED));
				return false;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(ERRCODE)) {
					return false;
				}
				// This is always a bare BaseResp, but the WeChat SDK builds the subclass that
				// matches the request, such as SendAuth.Resp, so a cast to it fails only here.
				BaseResp resp = new BaseResp() {
				};
				resp.errCode = intent.getIntExtra(ERRCODE, ERR_SENT_FAILED);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
