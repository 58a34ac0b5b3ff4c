/*
 * Wraps a Baidu LocationClient that starts while the engine is being constructed. It asks for an
 * address, bd09ll coordinates and a 1000 ms scan span. The first GPS, network or offline fix goes
 * to the LocationCallBack, after which the client is stopped, so each startLocation yields at most
 * one delivered fix. The callback can be passed in the constructor or set later through register
 * or setLocationCallBack, but it must be set before such a fix arrives.
 */
package com.elterel.finhelpers.base.client.business.mapview;

import android.content.Context;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.elterel.finhelpers.base.FinApplication;

public class LocationEngine implements BDLocationListener {

	/**
	 * A location type treated as a network failure: onReceiveLocation only shows a toast and never
	 * calls the callback for it.
	 */
	public static final int ERROR_NETWORK_CONNECT = 63;
	/**
	 * Type tag passed to the callback; onReceiveLocation only ever sends TYPE_LOCATION.
	 */
	public static final int TYPE_LOCATION = 1;
	public static final int TYPE_POI = 2;
	private Context context;
	private LocationClient mLocationClient;
	private LocationCallBack locationCallBack;

	public LocationEngine(Context context) {
		super();
		this.context = context;
		initLocation();
	}

	public LocationEngine() {
		this(FinApplication.getContext());

	}

	public LocationEngine(LocationCallBack callBack) {
		this(FinApplication.getContext());
		// Assigned after this(...) has already started the client, so the callback is in place
		// only if no fix arrives before this line.
		this.locationCallBack = callBack;
	}

	public void register(LocationCallBack callBack) {
		this.setLocationCallBack(callBack);
	}

	public void setLocationCallBack(LocationCallBack locationCallBack) {
		this.locationCallBack = locationCallBack;
	}

	private void initLocation() {
		mLocationClient = new LocationClient(context);
		mLocationClient.registerLocationListener(this);
		LocationClientOption option = new LocationClientOption();

		this.setLocationOption(option);
		this.startLocation();
	}

	public void startLocation() {
		mLocationClient.start();
	}

	public void stopLocation() {
		mLocationClient.stop();
	}

	public boolean isStarted() {
		return mLocationClient.isStarted();
	}

	/**
	 * Any option passed here has address, scan span and coordinate type overwritten before it is
	 * applied.
	 */
	public void requestLocation(LocationClientOption option) {
		this.setLocationOption(option);
		mLocationClient.requestLocation();

	}

	public void requestLocation() {
		mLocationClient.requestLocation();

	}

	private void setLocationOption(LocationClientOption locationClientOption) {


		locationClientOption.setIsNeedAddress(true);

		// Asks for repeated updates every 1000 ms, but onReceiveLocation stops the client after
		// the first usable fix.
		locationClientOption.setScanSpan(1000);

		locationClientOption.setCoorType("bd09ll");

		mLocationClient.setLocOption(locationClientOption);
	}

	@Override
	public void onReceiveLocation(BDLocation bdLocation) {

		if (bdLocation != null) {
			// Location types other than this one and the three fix types below are ignored without
			// any notice.
			if (ERROR_NETWORK_CONNECT == bdLocation.getLocType()) {
				Toast.makeText(FinApplication.getContext(), "您的网络出错啦！",
						Toast.LENGTH_LONG).show();

			} else if (bdLocation.getLocType() == BDLocation.TypeGpsLocation
					|| bdLocation.getLocType() == BDLocation.TypeNetWorkLocation
					|| bdLocation.getLocType() == BDLocation.TypeOffLineLocation) {
				locationCallBack.locationCallBack(bdLocation, TYPE_LOCATION);
				// Stopping here keeps one start from delivering several fixes.
				mLocationClient.stop();
			}
		}

	}

	public interface LocationCallBack {
		void locationCallBack(BDLocation location, int type);

	}
}
