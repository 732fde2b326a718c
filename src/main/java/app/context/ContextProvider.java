/*
 * Holds an App Check provider, an auth provider and an executor for building request context. The
 * constructor registers a callback on a Deferred, and the callback reads the delivered provider
 * and resets the shared token reference.
 */
package app.context;

import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

class ContextProvider {

    /**
     * Shared token slot, held in an AtomicReference so the Deferred callback's set is seen by
     * other threads.
     */
    private final AtomicReference tokenRef;
    private final String tag;

    private final Executor executor;
    private final Provider appCheckProvider;
    private final Provider authProvider;

    ContextProvider(final Provider appCheckProvider, final Provider authProvider, final Deferred subscriber, final Executor executor) {
        this.tag = "FirebaseContextProvider";
        this.tokenRef = new AtomicReference();
        this.appCheckProvider = appCheckProvider;
        this.authProvider = authProvider;
        this.executor = executor;

        // The callback runs onContextAvailable with the provider once the Deferred delivers it.
        subscriber.whenAvailable(event -> onContextAvailable(event));
    }

    private void onContextAvailable(final Provider event) {
        final Object token = event.get();

        // Throws a NullPointerException if the delivered provider yields null, before any state is
        // touched.
        Objects.requireNonNull(token);

        this.tokenRef.set(null);

        new TokenListener();
        throw null;
    }


}
