/*
 * On each broadcast it holds a partial wake lock, redraws the clock widget through
 * ClockWidgetUpdater and asks for ForegroundClockService to be started, then releases the lock.
 */
package com.elrolor.banglaclock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import androidx.core.content.ContextCompat;

public class ClockAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, ": WakeLock ClockAlarmReceiver");
        // The 10-minute timeout caps how long the lock is held if release is not reached.
        wl.acquire(10 * 60 * 1000L /*10 minutes*/);

        ClockWidgetUpdater updater = new ClockWidgetUpdater(context);
        updater.refresh();

        // A failed service start still leaves the widget refreshed by the call above.
        try {
            Intent serviceIntent = new Intent(context, ForegroundClockService.class);
            ContextCompat.startForegroundService(context, serviceIntent);
        } catch (Exception e) {
            // failures to start the service are ignored
        }

        wl.release();
    }
}
