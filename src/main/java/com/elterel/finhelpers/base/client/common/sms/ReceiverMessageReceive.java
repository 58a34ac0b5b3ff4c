/*
 * Shows a long toast with a fixed message for each broadcast it receives, without reading the
 * intent.
 */
package com.elterel.finhelpers.base.client.common.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class ReceiverMessageReceive extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Toast.makeText(context, "接收成功", Toast.LENGTH_LONG).show();
	}
}
