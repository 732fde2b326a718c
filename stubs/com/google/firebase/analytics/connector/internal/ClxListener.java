/*
 * Stand-in for the outside listener wrapper AnalyticsBridge builds for the "clx" origin: it keeps the
 * measurement service and the app's listener.
 */
package com.google.firebase.analytics.connector.internal;

import analytics.bridge.AnalyticsLink;
import measurement.MeasurementSdk;

public final class ClxListener {
    final MeasurementSdk measurementSdk;
    final AnalyticsLink.Listener listener;

    public ClxListener(MeasurementSdk measurementSdk, AnalyticsLink.Listener listener) {
        this.measurementSdk = measurementSdk;
        this.listener = listener;
    }
}
