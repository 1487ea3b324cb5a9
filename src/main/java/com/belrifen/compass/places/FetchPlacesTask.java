/*
 * SocialFetchTask for places. The places tab's parsePlaces turns the JSON into items, and delivery
 * goes through CallbackRegistry to the places listener added most recently.
 */
package com.belrifen.compass.places;

import java.util.List;

/**
 * Fetches the places near the current location for the places tab (cache file places.json).
 */
final class FetchPlacesTask extends SocialFetchTask {
	private final FacebookTabActivity activity;

	FetchPlacesTask(FacebookTabActivity activity) {
		super(activity, activity.session, "place", "places.json");
		this.activity = activity;
	}

	@Override
	List parse(String json) {
		return activity.parsePlaces(json);
	}

	@Override
	void deliver(List places) {
		CallbackRegistry.placesLoaded(places);
	}
}
