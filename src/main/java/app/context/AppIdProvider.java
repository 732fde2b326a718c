/*
 * Dagger factory that supplies the Firebase application id string, read from the FirebaseOptions
 * that the delegate provider returns on each get().
 */
package app.context;

import com.google.firebase.FirebaseOptions;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppIdProvider implements Factory<String> {
    private final Provider<FirebaseOptions> delegate;

    public AppIdProvider(final Provider<FirebaseOptions> delegate) {
        this.delegate = delegate;
    }

    /**
     * The app id passes through Preconditions.checkNotNullFromProvides before it is returned.
     */
    public static String getAppIdValue(final FirebaseOptions options) {
        final String appId = OptionsUtils.getAppId(options);

        // checkNotNullFromProvides throws a NullPointerException when OptionsUtils yields null, so
        // consumers never receive a null id.
        return Preconditions.checkNotNullFromProvides(appId);
    }

    public static AppIdProvider create(final Provider<FirebaseOptions> delegate) {
        return new AppIdProvider(delegate);
    }

    @Override
    public String get() {
        // The delegate is queried on every call; nothing is cached between calls.
        return getAppIdValue(delegate.get());
    }
}
