package util;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.elrolor.banglaclock.NotificationDetailsActivity;

/**
 * The app's notifications: prayer alarms, which open NotificationDetailsActivity, and the ongoing
 * status clock that ForegroundClockService runs under. Each channel is created where it is posted.
 */
public class NotificationHelper {

    private static final String ALARM_CHANNEL = "alarm";
    private static final String STATUS_CHANNEL = "status_clock";
    // ForegroundClockService passes the same id to startForeground.
    private static final int STATUS_ID = 4;

    /**
     * 1 when notifications may be posted (granted, or below Android 13 where none is asked), 0
     * when not.
     */
    public static int getNotificationPermissionState(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU)
            return 1;
        return ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS)
                == PackageManager.PERMISSION_GRANTED ? 1 : 0;
    }

    /**
     * Only an activity can ask, and only Android 13 and later have the permission.
     */
    public static void requestNotificationPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && context instanceof Activity)
            ActivityCompat.requestPermissions((Activity) context, new String[] { Manifest.permission.POST_NOTIFICATIONS }, 1);
    }

    /**
     * Each title (one per prayer) has its own notification id and request code, so tapping an
     * older alarm still opens its own title and text.
     */
    public static void showAlarmNotification(Context context, String title, String text) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            manager.createNotificationChannel(new NotificationChannel(ALARM_CHANNEL, "এলার্ম", NotificationManager.IMPORTANCE_HIGH));

        Intent intent = new Intent(context, NotificationDetailsActivity.class);
        intent.putExtra("AlarmFor", title);
        intent.putExtra("Text", text);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pending = PendingIntent.getActivity(context, title.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Notification notification = new NotificationCompat.Builder(context, ALARM_CHANNEL)
                .setSmallIcon(android.R.drawable.ic_lock_idle_alarm)
                .setContentTitle(title)
                .setContentText(text)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_ALARM)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setContentIntent(pending)
                .setAutoCancel(true)
                .build();
        manager.notify(title.hashCode(), notification);
    }

    /**
     * Posts the ongoing clock notification under STATUS_ID and returns it for startForeground.
     */
    public static Notification showStatusNotification(Context context, String title, String text) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            manager.createNotificationChannel(new NotificationChannel(STATUS_CHANNEL, "ঘড়ি", NotificationManager.IMPORTANCE_LOW));

        Notification notification = new NotificationCompat.Builder(context, STATUS_CHANNEL)
                .setSmallIcon(android.R.drawable.ic_lock_idle_alarm)
                .setContentTitle(title)
                .setContentText(text)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setShowWhen(false)
                .build();
        manager.notify(STATUS_ID, notification);
        return notification;
    }

    public static void cancelStatusNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(STATUS_ID);
    }

    public static boolean isClockAlwaysShown(Context context) {
        return context.getSharedPreferences("BanglaClockSettings", Context.MODE_PRIVATE).getBoolean("ClockAlwaysShown", false);
    }

    public static void setClockAlwaysShown(Context context, boolean shown) {
        context.getSharedPreferences("BanglaClockSettings", Context.MODE_PRIVATE).edit().putBoolean("ClockAlwaysShown", shown).apply();
    }
}
