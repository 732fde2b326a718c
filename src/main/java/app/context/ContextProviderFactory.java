/*
 * Dagger factory that builds a ContextProvider from four javax providers. get() reads each
 * provider and casts its value by position: the first and second become the App Check and auth
 * providers, the third the Deferred and the fourth the Executor. A value of the wrong type fails
 * with ClassCastException, and each get() builds a new ContextProvider.
 */
package app.context;

import com.google.firebase.inject.Deferred;

import dagger.internal.Factory;

import java.util.concurrent.Executor;

import javax.inject.Provider;

public final class ContextProviderFactory implements Factory<ContextProvider> {
    private final Provider firstProvider;
    private final Provider secondProvider;
    private final Provider thirdProvider;
    private final Provider fourthProvider;

    public ContextProviderFactory(final Provider firstProvider, final Provider secondProvider, final Provider thirdProvider, final Provider fourthProvider) {
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
        this.thirdProvider = thirdProvider;
        this.fourthProvider = fourthProvider;
    }

    public static ContextProviderFactory create(final Provider firstProvider, final Provider secondProvider, final Provider thirdProvider, final Provider fourthProvider) {
        return new ContextProviderFactory(firstProvider, secondProvider, thirdProvider, fourthProvider);
    }

    public static ContextProvider createInstance(final com.google.firebase.inject.Provider appCheckProvider, final com.google.firebase.inject.Provider authProvider, final Deferred subscriber, final Executor executor) {
        return new ContextProvider(appCheckProvider, authProvider, subscriber, executor);
    }

    @Override
    public ContextProvider get() {
        // The cast order must match the createInstance parameter order; swapping providers in the
        // constructor changes which dependency each one feeds.
        return createInstance((com.google.firebase.inject.Provider) firstProvider.get(), (com.google.firebase.inject.Provider) secondProvider.get(), (Deferred) thirdProvider.get(), (Executor) fourthProvider.get());
    }
}
