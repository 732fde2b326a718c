/*
 * Tests the main screen's sun and prayer times by computing the expected values with the adhan
 * library, using the same settings the screen uses: Karachi method, Hanafi madhab and the
 * twilight-angle rule. Every test runs in the Asia/Dhaka zone, so the screen and the helpers
 * format the same clock times. Digits are turned into Bengali ones as the screen shows them. The
 * tests also cover the dial drawn in place of the list and the city and show-type spinners, which
 * save to the "BanglaClockSettings" preferences. Finally, they check what resuming does to the
 * clock service and the alarm flags stored in "alarm_config".
 */
package com.elrolor.banglaclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.batoulapps.adhan.CalculationMethod;
import com.batoulapps.adhan.CalculationParameters;
import com.batoulapps.adhan.Coordinates;
import com.batoulapps.adhan.HighLatitudeRule;
import com.batoulapps.adhan.Madhab;
import com.batoulapps.adhan.PrayerTimes;
import com.batoulapps.adhan.data.DateComponents;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import app.clock.AlarmPrefs;
import app.clock.DistrictData;

/** The main screen's sun and prayer times, its dial and its saved choices. */
@RunWith(RobolectricTestRunner.class)
public class PrayerTimesTest {
    /**
     * Keys of the "alarm_config" preferences; each value is a flag and a number joined by a colon,
     * such as "true:5".
     */
    private static final String[] ALARMS = {"fajr", "dhuhr", "asr", "maghrib", "isha", "sehri", "iftar"};
    private Context context;
    private TimeZone savedZone;

    @Before
    public void dhakaZone() {
        context = RuntimeEnvironment.getApplication();
        savedZone = TimeZone.getDefault();
        // The default zone is set before each screen is built, so the screen and SimpleDateFormat
        // both use Dhaka time.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Dhaka"));
    }

    @After
    public void restoreZone() {
        // Puts back the zone the JVM had, so later tests are not run in Dhaka time.
        TimeZone.setDefault(savedZone);
    }

    private SharedPreferences settings() {
        return context.getSharedPreferences("BanglaClockSettings", Context.MODE_PRIVATE);
    }

    /** What adhan gives today for the main screen's settings: Karachi, Hanafi, angle-based. */
    private static PrayerTimes adhan(double latitude, double longitude) {
        CalculationParameters params = CalculationMethod.KARACHI.getParameters();
        // getParameters gives a parameter object whose fields are then set to the screen's
        // choices.
        params.madhab = Madhab.HANAFI;
        params.highLatitudeRule = HighLatitudeRule.TWILIGHT_ANGLE;
        // DateComponents.from takes today's date in the default zone, which is Dhaka here.
        return new PrayerTimes(new Coordinates(latitude, longitude), DateComponents.from(new Date()), params);
    }

    private static String bn(String text) {
        StringBuilder b = new StringBuilder();
        for (char ch : text.toCharArray()) {
            // Shifts each ASCII digit to the Bengali digit at the same offset from U+09E6 and
            // keeps other characters; "5:07" becomes "৫:০৭".
            b.append(ch >= '0' && ch <= '9' ? (char) ('\u09e6' + ch - '0') : ch);
        }
        return b.toString();
    }

    private static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String hm(Date d) {
        // "h:mm" leaves the hour unpadded and has no AM/PM marker, so 5:07 in the evening reads
        // "5:07"; hhmm pads it to "05:07".
        return new SimpleDateFormat("h:mm").format(d);
    }

    private static String hhmm(long millis) {
        return new SimpleDateFormat("hh:mm").format(new Date(millis));
    }

