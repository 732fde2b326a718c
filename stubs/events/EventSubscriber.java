/*
 * Stand-in for the outside event bus: a handler subscribes to one event type on an executor.
 */
package events;

import java.util.concurrent.Executor;

public interface EventSubscriber {

    interface EventHandler<T> {
        void handle(T event);
    }

    <T> void subscribe(Class<T> type, Executor executor, EventHandler<? super T> handler);
}
