package app.context;

import factories.ProviderFactory;

import inject.DeferredValue;
import inject.LazyProvider;

import java.util.concurrent.Executor;

import providers.InstanceProvider;

/**
 * Resolves all four providers on every get(), so each call builds a new ContextProvider.
 */
public final class ContextProviderFactory implements ProviderFactory {
    private final InstanceProvider firstProvider;
    private final InstanceProvider secondProvider;
    private final InstanceProvider thirdProvider;
    private final InstanceProvider fourthProvider;

    public ContextProviderFactory(final InstanceProvider firstProvider, final InstanceProvider secondProvider, final InstanceProvider thirdProvider, final InstanceProvider fourthProvider) {
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
        this.thirdProvider = thirdProvider;
        this.fourthProvider = fourthProvider;
    }

    public static ContextProviderFactory create(final InstanceProvider firstProvider, final InstanceProvider secondProvider, final InstanceProvider thirdProvider, final InstanceProvider fourthProvider) {
        return new ContextProviderFactory(firstProvider, secondProvider, thirdProvider, fourthProvider);
    }

    /**
     * Usable without a factory instance; arguments must follow the constructor order.
     */
    public static ContextProvider createInstance(final LazyProvider appCheckProvider, final LazyProvider authProvider, final DeferredValue subscriber, final Executor executor) {
        return new ContextProvider(appCheckProvider, authProvider, subscriber, executor);
    }

    @Override
    public ContextProvider get() {
        // Provider order maps to app check, auth, subscriber, executor; a provider yielding
        // another type fails these casts with ClassCastException.
        return createInstance((LazyProvider) firstProvider.get(), (LazyProvider) secondProvider.get(), (DeferredValue) thirdProvider.get(), (Executor) fourthProvider.get());
    }
}
