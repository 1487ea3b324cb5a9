/*
 * Receiver that CallbackRegistry calls with a fetched check-in list; it passes the list to the
 * check-ins tab's setCheckins.
 */
package com.belrifen.compass.places;

import java.util.List;

/**
 * Shows the check-ins that a fetch loaded in the check-ins tab.
 */
final class CheckinsLoadCallback {
	private final FacebookCheckinsTabActivity activity;

	CheckinsLoadCallback(FacebookCheckinsTabActivity activity) {
		this.activity = activity;
	}

	void onCheckinsLoaded(List checkins) {
		activity.setCheckins(checkins);
	}
}
