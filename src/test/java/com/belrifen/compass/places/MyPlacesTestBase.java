/*
 * Shared setup for the My Places tests. Before each test it enables the GPS provider, registers an
 * orientation sensor, routes AsyncTask work into the background list and clears the sign-up flag.
 * Tests then open the activity with open, drive it with moveTo and heading, and flush queued work
 * with runBackground. They act through menu, dialog and list helpers that each idle the main
 * looper, so the app's reaction is visible to the next assertion. The controller field holds the
 * last opened activity, so a test can pause, stop and destroy it before opening again.
 */
package com.belrifen.compass.places;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.belrifen.compass.CompassPrefs;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;

/**
 * Starts My Places by its intent, as Android does, with a GPS provider and an orientation sensor
 * that the tests drive; background tasks wait in a queue until runBackground.
 */
@Config(shadows = { RealTabs.Tabs.class, RealTabs.Host.class, RealTabs.Spec.class, RealTabs.Manager.class })
abstract class MyPlacesTestBase {
	// Package name given to the installed notes app and expected as the target of note intents.
	static final String NOTES_APP = "com.threebanana.notes";

	final Application app = RuntimeEnvironment.getApplication();
	final CompassPrefs prefs = new CompassPrefs(app);
	// Work handed to the AsyncTask executor, kept in order until runBackground runs it; tests also
	// read it to see whether any load was started.
	final List<Runnable> background = new ArrayList<>();
	private Sensor orientation;
	// Timestamp of the last orientation reading in nanoseconds, carried across heading calls so
	// readings never go back in time.
	private long sensorTime;
	// Set by open; tests use it to reach the activity and to end its lifecycle before opening
	// again.
	ActivityController<MyPlacesActivity> controller;

	@Before
	public void host() {
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(orientation);
		// Without this the tasks would run as soon as they were started, and loading states such
		// as disabled menu items could not be observed.
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		// Sign-up is off by default so its dialog only shows in a test that asks for it; commit
		// writes it before any activity reads it.
		prefs.setSignUpPending(false);
		prefs.commit();
	}

	/** Opens My Places on the given tab and gives that tab's activity. */
	<T extends Activity> T open(String tab) {
		// The commit also writes any other change a test made to prefs before this call, so the
		// activity reads all of them when it is created.
		prefs.setSelectedTab(tab);
		prefs.commit();
		return open();
	}

	/** Opens My Places by its intent. */
	<T extends Activity> T open() {
		// setup runs create, start and resume, so the tab is live when it is returned.
		controller = Robolectric.buildActivity(MyPlacesActivity.class, new Intent(app, MyPlacesActivity.class)).setup();
		return tab();
	}

	@SuppressWarnings("unchecked")
	<T extends Activity> T tab() {
		// The cast is unchecked: asking for the wrong tab type fails with ClassCastException where
		// the result is assigned.
		return (T) controller.get().getLocalActivityManager().getCurrentActivity();
	}

	void runBackground() {
		// The list is checked again on each pass because a task, or what it posts to the main
		// looper, may queue another. Idling after each task delivers its result before the next
		// one runs, in the order they were submitted.
		while (!background.isEmpty()) {
			background.remove(0).run();
			ShadowLooper.idleMainLooper();
		}
	}

	static void installNotesApp() {
		PackageInfo info = new PackageInfo();
		info.packageName = NOTES_APP;
		info.versionCode = 92;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	static Location at(double latitude, double longitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		// A fix accurate to 5 meters.
		location.setAccuracy(5);
		return location;
	}

	/** A new GPS fix, a few seconds after the last. */
	void moveTo(Location location) {
		// Advancing the clock 5 seconds first makes each fix newer than the one before, so it is
		// taken as fresh.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Holds the phone at the heading long enough for the platform's yaw filter, which predicts
	 * from the last twelve timed readings, to settle on it.
	 */
	void heading(float degrees) {
		for (int i = 0; i < 12; i++) {
			// Readings are 20 ms apart, so the twelve of one call span 240 ms.
			sensorTime += 20_000_000L;
			shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(
					SensorEventBuilder.newBuilder().setSensor(orientation).setTimestamp(sensorTime)
							.setValues(new float[] {degrees, 0, 0}).build());
		}
		ShadowLooper.idleMainLooper();
	}

	/** The tab's options menu as it is about to open. */
	static Menu menu(Activity tab) {
		Menu menu = new RoboMenu(tab);
		// Create then prepare, as the platform does before showing the menu, so items carry their
		// current enabled state; a new menu is built on each call, so an older one does not follow
		// later changes.
		tab.onCreateOptionsMenu(menu);
		tab.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
		return menu;
	}

	static void choose(Activity tab, int itemId) {
		tab.onOptionsItemSelected(menu(tab).findItem(itemId));
		ShadowLooper.idleMainLooper();
	}

	/** Long-presses a row and chooses the item at the given place in its context menu. */
	static void chooseInContextMenu(ListView list, int row, int index) {
		// row is the index of a child on screen, not an adapter position; the context menu is then
		// read as the latest alert dialog.
		list.showContextMenuForChild(list.getChildAt(row));
		ShadowLooper.idleMainLooper();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
		ShadowLooper.idleMainLooper();
	}

	// Gives the latest alert dialog even if it was shown earlier, so a caller can check that no
	// new one appeared.
	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void ok(AlertDialog dialog) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	static void pick(AlertDialog dialog, int index) {
		shadowOf(dialog).clickOnItem(index);
		ShadowLooper.idleMainLooper();
	}

	static List<String> rows(ListView list, int textId) {
		// Idling first lets pending list changes reach the views; only the rows on screen are
		// read, and a row without textId throws NullPointerException.
		ShadowLooper.idleMainLooper();
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
		}
		return texts;
	}

	/** The text of the label above the list and of the view shown for an empty list. */
	static String shown(View root) {
		StringBuilder text = new StringBuilder();
		collect(root, text);
		return text.toString();
	}

	private static void collect(View view, StringBuilder text) {
		// An invisible or gone view hides its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			// Every visible TextView adds its text and then '|', depth first, and that includes
			// list rows and buttons; a label "A" above a row "B" gives "A|B|".
			text.append(((TextView) view).getText()).append('|');
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), text);
			}
		}
	}
}
