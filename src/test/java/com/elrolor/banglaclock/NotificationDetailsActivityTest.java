/*
 * Follows an alarm notification from posting to its details screen. NotificationHelper posts it,
 * and the test takes the intent saved in its content PendingIntent. It checks that the intent
 * targets NotificationDetailsActivity and builds that activity from the same intent. The title and
 * text passed to showAlarmNotification must reach the two text views unchanged, trailing space
 * included.
 */
package com.elrolor.banglaclock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import util.NotificationHelper;

@RunWith(RobolectricTestRunner.class)
public class NotificationDetailsActivityTest {
    @Test
    public void opensFromAlarmNotificationWithItsTitleAndText() {
        Context app = RuntimeEnvironment.getApplication();
        NotificationHelper.showAlarmNotification(app, "ফজর ", "ওয়াক্ত শুরু হয়েছে");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(nm).getAllNotifications().get(0);
        // The shadow PendingIntent exposes the intent it wraps, so the activity gets the extras
        // exactly as a tap on the notification would deliver them.
        Intent intent = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(NotificationDetailsActivity.class.getName(), intent.getComponent().getClassName());

        // Building with this intent makes getIntent() inside the activity return it.
        NotificationDetailsActivity screen = Robolectric.buildActivity(NotificationDetailsActivity.class, intent).setup().get();
        assertEquals("ফজর ", ((TextView) screen.findViewById(R.id.txtNotiDetailsTitle)).getText().toString());
        assertEquals("ওয়াক্ত শুরু হয়েছে", ((TextView) screen.findViewById(R.id.txtNotiDetailsText)).getText().toString());
    }
}
