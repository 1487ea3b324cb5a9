/*
 * Drives the compass through its settings screen as a user would and checks that the choices reach
 * the running compass, then checks the FAQ and feedback entries of that screen. The compass starts
 * from its launch intent and is stopped while the settings activity runs. It is then restarted,
 * which replays the lifecycle an activity goes through when another covers it and then closes. The
 * helpers choose and click find a preference's row in the list by identity and click it. Each
 * idles the main looper so that the click's dialog or change is handled before the next step.
 */
package com.belrifen.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void settingsChosenFromCompassMenuTakeEffectOnReturn() {
		SensorManager sensors = (SensorManager)app.getSystemService(Context.SENSOR_SERVICE);
		// An orientation sensor is registered before setup; the log checked after the restart
		// expects a compass sensor to be created from it.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
		Intent launch = app.getPackageManager().getLaunchIntentForPackage("com.belrifen.compass");
		ActivityController<Compass> compass = Robolectric.buildActivity(Compass.class, launch).setup();

		shadowOf(compass.get()).clickMenuItem(3); // Settings
		Intent intent = shadowOf(compass.get()).getNextStartedActivity();
		assertEquals(CompassPreferenceActivity.class.getName(), intent.getComponent().getClassName());
		// A non-null resolve shows that the started intent matches an activity declared for the
		// package, not just a class name.
		assertNotNull(app.getPackageManager().resolveActivity(intent, 0));
		// The compass is left stopped here so that restart().resume() below can replay the return
		// from settings.
		compass.pause().stop();

		ActivityController<CompassPreferenceActivity> settings =
				Robolectric.buildActivity(CompassPreferenceActivity.class, intent).setup();
		CompassPreferenceActivity activity = settings.get();
		choose(activity, "CompassSensorType", 1);
		choose(activity, "CompassSensorRate", 2);
		choose(activity, "DistanceUnit", 1);
		choose(activity, "SpeedUnit", 3);
		choose(activity, "LocationFormat", 0);
		choose(activity, "LocationTextColor", 1);
		// A click on a checkbox row toggles it; the assertions below expect DisplayTrueNorth off
		// and speed in notes on afterwards.
		click(activity, "DisplayTrueNorth");
		click(activity, "IncludeSpeedInNotes");
		// The entry at index 3 of the speed list is expected to set the knots string as the
		// summary.
		assertEquals(app.getString(R.string.speed_unit_knots), activity.findPreference("SpeedUnit").getSummary());
		settings.pause().stop().destroy();

		// Clearing the log first means the sensor message checked below must come from the
		// restart, not from the first start.
		ShadowLog.clear();
		compass.restart().resume();
		// The compass view is taken as the first child of the content frame.
		CompassView view = (CompassView)((ViewGroup)compass.get().findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(ShadowLog.getLogsForTag("Compass").stream().anyMatch(l -> l.msg.equals("Creating Compass Sensor for Class "
				+ CompassSensorEventListener.class.getName() + " with Rate 3.")));
		assertEquals(DistanceUnit.METER, view._distanceFormatter.getDistanceUnit());
		assertEquals(SpeedUnit.KNOTS, view._speedFormatter.getSpeedUnit());
		assertEquals(LocationFormat.DEGREES, view._locationFormatter.getLocationFormat());
		assertFalse(view.getDisplayTrueNorth());
		// settings left alone keep the defaults that the compass reads
		assertTrue(view.getBufferEnabled());
		assertTrue(view.getLocationVisible());
		assertTrue(view.getVibrationEnabled());
		// A new configuration built on the compass context reads the preferences as stored by the
		// settings screen.
		CompassConfiguration config = new CompassConfiguration(compass.get());
		assertEquals(0xffffffff, config.getLocationTextColor());
		assertTrue(config.getNoteConfiguration().includeSpeed);
		assertTrue(config.getNoteConfiguration().includeAddress);
		assertFalse(config.getNoteConfiguration().includeAltitude);
	}

	@Test
	public void faqOpensPageFeedbackShowsUnpaidDiagnosticsAndFaqIsEnglishOnly() {
		Intent intent = new Intent(app, CompassPreferenceActivity.class);
		CompassPreferenceActivity activity =
				Robolectric.buildActivity(CompassPreferenceActivity.class, intent).setup().get();
		click(activity, "CompassFaq");
		Intent faq = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, faq.getAction());
		assertEquals(app.getString(R.string.compass_faq_url), faq.getDataString());

		click(activity, "Feedback");
		AlertDialog dialog = (AlertDialog)ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		String message = shadowOf(dialog).getMessage().toString();
		assertTrue(message, message.startsWith("Compass 3.0 (30)\nAndroid "));
		assertTrue(message, message.endsWith("\nPC 0"));

		// The default locale is global to the JVM, so it is saved here and restored in finally to
		// keep it from leaking into later tests.
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			activity = Robolectric.buildActivity(CompassPreferenceActivity.class, intent).setup().get();
			// Under a German default locale the FAQ entry is absent, so findPreference gives null,
			// while Feedback still opens its dialog.
			assertNull(activity.findPreference("CompassFaq"));
			click(activity, "Feedback");
			assertTrue(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			Locale.setDefault(locale);
		}
	}

	/**
	 * Opens a list preference's dialog and picks the entry at index, counting from 0; the latest
	 * dialog is taken to be the one this click opened.
	 */
	private static void choose(CompassPreferenceActivity activity, String key, int index) {
		click(activity, key);
		ListView list = ((AlertDialog)ShadowDialog.getLatestDialog()).getListView();
		// The item id comes from the dialog's own adapter at that position.
		list.performItemClick(null, index, list.getItemIdAtPosition(index));
		// Idling lets the choice be stored and the dialog close before the next preference is
		// chosen.
		ShadowLooper.idleMainLooper();
	}

	// clicks the row of the preference in the settings list
	private static void click(CompassPreferenceActivity activity, String key) {
		ListView list = activity.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Rows are matched by identity with findPreference, so an unknown key clicks nothing
			// and the test fails later on its assertions.
			if (list.getAdapter().getItem(i) == activity.findPreference(key)) {
				list.performItemClick(null, i, list.getItemIdAtPosition(i));
			}
		}
		ShadowLooper.idleMainLooper();
	}
}
