/*
 * Stand-in for the outside null check ContextProvider runs on a token.
 */
package android.support.v4.media.session;

public final class b_2 {

    public static void a(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }
}
