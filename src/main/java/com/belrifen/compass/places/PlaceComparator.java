package com.belrifen.compass.places;

import java.util.Comparator;

/**
 * Base comparator for {@link PlaceItem} objects. A comparator can be recreated
 * from the class name it was stored under; unknown names sort by distance.
 */
public abstract class PlaceComparator implements Comparator {
    public static PlaceComparator forClassName(String name) {
        if (name.equals(PlaceComparator$ByDistanceComparator.class.getName())) {
            return new PlaceComparator$ByDistanceComparator();

        } else if (name.equals(PlaceComparator$ByModifyDateComparator.class.getName())) {
            return new PlaceComparator$ByModifyDateComparator();

        } else if (name.equals(PlaceComparator$ByNameComparator.class.getName())) {
            return new PlaceComparator$ByNameComparator();

        } else if (name.equals(PlaceComparator$ByRatingComparator.class.getName())) {
            return new PlaceComparator$ByRatingComparator();
        }

        return new PlaceComparator$ByDistanceComparator();
    }
}
