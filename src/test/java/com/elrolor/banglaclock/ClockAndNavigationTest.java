/*
 * Checks the main screen's Bangla clock, the tab bar's moves between screens and the compass
 * screen under Robolectric. The clock test moves the default time zone so that each of the 24
 * hours is shown once. It compares the clock text with a time built from the PERIODS table. The
 * default zone is JVM-wide state, which restoreZone puts back after every test. The navigation and
 * compass checks read the shadow activity's started intents and the shadow sensor manager.
 */
package com.elrolor.banglaclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

@RunWith(RobolectricTestRunner.class)
public class ClockAndNavigationTest {

    /**
     * Captured when the class loads, before any test changes the default zone.
     */
    private static final TimeZone ZONE = TimeZone.getDefault();
    /** The day period of each HOUR_OF_DAY, as MainActivity.getDayPeriod documents it. */
    private static final List<String> PERIODS = Arrays.asList(
            "রাত", "রাত", "রাত", "রাত", "রাত", "ভোর", "সকাল", "সকাল", "সকাল", "সকাল", "সকাল", "সকাল",
            "দুপুর", "দুপুর", "দুপুর", "দুপুর", "বিকাল", "বিকাল", "সন্ধ্যা", "সন্ধ্যা", "রাত", "রাত", "রাত", "রাত");

    @After
    public void restoreZone() {
        TimeZone.setDefault(ZONE);
    }

    private static String bangla(String text) {
        StringBuilder out = new StringBuilder();
        // Maps each digit to the Bangla digit at the same offset from zero.
        for (char c : text.toCharArray()) out.append(Character.isDigit(c) ? (char) ('০' + c - '0') : c);
        return out.toString();
    }

    private static String expectedTime() {
        Calendar now = Calendar.getInstance();
        // Calendar.HOUR is 0 at noon and midnight, which the clock shows as 12.
        int hour12 = now.get(Calendar.HOUR) == 0 ? 12 : now.get(Calendar.HOUR);
        // Combines the period at the 24-hour index with h:mm; 13:05 gives the period at index 13
        // and 1:05 in Bangla digits.
        return PERIODS.get(now.get(Calendar.HOUR_OF_DAY)) + " "
                + bangla(hour12 + ":" + String.format("%02d", now.get(Calendar.MINUTE)));
    }

    @Test
    public void showsTheTimeInBanglaWithItsDayPeriodOnEveryMinuteTick() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView time = activity.findViewById(R.id.txtTime);
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        for (int hour = 0; hour < 24; hour++) {
            // Picks an offset from -12 to 11 hours that turns the current UTC hour into the wanted
            // local hour: with UTC hour 20 and hour 3, floorMod(-5, 24) is 19, minus 12 gives +7,
            // and 20 + 7 wraps to 3.
            int offset = Math.floorMod(hour - utcHour + 12, 24) - 12;
            // The format gives zone IDs such as GMT+7, GMT-5 or GMT+0.
            TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset)));
            // The expected text is taken before and after the tick, so a minute change during the
            // check still matches one of them.
            String before = expectedTime();
            activity.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
            // Runs the queued main-looper work so the tick receiver updates the view before it is
            // read.
            shadowOf(Looper.getMainLooper()).idle();
            String shown = time.getText().toString();
            assertTrue(shown, shown.equals(before) || shown.equals(expectedTime()));
        }
    }

    @Test
    public void tabBarSwapsItsRowsAndReplacesTheScreenAndBackReturnsToMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View top = main.findViewById(R.id.menuTabTop);
        View bottom = main.findViewById(R.id.menuTabBottom);
        assertEquals(View.GONE, bottom.getVisibility());

        main.findViewById(R.id.layoutBtnShowTabBottom).performClick();
        // Lets main-looper work delayed by up to 500 ms finish before the rows are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, top.getVisibility());
        assertEquals(View.VISIBLE, bottom.getVisibility());
        main.findViewById(R.id.layoutBtnShowTabTop).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, top.getVisibility());
        assertEquals(View.GONE, bottom.getVisibility());

        main.findViewById(R.id.layoutBtnGoHome).performClick();
        // The home tab on the main screen starts no other activity.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        main.findViewById(R.id.layoutBtnCompass).performClick();
        // Opening the compass replaces the main screen: the compass is started and main finishes.
        assertEquals(Compass.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());

        Compass compass = Robolectric.buildActivity(Compass.class).setup().get();
        // Back on the compass starts the main screen and finishes the compass.
        compass.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(compass).getNextStartedActivity().getComponent().getClassName());
        assertTrue(compass.isFinishing());
    }

    @Test
    public void compassTurnsToTheHeadingAndShowsItsNoticeWithoutASensor() {
        // No orientation sensor is registered yet, and the notice view is visible.
        ActivityController<Compass> without = Robolectric.buildActivity(Compass.class).setup();
        assertEquals(View.VISIBLE, without.get().findViewById(R.id.tvCompassEnableOrNot).getVisibility());

        SensorManager sensors = (SensorManager) without.get().getSystemService(Context.SENSOR_SERVICE);
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf(sensors).addSensor(orientation);
        // A new activity is built after adding the sensor, since the one above was set up without
        // it.
        Compass compass = Robolectric.buildActivity(Compass.class).setup().get();
        assertEquals(View.GONE, compass.findViewById(R.id.tvCompassEnableOrNot).getVisibility());

        SensorEvent event = SensorEventBuilder.newBuilder().setSensor(orientation)
                .setValues(new float[] {89.6f, 0f, 0f}).build();
        // Delivering the event to registered listeners shows the heading 89.6 rounded to 90 and
        // starts an animation on the compass image.
        shadowOf(sensors).sendSensorEventToListeners(event);
        assertEquals("90", ((TextView) compass.findViewById(R.id.tvHeading)).getText().toString());
        assertNotNull(compass.findViewById(R.id.imgCompass).getAnimation());
    }
}
