/*
 * Drives the places and check-ins tabs against a local SocialServer. Cached JSON shows first; then
 * a location fix or the refresh item fetches from the server. The result is filtered by distance,
 * sorted, drawn with distance text and a direction arrow, and written back to the cache. setUp
 * routes every AsyncTask into tasks, so a fetch runs only when a test runs it, while fix and turn
 * feed GPS and orientation events through the main looper. Further tests cover the signed-out
 * case, the shared menu, and how the parsers treat bad rows and missing files.
 */
package com.belrifen.compass.places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.b.a.SocialServer;
import com.belrifen.compass.CompassPreferenceActivity;
import com.belrifen.compass.CompassPrefs;
import com.belrifen.compass.R;
import com.belrifen.util.DirectionDrawable;
import com.belrifen.utilities.MathUtilities;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SocialTabsTest {
	private static final String CACHED_PLACE = "{\"data\":[{\"id\":7,\"name\":\"Old cafe\",\"category\":\"Cafe\","
			+ "\"location\":{\"latitude\":48.1,\"longitude\":11.5}}]}";

	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Built with "token", the same value signIn stores, which is what lets signed-in requests
	 * through.
	 */
	private final SocialServer server = new SocialServer("token");
	/**
	 * Collects AsyncTask work instead of running it, so each test chooses when a fetch happens and
	 * in what order.
	 */
	private final List<Runnable> tasks = new ArrayList<Runnable>();
	private final Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
	private LocationManager locations;

	@Before
	public void setUp() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(tasks::add);
		// Registers the orientation sensor so the tabs can listen to it; turn sends its events.
		shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(orientation);
		locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// start() yields the base address the app reads from SocialServerUrl. METER makes
		// distances read as a number followed by " m".
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("SocialServerUrl", server.start())
				.putString("DistanceUnit", "METER").commit();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void placesTabShowsCacheThenNearbyPlacesSortedWithDistanceArrowMapAndRefresh() throws Exception {
		signIn();
		CompassPrefs prefs = new CompassPrefs(app);
		// Sorting by name is why Bakery comes before Zoo, although Zoo is nearer.
		prefs.setPlaceComparator(new PlaceComparator.ByNameComparator());
		prefs.commit();
		writeCache("places.json", CACHED_PLACE);
		server.addPlace(1, "Zoo", "Park", 48.001, 11.0);
		server.addPlace(2, "Bakery", "Shop", 48.003, 11.002);
		server.addPlace(3, "Far away", "Park", 48.5, 11.0);

		FacebookTabActivity tab = start(FacebookTabActivity.class).get();
		// Before any fix, the tab shows only the cached place.
		assertEquals("[Old cafe]", names(tab.places));

		fix(48.0, 11.0);
		runTasks();
		// From a fix at 48.0, 11.0, Zoo lies about 0.1 km away and Bakery about 0.35 km away. Far
		// away is more than 50 km off and is left out.
		assertEquals("[Bakery, Zoo]", names(tab.places));
		assertTrue(read("places.json").contains("Bakery"));
		assertEquals("Bakery", rowText(tab, 0, R.id.title_text));
		// The expected text is distanceBetween truncated to whole meters, followed by " m".
		assertEquals(meters(48.0, 11.0, 48.003, 11.002) + " m", rowText(tab, 0, R.id.distance_text));

		DirectionDrawable arrow = (DirectionDrawable) ((ImageView) tab.getListView().getChildAt(0)
				.findViewById(R.id.direction_image)).getDrawable();
		float before = arrow.getAngle();
		turn(90f);
		PlaceItem bakery = (PlaceItem) tab.places.get(0);
		// The arrow's angle is the place's bearing minus the azimuth from the 90° event,
		// normalized, within 0.01°.
		assertEquals(MathUtilities.normalizeAngle(bakery.getBearing() - tab.currentAzimuth), arrow.getAngle(), 0.01f);
		// The arrow must also have moved by more than 1° from its angle before the turn.
		assertNotEquals(before, arrow.getAngle(), 1f);

		tab.getListView().performItemClick(tab.getListView().getChildAt(0), 0, 0);
		// The started intent wraps the map intent in EXTRA_INTENT, and its geo: URI begins with
		// Bakery's latitude.
		Intent map = shadowOf(tab).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(map.getData().toString().startsWith("geo:48.003"));

		server.addPlace(4, "Aquarium", "Zoo", 47.999, 11.001);
		shadowOf(tab).clickMenuItem(R.id.menu_item_refresh);
		runTasks();
		// Aquarium, about 0.13 km from the last fix, joins the list on refresh and sorts first by
		// name.
		assertEquals("[Aquarium, Bakery, Zoo]", names(tab.places));
	}

	@Test
	public void checkinsTabKeepsItsFetchAcrossRecreationAndShowsWhoCheckedInWhere() throws Exception {
		signIn();
		writeCache("checkins.json", "{\"data\":[{\"id\":\"c0\",\"from\":{\"id\":\"u0\",\"name\":\"Ann\"},"
				+ "\"created_time\":\"2024-05-01T09:00:00+0000\",\"place\":{\"name\":\"Old cafe\","
				+ "\"location\":{\"latitude\":48.1,\"longitude\":11.5}}}]}");
		JSONObject bakery = server.addPlace(2, "Bakery", "Shop", 48.003, 11.002);
		server.addCheckin("c1", "u1", "Bob", bakery, "2024-05-01T10:00:00+0000");
		server.addCheckin("c2", "u2", "Cid", server.addPlace(3, "Far away", "Park", 48.5, 11.0),
				"2024-05-01T11:00:00+0000");

		ActivityController<FacebookCheckinsTabActivity> controller = start(FacebookCheckinsTabActivity.class);
		assertEquals("Ann", rowText(controller.get(), 0, R.id.title_text));

		fix(48.0, 11.0);
		// The fix queued a fetch, and recreate replaces the activity before that fetch runs.
		controller.recreate();
		FacebookCheckinsTabActivity tab = controller.get();
		// A second fix moves the user, so the expected distance below is measured from 48.001.
		fix(48.001, 11.0);
		tasks.remove(0).run(); // the fetch the first screen started
		// Lets the fetch's result, posted to the main looper, reach the new screen.
		ShadowLooper.idleMainLooper();

		// Cid's far check-in is filtered out and the cached Ann is replaced, leaving Bob alone.
		assertEquals(1, tab.checkins.size());
		assertEquals("Bob", rowText(tab, 0, R.id.title_text));
		assertEquals("at Bakery", rowText(tab, 0, R.id.detail_text));
		assertEquals(meters(48.001, 11.0, 48.003, 11.002) + " m", rowText(tab, 0, R.id.distance_text));
		assertTrue(read("checkins.json").contains("Bob"));
	}

	@Test
	public void withoutValidSessionNothingIsFetchedAndTheCachedListStays() throws Exception {
		writeCache("places.json", CACHED_PLACE);
		server.addPlace(1, "Zoo", "Park", 48.001, 11.0);
		FacebookTabActivity tab = start(FacebookTabActivity.class).get();

		fix(48.0, 11.0);
		// While signed out, a fix queues no fetch at all.
		assertTrue(tasks.isEmpty());
		// Refresh asks anyway; the server refuses the request without the user's token.
		shadowOf(tab).clickMenuItem(R.id.menu_item_refresh);
		runTasks();
		assertEquals("[Old cafe]", names(tab.places));
		// The cache file keeps its exact original text, so nothing was written.
		assertEquals(CACHED_PLACE, read("places.json"));
	}

	@Test
	public void menuShowsHelpOpensSettingsAndReturnsToCompass() {
		for (Class<? extends BaseCompassActivity> screen : List.of(FacebookTabActivity.class,
				FacebookCheckinsTabActivity.class)) {
			Activity tab = start(screen).get();
			shadowOf(tab).clickMenuItem(R.id.menu_item_help);
			assertEquals("My Places help", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
			shadowOf(tab).clickMenuItem(R.id.menu_item_settings);
			assertEquals(CompassPreferenceActivity.class.getName(),
					shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
			shadowOf(tab).clickMenuItem(R.id.menu_item_compass);
			// The compass item returns by finishing the tab.
			assertTrue(tab.isFinishing());
		}
	}

	@Test
	public void parsingStopsAtABadRowAndAMissingCacheFileGivesAnEmptyList() {
		FacebookTabActivity places = start(FacebookTabActivity.class).get();
		String place = "{\"id\":%s,\"name\":\"P%s\",\"category\":\"\",\"location\":{\"latitude\":1,\"longitude\":2}}";
		// Row 2 has the string id "x". Parsing stops there, so the valid row 3 is lost and only P1
		// comes back.
		List parsed = places.parsePlaces("{\"data\":[" + String.format(place, 1, 1) + ","
				+ String.format(place, "\"x\"", 2) + "," + String.format(place, 3, 3) + "]}");
		assertEquals("[P1]", names(parsed));
		// A missing file gives an empty list rather than an exception.
		assertTrue(places.loadPlacesFile(new File(app.getCacheDir(), "missing.json")).isEmpty());

		FacebookCheckinsTabActivity checkins = start(FacebookCheckinsTabActivity.class).get();
		String checkin = "{\"id\":\"c\",\"from\":{\"id\":\"u\",\"name\":\"%s\"},\"created_time\":\"t\"%s}";
		String at = ",\"place\":{\"location\":{\"latitude\":1,\"longitude\":2}}";
		parsed = checkins.parseCheckins("{\"data\":[" + String.format(checkin, "Ann", at) + ","
				+ String.format(checkin, "Bob", "") + "," + String.format(checkin, "Cid", at) + "]}");
		assertEquals(1, parsed.size());
		assertEquals("Ann", ((CheckinItem) parsed.get(0)).user.name);
		assertTrue(checkins.loadCheckinsFile(new File(app.getCacheDir(), "missing.json")).isEmpty());
	}

	private <T extends Activity> ActivityController<T> start(Class<T> screen) {
		// Uses an explicit class-name intent. setup() takes the activity through create, start and
		// resume and makes it visible.
		return Robolectric.buildActivity(screen, new Intent().setClassName(app, screen.getName())).setup();
	}

	private void signIn() {
		AccountPrefs account = AccountPrefs.getInstance(app);
		account.accessToken = "token";
		account.save();
	}

	private void fix(double latitude, double longitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		shadowOf(locations).simulateLocation(location);
		// Idling delivers the location callback that the shadow posted to the main looper.
		ShadowLooper.idleMainLooper();
	}

	private void turn(float heading) {
		shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(orientation).setValues(new float[] {heading, 0f, 0f}).build());
		ShadowLooper.idleMainLooper();
	}

	private void runTasks() {
		while (!tasks.isEmpty()) {
			// Runs tasks first in, first out until none remain, including any that a running task
			// queues.
			tasks.remove(0).run();
		}
		// Runs what the tasks posted back, such as onPostExecute, so results reach the list.
		ShadowLooper.idleMainLooper();
	}

	private void writeCache(String name, String json) throws Exception {
		// Writes the same CacheStore file the tabs load from, so the cache exists before the
		// activity starts.
		FileWriter writer = new FileWriter(CacheStore.getCacheFile(app, name));
		writer.write(json);
		writer.close();
	}

	private String read(String name) throws Exception {
		return new String(Files.readAllBytes(CacheStore.getCacheFile(app, name).toPath()), "UTF-8");
	}

	private static String names(List items) {
		List<String> names = new ArrayList<String>();
		for (Object item : items) {
			// Every item must be a PlaceItem, or the cast fails.
			names.add(((PlaceItem) item).name);
		}
		return names.toString();
	}

	private static int meters(double fromLatitude, double fromLongitude, double toLatitude, double toLongitude) {
		float[] results = new float[1];
		Location.distanceBetween(fromLatitude, fromLongitude, toLatitude, toLongitude, results);
		// The int cast truncates toward zero, matching the whole meters shown in the row.
		return (int) results[0];
	}

	private static String rowText(ListActivity tab, int row, int id) {
		// getChildAt counts only laid-out rows, so row must be among those on screen.
		View view = tab.getListView().getChildAt(row);
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
