/*
 * Defines the orderings for place lists and rebuilds a comparator from its stored class name.
 * Distance sorts nearest first, modify date sorts newest first, name sorts by case-insensitive
 * alphabet, and rating sorts highest first. Only the sign of each difference is returned, so the
 * result is always -1, 0 or 1.
 */
package com.belrifen.compass.places;

import java.util.Comparator;

/**
 * Base comparator for {@link PlaceItem} objects. A comparator can be recreated
 * from the class name it was stored under; unknown names sort by distance.
 */
public abstract class PlaceComparator implements Comparator {
    /**
     * A null name throws NullPointerException at the first equals; names not matched below give
     * distance order.
     */
    public static PlaceComparator forClassName(String name) {
        if (name.equals(ByDistanceComparator.class.getName())) {
            return new ByDistanceComparator();

        } else if (name.equals(ByModifyDateComparator.class.getName())) {
            return new ByModifyDateComparator();

        } else if (name.equals(ByNameComparator.class.getName())) {
            return new ByNameComparator();

        } else if (name.equals(ByRatingComparator.class.getName())) {
            return new ByRatingComparator();
        }

        return new ByDistanceComparator();
    }

    public static final class ByDistanceComparator extends PlaceComparator {

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareDistance((PlaceItem) lhs, (PlaceItem) rhs);
        }

        public int compareDistance(PlaceItem a, PlaceItem b) {
            // A smaller distance sorts first: 100 minus 250 gives -150, which returns -1.
            float delta = a.distance - b.distance;
            return delta > 0 ? 1 : (delta < 0 ? -1 : 0);
        }
    }

    public static final class ByModifyDateComparator extends PlaceComparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            return compareModifyDate((PlaceItem) lhs, (PlaceItem) rhs);
        }

        public int compareModifyDate(PlaceItem a, PlaceItem b) {
            long delta = a.modifiedTime - b.modifiedTime;
            // Inverted sign puts newer places first: a modified at 2000 and b at 1000 gives -1.
            return delta > 0 ? -1 : (delta < 0 ? 1 : 0);
        }
    }

    public static final class ByNameComparator extends PlaceComparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            return compareName((PlaceItem) lhs, (PlaceItem) rhs);
        }

        public int compareName(PlaceItem a, PlaceItem b) {
            // Case-insensitive comparison; a null name would throw.
            return a.name.compareToIgnoreCase(b.name);
        }
    }

    public static final class ByRatingComparator extends PlaceComparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            return compareRating((PlaceItem) lhs, (PlaceItem) rhs);
        }

        public int compareRating(PlaceItem a, PlaceItem b) {
            float delta = a.rating - b.rating;
            // Inverted sign puts higher ratings first: 4.5 minus 3.0 gives 1.5, which returns -1,
            // so the 4.5 place comes first.
            return delta > 0 ? -1 : (delta < 0 ? 1 : 0);
        }
    }
}
