package app.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;

import firebaseapp.AppOptions;

import inject.DeferredValue;
import inject.LazyProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.junit.Test;

public class ProvidersTest {

    @Test
    public void appIdIsReadFromTheOptionsOnEveryGetAndNullIsRefused() {
        String[] id = {"1:app:one"};
        AppOptions options = () -> id[0];
        AppIdProvider provider = AppIdProvider.create(() -> options);
        assertEquals("1:app:one", provider.get());
        id[0] = "1:app:two";
        assertEquals("1:app:two", provider.get());
        id[0] = null;
        assertThrows(NullPointerException.class, provider::get);
    }

    @Test
    public void contextProviderIsBuiltFromTheFourProvidersInOrder() {
        List<DeferredValue.Handler> handlers = new ArrayList<>();
        LazyProvider appCheck = () -> "token";
        LazyProvider auth = () -> "auth";
        DeferredValue deferred = handlers::add;
        Executor executor = Runnable::run;
        ContextProviderFactory factory = ContextProviderFactory.create(() -> appCheck, () -> auth, () -> deferred, () -> executor);

        assertNotNull(factory.get());
        assertNotNull(factory.get());
        assertEquals(2, handlers.size());
        assertThrows(ClassCastException.class,
                () -> ContextProviderFactory.create(() -> appCheck, () -> auth, () -> executor, () -> deferred).get());
    }
}
