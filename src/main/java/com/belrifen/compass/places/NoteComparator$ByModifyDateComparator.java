package com.belrifen.compass.places;

/** Compares notes by modify time. */
public final class NoteComparator$ByModifyDateComparator extends NoteComparator {

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareModifyDate((NoteItem) lhs, (NoteItem) rhs);
    }

    public int compareModifyDate(NoteItem a, NoteItem b) {
        final long delta = a.modifiedTime - b.modifiedTime;
        return delta > 0 ? -1 : (delta < 0 ? 1 : 0);
    }
}
