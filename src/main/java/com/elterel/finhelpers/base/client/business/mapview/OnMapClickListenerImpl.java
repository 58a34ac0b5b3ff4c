package com.elterel.finhelpers.base.client.business.mapview;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.model.LatLng;

/**
 * No-op map click listener; onMapPoiClick returns false, so subclasses override only the callbacks
 * they need.
 */
public class OnMapClickListenerImpl implements BaiduMap.OnMapClickListener {
	public void onMapClick(LatLng latlng) {

	}

	public boolean onMapPoiClick(MapPoi mapPoi) {
		return false;
	}

}
