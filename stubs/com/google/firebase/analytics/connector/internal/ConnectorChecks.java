/*
 * Stand-in for the outside checks AnalyticsBridge runs before it logs: plain ones read from the
 * callers; an empty origin or event name fails.
 */
package com.google.firebase.analytics.connector.internal;

import android.os.Bundle;

public final class ConnectorChecks {

    public static boolean isOriginAllowed(String origin) {
        return origin != null && !origin.isEmpty();
    }

    public static boolean isEventAllowed(String eventName, Bundle params) {
        return eventName != null && !eventName.isEmpty() && params != null;
    }

    public static boolean isEventAllowedForOrigin(String origin, String eventName, Bundle params) {
        return isOriginAllowed(origin) && isEventAllowed(eventName, params);
    }

    /**
     * The step run before an event is forwarded; analytics is not rebuilt, so it leaves the event
     * as it is.
     */
    public static void prepareEvent(String origin, String eventName, Bundle params) {
    }
}
