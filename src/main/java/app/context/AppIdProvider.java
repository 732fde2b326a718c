package app.context;

import factories.FactoryChecks;
import factories.ProviderFactory;

import firebaseapp.AppOptions;

import providers.InstanceProvider;

public final class AppIdProvider implements ProviderFactory {
    private final InstanceProvider delegate;

    public AppIdProvider(final InstanceProvider delegate) {
        this.delegate = delegate;
    }

    /**
     * The app id passes through FactoryChecks.checkProvided before it is returned.
     */
    public static String getAppIdValue(final AppOptions options) {
        final String appId = OptionsUtils.getAppId(options);

        return (String) FactoryChecks.checkProvided(appId);
    }

    public static AppIdProvider create(final InstanceProvider delegate) {
        return new AppIdProvider(delegate);
    }

    /**
     * Reads options from the delegate on every call; nothing is cached.
     */
    @Override
    public String get() {
        return getAppIdValue((AppOptions) delegate.get());
    }
}
