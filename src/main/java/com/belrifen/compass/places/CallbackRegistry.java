/*
 * Static hand-off between the fetch tasks and the tab screens, with one slot per list kind that
 * each addListener overwrites.
 */
package com.belrifen.compass.places;

import java.util.List;

/**
 * Where the fetch tasks hand their lists. A listener added replaces the earlier one of its kind,
 * so only the screen created last takes the list, also when a task outlives its own screen.
 */
final class CallbackRegistry {
	private static PlacesLoadCallback placesListener;
	private static CheckinsLoadCallback checkinsListener;

	static void addListener(PlacesLoadCallback listener) {
		placesListener = listener;
	}

	static void addListener(CheckinsLoadCallback listener) {
		checkinsListener = listener;
	}

	static void placesLoaded(List places) {
		// A listener must have been added before delivery, because the call goes straight to the
		// stored one.
		placesListener.onPlacesLoaded(places);
	}

	static void checkinsLoaded(List checkins) {
		checkinsListener.onCheckinsLoaded(checkins);
	}
}
