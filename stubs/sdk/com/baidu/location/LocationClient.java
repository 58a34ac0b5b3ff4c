// Stand-in for the Baidu map/location SDK: a location device without a fix. start and requestLocation post one
// BDLocation of type TypeCriteriaException ("no location") to the listeners on the main looper.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();

	private final Handler handler = new Handler(Looper.getMainLooper());

	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		started = true;
		reportNoLocation();
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	public int requestLocation() {
		if (!started) {
			// A client that is not started gives 6 here, but the Baidu SDK returns 1 for that case
			// and keeps 6 for requests made too close together.
			return 6;
		}
		reportNoLocation();
		return 0;
	}

	private void reportNoLocation() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (started) {
					for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
						l.onReceiveLocation(new BDLocation(BDLocation.TypeCriteriaException));
					}
				}
			}
		});
	}
}
