/*
 * Tests the settings screen's location and city form, theme buttons and Sehri/Iftar switch. The
 * location tests drive Robolectric's shadow LocationManager: they enable providers, feed fixes and
 * grant permissions, then press the button under the lat,lon field. They wait on a one-thread
 * executor for the screen's lookup task before reading the fields. The other tests check what the
 * screen saves in the "BanglaClockSettings" preferences and that the main screen and the other
 * screens then follow those settings.
 */
package com.elrolor.banglaclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.net.ConnectivityManager;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = context.getSharedPreferences("BanglaClockSettings", Context.MODE_PRIVATE);
    /**
     * The shadow of the system LocationManager, through which providers are turned on or off and
     * fixes are delivered.
     */
    private final ShadowLocationManager locations = shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
    /**
     * The screen's tasks run on this single thread, so waiting on an empty task submitted after
     * the lookup waits for the lookup itself.
     */
    private final ExecutorService background = Executors.newSingleThreadExecutor();

    /** Stands in for the system geocoder with one place that has only a locality. */
    @Implements(Geocoder.class)
    public static class OnePlaceGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address place = new Address(Locale.getDefault());
            place.setLocality("টেস্টপুর");
            return List.of(place);
        }
    }

    private SettingsActivity open(String... permissions) {
        // Grants only the permissions listed, so open() with none leaves both location permissions
        // denied.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        ShadowPausedAsyncTask.overrideExecutor(background);
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /** Clicks a button of the row under the lat,lon field: 0 is get location, 1 is save. */
    private static void clickRowButton(Activity activity, int index) {
        View latLon = activity.findViewById(R.id.cityLatLon);
        ViewGroup form = (ViewGroup) latLon.getParent();
        ((ViewGroup) form.getChildAt(form.indexOfChild(latLon) + 1)).getChildAt(index).performClick();
    }

    private void getLocation(Activity activity) throws Exception {
        clickRowButton(activity, 0);
        // Waits for the lookup task queued by the click, then runs the result it posted to the
        // main thread.
        background.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    private static Location fix(String provider, double latitude, double longitude, long time) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // The time is what lets the screen choose the newest of several fixes.
        location.setTime(time);
        return location;
    }

    @Test
    public void getLocationAsksForBothPermissionsWhenOneIsMissing() throws Exception {
        SettingsActivity activity = open(Manifest.permission.ACCESS_FINE_LOCATION);
        clickRowButton(activity, 0);
        // Only fine location is granted, yet the screen asks again for both permissions, with
        // request code 1.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(List.of(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
                List.of(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
    }

    @Test
    public void getLocationWithNoProviderOnOffersLocationSettings() throws Exception {
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // With both providers off, the screen shows a dialog instead of looking up a location.
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        SettingsActivity activity = open(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        clickRowButton(activity, 0);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the dialog's click handling, which starts the system location settings.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void getLocationTakesTheNewestFixOrSaysNoneWasFound() throws Exception {
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        SettingsActivity activity = open(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        getLocation(activity);
        // No fix has been delivered yet, so the screen shows its not-found toast and leaves the
        // field empty.
        assertEquals(" অবস্থান খুঁজে পাওয়া যায়নি| আবার ক্লিক করুন ", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(activity, R.id.cityLatLon));

        // The GPS fix is newer though it comes first; no place is known there.
        locations.simulateLocation(fix(LocationManager.GPS_PROVIDER, 23.5, 90.25, 2_000_000));
        // The GPS fix has time 2,000,000 and the network fix 1,000,000, so GPS wins even though it
        // was delivered first.
        locations.simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 22.5, 91.75, 1_000_000));
        shadowOf(Looper.getMainLooper()).idle();
        getLocation(activity);
        // The field is latitude and longitude joined by a comma, each written as the double
        // prints, so 23.5 and 90.25 give "23.5,90.25".
        assertEquals("23.5,90.25", text(activity, R.id.cityLatLon));
        // With no place found for the fix, the name field gets the default shown here.
        assertEquals("-আমার শহর-", text(activity, R.id.cityName));
    }

    @Test
    @Config(shadows = OnePlaceGeocoder.class)
    public void getLocationNamesTheFixByReverseGeocoding() throws Exception {
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        SettingsActivity activity = open(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        locations.simulateLocation(fix(LocationManager.GPS_PROVIDER, 24.75, 90.5, 1_000_000));
        shadowOf(Looper.getMainLooper()).idle();
        getLocation(activity);
        assertEquals("24.75,90.5", text(activity, R.id.cityLatLon));
        // The name is the locality of the one address the shadow geocoder returns.
        assertEquals("টেস্টপুর", text(activity, R.id.cityName));
    }

    @Test
    public void locationUpdatesEndWithTheScreenHoweverOftenItResumed() {
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<SettingsActivity> screen = Robolectric.buildActivity(SettingsActivity.class).setup();
        // Pausing and resuming must leave one location listener, not add a second.
        screen.pause().resume();
        assertEquals(1, locations.getLocationUpdateListeners().size());
        screen.pause().stop().destroy();
        // Destroying the screen removes every listener it registered.
        assertEquals(List.of(), locations.getLocationUpdateListeners());
    }

    @Test
    public void customCityRefusesBadInputThenJoinsTheCityList() throws Exception {
        SettingsActivity activity = open();
        EditText name = activity.findViewById(R.id.cityName);
        EditText latLon = activity.findViewById(R.id.cityLatLon);
        latLon.setText("23.8,90.4");
        clickRowButton(activity, 1);
        // A lat,lon without a city name is refused with this English message.
        assertEquals("Please enter lat,lon and city name", ShadowToast.getTextOfLatestToast());
        name.setText("ঘর");
        // A missing longitude is refused, and nothing is saved under UserCityName.
        latLon.setText("23.8,");
        clickRowButton(activity, 1);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("অক্ষাংশ দ্রাঘিমাংশ সঠিক নয়"));
        assertFalse(prefs.contains("UserCityName"));

        latLon.setText("23.8,90.4");
        // Valid input is saved, so a screen opened afterwards shows it again.
        clickRowButton(activity, 1);
        SettingsActivity reopened = open();
        assertEquals("ঘর", text(reopened, R.id.cityName));
        assertEquals("23.8,90.4", text(reopened, R.id.cityLatLon));
        Spinner cities = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.citySelect);
        // The main screen's city list grows to 65 entries, with the custom city last at position
        // 64.
        assertEquals(65, cities.getCount());
        assertEquals("ঘর", cities.getItemAtPosition(64));
    }

    private static int windowBackground(Activity activity) {
        TypedValue value = new TypedValue();
        // Passing true resolves references, so for a color background value.data holds the ARGB
        // color compared below.
        activity.getTheme().resolveAttribute(android.R.attr.windowBackground, value, true);
        return value.data;
    }

    @Test
    public void themeButtonsStoreTheThemeRestartTheScreenAndEveryScreenUsesIt() throws Exception {
        // Offline, so the on-this-day screen fetches nothing.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SettingsActivity activity = open();
        activity.findViewById(R.id.themeSwitcherWhite).performClick();
        assertEquals("White", prefs.getString("ActiveTheme", null));
        assertTrue(activity.isFinishing());
        // The theme button saves the theme, finishes the screen and starts it again with this
        // intent, which the test then launches.
        Intent restart = shadowOf(activity).getNextStartedActivity();
        SettingsActivity white = Robolectric.buildActivity(SettingsActivity.class, restart).setup().get();
        for (Class<? extends Activity> screen : List.of(MainActivity.class, AlarmActivity.class, CalendarActivity.class,
                Compass.class, OnthisdayActivity.class, NotificationDetailsActivity.class)) {
            // Each screen built after the switch must have a white window background, so each
            // reads the saved theme; the class name labels a failure.
            assertEquals(screen.getName(), 0xFFFFFFFF, windowBackground(Robolectric.buildActivity(screen).setup().get()));
        }
        assertEquals(0xFFFFFFFF, windowBackground(white));

        // Switching back works the same way from the restarted screen.
        white.findViewById(R.id.themeSwitcherBlack).performClick();
        assertEquals("Black", prefs.getString("ActiveTheme", null));
        assertTrue(white.isFinishing());
        assertEquals(0xFF000000, windowBackground(Robolectric.buildActivity(SettingsActivity.class, shadowOf(white).getNextStartedActivity()).setup().get()));
    }

    @Test
    public void sehriIftarSwitchIsStoredAndTheMainScreenHidesThoseLinesWhenOff() throws Exception {
        SettingsActivity activity = open();
        View sehriIftar = activity.findViewById(R.id.chkshowShereriIfterTime);
        sehriIftar.performClick();
        // The first click turns the switch off and saves 0.
        assertEquals(0, prefs.getInt("ShowSheheriIfterSettings", 1));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // When the setting is off, the main screen hides both lines with INVISIBLE.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.SheheriTime).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.IftarTime).getVisibility());

        sehriIftar.performClick();
        assertEquals(1, prefs.getInt("ShowSheheriIfterSettings", 0));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.SheheriTime).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.IftarTime).getVisibility());
    }
}
