/*
 * Reads the application id from FirebaseOptions for the id factory.
 */
package app.context;

import com.google.firebase.FirebaseOptions;

public abstract class OptionsUtils {

    public static String getAppId(final FirebaseOptions options) {
        return options.getApplicationId();
    }
}
