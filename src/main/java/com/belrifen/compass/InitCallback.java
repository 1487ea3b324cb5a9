/*
 * Metrics callback that, once MPWrapper is initialized, sends one Compass Launched event carrying
 * the stored test-group flag, whether this is the first launch, and the theme variant's name.
 */
package com.belrifen.compass;

import android.content.SharedPreferences;

import com.catchnotes.metrics.MPWrapper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Once metrics are ready, reports the launch with the test group this install was assigned to.
 */
class InitCallback implements MPWrapper.Callback {
	private static final String TEST_GROUP_KEY = "Test Gallery Onboarding Require Theme Button Click";

	private final CompassApplication application;
	private final SharedPreferences analytics;

	InitCallback(CompassApplication application, SharedPreferences analytics) {
		this.application = application;
		this.analytics = analytics;
	}

	@Override
	public void onInitialized(MPWrapper metrics) {
		JSONObject props = new JSONObject();
		try {
			// The flag is false when the analytics preferences lack the key.
			props.put(TEST_GROUP_KEY, analytics.getBoolean(TEST_GROUP_KEY, false));
			props.put("First Launch", CompassApplication.firstLaunch);
			props.put("Theme Variant", CompassApplication.getThemeVariant(application).toString());
		} catch (JSONException e) {}
		metrics.track("Compass Launched", props);
	}
}
