/*
 * Stand-in for the outside factory type: it provides one instance on each get().
 */
package factories;

public interface ProviderFactory {
    Object get();
}
