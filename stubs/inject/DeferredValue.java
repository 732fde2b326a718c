/*
 * Stand-in for the outside deferred value: the handler is given the provider once it is available.
 */
package inject;

public interface DeferredValue {

    interface Handler {
        void handle(LazyProvider provider);
    }

    void whenAvailable(Handler handler);
}
