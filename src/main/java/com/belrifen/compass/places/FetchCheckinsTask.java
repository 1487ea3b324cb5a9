/*
 * SocialFetchTask for check-ins. Parsing goes to the check-ins tab's parseCheckins, and the list
 * goes to whichever listener CallbackRegistry holds, which may not be the activity that made the
 * task.
 */
package com.belrifen.compass.places;

import com.belrifen.compass.LastLocationHolder;

import java.util.List;

/**
 * Fetches the check-ins near the current location for the check-ins tab (cache file
 * checkins.json). The tab keeps it across a configuration change and gives it the new screen's
 * location holder.
 */
final class FetchCheckinsTask extends SocialFetchTask {
	private final FacebookCheckinsTabActivity activity;

	FetchCheckinsTask(FacebookCheckinsTabActivity activity) {
		super(activity, activity.session, "checkin", "checkins.json");
		this.activity = activity;
	}

	void setLocationHolder(LastLocationHolder locationHolder) {
		// Replaces the inherited holder with the one given, such as the new screen's holder.
		this.locationHolder = locationHolder;
	}

	@Override
	List parse(String json) {
		return activity.parseCheckins(json);
	}

	@Override
	void deliver(List checkins) {
		CallbackRegistry.checkinsLoaded(checkins);
	}
}
