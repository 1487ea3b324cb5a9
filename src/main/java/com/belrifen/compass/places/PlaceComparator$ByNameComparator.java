package com.belrifen.compass.places;

public final class PlaceComparator$ByNameComparator extends PlaceComparator {
    @Override
    public int compare(Object lhs, Object rhs) {
        return compareName((PlaceItem) lhs, (PlaceItem) rhs);
    }

    public int compareName(PlaceItem a, PlaceItem b) {
        return a.name.compareToIgnoreCase(b.name);
    }
}
