/*
 * Settings screen that keeps user preferences in the "BanglaClockSettings" shared preferences
 * file: the theme, a signed day offset passed to HijriConverter, the status clock flag, the
 * ShowSheheriIfterSettings flag, and a city name with a lat,lon pair stored through DistrictData.
 * onCreate applies the saved theme before inflating the layout, wires the offset buttons and theme
 * switchers, and stores the activity in the static appContext that several helpers read. onResume
 * creates a LocationService when both location permissions are held and copies stored values into
 * the switches and text fields. getLocation runs LocationTask, which reads a fix and
 * reverse-geocodes it off the main thread, then fills the city fields for saveLocation to store.
 */
package com.elrolor.banglaclock;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.clock.BottomTabNavigation;
import app.clock.DistrictData;
import app.clock.LocationService;
import util.NotificationHelper;

public class SettingsActivity extends Activity {

    /**
     * Set to the activity itself in onCreate; getHigriAdjust, both save helpers, the toasts and
     * LocationTask read it, so none of them may run before onCreate has assigned it.
     */
    private static Context appContext;
    private ImageView themeBlackSwitch;
    private ImageView themeWhiteSwitch;

    private BanglaTextView higriAdjustText, higriDateText;
    private ImageView higriPlusButton, higriMinusButton;
    private LocationService gpsLocator;
    private ProgressDialog progressDialog;
    private FirebaseAnalytics analytics;
    /**
     * Holds the last offset computed by a button click, but the buttons re-read the value from
     * higriAdjustText rather than from this field, so the displayed text is the working copy.
     */
    private int higriAdjust;

    /**
     * Maps each digit string from R.string.zero through R.string.nine back to its ASCII digit, one
     * replace per digit, so parseHigriAdjust can hand the result to Integer.parseInt. Characters
     * that match none of these strings pass through unchanged.
     */
    private String toEnglishDigits(String value) {
        value = value.replace(getApplicationContext().getString(R.string.zero), "0");
        value = value.replace(getApplicationContext().getString(R.string.one), "1");
        value = value.replace(getApplicationContext().getString(R.string.two), "2");
        value = value.replace(getApplicationContext().getString(R.string.three), "3");
        value = value.replace(getApplicationContext().getString(R.string.four), "4");
        value = value.replace(getApplicationContext().getString(R.string.five), "5");
        value = value.replace(getApplicationContext().getString(R.string.six), "6");
        value = value.replace(getApplicationContext().getString(R.string.seven), "7");
        value = value.replace(getApplicationContext().getString(R.string.eight), "8");
        value = value.replace(getApplicationContext().getString(R.string.nine), "9");
        return value;
    }

    /**
     * Inverse of toEnglishDigits: each ASCII digit is replaced by its resource string, e.g. "12"
     * becomes R.string.one followed by R.string.two.
     */
    private String toBanglaDigits(String value) {
        value = value.replace("0", getApplicationContext().getString(R.string.zero));
        value = value.replace("1", getApplicationContext().getString(R.string.one));
        value = value.replace("2", getApplicationContext().getString(R.string.two));
        value = value.replace("3", getApplicationContext().getString(R.string.three));
        value = value.replace("4", getApplicationContext().getString(R.string.four));
        value = value.replace("5", getApplicationContext().getString(R.string.five));
        value = value.replace("6", getApplicationContext().getString(R.string.six));
        value = value.replace("7", getApplicationContext().getString(R.string.seven));
        value = value.replace("8", getApplicationContext().getString(R.string.eight));
        value = value.replace("9", getApplicationContext().getString(R.string.nine));
        return value;
    }

