/*
 * Stand-in for the outside provider type: it provides one instance on each get().
 */
package providers;

public interface InstanceProvider {
    Object get();
}
