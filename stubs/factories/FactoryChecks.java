/*
 * Stand-in for the outside check a provider factory runs on what it provides: it refuses null.
 */
package factories;

public final class FactoryChecks {

    public static Object checkProvided(Object instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return instance;
    }
}
