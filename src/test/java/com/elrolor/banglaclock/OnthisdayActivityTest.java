/*
 * Tests the on-this-day screen against a real HTTP server that EventsServer starts from a
 * temporary events file. It checks that today's date is shown in Bengali digits, that events are
 * fetched and URL-decoded, and that they are cached. It checks that the cache is read when the
 * server is down and that the screen fetches again once the cache is old. It also covers closing
 * the screen mid-fetch and having no network. The screen finds the server through the
 * "EventsServer" entry in the "BanglaClockSettings" preferences. It runs its task on a one-thread
 * executor, so the test can wait for the fetch before reading the views.
 */
package com.elrolor.banglaclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import eventsserver.EventsServer;

@RunWith(RobolectricTestRunner.class)
public class OnthisdayActivityTest {
    /**
     * Each events file is created here and removed after each test.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * A single thread runs the screen's tasks in order, so an empty task submitted after the fetch
     * only completes once the fetch has.
     */
    private final ExecutorService background = Executors.newSingleThreadExecutor();
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Today's key in the events file, such as "5_march": the day number without padding and the
     * English month, lowercased with the root locale so the result does not depend on the default
     * locale.
     */
    private final String today = new SimpleDateFormat("d_MMMM", Locale.ENGLISH).format(Calendar.getInstance().getTime()).toLowerCase(Locale.ROOT);

    /** Serves the events for today, and one for a day that never comes, on a free port set in the setting. */
    private HttpServer serve(String... events) throws Exception {
        // A day that no calendar has, so its line can only show up if the server or screen ignores
        // the day key; every line is key, tab, text.
        StringBuilder data = new StringBuilder("30_february\tnot today\n");
        for (String event : events) data.append(today).append('\t').append(event).append('\n');
        File file = tmp.newFile();
        Files.writeString(file.toPath(), data);
        // Port 0 lets the system pick a free port; the real one is read back from the server's
        // address.
        HttpServer server = EventsServer.start(0, file.toPath());
        // commit writes at once, so the screen built next reads this URL.
        context.getSharedPreferences("BanglaClockSettings", Context.MODE_PRIVATE).edit()
                .putString("EventsServer", "http://127.0.0.1:" + server.getAddress().getPort()).commit();
        return server;
    }

    /** Opens the screen and lets its fetch, if any, finish and post its result. */
    private OnthisdayActivity open() throws Exception {
        // Must come before the screen is built, since building it starts the fetch.
        ShadowPausedAsyncTask.overrideExecutor(background);
        OnthisdayActivity activity = Robolectric.buildActivity(OnthisdayActivity.class).setup().get();
        background.submit(() -> { }).get();
        // Runs the result that the finished task posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static List<String> rows(Activity activity) {
        // Each child of the holder is one event row, read through its title view.
        ViewGroup list = activity.findViewById(R.id.eventListHolderLayout);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.txtEventTitle)).getText().toString());
        }
        return rows;
    }

    private static String todayText(Activity activity) {
        return ((TextView) activity.findViewById(R.id.txtToday)).getText().toString();
    }

    @Test
    public void fetchesTodaysEventsCachesThemAndFetchesAgainWhenStale() throws Exception {
        // The body comes URL-encoded; from the cache it reads the same.
        HttpServer server = serve("১৯৭১ - এক", "১৯৫২%20-%20দুই");
        OnthisdayActivity activity = open();
        Calendar now = Calendar.getInstance();
        String day = "";
        // Maps each ASCII digit to the Bengali digit at the same offset from '০'; day 15 becomes
        // "১৫".
        for (char digit : String.valueOf(now.get(Calendar.DAY_OF_MONTH)).toCharArray()) day += (char) ('০' + digit - '0');
        // Takes the month after the underscore and adds "_full", so "5_march" gives the string
        // resource name "march_full".
        String month = today.substring(today.indexOf('_') + 1) + "_full";
        assertEquals(day + " " + activity.getString(activity.getResources().getIdentifier(month, "string", activity.getPackageName())), todayText(activity));
        assertEquals(List.of("১৯৭১ - এক", "১৯৫২ - দুই"), rows(activity));
        // The cache file is named by applying md5Hex twice to "<today>.json".
        File cache = new File(context.getCacheDir(), activity.md5Hex(activity.md5Hex(today + ".json")));
        assertTrue(cache.exists());

        // With the server stopped and the cache still fresh, the next screen can only get its rows
        // from the cache.
        server.stop(0);
        assertEquals(List.of("১৯৭১ - এক", "১৯৫২ - দুই"), rows(open()));

        server = serve("২০০০ - নতুন");
        // Back-dates the cache by four days (345,600,000 ms, computed as a long) so the screen
        // treats it as stale and fetches again.
        cache.setLastModified(System.currentTimeMillis() - 4 * 24 * 3600 * 1000L);
        // Only the new event shows, so the stale cache is replaced rather than merged.
        assertEquals(List.of("২০০০ - নতুন"), rows(open()));
        server.stop(0);
    }

    @Test
    public void closingTheScreenDuringTheFetchCancelsItAndItsDialog() throws Exception {
        HttpServer server = serve("১৯৭১ - এক");
        ShadowPausedAsyncTask.overrideExecutor(background);
        ActivityController<OnthisdayActivity> screen = Robolectric.buildActivity(OnthisdayActivity.class).setup();
        // The fetch's background work has finished here, but its result is still queued on the
        // main thread when the screen is destroyed.
        background.submit(() -> { }).get();
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog is the one shown for the fetch; it must be closed once the screen is
        // gone.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(List.of(), rows(screen.get()));
        server.stop(0);
    }

    @Test
    public void offlineWithoutCacheShowsTheMessageInsteadOfTheDate() throws Exception {
        // A disconnected Wi-Fi network as the active one makes the screen see no connection; this
        // test starts no server.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        OnthisdayActivity activity = open();
        assertEquals("এই ডিভাইসে ইন্টারনেট নেই। অনুগ্রহ করে প্রথমে ইন্টারনেট চালু করুন", todayText(activity));
        assertEquals(List.of(), rows(activity));
    }
}
