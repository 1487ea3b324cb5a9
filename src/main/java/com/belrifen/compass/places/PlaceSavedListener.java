/*
 * Runs after a place has been stored; the activity owns the list, the filter and the sort, and
 * this only calls them in order.
 */
package com.belrifen.compass.places;

/**
 * Brings a saved place into the places list: a new place joins it when it matches the category
 * filter, an edited place leaves it when it no longer does. The list is sorted again.
 */
final class PlaceSavedListener {
    private final PlacesTabActivity activity;

    PlaceSavedListener(PlacesTabActivity activity) {
        this.activity = activity;
    }

    void onPlaceSaved(PlaceItem place, boolean isNew) {
        // The distance is refreshed first, so a distance sort puts the saved place where it
        // belongs.
        place.updateLocation(activity.getLastLocation().location);
        if (!activity.matchesFilter(place)) {
            // A new place that fails the filter was never added, so removing it changes nothing.
            activity.places.remove(place);
        } else if (isNew) {
            activity.places.add(place);
        }
        activity.sortPlaces(true);
    }
}
