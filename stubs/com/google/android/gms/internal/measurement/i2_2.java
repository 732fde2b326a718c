/*
 * Stand-in for the outside entry that builds the measurement service for a context: it hands out
 * the logging MeasurementSdk stand-in.
 */
package com.google.android.gms.internal.measurement;

import android.content.Context;
import android.os.Bundle;

import measurement.MeasurementSdk;

public class i2_2 {
    private final MeasurementSdk measurementSdk = new MeasurementSdk();

    public static i2_2 g(Context context, String origin, String name, String value, Bundle bundle) {
        return new i2_2();
    }

    public MeasurementSdk y() {
        return measurementSdk;
    }
}