    /** The texts the dial draws. */
    private static List<String> drawnTexts(View dial) {
        List<String> drawn = new ArrayList<>();
        // The Canvas subclass records the strings passed to this drawText overload instead of
        // drawing them; the 400 by 400 bitmap only gives the canvas a target.
        dial.getBackground().draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        });
        return drawn;
    }

    private static void select(MainActivity a, int spinner, int position) {
        ((Spinner) a.findViewById(spinner)).setSelection(position);
        // The spinner's selection listener runs from the main looper, so it is idled before the
        // saved setting is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void mainScreenShowsSunAndPrayerTimesOfSavedDistrict() {
        // City 42 is expected to be the district at 22.335109, 91.834073, the coordinates given to
        // adhan below; show type 1 makes the list visible.
        settings().edit().putInt("CitySettings", 42).putInt("ShowSettings", 1).commit();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        PrayerTimes p = adhan(22.335109, 91.834073);

        assertEquals("ফজর : " + bn(hm(p.fajr)) + " ", text(a, R.id.FajrTime));
        assertEquals("যোহর : " + bn(hm(p.dhuhr)) + " ", text(a, R.id.DhuhrTime));
        assertEquals("আছর : " + bn(hm(p.asr)) + " ", text(a, R.id.AsrTime));
        assertEquals("মাগরিব : " + bn(hm(p.maghrib)) + " ", text(a, R.id.MaghribTime));
        assertEquals("এশা : " + bn(hm(p.isha)) + " ", text(a, R.id.IshaTime));
        // Sehri is shown 6 minutes before Fajr and Iftar 4 minutes after Maghrib, with the hour
        // padded; a Fajr of 4:30 gives "০৪:২৪".
        assertEquals("সাহ্\u200cরির শেষ সময় : " + bn(hhmm(p.fajr.getTime() - 6 * 60000)), text(a, R.id.SheheriTime));
        assertEquals("ইফতার শুরু : " + bn(hhmm(p.maghrib.getTime() + 4 * 60000)), text(a, R.id.IftarTime));
        // Karachi has no Maghrib adjustment, so adhan's Maghrib is sunset.
        assertEquals(a.getString(R.string.sunrise) + ": " + hhmm(p.sunrise.getTime()) + ", "
                + a.getString(R.string.sunset) + ": " + hhmm(p.maghrib.getTime()), text(a, R.id.srssTime));
        // Day length is the whole minutes from sunrise to Maghrib, and night is the rest of 1440;
        // minutes are not padded, so 605 minutes reads "10:5" and the night "13:55".
        long day = (p.maghrib.getTime() - p.sunrise.getTime()) / 60000;
        assertEquals("দিন - " + day / 60 + ":" + day % 60 + " ঘণ্টা, ", text(a, R.id.DayLength));
        assertEquals("রাত - " + (1440 - day) / 60 + ":" + (1440 - day) % 60 + " ঘণ্টা", text(a, R.id.NightLength));
        assertEquals(View.VISIBLE, a.findViewById(R.id.prayertimeHolder).getVisibility());
    }

    @Test
    public void choosingCustomCityRecomputesAndSaves() {
        DistrictData data = new DistrictData(context);
        data.setUserCityName("টেকনাফ");
        // The custom city is saved before the screen starts, so the city spinner lists it at
        // position 64.
        data.setUserCityLatLon("20.8634,92.3018");
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();

        select(a, R.id.citySelect, 64);

        assertEquals(64, settings().getInt("CitySettings", 0));
        // Choosing position 64 makes the screen recompute the times with the custom coordinates.
        assertEquals("ফজর : " + bn(hm(adhan(20.8634, 92.3018).fajr)) + " ", text(a, R.id.FajrTime));
    }

    @Test
    public void showTypeHidesOrShowsPrayerList() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        View list = a.findViewById(R.id.prayertimeHolder);
        assertEquals(View.INVISIBLE, list.getVisibility());
        // The default show type hides the list with INVISIBLE and a height of zero.
        assertEquals(0, list.getLayoutParams().height);

        select(a, R.id.showType, 1);

        assertEquals(1, settings().getInt("ShowSettings", 0));
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void switchIconTurnsDialOnAndOffAndDialDrawsTimes() {
        // ShowGlobeSettings 1 starts the screen with the dial in place of the list.
        settings().edit().putInt("ShowSettings", 1).putInt("ShowGlobeSettings", 1).commit();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        View dial = a.findViewById(R.id.arcView);
        View list = a.findViewById(R.id.prayertimeHolder);
        assertEquals(View.VISIBLE, dial.getVisibility());

        // Each click flips the saved setting and swaps which of the dial and the list is GONE.
        a.findViewById(R.id.imgSwitchView).performClick();
        assertEquals(0, settings().getInt("ShowGlobeSettings", 1));
        assertEquals(View.GONE, dial.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());

        a.findViewById(R.id.imgSwitchView).performClick();
        assertEquals(1, settings().getInt("ShowGlobeSettings", 0));
        assertEquals(View.VISIBLE, dial.getVisibility());
        assertEquals(View.GONE, list.getVisibility());

        List<String> drawn = drawnTexts(dial);
        // No city is saved in this test, so the dial is expected to use these coordinates.
        PrayerTimes p = adhan(23.7115253, 90.4111451);
        assertTrue(drawn.toString(), drawn.contains("ফজর: " + bn(hm(p.fajr)) + " "));
        assertTrue(drawn.toString(), drawn.contains("এশা: " + bn(hm(p.isha)) + " "));
        // The dial's Sehri and Iftar times keep ASCII digits, while its prayer lines use Bengali
        // ones.
        assertTrue(drawn.toString(), drawn.contains("সাহ্\u200cরি: " + hhmm(p.fajr.getTime() - 6 * 60000)));
        assertTrue(drawn.toString(), drawn.contains("ইফতার: " + hhmm(p.maghrib.getTime() + 4 * 60000)));
    }

    @Test
    @Config(qualifiers = "ko")
    public void timesAndDialFollowUnderALanguageWithOtherAmPmMarkers() {
        settings().edit().putInt("ShowSettings", 1).putInt("ShowGlobeSettings", 1).commit();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        PrayerTimes p = adhan(23.7115253, 90.4111451);
        assertEquals("ইফতার শুরু : " + bn(hhmm(p.maghrib.getTime() + 4 * 60000)), text(a, R.id.IftarTime));
        List<String> drawn = drawnTexts(a.findViewById(R.id.arcView));
        assertTrue(drawn.toString(), drawn.contains("এশা: " + bn(hm(p.isha)) + " "));
    }

    @Test
    public void resumeStartsClockServiceAndResetsFlagsWithoutExactAlarms() {
        SharedPreferences.Editor alarms = context.getSharedPreferences("alarm_config", Context.MODE_PRIVATE).edit();
        // Turns on all seven alarms, each with the number 5.
        for (String key : ALARMS) alarms.putString(key, "true:5");
        alarms.commit();
        // While exact alarms may be scheduled, starting the screen leaves every flag as it was.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();

        // Starting the screen starts ForegroundClockService.
        assertEquals(ForegroundClockService.class.getName(),
                shadowOf(c.get()).getNextStartedService().getComponent().getClassName());
        for (String key : ALARMS) assertEquals("true:5", AlarmPrefs.readString(context, key));

        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        // Once exact alarms are refused, a resume turns each flag to false and keeps its number.
        c.pause().resume();

        for (String key : ALARMS) assertEquals("false:5", AlarmPrefs.readString(context, key));
    }
}
