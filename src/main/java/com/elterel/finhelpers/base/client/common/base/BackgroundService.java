/*
 * A started service that enforces an idle timeout once the app has been put in the background.
 * After a begin action arrives and Config.OPER_TIMEOUT is positive, a background action arms a
 * wake-up alarm, and a foreground action cancels that alarm. When the alarm fires it sends a
 * timeout action back to this service, and that action sets a flag. On the next start command
 * after the flag is set, the service launches BackgroundActivity in a new task and stops itself.
 * BaseActivity sends the foreground action from onResume and the background action from
 * onUserLeaveHint.
 */
package com.elterel.finhelpers.base.client.common.base;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.elterel.finhelpers.base.client.Config;

public class BackgroundService extends Service {
    public static final String ACTION_FOREGROUND = "finhelper.action.foreground";
    public static final String ACTION_BACKGROUND = "finhelper.action.background";
    public static final String ACTION_USERERROR = "finhelper.action.usererror";
    public static final String ACTION_TOKENERROR = "finhelper.action.tokenerror";
    private static final String ACTION_TIMEOUT = "finhelper.action.timeout";
    public static final String ACTION_BEGIN = "finhelper.action.begin";
    /**
     * Set only when the alarm delivers the timeout action, and checked on the start command after
     * that.
     */
    private boolean isTimeOut = false;
    /**
     * Stays true once set for this instance; until then every other action is ignored.
     */
    private boolean isBegin = false;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            if (ACTION_BEGIN.equals(action)) {
                isBegin = true;
            }
        }
        if (Config.OPER_TIMEOUT > 0 && isBegin) {
            // This check runs before the current intent is handled, so a timeout action only sets
            // the flag, and the activity opens on a later command such as the foreground action
            // sent on resume.
            if (isTimeOut) {
                // Starting an activity from a Service context requires FLAG_ACTIVITY_NEW_TASK.
                startActivity(new Intent(this, BackgroundActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                stopSelf();
            }
            if (intent != null) {
                String action = intent.getAction();
                if (ACTION_BACKGROUND.equals(action)) {
                    setAlarmTime();
                } else if (ACTION_FOREGROUND.equals(action)) {
                    cancelAlarmTime();
                } else if (ACTION_TIMEOUT.equals(action)) {
                    isTimeOut = true;
                }
            }
        }
        // The system does not recreate this service on its own after killing it.
        return START_NOT_STICKY;
    }

    public static class BackgroundActivity extends Activity {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    private void setAlarmTime() {
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(this, BackgroundService.class);
        intent.setAction(ACTION_TIMEOUT);
        // Request code 0 and the same action let cancelAlarmTime build a matching PendingIntent,
        // and FLAG_CANCEL_CURRENT keeps only the latest alarm when the app is backgrounded
        // repeatedly.
        PendingIntent sender = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        // The alarm uses wall-clock milliseconds, so an OPER_TIMEOUT of 60000 fires one minute
        // after the app goes to the background, waking the device if needed.
        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + Config.OPER_TIMEOUT, sender);
    }

    private void cancelAlarmTime() {
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(this, BackgroundService.class);
        intent.setAction(ACTION_TIMEOUT);
        PendingIntent sender = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        am.cancel(sender);
    }
}
