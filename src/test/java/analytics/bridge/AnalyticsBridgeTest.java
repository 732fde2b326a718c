package analytics.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

import events.EventSubscriber;
import firebaseapp.AppInstance;
import firebaseapp.DataCollectionEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsBridgeTest {

    private final List<Class<?>> subscribed = new ArrayList<>();

    private AnalyticsLink bridge() {
        AppInstance app = new AppInstance() {
            public boolean isDefaultApp() { return true; }
            public boolean isDataCollectionDefaultEnabled() { return true; }
        };
        EventSubscriber subscriber = new EventSubscriber() {
            public <T> void subscribe(Class<T> type, java.util.concurrent.Executor executor, EventHandler<? super T> handler) {
                subscribed.add(type);
            }
        };
        return AnalyticsBridge.getInstance(app, RuntimeEnvironment.getApplication(), subscriber);
    }

    @Test
    public void oneInstanceTakesEachListenerKeyOnceAndForwardsValidEvents() {
        AnalyticsLink bridge = bridge();
        assertSame(bridge, bridge());
        AnalyticsLink.Listener listener = new AnalyticsLink.Listener() {};

        assertEquals(DataCollectionEvent.class, subscribed.get(0));
        assertNotNull(bridge.registerListener("fiam", listener));
        assertNotNull(bridge.registerListener("clx", listener));
        assertNull(bridge.registerListener("fiam", listener));
        assertNull(bridge.registerListener("clx", listener));
        assertNull(bridge.registerListener("other", listener));
        assertNull(bridge.registerListener("", listener));

        ShadowLog.clear();
        Bundle params = new Bundle();
        params.putString("Screen", "Main");
        bridge.logEvent("app", "ScreenView", params);
        bridge.logEvent("", "ScreenView", params);
        bridge.logEvent("app", "", null);
        assertEquals(1, ShadowLog.getLogsForTag("Measurement").size());
        assertEquals("app ScreenView Bundle[{Screen=Main}]", ShadowLog.getLogsForTag("Measurement").get(0).msg);
    }
}
