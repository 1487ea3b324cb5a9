package com.belrifen.compass.places;

import java.util.Comparator;

/**
 * Base comparator for {@link com.belrifen.compass.places.NoteItem} objects.
 * A comparator can be recreated from the class name it was stored under.
 */
public abstract class NoteComparator implements Comparator {
    /** Gets whether the comparator sorts by title. */
    public boolean isTitleSort() {
        return false;
    }

    public static NoteComparator forClassName(String name) {
        if (name.equals(NoteComparator$ByDistanceComparator.class.getName())) {
            return new NoteComparator$ByDistanceComparator();

        } else if (name.equals(NoteComparator$ByModifyDateComparator.class.getName())) {
            return new NoteComparator$ByModifyDateComparator();

        } else if (name.equals(NoteComparator$ByTitleComparator.class.getName())) {
            return new NoteComparator$ByTitleComparator();
        }

        return new NoteComparator$ByDistanceComparator();
    }
}
