/*
 * Foreground service that keeps the clock widget current. Each start posts a status notification,
 * enters the foreground, redraws the widget once and registers a receiver for the per-minute time
 * tick, which redraws it again. Only one tick receiver is kept: it is swapped on a repeat start
 * and unregistered in onDestroy.
 */
package com.elrolor.banglaclock;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import util.NotificationHelper;

public class ForegroundClockService extends Service {

    private BroadcastReceiver timeTickReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        throw new UnsupportedOperationException("Not yet implemented");
    }


    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Null when the service is destroyed before any start registered a receiver.
        if (timeTickReceiver != null)
            unregisterReceiver(timeTickReceiver);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        Notification notification = NotificationHelper.showStatusNotification(
                getApplicationContext(),
                "\u09ac\u09be\u0982\u09b2\u09be \u0998\u09dc\u09bf",
                "\u09b8\u09c3\u09b7\u09cd\u099f\u09bf\u0995\u09b0\u09cd\u09a4\u09be \u09a4\u09cb\u09ae\u09be\u09b0 \u09ae\u0999\u09cd\u0997\u09b2 \u0995\u09b0\u09c1\u0995");

        // Promotes the service with notification id 4 right after the notification is built, as a
        // service launched through startForegroundService must do.
        startForeground(4, notification);

        ClockWidgetUpdater updater = new ClockWidgetUpdater(this.getApplicationContext());
        updater.refresh();

        // Refresh the widget every time the minute ticks over
        IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
        // drop the receiver of an earlier start so only one stays registered
        if (this.timeTickReceiver != null)
            unregisterReceiver(this.timeTickReceiver);
        this.timeTickReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    // A fresh updater per tick; exceptions are printed rather than thrown out of
                    // the broadcast callback.
                    ClockWidgetUpdater updater = new ClockWidgetUpdater(context);
                    updater.refresh();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        registerReceiver(timeTickReceiver, filter);

        // START_NOT_STICKY: if the system kills the process, the service is not recreated until
        // something starts it again.
        return START_NOT_STICKY;
    }

}
