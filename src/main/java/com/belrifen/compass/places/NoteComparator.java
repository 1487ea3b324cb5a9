/*
 * Defines the orderings for note lists and rebuilds a comparator from its stored class name. Any
 * name that is not one of the three nested classes gives distance order. Distance sorts nearest
 * first, modify date sorts newest first, and title sorts by case-insensitive alphabet; only the
 * title comparator reports isTitleSort as true.
 */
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

    /**
     * Compares against the nested classes' full names. A null name throws NullPointerException at
     * the first equals.
     */
    public static NoteComparator forClassName(String name) {
        if (name.equals(ByDistanceComparator.class.getName())) {
            return new ByDistanceComparator();

        } else if (name.equals(ByModifyDateComparator.class.getName())) {
            return new ByModifyDateComparator();

        } else if (name.equals(ByTitleComparator.class.getName())) {
            return new ByTitleComparator();
        }

        // Unknown names fall back to distance order, the same as a stored ByDistanceComparator.
        return new ByDistanceComparator();
    }

    /** Compares notes by distance. */
    public static final class ByDistanceComparator extends NoteComparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            return compareDistance((NoteItem) lhs, (NoteItem) rhs);
        }

        public int compareDistance(NoteItem a, NoteItem b) {
            // Only the sign of the float difference is used: 2.5 minus 4.0 gives -1.5, so a sorts
            // first; nearer notes come earlier.
            float dist = a.distance - b.distance;
            return dist > 0 ? 1 : (dist < 0 ? -1 : 0);
        }
    }

    /** Compares notes by modify time. */
    public static final class ByModifyDateComparator extends NoteComparator {

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareModifyDate((NoteItem) lhs, (NoteItem) rhs);
        }

        public int compareModifyDate(NoteItem a, NoteItem b) {
            final long delta = a.modifiedTime - b.modifiedTime;
            // The sign is inverted so newer notes come first: a=2000 and b=1000 give delta 1000,
            // which returns -1 and puts a ahead.
            return delta > 0 ? -1 : (delta < 0 ? 1 : 0);
        }
    }

    /** Compares notes by title. */
    public static final class ByTitleComparator extends NoteComparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            return compareTitle((NoteItem) lhs, (NoteItem) rhs);
        }

        public int compareTitle(NoteItem a, NoteItem b) {
            // Case-insensitive, so "apple" and "Apple" compare equal. A null title from getTitle
            // would throw.
            return a.getTitle().compareToIgnoreCase(b.getTitle());
        }

        @Override
        public boolean isTitleSort() {
            return true;
        }
    }
}
