/*
 * Stand-in for the outside argument checks AnalyticsBridge calls: a plain null check.
 */
package checks;

public final class Checks {

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
