/*
 * Stand-in for the measurement service, which is not rebuilt here: each event it is given is
 * written to the log.
 */
package measurement;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class MeasurementSdk {

    /**
     * The service for a context; the stand-in needs none of the arguments.
     */
    public static MeasurementSdk getInstance(Context context, String origin, String logTag, String appId, Bundle params) {
        return new MeasurementSdk();
    }

    public void logEvent(String originName, String eventName, Bundle params) {
        Log.i("Measurement", originName + " " + eventName + " " + params);
    }
}
