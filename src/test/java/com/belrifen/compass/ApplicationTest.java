/*
 * Checks CompassApplication's start under Robolectric. The first start picks a test group, stores
 * it in the analytics preferences, stamps the first launch time and logs a launch event whose text
 * holds the group, the first-launch flag and the theme variant; later starts keep both stored
 * values. A second case checks that a stored compass view counts as an earlier install, so no
 * first launch is reported, while the launch time is still stamped.
 */
package com.belrifen.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {
	private static final String GROUP = "Test Gallery Onboarding Require Theme Button Click";
	private static final String LAUNCH_TIME = "preferences_first_launch_timestamp";

	@Test
	public void startAssignsTestGroupOnceStampsLaunchTimeAndReportsLaunch() {
		// Robolectric creates the application before the test, so its onCreate has already run
		// once.
		CompassApplication app = (CompassApplication)RuntimeEnvironment.getApplication();
		SharedPreferences analytics = app.getSharedPreferences("analytics_pref_key", 0);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		assertTrue(analytics.contains(GROUP));
		boolean group = analytics.getBoolean(GROUP, false);
		assertEquals(group, CompassApplication.requireThemeButtonClick);
		long launchTime = prefs.getLong(LAUNCH_TIME, 0);
		assertTrue(launchTime > 0);
		// The first MPWrapper log line is the launch event, so its exact text is compared.
		assertEquals("track Compass Launched {\"" + GROUP + "\":" + group + ",\"First Launch\":true,\"Theme Variant\":\""
				+ CompassApplication.getThemeVariant(app) + "\"}", ShadowLog.getLogsForTag("MPWrapper").get(0).msg);

		// later starts keep the stored group and launch time
		for (boolean stored : new boolean[] {!group, group}) {
			// Storing the opposite group first shows that the stored value wins over a fresh pick;
			// storing the original afterwards leaves things as they were found.
			analytics.edit().putBoolean(GROUP, stored).commit();
			app.onCreate();
			assertEquals(stored, CompassApplication.requireThemeButtonClick);
			assertEquals(stored, analytics.getBoolean(GROUP, !stored));
		}
		assertEquals(launchTime, prefs.getLong(LAUNCH_TIME, 0));
	}

	@Test
	public void updateThatStoredACompassViewIsNoFirstLaunch() {
		CompassApplication app = (CompassApplication)RuntimeEnvironment.getApplication();
		PreferenceManager.getDefaultSharedPreferences(app).edit().remove(LAUNCH_TIME).commit();
		// the compass screen keeps its view in its own preferences (CompassConfiguration.saveChanges)
		Robolectric.buildActivity(Compass.class).get().getPreferences(0).edit().putString("CompassViewClass", AnalogCompassView.class.getName()).commit();
		// Reset, since the automatic start may have set it, so the assertion reflects only this
		// onCreate.
		CompassApplication.firstLaunch = false;
		app.onCreate();
		assertFalse(CompassApplication.firstLaunch);
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).contains(LAUNCH_TIME));
	}
}
