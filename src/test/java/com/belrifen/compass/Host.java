/*
 * Gives the tests one place to set up and drive a compass session under Robolectric. It handles
 * stored settings and version, a launch with the needed sensors, sensor readings, GPS fixes and
 * satellites, geocoder answers, an installed notes app, and taps, menus and dialog clicks. Nearly
 * every action idles the main looper afterward, so what the app posts is visible to the next
 * assertion. Tests call seen and settings before start so the values are stored when the activity
 * comes up.
 */
package com.belrifen.compass;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

/** The host's part around a compass session: device, settings, screen and dialogs. */
final class Host {
	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Stores default settings the way the settings screen does (strings and booleans). */
	static void settings(Object... keysAndValues) {
		// Keys and values alternate, so an odd-length list fails on the missing last value. A
		// value that is not Boolean must be a String, or the cast throws.
		android.content.SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(app()).edit();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			Object value = keysAndValues[i + 1];
			if (value instanceof Boolean) editor.putBoolean((String)keysAndValues[i], (Boolean)value);
			else editor.putString((String)keysAndValues[i], (String)value);
		}
		// commit writes synchronously, so the values are stored before the next call.
		editor.commit();
	}

	/** An earlier session of this version has run (no welcome dialog). */
	static void seen() {
		// Any lower stored value, such as 27 in the dialog test, brings the welcome dialog back.
		app().getSharedPreferences("Compass", Context.MODE_PRIVATE).edit().putInt("CurrentVersion", 30).commit();
	}

	/** Starts the launcher activity as Android does, on a device with the compass sensors. */
	static ActivityController<Compass> start() {
		SensorManager sensors = app().getSystemService(SensorManager.class);
		for (int type : new int[] {Sensor.TYPE_ORIENTATION, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_ACCELEROMETER}) {
			// A sensor is added only when missing, so repeated starts within one test register no
			// duplicates.
			if (sensors.getDefaultSensor(type) == null) shadowOf(sensors).addSensor(ShadowSensor.newInstance(type));
		}
		Intent launch = app().getPackageManager().getLaunchIntentForPackage("com.belrifen.compass");
		ActivityController<Compass> controller = Robolectric.buildActivity(Compass.class, launch).setup();
		// Idling lets dialogs and posts from startup run before the caller looks.
		ShadowLooper.idleMainLooper();
		return controller;
	}

	static CompassView view(Activity compass) {
		return (CompassView)((FrameLayout)compass.findViewById(android.R.id.content)).getChildAt(0);
	}

	/**
	 * Nanosecond timestamp of the latest reading, raised by 20 ms per call so readings keep moving
	 * forward in time.
	 */
	private static long sensorTime;

	/** One reading of the sensor of that type, 20 ms after the one before. */
	static void sense(int type, float... values) {
		SensorManager sensors = app().getSystemService(SensorManager.class);
		sensorTime += 20_000_000L;
		// The reading goes only to the listeners registered for the default sensor of that type.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setTimestamp(sensorTime)
				.setSensor(sensors.getDefaultSensor(type)).setValues(values).build(), sensors.getDefaultSensor(type));
		ShadowLooper.idleMainLooper();
	}

	static HostLocationManager gps() {
		return Shadow.extract(app().getSystemService(LocationManager.class));
	}

	/** The Geocoder that the app made answers this address line. */
	static void address(Compass compass, String line) {
		Address address = new Address(Locale.US);
		address.setAddressLine(0, line);
		// Reaches the geocoder through private fields of the app's objects, so renaming any of
		// these fields breaks this helper.
		Geocoder geocoder = getField(getField(getField(compass, "_geolocationManager"), "_asyncGeocoder"), "_geocoder");
		shadowOf(geocoder).setFromLocation(Arrays.asList(address));
	}

	/** The notes app, installed on the device at that version. */
	static void notesApp(int versionCode) {
		PackageInfo notes = new PackageInfo();
		notes.packageName = "com.threebanana.notes";
		// The notes tests treat version code 20 as current and 19 as too old.
		notes.versionCode = versionCode;
		notes.applicationInfo = new ApplicationInfo();
		notes.applicationInfo.packageName = notes.packageName;
		notes.applicationInfo.name = "Notes";
		shadowOf(app().getPackageManager()).installPackage(notes);
	}

	/** A GPS fix reaches the app's listeners. */
	static void locate(Location fix) {
		gps().simulateLocation(fix);
		ShadowLooper.idleMainLooper();
	}

	static Location fix(double latitude, double longitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		// Wall-clock and elapsed times are both set to now, so the fix carries current times.
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		return location;
	}

	/** Draws the view on a 320x480 screen and returns the texts drawn. */
	static List<String> draw(CompassView view) {
		// Each call draws on a new canvas, so the returned texts hold only this frame.
		Canvas canvas = new Canvas(Bitmap.createBitmap(CompassView.IDEAL_WIDTH, CompassView.IDEAL_HEIGHT, Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		ShadowCanvas shadow = Shadow.extract(canvas);
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < shadow.getTextHistoryCount(); i++) texts.add(shadow.getDrawnTextEvent(i).text);
		return texts;
	}

	static void touch(CompassView view, int action, float x, float y) {
		// Down time and event time are both 0; the view gets only the action and position.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
		ShadowLooper.idleMainLooper();
	}

	/** Opens the options menu and returns the item with that title. */
	static MenuItem menuItem(Activity compass, int title) {
		Menu menu = new RoboMenu(compass);
		compass.onCreateOptionsMenu(menu);
		// onPrepareOptionsMenu runs too, so items the activity disables in its current state come
		// back disabled.
		compass.onPrepareOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			if (menu.getItem(i).getTitle().toString().equals(compass.getString(title))) return menu.getItem(i);
		}
		throw new AssertionError("no menu item " + compass.getString(title));
	}

	static void menu(Activity compass, int title) {
		MenuItem item = menuItem(compass, title);
		// Selecting a disabled item fails the test instead of acting on it.
		assertTrue(item.isEnabled());
		compass.onOptionsItemSelected(item);
		ShadowLooper.idleMainLooper();
	}

	static AlertDialog dialog() {
		// This is the most recently shown alert dialog, so any helper that opens a new one changes
		// what later calls see.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static CharSequence title() {
		return shadowOf(dialog()).getTitle();
	}

	static void click(int button) {
		dialog().getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	static void choose(int row) {
		// Clicks a list row of the latest dialog, counted from 0.
		shadowOf(dialog()).clickOnItem(row);
		ShadowLooper.idleMainLooper();
	}

	/** Waits for the app's worker threads, running the main looper meanwhile. */
	static void await(BooleanSupplier condition) throws InterruptedException {
		// At most 100 rounds of 50 ms, about five seconds, before the final assertion fails.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(condition.getAsBoolean());
	}
}
