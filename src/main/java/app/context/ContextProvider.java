package app.context;

import inject.DeferredValue;
import inject.LazyProvider;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Keeps both lazy providers and the executor, and clears the token reference whenever the deferred
 * value becomes available.
 */
class ContextProvider {

    private final AtomicReference tokenRef;
    private final String tag;

    private final Executor executor;
    private final LazyProvider appCheckProvider;
    private final LazyProvider authProvider;

    ContextProvider(final LazyProvider appCheckProvider, final LazyProvider authProvider, final DeferredValue subscriber, final Executor executor) {
        this.tag = "FirebaseContextProvider";
        this.tokenRef = new AtomicReference();
        this.appCheckProvider = appCheckProvider;
        this.authProvider = authProvider;
        this.executor = executor;

        final ContextProvider contextProvider = this;

        // Registered in the constructor, so the callback can fire before any other method has been
        // called.
        subscriber.whenAvailable(event -> contextProvider.onContextAvailable(event));
    }

    private void onContextAvailable(final LazyProvider event) {
        final Object token = event.get();

        android.support.v4.media.session.b_2.a(token);

        this.tokenRef.set(null);

        new TokenListener();
        throw null;
    }


}
