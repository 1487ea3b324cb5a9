package com.belrifen.compass.places;

public final class PlaceComparator$ByModifyDateComparator extends PlaceComparator {
    @Override
    public int compare(Object lhs, Object rhs) {
        return compareModifyDate((PlaceItem) lhs, (PlaceItem) rhs);
    }

    public int compareModifyDate(PlaceItem a, PlaceItem b) {
        long delta = a.modifiedTime - b.modifiedTime;
        return delta > 0 ? -1 : (delta < 0 ? 1 : 0);
    }
}
