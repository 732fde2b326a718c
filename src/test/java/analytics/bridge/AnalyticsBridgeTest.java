/*
 * Checks, under Robolectric, that AnalyticsBridge.getInstance gives one AnalyticsLink per
 * FirebaseApp, that each listener key can be taken only once, and that only events with both an
 * origin and a name reach the log. The stub Subscriber records each type subscribed through its
 * executor overload. This lets the test see what the bridge listens for when it is built.
 */
package analytics.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

import com.google.firebase.DataCollectionDefaultChange;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.events.EventHandler;
import com.google.firebase.events.Subscriber;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsBridgeTest {

    /**
     * Filled by the stub below in call order, and only by the executor overload, so entry 0 is the
     * first type subscribed that way.
     */
    private final List<Class<?>> subscribed = new ArrayList<>();

    private AnalyticsLink bridge(FirebaseApp app) {
        Subscriber subscriber = new Subscriber() {
            public <T> void subscribe(Class<T> type, Executor executor, EventHandler<? super T> handler) {
                subscribed.add(type);
            }

            public <T> void subscribe(Class<T> type, EventHandler<? super T> handler) {
            }

            public <T> void unsubscribe(Class<T> type, EventHandler<? super T> handler) {
            }
        };
        // Both calls in the test pass the same app, so the second call must give back the first
        // bridge and not a new one.
        return AnalyticsBridge.getInstance(app, RuntimeEnvironment.getApplication(), subscriber);
    }

    @Test
    public void oneInstanceTakesEachListenerKeyOnceAndForwardsValidEvents() {
        FirebaseApp app = FirebaseApp.initializeApp(RuntimeEnvironment.getApplication(),
                new FirebaseOptions.Builder().setApplicationId("1:1:android:1").build());
        AnalyticsLink bridge = bridge(app);
        assertSame(bridge, bridge(app));
        AnalyticsLink.Listener listener = new AnalyticsLink.Listener() {};

        // The bridge is expected to subscribe to data-collection default changes while it is being
        // built, before any listener is registered.
        assertEquals(DataCollectionDefaultChange.class, subscribed.get(0));
        assertNotNull(bridge.registerListener("fiam", listener));
        assertNotNull(bridge.registerListener("clx", listener));
        // A key already taken returns null, even for the same listener. Keys other than fiam and
        // clx, the empty one included, never get a handle.
        assertNull(bridge.registerListener("fiam", listener));
        assertNull(bridge.registerListener("clx", listener));
        assertNull(bridge.registerListener("other", listener));
        assertNull(bridge.registerListener("", listener));

        // Clearing the log first makes the count below cover only what these three logEvent calls
        // write.
        ShadowLog.clear();
        Bundle params = new Bundle();
        params.putString("Screen", "Main");
        bridge.logEvent("app", "ScreenView", params);
        bridge.logEvent("", "ScreenView", params);
        bridge.logEvent("app", "", null);
        // Of the three calls, only the one with both an origin and an event name set is logged.
        // Its message is the origin, the name and the Bundle's toString, separated by spaces.
        assertEquals(1, ShadowLog.getLogsForTag("Measurement").size());
        assertEquals("app ScreenView Bundle[{Screen=Main}]", ShadowLog.getLogsForTag("Measurement").get(0).msg);
    }
}
