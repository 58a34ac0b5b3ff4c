// Stand-in for the Baidu map/location SDK: the map renderer needs no set-up here, so initialize does nothing.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
