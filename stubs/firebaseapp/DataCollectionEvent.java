/*
 * Stand-in for the outside event sent when data collection is switched.
 */
package firebaseapp;

public class DataCollectionEvent {
}
