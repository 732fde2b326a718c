/*
 * Routes analytics events from named origins to one shared MeasurementSdk. getInstance lazily
 * builds a single bridge under a class lock. For the default app, it passes the app's
 * data-collection default to the SDK in a Bundle. registerListener keeps at most one wrapper
 * listener per origin in a concurrent map. logEvent runs each event through ConnectorChecks before
 * handing it to the same MeasurementSdk.
 */
package analytics.bridge;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.DataCollectionDefaultChange;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.connector.internal.ClxListener;
import com.google.firebase.analytics.connector.internal.ConnectorChecks;
import com.google.firebase.analytics.connector.internal.FiamListener;
import com.google.firebase.events.Subscriber;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import measurement.MeasurementSdk;

public class AnalyticsBridge implements AnalyticsLink {
    /**
     * Volatile, so the unlocked first read in getInstance sees either null or a fully constructed
     * bridge.
     */
    private static volatile AnalyticsLink instance;
    /**
     * Maps an origin key to the FiamListener or ClxListener wrapping the caller's handler. It is a
     * ConcurrentHashMap so lookups and inserts from different threads do not corrupt it.
     */
    final Map listeners;
    private final MeasurementSdk measurement;

    private AnalyticsBridge(final MeasurementSdk measurementSdk) {
        Preconditions.checkNotNull(measurementSdk);
        this.measurement = measurementSdk;
        listeners = new ConcurrentHashMap();
    }

    /**
     * All four arguments are checked non-null on every call, but only the first successful call's
     * app and context shape the instance. Later calls return that same instance unchanged.
     */
    public static AnalyticsLink getInstance(final FirebaseApp firebaseApp, final Context context, final Subscriber subscriber) {
        Preconditions.checkNotNull(firebaseApp);
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(subscriber);
        Preconditions.checkNotNull(context.getApplicationContext());

        if (AnalyticsBridge.instance == null) {
            synchronized (AnalyticsBridge.class) {
                // The second null check, made while holding the lock, stops two threads that both
                // passed the first check from each building a bridge.
                if (AnalyticsBridge.instance == null) {
                    final Bundle bundle = new Bundle(1);

                    if (firebaseApp.isDefaultApp()) {
                        // Only the default app subscribes to DataCollectionDefaultChange events.
                        // Runnable::run as the executor delivers each event on the publishing
                        // thread.
                        subscriber.subscribe(DataCollectionDefaultChange.class, Runnable::run, event -> {
                            throw null;
                        });
                        // The bundle holds one entry, the app's current data-collection default,
                        // and is handed to MeasurementSdk.getInstance.
                        bundle.putBoolean("dataCollectionDefaultEnabled", firebaseApp.isDataCollectionDefaultEnabled());
                    }

                    AnalyticsBridge.instance = new AnalyticsBridge(MeasurementSdk.getInstance(context, null, null, null, bundle));
                }
            }
        }

        return AnalyticsBridge.instance;
    }

    private final boolean hasListener(final String originNameKey) {
        // False for an empty key and for a key with no non-null entry, so an empty origin never
        // counts as taken.
        return !originNameKey.isEmpty() && this.listeners.containsKey(originNameKey) && this.listeners.get(originNameKey) != null;
    }

    @Override
    public Handle registerListener(final String originNameKey, final Listener eventHandler) {
        Preconditions.checkNotNull(eventHandler);

        // At most one listener per key; a key that fails ConnectorChecks.isOriginAllowed or is
        // already taken gets null.
        if (!ConnectorChecks.isOriginAllowed(originNameKey) || this.hasListener(originNameKey)) {
            return null;
        }

        Object analyticsListener = null;

        // Only "fiam" and "clx" get a wrapper. Any other origin that ConnectorChecks allows
        // reaches the final return null with nothing stored.
        if ("fiam".equals(originNameKey)) {
            analyticsListener = new FiamListener(this.measurement, eventHandler);
        } else if ("clx".equals(originNameKey)) {
            analyticsListener = new ClxListener(this.measurement, eventHandler);
        }

        if (analyticsListener != null) {
            this.listeners.put(originNameKey, analyticsListener);
            // The returned handle is an empty anonymous object; a non-null result only signals
            // that the listener was stored.
            return new Handle() {
            };
        }

        return null;
    }

    @Override
    public void logEvent(final String originName, final String eventName, Bundle params) {
        // A null params argument becomes an empty Bundle, so every check and the forwarded call
        // receive a Bundle.
        if (params == null) {
            params = new Bundle();
        }

        // Any failed check drops the event silently; the three checks run in this order and all
        // must pass before ConnectorChecks.prepareEvent runs and the event is forwarded.
        if (!ConnectorChecks.isOriginAllowed(originName)) {
            return;
        }

        if (!ConnectorChecks.isEventAllowed(eventName, params)) {
            return;
        }

        if (!ConnectorChecks.isEventAllowedForOrigin(originName, eventName, params)) {
            return;
        }

        // prepareEvent gets the same Bundle that is then passed unchanged to measurement.logEvent.
        ConnectorChecks.prepareEvent(originName, eventName, params);
        this.measurement.logEvent(originName, eventName, params);
    }
}
