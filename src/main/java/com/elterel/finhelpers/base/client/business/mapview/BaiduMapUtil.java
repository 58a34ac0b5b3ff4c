/*
 * Stateless static helpers that act on the BaiduMap passed in. showMapByLocation enables the
 * my-location layer, styles it with a drawable, feeds it a fix, and pans the camera there through
 * updateMapStatus. The remaining helpers add markers, build info windows and measure distances.
 */
package com.elterel.finhelpers.base.client.business.mapview;

import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

public class BaiduMapUtil {

	public static void showMapByLocation(BaiduMap mBaiduMap,
			BDLocation location, int resourceDrawableId) {

		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		mBaiduMap.setMyLocationEnabled(true);

		BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory
				.fromResource(resourceDrawableId);
		// If the descriptor is null, the existing location configuration is left as is, but the
		// location data below is still applied.
		if (null != mCurrentMarker) {
			MyLocationConfiguration.LocationMode mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
			// Lets the location marker rotate by the direction reported in the fix.
			boolean enableDirection = true;
			MyLocationConfiguration mConfig = new MyLocationConfiguration(
					mCurrentMode, enableDirection, mCurrentMarker);
			mBaiduMap.setMyLocationConfigeration(mConfig);
		}
		MyLocationData data = new MyLocationData.Builder()
				.accuracy(location.getRadius())
				.direction(location.getDirection())
				.latitude(location.getLatitude())
				.longitude(location.getLongitude())
				.build();
		mBaiduMap.setMyLocationData(data);

		LatLng locationData = new LatLng(location.getLatitude(),
				location.getLongitude());
		updateMapStatus(mBaiduMap, locationData);
	}

	public static void updateMapStatus(BaiduMap mBaiduMap, LatLng locationData) {
		// newLatLng moves only the map centre, and animateMapStatus pans to it smoothly instead of
		// jumping.
		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
				.newLatLng(locationData);
		mBaiduMap.animateMapStatus(mapStatusUpdate);

	}

	public static Marker createMarker(BaiduMap mBaiduMap, LatLng latlng,
			int resourceDrawableId) {
		BitmapDescriptor bitmap = BitmapDescriptorFactory
				.fromResource(resourceDrawableId);
		OverlayOptions overlayOptions = new MarkerOptions().position(latlng)
				.icon(bitmap);
		Marker marker = (Marker) mBaiduMap.addOverlay(overlayOptions);
		return marker;
	}

	public static InfoWindow createInfoWindow(View view, LatLng latlng,
			int yOffset, InfoWindow.OnInfoWindowClickListener listener) {
		// Without a listener, the live View is shown; with one, the view is captured into a
		// bitmap, so later changes to the view will not appear in the window.
		if (null == listener) {
			return new InfoWindow(view, latlng, yOffset);
		} else {
			BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
					.fromView(view);
			return new InfoWindow(bitmapDescriptor, latlng, yOffset, listener);
		}
	}

	/**
	 * Returns the straight-line distance between two points as computed by DistanceUtil.
	 */
	public static double getDistance(LatLng firstPo, LatLng secondPo) {
		return DistanceUtil.getDistance(firstPo, secondPo);
	}

}
