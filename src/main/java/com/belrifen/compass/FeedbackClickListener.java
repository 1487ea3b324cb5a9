/*
 * Preference click handler that asks the hosting activity to show managed dialog 0, which that
 * activity's onCreateDialog builds, and reports the click as handled.
 */
package com.belrifen.compass;

import android.app.Activity;
import android.preference.Preference;

/**
 * Opens the feedback dialog, id 0 of CompassPreferenceActivity.onCreateDialog.
 */
class FeedbackClickListener implements Preference.OnPreferenceClickListener {
	private final Activity activity;

	FeedbackClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		activity.showDialog(0);
		return true;
	}
}
