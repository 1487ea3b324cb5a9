/*
 * Stand-in for the analytics SDK's Tracker (the analytics service is not rebuilt here): each event
 * is written to the log under the tag "EasyTracker", with no network.
 */
package com.google.analytics.tracking.android;

import android.util.Log;

public final class Tracker {
	public void sendEvent(String category, String action, String label, Long value) {
		Log.i(EasyTracker.TAG, "event " + category + "/" + action + "/" + label + "/" + value);
	}
}
