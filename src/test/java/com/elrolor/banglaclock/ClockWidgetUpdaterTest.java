/*
 * Drives ClockWidgetUpdater and the widget, clock service and settings switch built on it. It
 * checks what ends up in the shadow notification manager, the alarm manager and the widget views.
 * Tests that compare minutes first wait in awayFromMinuteEnd, so the time they read and the time
 * the app reads fall in the same minute. The alarm test writes a fajr delay into AlarmPrefs that
 * puts the alarm on the current minute. It then follows one cycle: post, hold back repeats through
 * the AlarmPerformedTime1 record, schedule the next alarm, and post again when that alarm fires.
 */
package com.elrolor.banglaclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.switchmaterial.SwitchMaterial;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import app.clock.AlarmPrefs;
import app.clock.DistrictData;
import app.clock.PrayerTimeCalculator;

/** The background jobs of ClockWidgetUpdater: prayer alarms, widget, clock service, status clock. */
@RunWith(RobolectricTestRunner.class)
public class ClockWidgetUpdaterTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * Shadow of the app's widget manager, used to create widget instances and read their views.
     */
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

    /** Keeps a test's clock-dependent part inside one minute. */
    private static Calendar awayFromMinuteEnd() throws InterruptedException {
        while (Calendar.getInstance().get(Calendar.SECOND) >= 45) Thread.sleep(1000);
        // Returns with at least 15 seconds left in the current minute.
        return Calendar.getInstance();
    }

    private static String bn(String s) {
        StringBuilder b = new StringBuilder();
        for (char c : s.toCharArray()) b.append(c >= '0' && c <= '9' ? (char) (c - '0' + '০') : c);
        return b.toString();
    }

    /** "h:mm" as the clock shows it, in Bangla digits. */
    private static String clockText(Calendar now) {
        int hour = now.get(Calendar.HOUR) == 0 ? 12 : now.get(Calendar.HOUR);
        // Locale.US keeps the formatted digits ASCII so bn can map them.
        return bn(String.format(Locale.US, "%d:%02d", hour, now.get(Calendar.MINUTE)));
    }

    private static int minuteOfDay(Calendar c) {
        // Minute of the day, 0 to 1439.
        return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
    }

    /** Under a language whose am/pm markers are not English. */
    @Test
    @Config(qualifiers = "ko")
    public void prayerAlarmPostsOncePerSlotAndSchedulesTheNext() throws Exception {
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        Calendar now = awayFromMinuteEnd();
        // Fajr of the default city, delayed so that its slot is this minute.
        String[] city = ((String) new DistrictData(app).getDistrictCoordinates().get(0)).split(",");
        PrayerTimeCalculator ptc = new PrayerTimeCalculator();
        ptc.setCalculationMethod(3);
        ptc.setAsrMethod(1);
        // Today's prayer times for that place; entry 0 is the one used as Fajr.
        String fajr = ptc.getPrayerTimes(now, Double.parseDouble(city[0]), Double.parseDouble(city[1]), ptc.getTimezoneOffset()).get(0);
        Calendar fajrCal = Calendar.getInstance();
        // Upper-cased and parsed in the US locale so the time reads the same under the ko
        // qualifier; only its hour and minute are used.
        fajrCal.setTime(new SimpleDateFormat("h:mm a", Locale.US).parse(fajr.toUpperCase(Locale.US)));
        // The delay is the minutes from Fajr to now, wrapped into 0 to 1439: Fajr 4:30 (270) and
        // now 10:15 (615) give 345, while now 2:00 (120) gives 1290, which wraps past midnight
        // back to 2:00.
        AlarmPrefs.writeString(app, "fajr", "true:" + Math.floorMod(minuteOfDay(now) - minuteOfDay(fajrCal), 1440));

        new ClockWidgetUpdater(app).refresh();
        assertEquals(1, shadowOf(nm).size());
        // The title is the prayer name with a trailing space.
        assertEquals("ফজর ", shadowOf(nm).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
        nm.cancelAll();
        // A second refresh in the same minute posts nothing, because the slot is recorded as done.
        new ClockWidgetUpdater(app).refresh();
        assertEquals(0, shadowOf(nm).size());
        // What the slot left yesterday at this minute does not hold today's alert back.
        Calendar yesterday = (Calendar) now.clone();
        yesterday.add(Calendar.DATE, -1);
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // Rewrites today's yyyy-MM-dd date in the record to yesterday's, so the record no longer
        // matches today and the next refresh posts again.
        AlarmPrefs.writeText(app, "AlarmPerformedTime1", AlarmPrefs.readString(app, "AlarmPerformedTime1")
                .replace(date.format(now.getTime()), date.format(yesterday.getTime())));
        new ClockWidgetUpdater(app).refresh();
        assertEquals(1, shadowOf(nm).size());
        nm.cancelAll();

        // The next alarm: this minute tomorrow, for ClockAlarmReceiver.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The scheduled alarm must trigger at this minute tomorrow, with seconds and milliseconds
        // zeroed, and must target ClockAlarmReceiver.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        Calendar next = (Calendar) now.clone();
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        next.add(Calendar.DATE, 1);
        assertEquals(next.getTimeInMillis(), alarm.getTriggerAtMs());
        assertEquals(ClockAlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // When it fires, the receiver refreshes: a slot not yet notified is posted.
        AlarmPrefs.writeText(app, "AlarmPerformedTime1", "");
        alarms.fireAlarm(alarm);
        // Runs the receiver's queued work on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(nm).size());
    }

    @Test
    public void widgetShowsDateTimeAndBanglaDateAndOpensMain() throws Exception {
        int id = widgets.createWidget(ClockWidget.class, R.layout.widget_layout);
        Calendar now = awayFromMinuteEnd();
        // onUpdate is called directly for the created widget id, with no broadcast.
        new ClockWidget().onUpdate(app, AppWidgetManager.getInstance(app), new int[] { id });

        View view = widgets.getViewFor(id);
        String date = ((TextView) view.findViewById(R.id.txtWidgetDate)).getText().toString();
        // The Gregorian date line starts with the day in Bangla digits and holds the year between
        // ' , ' and ' | '.
        assertTrue(date, date.startsWith(bn(now.get(Calendar.DAY_OF_MONTH) + " ")) && date.contains(bn(" , " + now.get(Calendar.YEAR) + " | ")));
        assertTrue(((TextView) view.findViewById(R.id.txtWidgetTime)).getText().toString().endsWith(" " + clockText(now)));
        // The expected Bangla day and month come from BanglaCalendar, which takes a 1-based month.
        BanglaCalendar.BanglaDate b = new BanglaCalendar().getBanglaDate(now.get(Calendar.DAY_OF_MONTH), now.get(Calendar.MONTH) + 1, now.get(Calendar.YEAR));
        assertTrue(((TextView) view.findViewById(R.id.txtWidgetBanglaDate)).getText().toString().startsWith(bn(b.day + " ") + b.monthName));

        view.findViewById(R.id.WidgetLayout1).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void clockServiceRunsInForegroundAndRefreshesOnMinuteTick() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Building MainActivity starts ForegroundClockService.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ForegroundClockService.class.getName(), started.getComponent().getClassName());
        ForegroundClockService service = Robolectric.buildService(ForegroundClockService.class, started).create().startCommand(0, 1).get();
        // The service runs in the foreground under notification id 4, and the notification manager
        // holds the same notification under that id.
        assertEquals(4, shadowOf(service).getLastForegroundNotificationId());
        assertEquals(shadowOf(service).getLastForegroundNotification().extras.getString(Notification.EXTRA_TITLE),
                shadowOf(nm).getNotification(4).extras.getString(Notification.EXTRA_TITLE));

        int id = widgets.createWidget(ClockWidget.class, R.layout.widget_layout);
        TextView time = widgets.getViewFor(id).findViewById(R.id.txtWidgetTime);
        // The time text is cleared so that a non-empty value afterwards can only come from the
        // tick.
        time.setText("");
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(time.getText().toString().isEmpty());
    }

    @Test
    public void statusClockFollowsTheSettingsSwitch() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SwitchMaterial chk = settings.findViewById(R.id.chkShowFixedStatusClock);
        Calendar now = awayFromMinuteEnd();
        chk.performClick();
        String title = shadowOf(nm).getNotification(4).extras.getString(Notification.EXTRA_TITLE);
        // The status notification's title holds the current clock text between a space and ' | '.
        assertTrue(title, title.contains(" " + clockText(now) + " | "));

        SettingsActivity reopened = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SwitchMaterial stored = reopened.findViewById(R.id.chkShowFixedStatusClock);
        // The switch state is stored, so a new settings screen shows it on.
        assertTrue(stored.isChecked());
        stored.performClick();
        // Turning it off removes notification 4, and a later refresh does not post it again.
        assertNull(shadowOf(nm).getNotification(4));
        new ClockWidgetUpdater(app).refresh();
        assertNull(shadowOf(nm).getNotification(4));
    }
}
