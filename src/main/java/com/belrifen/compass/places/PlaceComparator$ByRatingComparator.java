package com.belrifen.compass.places;

public final class PlaceComparator$ByRatingComparator extends PlaceComparator {
    @Override
    public int compare(Object lhs, Object rhs) {
        return compareRating((PlaceItem) lhs, (PlaceItem) rhs);
    }

    public int compareRating(PlaceItem a, PlaceItem b) {
        float delta = a.rating - b.rating;
        return delta > 0 ? -1 : (delta < 0 ? 1 : 0);
    }
}
