// Stand-in for the WeChat SDK (com.tencent.mm.sdk.modelmsg.WXMediaMessage): the shared message; it
// never leaves the phone, so the media object and thumbnail are not kept.
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

public class WXMediaMessage {

	public interface IMediaObject {
	}

	public String title;
	public String description;

	public WXMediaMessage(IMediaObject mediaObject) {
	}

	public void setThumbImage(Bitmap thumb) {
	}
}
