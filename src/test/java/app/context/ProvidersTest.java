/*
 * Checks two providers. AppIdProvider reads the application id afresh from its options supplier on
 * each get. ContextProviderFactory builds a context provider from four suppliers taken in a fixed
 * order.
 */
package app.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;

import com.google.firebase.FirebaseOptions;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProvidersTest {

    @Test
    public void appIdIsReadFromTheOptionsOnEveryGet() {
        // A one-slot array lets the lambda see an id that changes after the provider is built.
        String[] id = {"1:app:one"};
        AppIdProvider provider = AppIdProvider.create(() -> new FirebaseOptions.Builder().setApplicationId(id[0]).build());
        assertEquals("1:app:one", provider.get());
        id[0] = "1:app:two";
        assertEquals("1:app:two", provider.get());
    }

    @Test
    public void contextProviderIsBuiltFromTheFourProvidersInOrder() {
        List<Deferred.DeferredHandler> handlers = new ArrayList<>();
        Provider appCheck = () -> "token";
        Provider auth = () -> "auth";
        // Collects each handler that is registered, so the count shows how many the factory's gets
        // registered.
        Deferred deferred = handlers::add;
        Executor executor = Runnable::run;
        ContextProviderFactory factory = ContextProviderFactory.create(() -> appCheck, () -> auth, () -> deferred, () -> executor);

        assertNotNull(factory.get());
        assertNotNull(factory.get());
        // Two gets give two handlers, so each get registers its own handler with the deferred.
        assertEquals(2, handlers.size());
        // Swapping the deferred and executor suppliers makes get throw ClassCastException, so the
        // argument order matters.
        assertThrows(ClassCastException.class,
                () -> ContextProviderFactory.create(() -> appCheck, () -> auth, () -> executor, () -> deferred).get());
    }
}
