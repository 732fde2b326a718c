/*
 * Stand-in for the measurement service, which is not rebuilt here: each event it is given is
 * written to the log.
 */
package measurement;

import android.os.Bundle;
import android.util.Log;

public class MeasurementSdk {

    public void logEvent(String originName, String eventName, Bundle params) {
        Log.i("Measurement", originName + " " + eventName + " " + params);
    }
}
