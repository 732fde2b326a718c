/*
 * Shows today's events in a list, taken either from a file in the app cache directory or, when
 * that file is missing or older than three days, from an HTTP request run in a background task.
 * onResume drives each refresh: it writes the Bangla-formatted date, clears the list, names the
 * cache file by hashing the day and month name twice with MD5, and then chooses the cache or the
 * network. A fetched body is saved to the cache before it is URL-decoded, and both paths end in
 * showEvents, which parses a JSON object and inflates one row per value. The context field set in
 * onCreate must be assigned before any cache helper runs.
 */
package com.elrolor.banglaclock;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.clock.BottomTabNavigation;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONObject;

public class OnthisdayActivity extends AppCompatActivity {

    /**
     * Normally shows the date, but showEvents and onResume overwrite it with a message when
     * loading fails or there is no network.
     */
    private BanglaTextView todayText;
    /**
     * Rows are only ever added here, so onResume empties it first to keep repeated resumes from
     * stacking duplicate rows.
     */
    LinearLayout eventListLayout;
    /**
     * Created anew by each fetch's onPreExecute and shared with showResult and onDestroy so that
     * either one can dismiss it.
     */
    ProgressDialog progressDialog;
    /**
     * Stays null until onResume starts a network fetch; onDestroy uses it to cancel that fetch.
     */
    private FetchEventsTask eventTask;
    /**
     * Set in onCreate; the cache helpers call getCacheDir on it, so they depend on onCreate having
     * run first.
     */
    Context context;
    private FirebaseAnalytics analytics;

    private void loadAd() {
        AdView adView = findViewById(R.id.adViewOnThisDayScreen);
        AdRequest adRequest = new AdRequest
                .Builder()
                .setRequestAgent("android_studio:ad_template")
                .build();
        adView.loadAd(adRequest);
    }


