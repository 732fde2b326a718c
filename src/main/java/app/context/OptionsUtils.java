package app.context;

import firebaseapp.AppOptions;

public abstract class OptionsUtils {

    /**
     * The options must not be null; the id is returned as stored.
     */
    public static String getAppId(final AppOptions options) {
        return options.getAppId();
    }
}
