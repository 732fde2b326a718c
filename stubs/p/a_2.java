/*
 * Stand-in for the map CalendarActivity keeps its week rows in: it hands on to androidx.collection's
 * SimpleArrayMap.
 */
package p;

import androidx.collection.SimpleArrayMap;

public class a_2 extends SimpleArrayMap<Integer, Object> {
}