    /**
     * Calendar.MONTH is zero-based, so it indexes the names array directly: on 5 March,
     * DAY_OF_MONTH 5 and MONTH 2 give "5_march.json". The year is not included, so the same date
     * in any year yields the same name, and only the three-day freshness check keeps a stale file
     * from being reused.
     */
    private String buildCacheFileName() {
        Calendar calendar = Calendar.getInstance();
        String filename = "" + calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH);
        String[] names = {"january", "february", "march", "april", "may", "june", "july", "august", "september", "october", "november", "december"};
        return filename + "_" + names[month] + ".json";
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, MainActivity is started explicitly and this screen is
        // finished, so back leads to the main screen.
        super.onBackPressed();
        Intent backIntent = new Intent(this, MainActivity.class);
        startActivity(backIntent);
        finish();
    }

    /**
     * A file counts as fresh if it exists and was last modified at most 259200 seconds (3 × 24 ×
     * 3600) ago. For example, a file written two days ago is 172800 seconds old and returns true.
     * A missing file returns false, and exactly 259200 seconds still counts as fresh because the
     * test is strict.
     */
    private boolean isCacheFresh(String fileName) {
        File file = new File(context.getCacheDir(), fileName);
        if (file.exists()) {
            Long createdDate = file.lastModified();
            Date currentDate = new Date();
            Long elapsedTime = currentDate.getTime() - createdDate;
            Long secondBefore = (elapsedTime) / 1000;
            Log.d("CacheCreated", "second before:" + secondBefore);
            if (secondBefore > 259200) { //if 3 days before, refresh the cache
                return false;
            } else
                return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true only when a connectivity manager exists and reports an active network that is
     * connected; a missing manager or no active network gives false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = null;
        if (connectivityManager != null) {
            activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        }
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    /**
     * Lines are joined with no separator, so the line breaks written by fetchEvents are dropped.
     * An IOException is only logged, and the text read up to that point, possibly empty, is
     * returned.
     */
    private String readCacheFile(String fileName) {
        File file = new File(context.getCacheDir(), fileName);
        StringBuilder text = new StringBuilder();
        try {
            FileInputStream fis = new FileInputStream(file);
            BufferedReader br = new BufferedReader(
                    new InputStreamReader(fis, StandardCharsets.UTF_8));
            String line;
            // Reading stops at the first empty line as well as at end of file, so anything after a
            // blank line in the cached body is not shown.
            while ((line = br.readLine()) != null && !line.isEmpty()) {
                text.append(line);
            }
            br.close();
        } catch (
                IOException e) {
            e.printStackTrace();
        }
        return text.toString();
    }

    /**
     * Each ASCII digit is replaced by its string resource, one digit value at a time. For example,
     * "21" becomes the resource for two followed by the resource for one.
     */
    private String toBanglaDigits(String date) {
        date = date.replace("0", getApplicationContext().getString(R.string.zero));
        date = date.replace("1", getApplicationContext().getString(R.string.one));
        date = date.replace("2", getApplicationContext().getString(R.string.two));
        date = date.replace("3", getApplicationContext().getString(R.string.three));
        date = date.replace("4", getApplicationContext().getString(R.string.four));
        date = date.replace("5", getApplicationContext().getString(R.string.five));
        date = date.replace("6", getApplicationContext().getString(R.string.six));
        date = date.replace("7", getApplicationContext().getString(R.string.seven));
        date = date.replace("8", getApplicationContext().getString(R.string.eight));
        date = date.replace("9", getApplicationContext().getString(R.string.nine));
        return date;
    }

    /**
     * Overwrites any existing file, which also resets the modification time that isCacheFresh
     * measures from. A write failure is only logged.
     */
    private void writeCacheFile(String filename, String content) {
        File file = new File(context.getCacheDir(), filename);
        try {
            Log.d("CacheFile", file.getAbsolutePath());
            FileOutputStream fos = new FileOutputStream(file);
            BufferedWriter bw = new BufferedWriter(
                    new OutputStreamWriter(fos, StandardCharsets.UTF_8));
            bw.write(content);
            bw.close();
        } catch (
                IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The month is shifted to 1–12 to match the branches. For 21 December this returns the Bangla
     * digits for 21, a space, then december_full, with no year.
     */
    private String formatToday() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        month = month + 1;
        String day = toBanglaDigits(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
        String banglaMonth = "";
        if (month == 1) {
            banglaMonth = getApplicationContext().getString(R.string.january_full);
        } else if (month == 2) {
            banglaMonth = getApplicationContext().getString(R.string.february_full);
        } else if (month == 3) {
            banglaMonth = getApplicationContext().getString(R.string.march_full);
        } else if (month == 4) {
            banglaMonth = getApplicationContext().getString(R.string.april_full);
        } else if (month == 5) {
            banglaMonth = getApplicationContext().getString(R.string.may_full);
        } else if (month == 6) {
            banglaMonth = getApplicationContext().getString(R.string.june_full);
        } else if (month == 7) {
            banglaMonth = getApplicationContext().getString(R.string.july_full);
        } else if (month == 8) {
            banglaMonth = getApplicationContext().getString(R.string.august_full);
        } else if (month == 9) {
            banglaMonth = getApplicationContext().getString(R.string.september_full);
        } else if (month == 10) {
            banglaMonth = getApplicationContext().getString(R.string.october_full);
        } else if (month == 11) {
            banglaMonth = getApplicationContext().getString(R.string.november_full);
        } else if (month == 12) {
            banglaMonth = getApplicationContext().getString(R.string.december_full);
        }
        return day + " " + banglaMonth;
    }

    /**
     * Besides adding rows, this returns the values joined by blank lines; the callers in this file
     * ignore that string.
     */
    public String showEvents(String result) {
        String response = "";
        LayoutInflater layoutInflater
                = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        try {
            // A null or unparsable result throws here and is caught below, which leaves the list
            // empty and shows a message in place of the date.
            // Each value in the object becomes one row, in whatever order the keys iterate.
            JSONObject eventsObj = new JSONObject(result);
            Iterator<String> iter = eventsObj.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                response += eventsObj.getString(key);
                response += "\n\n";
                // The row is inflated without a parent and then attached to the list on the next
                // lines.
                View view = layoutInflater.inflate(R.layout.event_item_layout, null);
                final TextView tv = view.findViewById(R.id.txtEventTitle);
                tv.setText(eventsObj.getString(key));
                eventListLayout.addView(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
            todayText.setText("ঘটনাগুলো আনা যায়নি। পরে আবার চেষ্টা করুন");
        }
        return response;
    }

    /**
     * Returns the MD5 of the message's bytes in the platform default charset as 32 hex characters.
     * Each byte is masked with 0xff so that negative values map to 00–ff, and a single digit is
     * padded: byte -1 becomes "ff" and byte 10 becomes "0a". The method returns "" if MD5 is
     * unavailable.
     */
    public String md5Hex (String message) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(message.getBytes());
            byte[] digest = md.digest();
            StringBuilder result = new StringBuilder();
            for (byte b: digest) {
                String h = Integer.toHexString(0xff & b);
                while (h.length() < 2) h = "0" + h;
                result.append(h);
            }
            return result.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the layout inflates with it; any other
        // setting keeps the default theme.
        if(SettingsActivity.getActiveTheme(this).equals("Black")){
            setTheme(R.style.Theme_Black);
        }else if(SettingsActivity.getActiveTheme(this).equals("White")){
            setTheme(R.style.Theme_White);
        }
        context = this;
        setContentView(R.layout.activity_onthisday);

        analytics = FirebaseAnalytics.getInstance(this);

        Bundle bundle = new Bundle();
        bundle.putString("Screen","OnThisDay");
        // Records one analytics event tagging this screen each time the activity is created.
        analytics.logEvent("ScreenView",bundle);

        eventListLayout = findViewById(R.id.eventListHolderLayout);

        todayText = findViewById(R.id.txtToday);

        loadAd();

        new BottomTabNavigation(this, this).setupClickListeners();
    }

    /**
     * onPreExecute shows a non-cancelable dialog on the UI thread, doInBackground runs fetchEvents
     * off that thread, and onPostExecute hands the result to showResult back on the UI thread.
     * fetchEvents calls the outer md5Hex and writeCacheFile from the background thread.
     */
    private class FetchEventsTask extends AsyncTask<String, Void, String> {

        /**
         * Reads the whole body from params[0] and appends "\n" to each line. A non-empty body is
         * cached raw under the same double-hashed name that onResume computes, recomputed at fetch
         * time. The method returns the URL-decoded text, or null on a bad URL or I/O error, and
         * showEvents turns null into the failure message.
         */
        protected String fetchEvents(String... params) {
            StringBuffer response = new StringBuffer();
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            try {
                URL url = new URL(params[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.connect();
                InputStream inputStream = urlConnection.getInputStream();
                reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                String line;
                while ((line = reader.readLine()) != null) {
                    response.append(line + "\n");
                }
                if(!response.toString().isEmpty()) {
                    writeCacheFile(md5Hex(md5Hex(buildCacheFileName())), response.toString());
                }
                return URLDecoder.decode(response.toString(), "UTF-8");
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs on both the success return and the error paths, releasing the connection
                // and then the reader.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        /**
         * The dialog is dismissed before rows are built, and super.onPostExecute is called here
         * directly rather than from the override.
         */
        protected void showResult(String result) {
            super.onPostExecute(result);
            if(progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            showEvents(result);
        }

        @Override
        protected String doInBackground(String... params) {
            return fetchEvents(params);
        }

        @Override
        protected void onPostExecute(String s) {
            showResult(s);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(OnthisdayActivity.this);
            progressDialog.setMessage("Please wait");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    @Override
    protected void onResume() {
        // Runs each time the screen returns to the foreground, so the date and the choice between
        // cache and network are re-evaluated every time.
        super.onResume();
        todayText.setText(formatToday());
        eventListLayout.removeAllViews();

        // The same hashed name is used both as the cache file name and as the text query parameter
        // of the request.
        String fileName = md5Hex(md5Hex(buildCacheFileName()));
        if(isCacheFresh(fileName)){
            Log.d("JsonTask", "Serving from cache");
            String cachedContent = readCacheFile(fileName);
            // The cache holds the body as received, so it is decoded as the fetched one is.
            try {
                showEvents(URLDecoder.decode(cachedContent, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }else{
            Log.d("JsonTask", "Serving from Functions");
            if (isNetworkAvailable()) {
                eventTask = new FetchEventsTask();
                // The server base comes from the EventsServer preference, with a built-in default
                // when unset, and "/getEvents?text=" plus the hashed name is appended to it.
                eventTask.execute(getSharedPreferences("BanglaClockSettings", MODE_PRIVATE).getString("EventsServer", "https://functions.example") + "/getEvents?text=" + fileName);
            }else{
                // With no network and no fresh cache, the list stays empty and this message
                // replaces the date.
                todayText.setText("এই ডিভাইসে ইন্টারনেট নেই। অনুগ্রহ করে প্রথমে ইন্টারনেট চালু করুন");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A fetch still running belongs to this window: it is cancelled, so its result never
        // reaches the old layout, and its dialog is closed with the window.
        if (eventTask != null) eventTask.cancel(true);
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
    }
}
