package analytics.bridge;

import android.content.Context;
import android.os.Bundle;

import checks.Checks;

import com.google.android.gms.internal.measurement.i2_2;
import com.google.firebase.analytics.connector.internal.a_2;
import com.google.firebase.analytics.connector.internal.d_2;
import com.google.firebase.analytics.connector.internal.f_2;

import events.EventSubscriber;

import firebaseapp.AppInstance;
import firebaseapp.DataCollectionEvent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import measurement.MeasurementSdk;

/**
 * Process-wide singleton; every caller shares one listener map and one measurement instance.
 */
public class AnalyticsBridge implements AnalyticsLink {
    private static volatile AnalyticsLink instance;
    final Map listeners;
    private final MeasurementSdk measurement;

    private AnalyticsBridge(final MeasurementSdk measurementSdk) {
        Checks.checkNotNull(measurementSdk);
        this.measurement = measurementSdk;
        listeners = new ConcurrentHashMap();
    }

    public static AnalyticsLink getInstance(final AppInstance firebaseApp, final Context context, final EventSubscriber subscriber) {
        Checks.checkNotNull(firebaseApp);
        Checks.checkNotNull(context);
        Checks.checkNotNull(subscriber);
        // An application context must exist before the instance is built.
        Checks.checkNotNull(context.getApplicationContext());

        // Double-checked locking: the volatile field makes a fully built instance visible to other
        // threads, and the second check stops two threads from both building one.
        if (AnalyticsBridge.instance == null) {
            synchronized (AnalyticsBridge.class) {
                if (AnalyticsBridge.instance == null) {
                    final Bundle bundle = new Bundle(1);

                    // Only the default app adds the data-collection flag; for any other app the
                    // bundle stays empty.
                    if (firebaseApp.isDefaultApp()) {
                        subscriber.subscribe(DataCollectionEvent.class, Runnable::run, event -> {
                            throw null;
                        });
                        bundle.putBoolean("dataCollectionDefaultEnabled", firebaseApp.isDataCollectionDefaultEnabled());
                    }

                    AnalyticsBridge.instance = new AnalyticsBridge(i2_2.g(context, null, null, null, bundle).y());
                }
            }
        }

        return AnalyticsBridge.instance;
    }

    /**
     * An empty key never counts as registered, even if the map holds it.
     */
    private final boolean hasListener(final String originNameKey) {
        return !originNameKey.isEmpty() && this.listeners.containsKey(originNameKey) && this.listeners.get(originNameKey) != null;
    }

    @Override
    public Handle registerListener(final String originNameKey, final Listener eventHandler) {
        Checks.checkNotNull(eventHandler);

        // At most one listener per key; a key that fails a_2.f or is already taken gets null.
        if (!a_2.f(originNameKey) || this.hasListener(originNameKey)) {
            return null;
        }

        final MeasurementSdk measurementSdk = this.measurement;
        Object analyticsListener = null;

        // Only these two keys produce a listener; any other accepted key stores nothing and
        // returns null.
        if ("fiam".equals(originNameKey)) {
            analyticsListener = new d_2(measurementSdk, eventHandler);
        } else if ("clx".equals(originNameKey)) {
            analyticsListener = new f_2(measurementSdk, eventHandler);
        }

        if (analyticsListener != null) {
            this.listeners.put(originNameKey, analyticsListener);
            return new Handle() {
            };
        }

        return null;
    }

    @Override
    public void logEvent(final String originName, final String eventName, Bundle params) {
        // A null bundle becomes an empty one, so the checks below never receive null.
        if (params == null) {
            params = new Bundle();
        }

        // Any failed check drops the event silently; the three checks run in this order and all
        // must pass before a_2.b runs and the event is forwarded.
        if (!a_2.f(originName)) {
            return;
        }

        if (!a_2.c(eventName, params)) {
            return;
        }

        if (!a_2.d(originName, eventName, params)) {
            return;
        }

        a_2.b(originName, eventName, params);
        this.measurement.logEvent(originName, eventName, params);
    }
}
