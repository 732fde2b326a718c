package util;

import android.app.Notification;
import android.content.Context;

// SKELETON: to be written for real (issue 6).
public class NotificationHelper {
    public static int getNotificationPermissionState(Context context) { throw new UnsupportedOperationException("skeleton"); }
    public static void requestNotificationPermission(Context context) { }
    public static void showAlarmNotification(Context context, String title, String text) { }
    public static Notification showStatusNotification(Context context, String title, String text) { throw new UnsupportedOperationException("skeleton"); }
    public static void cancelStatusNotification(Context context) { }
    public static boolean isClockAlwaysShown(Context context) { return false; }
    public static void setClockAlwaysShown(Context context, boolean shown) { }
}