    /**
     * Must run after setContentView and after appContext is set, since it looks up views and
     * getHigriAdjust reads preferences through appContext.
     */
    private void setupHigriAdjust() {
        higriDateText = findViewById(R.id.txtHigriDateShow);
        higriAdjustText = findViewById(R.id.txtHigiriDateAdjust);
        higriAdjustText.setText(formatHigriAdjust(getHigriAdjust()));

        String convertedDate = HijriConverter.getHijriDate(getHigriAdjust());
        higriDateText.setText(convertedDate);

        higriPlusButton = findViewById(R.id.btnAdjustHigriDatePlus);
        higriPlusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reading the offset back from the label keeps the button in step with what the
                // user sees: a label of "+ 2" plus the din suffix parses to 2, this click makes it
                // 3, saves it and redraws the converted date.
                higriAdjust = parseHigriAdjust(higriAdjustText.getText().toString());
                higriAdjust = higriAdjust + 1;
                higriAdjustText.setText(formatHigriAdjust(higriAdjust));
                // Each click persists at once, so there is no separate save step for the offset.
                saveHigriAdjust(higriAdjust);

                String convertedDate = HijriConverter.getHijriDate(higriAdjust);
                higriDateText.setText(convertedDate);
            }
        });

        higriMinusButton = findViewById(R.id.btnAdjustHigriDateNinus);
        higriMinusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the plus handler: "+ 0" parses to 0 and becomes -1, which
                // formatHigriAdjust renders as "- " with the digit one and the din suffix.
                higriAdjust = parseHigriAdjust(higriAdjustText.getText().toString());
                higriAdjust = higriAdjust - 1;
                higriAdjustText.setText(formatHigriAdjust(higriAdjust));
                saveHigriAdjust(higriAdjust);

                String convertedDate = HijriConverter.getHijriDate(higriAdjust);
                higriDateText.setText(convertedDate);

            }
        });

    }

    /**
     * Returns true only when both permissions are already held; otherwise it starts the system
     * request with request code 1 and returns false at once, without waiting for the answer.
     */
    private boolean ensureLocationPermission() {
        if (!hasLocationPermission()) {
            androidx.core.app.ActivityCompat.requestPermissions(
                    this,
                    new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION
                    },
                    1);
            // The caller has to be invoked again after the user answers; closing the permission
            // dialog resumes the activity, and onResume then creates gpsLocator.
            return false;
        }

        return true;
    }

    /**
     * Builds the label: a sign with a trailing space, the absolute value in Bangla digits, a space
     * and R.string.din. Example: -3 gives "- " + R.string.three + " " + din; zero is written with
     * "+ ".
     */
    private String formatHigriAdjust(int higriAdjust) {
        String sign = "";

        if (higriAdjust < 0) {
            sign = "- ";
            higriAdjust = higriAdjust * -1;
        } else {
            sign = "+ ";
        }

        // The value has already been made non-negative, so toBanglaDigits never sees a minus sign.
        return sign + toBanglaDigits("" + higriAdjust) + " " + getApplicationContext().getString(R.string.din);
    }

    /**
     * Falls back to "Black" when nothing has been saved; static and context-taking so onCreate can
     * call it before setContentView.
     */
    public static String getActiveTheme(Context context) {
        SharedPreferences pref = context.getSharedPreferences("BanglaClockSettings", MODE_PRIVATE);
        String theme = pref.getString("ActiveTheme", "Black");
        return theme;
    }

    /**
     * Returns 0 when no offset has been saved; depends on appContext being assigned.
     */
    private int getHigriAdjust() {
        SharedPreferences pref = appContext.getSharedPreferences("BanglaClockSettings", MODE_PRIVATE);
        int adjust = pref.getInt("HigriAdjustDay", 0);
        return adjust;
    }

    /**
     * Both coarse and fine must be granted; holding only one counts as no permission, which makes
     * getLocation request both again.
     */
    private boolean hasLocationPermission() {
        int coarsePermission = androidx.core.content.ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        int finePermission = androidx.core.content.ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);

        return coarsePermission == android.content.pm.PackageManager.PERMISSION_GRANTED
                && finePermission == android.content.pm.PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Defaults to 1, so the matching switch shows as on until the user turns it off.
     */
    private Integer getShowSheheriIfterSetting() {
        SharedPreferences sharedPref = getSharedPreferences("BanglaClockSettings", Context.MODE_PRIVATE);
        int showSheheriIfter = sharedPref.getInt("ShowSheheriIfterSettings", 1);
        return showSheheriIfter;
    }

    /**
     * apply() writes to disk asynchronously but updates the in-memory preferences at once, which
     * is what the immediate restart in the theme listeners needs when onCreate reads the value
     * back.
     */
    private void saveActiveTheme(String theme) {
        SharedPreferences settings = appContext.getSharedPreferences("BanglaClockSettings",
                MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("ActiveTheme", theme);
        editor.apply();

    }

    /**
     * Same pattern as saveActiveTheme, under the HigriAdjustDay key that getHigriAdjust reads.
     */
    private void saveHigriAdjust(int higriAdjust) {
        SharedPreferences settings = appContext.getSharedPreferences("BanglaClockSettings",
                MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("HigriAdjustDay", higriAdjust);
        editor.apply();
    }

    /**
     * Inverse of formatHigriAdjust: strips the din suffix, finds the sign, strips both sign
     * characters, converts digits to ASCII and parses. Example: "- " + R.string.three + " " + din
     * becomes "3" and returns -3. Anything left besides digits makes Integer.parseInt throw
     * NumberFormatException.
     */
    private int parseHigriAdjust(String higriAdjust) {
        String adjustNumber = higriAdjust.replace(getResources().getString(R.string.din), "");
        adjustNumber = adjustNumber.trim();

        // Any value without a '+' sign is read as negative
        String sign = "";
        if (adjustNumber.contains("+")) {
            sign = "+";
        } else {
            sign = "-";
        }

        // Both sign characters are removed whichever one was found, leaving only the digits.
        adjustNumber = adjustNumber.replace("+", "").trim();
        adjustNumber = adjustNumber.replace("-", "").trim();
        adjustNumber = toEnglishDigits(adjustNumber);
        int adjustDays = Integer.parseInt(adjustNumber);
        if (sign.equals("-")) {
            adjustDays = adjustDays * -1;
        }
        return adjustDays;
    }


    /**
     * Handles both settings switches; the view is cast to SwitchMaterial, so it must only be bound
     * to those. Each id is tested separately and an unknown id changes nothing.
     */
    public void clickCheckbox(View view) {

        SwitchMaterial chk = (SwitchMaterial) view;

        if (chk.getId() == R.id.chkShowFixedStatusClock) {
            // The flag is stored first in either state; turning it on then asks for notification
            // permission and redraws through ClockWidgetUpdater, and turning it off removes the
            // status notification.
            NotificationHelper.setClockAlwaysShown(appContext, chk.isChecked());

            if (chk.isChecked()) {
                NotificationHelper.requestNotificationPermission(appContext);
                new ClockWidgetUpdater(appContext).refresh();
            } else {
                NotificationHelper.cancelStatusNotification(appContext);
            }
        }

        if (chk.getId() == R.id.chkshowShereriIfterTime) {
            SharedPreferences sharedPref = appContext.getSharedPreferences("BanglaClockSettings", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();

            // 1 and 0 are the values getShowSheheriIfterSetting compares against, where only 1
            // counts as on.
            if (chk.isChecked()) {
                editor.putInt("ShowSheheriIfterSettings", 1);
            } else {
                editor.putInt("ShowSheheriIfterSettings", 0);
            }
            editor.apply();
        }
    }

    /**
     * Three outcomes: missing permission starts the request and stops; a locator that cannot get a
     * location shows its settings prompt; otherwise LocationTask runs. The permission test comes
     * first because gpsLocator is only created in onResume when permission is held.
     */
    public void getLocation(View view) {

        if (!hasLocationPermission()) {
            ensureLocationPermission();
            return;
        }

        if (!gpsLocator.canGetLocation()) {
            Log.d("canGetLocation", "false");
            gpsLocator.showSettingsAlert();
        } else {
            LocationTask locationTask = new LocationTask();
            locationTask.execute();
        }
    }

    /**
     * Stores the typed city only when both fields are filled and the lat,lon text splits on commas
     * into exactly two parts: "23.8,90.4" passes, while "23.8" or "1,2,3" does not. In the other
     * cases a toast is shown and nothing is saved.
     */
    public void saveLocation(View view) {
        String cityLatLon = ((EditText) findViewById(R.id.cityLatLon)).getText().toString();
        String cityName = ((EditText) findViewById(R.id.cityName)).getText().toString();
        Toast message;
        if (cityLatLon.isEmpty() || cityName.isEmpty()) {
            message = Toast.makeText(appContext, "Please enter lat,lon and city name",
                    Toast.LENGTH_SHORT);
        } else if (cityLatLon.split(",").length == 2) {
            // The fields are read again here; they hold the same text as cityName and cityLatLon
            // above.
            DistrictData districtData = new DistrictData(appContext);
            districtData.setUserCityName(((EditText) findViewById(R.id.cityName)).getText().toString());
            districtData.setUserCityLatLon(((EditText) findViewById(R.id.cityLatLon)).getText().toString());
            message = Toast.makeText(appContext, " \u09a4\u09a5\u09cd\u09af \u09b8\u09ab\u09b2\u09ad\u09be\u09ac\u09c7 \u09b8\u0982\u09b0\u0995\u09cd\u09b7\u09a3 \u0995\u09b0\u09be \u09b9\u09af\u09bc\u09c7\u099b\u09c7 ", Toast.LENGTH_LONG);

        } else {
            message = Toast.makeText(appContext, " \u0985\u0995\u09cd\u09b7\u09be\u0982\u09b6 \u09a6\u09cd\u09b0\u09be\u0998\u09bf\u09ae\u09be\u0982\u09b6 \u09b8\u09a0\u09bf\u0995 \u09a8\u09af\u09bc \u0964 \u0985\u09ac\u09b8\u09cd\u09a5\u09be\u09a8 \u099c\u09be\u09a8\u09be \u09a8\u09be \u09a5\u09be\u0995\u09bf\u09b2\u09c7 \u09aa\u09a4\u09be\u0995\u09be \u099a\u09bf\u09b9\u09cd\u09a8\u09bf\u09a4 \u09ac\u09cd\u09af\u0995\u09cd\u09a4\u09bf \u098f\u09b0 \u09b8\u09be\u09b9\u09be\u09af\u09cd\u09af \u09a8\u09bf\u09a8 \u0964 ", Toast.LENGTH_SHORT);
        }
        message.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, MainActivity is started explicitly instead of relying
        // on whatever lies below in the back stack.
        Intent myIntent = new Intent(SettingsActivity.this, MainActivity.class);
        SettingsActivity.this.startActivity(myIntent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setupHigriAdjust and the listeners, which all read appContext.
        appContext = this;

        // setTheme has to run before setContentView for the inflated views to use it. A stored
        // value other than "Black" or "White" applies neither, leaving the activity's declared
        // theme.
        if (getActiveTheme(this).equals("Black"))
            setTheme(R.style.Theme_Black);
        else if (getActiveTheme(this).equals("White"))
            setTheme(R.style.Theme_White);

        setContentView(R.layout.activity_settings);

        analytics = FirebaseAnalytics.getInstance(this);
        Bundle analyticsSetupBundle = new Bundle();
        analyticsSetupBundle.putString("Screen", "Settings");
        analytics.logEvent("ScreenView", analyticsSetupBundle);

        // Created here so onDestroy can dismiss it even when LocationTask never ran.
        progressDialog = new ProgressDialog(this);

        setupHigriAdjust();

        themeBlackSwitch = (ImageView) findViewById(R.id.themeSwitcherBlack);
        themeWhiteSwitch = (ImageView) findViewById(R.id.themeSwitcherWhite);
        themeBlackSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the choice, then finishes and restarts with the same intent, so the new
                // instance's onCreate reads the stored theme and applies it before inflating.
                saveActiveTheme("Black");
                appContext.setTheme(R.style.Theme_Black);
                Intent intent = getIntent();
                finish();
                startActivity(intent);
            }
        });

        themeWhiteSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveActiveTheme("White");
                appContext.setTheme(R.style.Theme_White);
                Intent intent = getIntent();
                finish();
                startActivity(intent);
            }
        });

        BottomTabNavigation bottomTabNavigation = new BottomTabNavigation(SettingsActivity.this,
                this);
        bottomTabNavigation.setupClickListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed so its window does not outlive the activity.
        progressDialog.dismiss();
        // Guarded by the same permission test that guards the locator's creation in onResume.
        if (hasLocationPermission()) {
            gpsLocator.stopLocationUpdates();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // gpsLocator is only created here, and only while both location permissions are held.
        // getLocation checks the permission first, so it never reaches a null locator. The
        // locator of an earlier resume is stopped first, so onDestroy's stop ends all updates.
        if (hasLocationPermission()) {
            if (gpsLocator != null) gpsLocator.stopLocationUpdates();
            gpsLocator = new LocationService(appContext);
            gpsLocator.startLocationUpdates();
        }

        // Switches are refreshed from stored state on every resume, so values changed elsewhere
        // while this activity was in the background appear here.
        if (NotificationHelper.isClockAlwaysShown(appContext)) {
            SwitchMaterial chk = (SwitchMaterial) findViewById(R.id.chkShowFixedStatusClock);
            chk.setChecked(true);
        } else {
            SwitchMaterial chk = (SwitchMaterial) findViewById(R.id.chkShowFixedStatusClock);
            chk.setChecked(false);
        }

        if (getShowSheheriIfterSetting() == 1) {
            SwitchMaterial chk = (SwitchMaterial) findViewById(R.id.chkshowShereriIfterTime);
            chk.setChecked(true);
        } else {
            SwitchMaterial chk = (SwitchMaterial) findViewById(R.id.chkshowShereriIfterTime);
            chk.setChecked(false);
        }

        // Refilling the fields on every resume replaces any unsaved text typed before the activity
        // was paused.
        DistrictData districtData = new DistrictData(appContext);
        ((EditText) findViewById(R.id.cityName)).setText(districtData.getUserCityName());
        ((EditText) findViewById(R.id.cityLatLon)).setText(districtData.getUserCityLatLon());

    }

    /**
     * Carries data from the background step to the UI step; 0.0 coordinates and empty strings mean
     * no fix or no address was found.
     */
    private class LocationResult {
        public double latitude = 0.0;
        public double longitude = 0.0;
        public String provider = "";
        public String address = "";

        @Override
        public String toString() {
            return "latitude:" + this.latitude + ", longitude:" + this.longitude + ", provider:" + this.provider + ", address:" + this.address;
        }
    }

    /**
     * Inner, non-static class so it can use the activity's gpsLocator, progressDialog and views.
     * onPreExecute shows a blocking spinner, doInBackground calls fetchLocation off the main
     * thread, and onPostExecute hands the result to showLocationResult on the main thread.
     */
    class LocationTask extends AsyncTask<Void, Void, LocationResult> {

        /**
         * A latitude of exactly 0.0 is taken as no fix, leaving the result at its defaults;
         * otherwise coordinates, provider and a geocoded address are copied.
         */
        protected LocationResult fetchLocation(Void... params) {
            LocationResult locationResult = new LocationResult();
            gpsLocator.getLocation();
            if (gpsLocator.getLatitude() != 0.0) {
                locationResult.latitude = gpsLocator.getLatitude();
                locationResult.longitude = gpsLocator.getLongitude();
                locationResult.provider = gpsLocator.lastProvider;
                locationResult.address = reverseGeocode(locationResult.latitude,
                        locationResult.longitude);
            }
            return locationResult;
        }

        /**
         * Asks Geocoder for one address; an IOException is printed and leaves the list empty.
         * Returns the first non-empty of address line, feature name, locality, admin area and
         * country name, or "" when none is found.
         */
        protected String reverseGeocode(double latitude, double longitude) {
            // Starts as an empty list so the size check still works when getFromLocation throws.
            List<Address> addresses = new ArrayList<Address>();
            Geocoder geocoder = new Geocoder(appContext, Locale.getDefault());

            try {
                addresses = geocoder.getFromLocation(latitude, longitude, 1);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The null test covers getFromLocation returning null instead of a list.
            if (addresses != null && addresses.size() > 0) {
                String addressText = addresses.get(0).getAddressLine(0);
                String city = addresses.get(0).getLocality();
                String state = addresses.get(0).getAdminArea();
                String country = addresses.get(0).getCountryName();
                String featureName = addresses.get(0).getFeatureName();
                Log.d("Address", "" + addressText);
                Log.d("city", "" + city);
                Log.d("state", "" + state);
                Log.d("country", "" + country);
                Log.d("knownName", "" + featureName);

                if (addressText != null && !addressText.isEmpty()) return addressText;
                if (featureName != null && !featureName.isEmpty()) return featureName;
                if (city != null && !city.isEmpty()) return city;
                if (state != null && !state.isEmpty()) return state;
                if (country != null && !country.isEmpty()) return country;
            }

            return "";
        }

        /**
         * Runs on the main thread because onPostExecute calls it. Both coordinates at 0.0 give a
         * short toast and leave the fields alone; otherwise cityLatLon gets "lat,lon" and cityName
         * gets the address, or a fixed placeholder when it is empty. Nothing is stored until
         * saveLocation runs.
         */
        protected void showLocationResult(LocationResult result) {
            super.onPostExecute(result);

            // hide() keeps the dialog for reuse by a later LocationTask and for the dismiss in
            // onDestroy.
            progressDialog.hide();
            Log.d("Lat", "" + result.latitude);
            Log.d("Lon", "" + result.longitude);

            if (result.latitude == 0.0 && result.longitude == 0.0) {
                Toast notification = Toast.makeText(appContext, " \u0985\u09ac\u09b8\u09cd\u09a5\u09be\u09a8 \u0996\u09c1\u0981\u099c\u09c7 \u09aa\u09be\u0993\u09af\u09bc\u09be \u09af\u09be\u09af\u09bc\u09a8\u09bf| \u0986\u09ac\u09be\u09b0 \u0995\u09cd\u09b2\u09bf\u0995 \u0995\u09b0\u09c1\u09a8 ", Toast.LENGTH_SHORT);
                notification.show();
            } else {
                Toast notification = Toast.makeText(appContext, "Lat:" + result.latitude + ",Lon:" + result.longitude + ",Provider:" + result.provider, Toast.LENGTH_LONG);
                notification.show();
                ((EditText) findViewById(R.id.cityLatLon)).setText(result.latitude + "," + result.longitude);
                if (!result.address.isEmpty()) {
                    ((EditText) findViewById(R.id.cityName)).setText(result.address);
                } else {
                    ((EditText) findViewById(R.id.cityName)).setText("-\u0986\u09ae\u09be\u09b0 \u09b6\u09b9\u09b0-");
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d("onPreExecute", "doing..");
            // Not cancelable, so the user cannot leave the dialog until showLocationResult hides
            // it.
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Getting GPS Location...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
        }

        @Override
        protected LocationResult doInBackground(Void... params) {
            // Runs off the main thread, where the blocking location read and Geocoder lookup in
            // fetchLocation belong.
            return fetchLocation(params);
        }

        @Override
        protected void onPostExecute(LocationResult result) {
            showLocationResult(result);
        }

    }

}
