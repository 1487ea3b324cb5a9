package com.belrifen.compass.places;

/** Compares notes by title. */
public final class NoteComparator$ByTitleComparator extends NoteComparator {
    @Override
    public int compare(Object lhs, Object rhs) {
        return compareTitle((NoteItem) lhs, (NoteItem) rhs);
    }

    public int compareTitle(NoteItem a, NoteItem b) {
        return a.getTitle().compareToIgnoreCase(b.getTitle());
    }

    @Override
    public boolean isTitleSort() {
        return true;
    }
}
