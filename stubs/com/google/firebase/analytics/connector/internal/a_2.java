/*
 * Stand-in for the outside checks AnalyticsBridge runs before it logs: plain ones read from the
 * callers; an empty origin or event name fails.
 */
package com.google.firebase.analytics.connector.internal;

import android.os.Bundle;

public final class a_2 {

    public static boolean f(String origin) {
        return origin != null && !origin.isEmpty();
    }

    public static boolean c(String eventName, Bundle params) {
        return eventName != null && !eventName.isEmpty() && params != null;
    }

    public static boolean d(String origin, String eventName, Bundle params) {
        return f(origin) && c(eventName, params);
    }

    /**
     * The step run before an event is forwarded; analytics is not rebuilt, so it leaves the event
     * as it is.
     */
    public static void b(String origin, String eventName, Bundle params) {
    }
}
