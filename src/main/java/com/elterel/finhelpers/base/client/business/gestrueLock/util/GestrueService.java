/*
 * Unbound background service that, while running, listens for the app's ACTION_OPEN broadcast and
 * the system screen-on broadcast, and launches the gesture-check activity when a check is due and
 * the app is in the foreground. GestrueUtil.startService starts or stops it according to the
 * persisted open flag.
 */
package com.elterel.finhelpers.base.client.business.gestrueLock.util;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

public class GestrueService extends Service {

    GestrueReceiver gestrueReceiver;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
    public void onCreate() {
        super.onCreate();

        gestrueReceiver = new GestrueReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(GestrueUtil.ACTION_OPEN);
        // Screen-on is delivered only to receivers registered in code, so this receiver must be
        // registered here.
        filter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(gestrueReceiver, filter);
    }

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (gestrueReceiver != null) {
			unregisterReceiver(gestrueReceiver);
		}
	}

	class GestrueReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

	        boolean isNeedCheck = false;

			// An explicit open broadcast always asks for a check; screen-on asks for one only in
			// automatic mode.
			if (GestrueUtil.ACTION_OPEN.equals(action)) {
				isNeedCheck = true;
			} else if (Intent.ACTION_SCREEN_ON.equals(action)) {
				if (GestrueUtil.isTypeAuto()) {
					isNeedCheck = true;
				}
			}

			if (isNeedCheck && GestrueUtil.isAppOnForeground(context)) {
				Intent i = new Intent(context, GestrueUtil.GestrueCheckUtil.class);
				// Required because a receiver's context is not an Activity.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			}
		}
	}
}
