/*
 * Tests the places tab of My Places against places stored through LocationTracker. It covers
 * adding and editing at a fix, deleting with confirmation, and syncing with a local NotesService
 * server. It also covers category filtering, four sort orders, distances and arrows, the map, dial
 * and note intents, the menu items and the empty view's sign-in. store and stored write and read
 * the tracker directly, so a test can seed places before opening and check afterwards what was
 * kept. The app starts syncs as services, and runSyncs runs them on the test thread.
 */
package com.belrifen.compass.places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.location.Location;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.belrifen.compass.CompassPreferenceActivity;
import com.belrifen.compass.R;
import com.belrifen.util.DirectionDrawable;
import com.belrifen.utilities.MathUtilities;
import com.example.notesservice.NotesService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PlacesTabTest extends MyPlacesTestBase {

	private PlaceItem store(String name, String category, double latitude, double longitude, long modified,
			float rating) {
		// Id 0, and the modified time is given for both time fields; every place gets the same
		// empty strings and phone number, and the rating is what the rating sort orders by.
		PlaceItem place = new PlaceItem(0, at(latitude, longitude), name, category, modified, modified, "", "", "",
				"555-1234", rating);
		LocationTracker tracker = new LocationTracker(app);
		tracker.open();
		tracker.addPlace(place);
		// Each helper opens and closes its own tracker, so none stays open while the app runs.
		tracker.close();
		return place;
	}

	private List<String> stored() {
		LocationTracker tracker = new LocationTracker(app);
		tracker.open();
		List<String> names = new ArrayList<>();
		// Names come back in the tracker's order, which the assertions rely on.
		for (Object place : tracker.getAllPlaces()) {
			names.add(((PlaceItem) place).name);
		}
		tracker.close();
		return names;
	}

	private static String text(AlertDialog dialog, int id) {
		return ((EditText) dialog.findViewById(id)).getText().toString();
	}

	private Intent started() {
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void addsAPlaceAtTheFixWithTheFilteredCategoryAndEditsIt() {
		prefs.setCategoryFilter("Food");
		PlacesTabActivity tab = open("places");
		// Add place stays disabled until a GPS fix arrives.
		assertFalse(menu(tab).findItem(R.id.menu_item_add_place).isEnabled());
		moveTo(at(10, 20));
		assertTrue(menu(tab).findItem(R.id.menu_item_add_place).isEnabled());

		choose(tab, R.id.menu_item_add_place);
		AlertDialog editor = dialog();
		// The editor starts with the category of the current filter.
		assertEquals("Food", text(editor, R.id.place_category));
		((EditText) editor.findViewById(R.id.place_name)).setText("Cafe");
		ok(editor);
		assertEquals(Arrays.asList("Cafe"), stored());
		assertEquals(Arrays.asList("Cafe"), rows(tab.getListView(), R.id.row_title));

		chooseInContextMenu(tab.getListView(), 0, 1); // Edit place
		editor = dialog();
		assertEquals("Cafe", text(editor, R.id.place_name));
		((EditText) editor.findViewById(R.id.place_name)).setText("Corner cafe");
		ok(editor);
		// Editing changes the one stored place rather than adding another.
		assertEquals(Arrays.asList("Corner cafe"), stored());
		assertEquals(Arrays.asList("Corner cafe"), rows(tab.getListView(), R.id.row_title));
	}

	@Test
	public void deletesAPlaceThenAllInTheCategoryThenAllAfterConfirming() {
		store("Cafe", "Food", 0, 0, 1, 0);
		// Cafe's Food and Deli's food both pass the Food filter below, so the match ignores case;
		// Park has no category.
		store("Deli", "food", 0, 0, 1, 0);
		store("Park", "", 0, 0, 1, 0);
		prefs.setCategoryFilter("Food");
		PlacesTabActivity tab = open("places");
		ListView list = tab.getListView();
		assertEquals(Arrays.asList("Cafe", "Deli"), rows(list, R.id.row_title));

		chooseInContextMenu(list, 0, 3); // Delete place
		// Nothing is deleted until the confirmation is accepted.
		assertEquals(3, stored().size());
		assertEquals(app.getString(R.string.delete_place_message_format, "Cafe"), shadowOf(dialog()).getMessage());
		ok(dialog());
		assertEquals(Arrays.asList("Deli", "Park"), stored());

		// With a category filter, delete all removes only that category; Cafe is already gone, so
		// Deli goes and Park stays.
		chooseInContextMenu(list, 0, 4); // Delete all places: those in the category
		assertEquals(app.getString(R.string.delete_all_places_in_category_message), shadowOf(dialog()).getMessage());
		ok(dialog());
		assertEquals(Arrays.asList("Park"), stored());
		assertTrue(shown(tab.getWindow().getDecorView()).contains(app.getString(R.string.no_places_in_category)));

		choose(tab, R.id.menu_item_filter);
		// Index 0 of the filter dialog shows all places.
		pick(dialog(), 0); // All places
		chooseInContextMenu(list, 0, 4);
		assertEquals(app.getString(R.string.delete_all_places_message), shadowOf(dialog()).getMessage());
		ok(dialog());
		assertEquals(Arrays.asList(), stored());
		String empty = shown(tab.getWindow().getDecorView());
		// While not signed in, the empty view shows the overview and sign-in texts.
		assertTrue(empty, empty.contains(app.getString(R.string.catch_overview)) && empty.contains(app.getString(R.string.signin_catch)));
	}

	/** Runs the syncs that were started, as the service does, and what they hand to the list. */
	private void runSyncs() {
		// Drains the started services; a sync that starts another is handled on a later pass.
		for (Intent sync; (sync = shadowOf(app).getNextStartedService()) != null; ) {
			// onHandleIntent is called directly on the test thread, so the sync finishes before
			// the looper is idled to deliver what it broadcast or posted; queued list work runs
			// after that.
			Robolectric.buildIntentService(SyncService.class, sync).create().get().onHandleIntent(sync);
			ShadowLooper.idleMainLooper();
			runBackground();
		}
	}

	@Test
	public void aPlaceDeletedWhileSignedInIsGoneAfterTheSyncOnThePhoneAndInTheBackup() throws Exception {
		NotesService server = new NotesService(10);
		try {
			AccountPrefs account = AccountPrefs.getInstance(app);
			account.accessToken = "token-d";
			account.save();
			// The server address goes into default preferences under SyncApi's key, which points
			// the syncs at the local server.
			PreferenceManager.getDefaultSharedPreferences(app).edit().putString(SyncApi.PREF_SERVER, server.address()).commit();
			store("Cafe", "", 0, 0, 1, 0);
			store("Park", "", 0, 0, 2, 0);
			PlacesTabActivity tab = open("places");
			choose(tab, R.id.menu_item_sync);
			// The first sync sends both places to the server.
			runSyncs();

			chooseInContextMenu(tab.getListView(), 0, 3); // Delete place
			ok(dialog());
			runBackground();
			runSyncs();
			assertEquals(Arrays.asList("Park"), rows(tab.getListView(), R.id.row_title));
			assertEquals(Arrays.asList("Park"), stored());

			// A phone without places gets only the kept one from the backup.
			LocationTracker tracker = new LocationTracker(app);
			tracker.open();
			// Clearing the phone's places makes the next sync rebuild them from the server, which
			// shows whether the deletion reached it.
			tracker.deleteAllPlaces();
			tracker.close();
			choose(tab, R.id.menu_item_sync);
			runSyncs();
			assertEquals(Arrays.asList("Park"), stored());
		} finally {
			// Stops the server even when an assertion fails.
			server.stop();
		}
	}

	@Test
	public void filtersByCategoryAndSortsFourWaysKeepingDistanceOrderAsTheFixMoves() {
		// Places lie 0.001, 0.002 and 0.003 degrees east of 0,0, with modified times 3000, 1000
		// and 2000 and ratings 2, 1 and 3, so each sort gives a different order.
		store("Zoo", "Fun", 0, 0.001, 3000, 2);
		store("Bank", "", 0, 0.002, 1000, 1);
		store("Mall", "Shops", 0, 0.003, 2000, 3);
		PlacesTabActivity tab = open("places");
		ListView list = tab.getListView();
		moveTo(at(0, 0));
		assertEquals(Arrays.asList("Zoo", "Bank", "Mall"), rows(list, R.id.row_title));

		choose(tab, R.id.menu_item_filter);
		assertEquals(4, dialog().getListView().getAdapter().getCount()); // all, uncategorized, Fun, Shops
		// Index 1 is uncategorized, which matches only Bank with its empty category.
		pick(dialog(), 1);
		assertEquals(Arrays.asList("Bank"), rows(list, R.id.row_title));
		assertTrue(shown(tab.getWindow().getDecorView()).startsWith(app.getString(R.string.category_filter_format,
				app.getString(R.string.uncategorized_category_name))));
		choose(tab, R.id.menu_item_filter);
		pick(dialog(), 0);

		sortBy(tab, R.id.sort_mode_modify_date, true);
		// Newest first: Zoo 3000, Mall 2000, Bank 1000.
		assertEquals(Arrays.asList("Zoo", "Mall", "Bank"), rows(list, R.id.row_title));
		sortBy(tab, R.id.sort_mode_name, true);
		assertEquals(Arrays.asList("Bank", "Mall", "Zoo"), rows(list, R.id.row_title));
		sortBy(tab, R.id.sort_mode_rating, true);
		// Highest rating first: 3, 2, 1.
		assertEquals(Arrays.asList("Mall", "Zoo", "Bank"), rows(list, R.id.row_title));
		sortBy(tab, R.id.sort_mode_distance, true);
		assertEquals(Arrays.asList("Zoo", "Bank", "Mall"), rows(list, R.id.row_title));
		moveTo(at(0, 0.004));
		// From 0.004 east, Mall is 0.001 degrees away, Bank 0.002 and Zoo 0.003, and keep sorted
		// reorders them.
		assertEquals(Arrays.asList("Mall", "Bank", "Zoo"), rows(list, R.id.row_title));
		sortBy(tab, R.id.sort_mode_distance, false);
		moveTo(at(0, 0));
		// With keep sorted off, that order stays when the fix moves back.
		assertEquals(Arrays.asList("Mall", "Bank", "Zoo"), rows(list, R.id.row_title));
	}

	/**
	 * Unlike the notes tab's sortBy, this one runs no background work; the rows read right after
	 * it already show the new order.
	 */
	private static void sortBy(PlacesTabActivity tab, int mode, boolean keepSorted) {
		choose(tab, R.id.menu_item_sort);
		AlertDialog sort = dialog();
		((RadioGroup) sort.findViewById(R.id.sort_modes)).check(mode);
		((CheckBox) sort.findViewById(R.id.keep_list_sorted)).setChecked(keepSorted);
		ok(sort);
	}

	@Test
	public void rowsShowTheDistanceInTheChosenUnitAndArrowsTurnWithTheHeading() {
		// Meters replace the default unit, so distances read as whole meters.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("DistanceUnit", "METER").commit();
		PlaceItem tower = store("Tower", "", 0.001, 0, 1, 0);
		PlacesTabActivity tab = open("places");
		ListView list = tab.getListView();
		// Before any fix, each row shows the determining-location text.
		assertEquals(Arrays.asList(app.getString(R.string.determining_location)), rows(list, R.id.row_distance));

		Location here = at(0, 0);
		moveTo(here);
		// The distance is truncated to whole meters; 0.001 degrees of latitude is about 111 m,
		// which gives "111 meters".
		assertEquals(Arrays.asList((int) here.distanceTo(tower.location) + " meters"), rows(list, R.id.row_distance));
		heading(90);
		float east = arrow(list).getAngle();
		heading(180);
		// Turning from heading 90 to heading 180 must turn the arrow by 90 degrees, with the
		// difference normalized through MathUtilities, within half a degree.
		assertEquals(90, MathUtilities.normalizeAngle(east - arrow(list).getAngle()), 0.5);
	}

	private static DirectionDrawable arrow(ListView list) {
		return (DirectionDrawable) ((ImageView) list.getChildAt(0).findViewById(R.id.direction_image)).getDrawable();
	}

	@Test
	public void rowTapMapsDialsAndAddsNotesThroughTheNotesAppWhichCountsNotesNearby() {
		// The first note is 0.0001 degrees of longitude from the place, about 11 m, and the second
		// is a degree of latitude north, about 111 km, so only one counts as nearby.
		NotesAppProvider.install(NotesAppProvider.note(1, "Menu", 10.0, 20.0001, 1),
				NotesAppProvider.note(2, "Far away", 11.0, 20.0, 1));
		store("Cafe", "Food", 10, 20, 1, 0);
		PlacesTabActivity tab = open("places");
		ListView list = tab.getListView();
		// The nearby count shows only after the queued work runs.
		runBackground();
		assertEquals(Arrays.asList("Food, 1 note"), rows(list, R.id.row_details));

		// A row tap maps the place, and the map intent is carried in EXTRA_INTENT.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent map = started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		assertTrue(map.getDataString(), map.getDataString().startsWith("geo:10.000000,20.000000?q="));

		chooseInContextMenu(list, 0, 2); // Dial number
		Intent dial = started();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:555-1234", dial.getDataString());

		chooseInContextMenu(list, 0, 0); // Add note
		Intent note = started();
		assertEquals("com.threebanana.notes.NoteEditor.ACTION_GEONOTE", note.getAction());
		// The note text starts with the place name on its own line.
		assertTrue(new String(note.getCharArrayExtra(Intent.EXTRA_TEXT)).startsWith("Cafe\n"));
		Location location = note.getParcelableExtra("com.threebanana.notes.NoteEditor.EXTRA_LOCATION");
		assertEquals(10, location.getLatitude(), 1e-9);
	}

	@Test
	public void helpSettingsRefreshSyncEndAndCompassMenuItems() {
		PlacesTabActivity tab = open("places");
		ListView list = tab.getListView();
		choose(tab, R.id.menu_item_help);
		assertEquals(app.getString(R.string.places_help_dialog_title), shadowOf(dialog()).getTitle());
		choose(tab, R.id.menu_item_settings);
		assertEquals(CompassPreferenceActivity.class.getName(), started().getComponent().getClassName());

		store("Cafe", "", 0, 0, 1, 0);
		Intent syncState = new Intent(SyncService.ACTION_SYNC_STATE_BROADCAST);
		// Cafe was stored while the tab was open, and it does not show while a sync is reported
		// running; the broadcast ending the sync reloads the list. The same intent is reused, and
		// putExtra replaces the flag.
		app.sendBroadcast(syncState.putExtra(SyncService.EXTRA_SYNC_STATE, true));
		assertEquals(Arrays.asList(), rows(list, R.id.row_title));
		app.sendBroadcast(syncState.putExtra(SyncService.EXTRA_SYNC_STATE, false));
		assertEquals(Arrays.asList("Cafe"), rows(list, R.id.row_title));
		// A place stored without a broadcast appears only after a refresh.
		store("Deli", "", 0, 0, 1, 0);
		choose(tab, R.id.menu_item_refresh);
		assertEquals(Arrays.asList("Cafe", "Deli"), rows(list, R.id.row_title));

		choose(tab, R.id.menu_item_compass);
		assertTrue(tab.isFinishing()); // an embedded activity finishes My Places with it
	}

	@Test
	public void emptyListOffersSignInAndWhenSignedInAddsAPlaceOnlyWithAFix() {
		PlacesTabActivity tab = open("places");
		// While not signed in, the sign-in control opens the Web activity with a redirect uri for
		// the app's own scheme.
		tab.findViewById(R.id.catchlogin).performClick();
		Intent login = started();
		assertEquals(Web.class.getName(), login.getComponent().getClassName());
		assertTrue(login.getDataString().contains("redirect_uri=placescompass://"));
		controller.pause().stop().destroy();

		AccountPrefs account = AccountPrefs.getInstance(app);
		account.accessToken = "token";
		account.save();
		// Reopening reads the saved token; the places tab stays selected because it was committed
		// earlier.
		tab = open();
		String empty = shown(tab.getWindow().getDecorView());
		assertFalse(empty, empty.contains(app.getString(R.string.catch_overview)));
		tab.findViewById(R.id.catchlogin).performClick();
		ok(dialog()); // no fix yet: nothing is stored
		assertEquals(Arrays.asList(), stored());
		moveTo(at(1, 2));
		tab.findViewById(R.id.catchlogin).performClick();
		ok(dialog());
		// With a fix, the confirmed dialog stores one place with an empty name.
		assertEquals(Arrays.asList(""), stored());
	}
}
