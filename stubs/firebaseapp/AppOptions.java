/*
 * Stand-in for the outside app options: only the app id is read.
 */
package firebaseapp;

public interface AppOptions {
    String getAppId();
}
