/*
 * Called with the parsed list; the activity's setPlaces decides how that list replaces what is
 * shown.
 */
package com.belrifen.compass.places;

import java.util.List;

/**
 * Shows the places that a fetch loaded in the places tab.
 */
final class PlacesLoadCallback {
	private final FacebookTabActivity activity;

	PlacesLoadCallback(FacebookTabActivity activity) {
		this.activity = activity;
	}

	void onPlacesLoaded(List places) {
		activity.setPlaces(places);
	}
}
