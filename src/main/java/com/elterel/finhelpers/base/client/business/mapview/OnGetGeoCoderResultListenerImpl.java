/*
 * No-op geocoding listener: both callbacks ignore their results, so subclasses can override only
 * the one they need.
 */
package com.elterel.finhelpers.base.client.business.mapview;

import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

public class OnGetGeoCoderResultListenerImpl implements
		OnGetGeoCoderResultListener {
	public void onGetGeoCodeResult(GeoCodeResult result) {

	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

	}
}
