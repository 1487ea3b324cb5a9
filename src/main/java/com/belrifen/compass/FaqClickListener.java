/*
 * Preference click handler that builds a view intent from the compass_faq_url string resource and
 * starts it, returning true so the click counts as handled.
 */
package com.belrifen.compass;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

/**
 * Opens the compass FAQ page in the browser.
 */
class FaqClickListener implements Preference.OnPreferenceClickListener {
	private final Activity activity;

	FaqClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		Uri faq = Uri.parse(activity.getString(R.string.compass_faq_url));
		activity.startActivity(new Intent(Intent.ACTION_VIEW, faq));
		return true;
	}
}
