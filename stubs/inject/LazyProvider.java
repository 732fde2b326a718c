/*
 * Stand-in for the outside lazy provider: it gives its value on get().
 */
package inject;

public interface LazyProvider {
    Object get();
}
