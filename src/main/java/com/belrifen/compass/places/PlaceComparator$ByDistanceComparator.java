package com.belrifen.compass.places;

public final class PlaceComparator$ByDistanceComparator extends PlaceComparator {

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareDistance((PlaceItem) lhs, (PlaceItem) rhs);
    }

    public int compareDistance(PlaceItem a, PlaceItem b) {
        float delta = a.distance - b.distance;
        return delta > 0 ? 1 : (delta < 0 ? -1 : 0);
    }
}
