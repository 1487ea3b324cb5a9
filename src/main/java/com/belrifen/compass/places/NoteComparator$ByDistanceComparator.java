package com.belrifen.compass.places;

/** Compares notes by distance. */
public final class NoteComparator$ByDistanceComparator extends NoteComparator {
    @Override
    public int compare(Object lhs, Object rhs) {
        return compareDistance((NoteItem) lhs, (NoteItem) rhs);
    }

    public int compareDistance(NoteItem a, NoteItem b) {
        float dist = a.distance - b.distance;
        return dist > 0 ? 1 : (dist < 0 ? -1 : 0);
    }
}
