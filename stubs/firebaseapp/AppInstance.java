/*
 * Stand-in for the outside app instance, which is not rebuilt here: only the two flags read.
 */
package firebaseapp;

public interface AppInstance {
    boolean isDefaultApp();

    boolean isDataCollectionDefaultEnabled();
}
