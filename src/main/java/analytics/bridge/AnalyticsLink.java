package analytics.bridge;

import android.os.Bundle;

/**
 * The analytics calls the app's other parts make: one listener per origin, and events to log.
 */
public interface AnalyticsLink {

    /**
     * Returned for a registered listener.
     */
    interface Handle {
    }

    /**
     * Receives the events of the origin it is registered for.
     */
    interface Listener {
    }

    Handle registerListener(String originNameKey, Listener eventHandler);

    void logEvent(String originName, String eventName, Bundle params);
}
