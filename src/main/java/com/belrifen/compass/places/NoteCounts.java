/*
 * Tallies notes per place id in a map; an id that was never added reads as zero.
 */
package com.belrifen.compass.places;

import java.util.HashMap;
import java.util.Map;

/** The number of notes near each place, by place id. */
final class NoteCounts {
    private final Map counts = new HashMap();

    void add(long placeId) {
        // For example, the first add for id 7 stores 0 + 1 = 1, and the second stores 2.
        counts.put(placeId, get(placeId) + 1);
    }

    int get(long placeId) {
        Integer count = (Integer) counts.get(placeId);
        return count != null ? count : 0;
    }
}
