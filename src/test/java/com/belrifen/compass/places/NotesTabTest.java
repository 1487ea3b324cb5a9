/*
 * Tests the notes tab of My Places against the notes served by NotesAppProvider. It covers
 * loading, distances and arrows, the sample notes shown without the notes app, tag filtering and
 * sorting. It also covers the intents for viewing, editing, mapping and adding notes, and the
 * menu's enabled states. Loads run only when runBackground is called, so each test can see the tab
 * both while loading and after. Fixes come from moveTo and headings from heading.
 */
package com.belrifen.compass.places;

import static com.belrifen.compass.places.NotesAppProvider.note;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.location.Location;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.belrifen.compass.CompassPreferenceActivity;
import com.belrifen.compass.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotesTabTest extends MyPlacesTestBase {

	/** Notes at 0.001 and 0.003 degrees east of 0,0, and one without a location. */
	private static void notesApp() {
		// The three notes differ in every sort key: modified 3000, 1000 and 2000, titles starting
		// L, G and A, and distances from 0,0 of 0.001 and 0.003 degrees with the third unlocated.
		// Each title shown is the first line of its note.
		NotesAppProvider.install(note(1, "Lunch spot\nGreat noodles #food", 0.0, 0.001, 3000),
				note(2, "Groceries #Errands #food", 0.0, 0.003, 1000),
				note(3, "Alpha meeting\n#work", null, null, 2000));
	}

	private Intent started() {
		return shadowOf(app).getNextStartedActivity();
	}

	private static String shown(NotesTabActivity tab) {
		return shown(tab.getWindow().getDecorView());
	}

	private static int arrowVisibility(ListView list, int row) {
		return list.getChildAt(row).findViewById(R.id.direction_image).getVisibility();
	}

	@Test
	public void loadsTheNotesAfterTheLoadingViewWithDistancesAndArrows() {
		notesApp();
		NotesTabActivity tab = open("notes");
		ListView list = tab.getListView();
		moveTo(at(0, 0));
		// The fix arrives before the queued load runs, so the loading text is still shown.
		assertTrue(shown(tab).contains(app.getString(R.string.loading)));

		runBackground();
		assertEquals(Arrays.asList("Lunch spot", "Groceries #Errands #food", "Alpha meeting"),
				rows(list, R.id.row_title));
		Location here = at(0, 0);
		// Expected distances are meters times 3.2808399, truncated to whole feet; at the equator
		// 0.001 degrees of longitude is about 111 m, so about 365 feet.
		assertEquals(Arrays.asList((int) (here.distanceTo(at(0, 0.001)) * 3.2808399) + " feet",
				(int) (here.distanceTo(at(0, 0.003)) * 3.2808399) + " feet", app.getString(R.string.unknown_location)),
				rows(list, R.id.row_distance));
		assertEquals(View.VISIBLE, arrowVisibility(list, 0));
		// Row 2 is the note without a location, which hides its arrow.
		assertEquals(View.INVISIBLE, arrowVisibility(list, 2));
	}

	@Test
	public void showsTheSampleNotesWithoutTheNotesApp() {
		NotesTabActivity tab = open("notes");
		ListView list = tab.getListView();
		// With no notes app installed nothing is queued, and the four sample rows show at once.
		assertTrue(background.isEmpty());
		assertEquals(4, rows(list, R.id.row_title).size());
		assertTrue(rows(list, R.id.row_title).contains("Welcome"));

		moveTo(at(37.8, -122.4));
		int last = rows(list, R.id.row_title).indexOf("Bridge parking");
		assertEquals(View.INVISIBLE, arrowVisibility(list, last)); // it hides its direction
		assertEquals(View.VISIBLE, arrowVisibility(list, rows(list, R.id.row_title).indexOf("Golden Gate Bridge")));

		list.performItemClick(list.getChildAt(0), 0, -1); // a sample note offers the notes app instead
		// No activity starts for a sample note.
		assertEquals(null, started());
		assertEquals(app.getString(R.string.install_notes_title), shadowOf(dialog()).getTitle());
	}

	@Test
	public void filtersByATagFromTheNotesWithTheTagLabelAndAnEmptyViewForATagWithoutNotes() {
		notesApp();
		NotesTabActivity tab = open("notes");
		ListView list = tab.getListView();
		runBackground();
		choose(tab, R.id.menu_item_filter);
		// The filter dialog is read only after the queued work has run.
		runBackground();
		AlertDialog filter = dialog();
		assertEquals(4, filter.getListView().getAdapter().getCount()); // all notes, #errands, #food, #work
		// Index 2 selects food, and both notes tagged #food remain.
		pick(filter, 2);
		assertEquals(Arrays.asList("Lunch spot", "Groceries #Errands #food"), rows(list, R.id.row_title));
		assertTrue(shown(tab).startsWith(app.getString(R.string.tag_filter_format, "food")));

		controller.pause().stop().destroy();
		// Not committed here; open commits it together with the selected tab.
		prefs.setTagFilter("gone");
		tab = open("notes");
		runBackground();
		// A stored tag that no note has leaves the list empty and shows the no-notes-with-tag
		// text.
		assertEquals(Arrays.asList(), rows(tab.getListView(), R.id.row_title));
		assertTrue(shown(tab).contains(app.getString(R.string.no_notes_with_tag)));
	}

	@Test
	public void sortsThreeWaysKeepingDistanceOrderAsTheFixMoves() {
		notesApp();
		NotesTabActivity tab = open("notes");
		ListView list = tab.getListView();
		moveTo(at(0, 0));
		runBackground();
		sortBy(tab, R.id.sort_mode_modify_date, true);
		// Newest modified first: 3000, 2000, 1000.
		assertEquals(Arrays.asList("Lunch spot", "Alpha meeting", "Groceries #Errands #food"), rows(list, R.id.row_title));
		sortBy(tab, R.id.sort_mode_title, true);
		assertEquals(Arrays.asList("Alpha meeting", "Groceries #Errands #food", "Lunch spot"), rows(list, R.id.row_title));
		sortBy(tab, R.id.sort_mode_distance, true);
		// Nearest first, with the unlocated note last.
		assertEquals(Arrays.asList("Lunch spot", "Groceries #Errands #food", "Alpha meeting"), rows(list, R.id.row_title));
		moveTo(at(0, 0.004));
		// With keep sorted on, a fix at 0.004 puts Groceries, 0.001 degrees away, ahead of Lunch
		// spot, 0.003 away.
		assertEquals(Arrays.asList("Groceries #Errands #food", "Lunch spot", "Alpha meeting"), rows(list, R.id.row_title));
		sortBy(tab, R.id.sort_mode_distance, false);
		moveTo(at(0, 0));
		// With keep sorted off, moving back to 0,0 leaves the order found at 0.004.
		assertEquals(Arrays.asList("Groceries #Errands #food", "Lunch spot", "Alpha meeting"), rows(list, R.id.row_title));
	}

	private void sortBy(NotesTabActivity tab, int mode, boolean keepSorted) {
		choose(tab, R.id.menu_item_sort);
		AlertDialog sort = dialog();
		((RadioGroup) sort.findViewById(R.id.sort_modes)).check(mode);
		((CheckBox) sort.findViewById(R.id.keep_list_sorted)).setChecked(keepSorted);
		ok(sort);
		// Any work queued by the new sort runs before the rows are read.
		runBackground();
	}

	@Test
	public void tapAndViewShowTheNoteEditEditsItMapShowsItAndAddNoteStartsAGeoNote() {
		notesApp();
		// With this preference set, the geonote text checked below is expected to include the
		// compass direction.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("IncludeDirectionInNotes", true).commit();
		NotesTabActivity tab = open("notes");
		ListView list = tab.getListView();
		runBackground();
		// A tap opens the note by its content uri and addresses the intent to the notes app
		// package.
		list.performItemClick(list.getChildAt(0), 0, 1);
		Intent view = started();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("content://com.threebanana.notes/notes/1", view.getDataString());
		assertEquals(NOTES_APP, view.getPackage());

		chooseInContextMenu(list, 1, 0); // View note
		assertEquals("content://com.threebanana.notes/notes/2", started().getDataString());
		chooseInContextMenu(list, 1, 1); // Edit note
		Intent edit = started();
		assertEquals(Intent.ACTION_EDIT, edit.getAction());
		assertEquals("content://com.threebanana.notes/notes/2", edit.getDataString());
		chooseInContextMenu(list, 0, 2); // Show on map
		// The map intent travels inside EXTRA_INTENT of the started intent, and its geo uri gives
		// latitude and longitude to six decimals.
		Intent map = started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(map.getDataString(), map.getDataString().startsWith("geo:0.000000,0.001000?q="));

		Location here = at(0, 0);
		moveTo(here);
		// A fix and a settled heading come first, because the note checked below carries both.
		heading(90);
		choose(tab, R.id.menu_item_add_note);
		Intent note = started();
		assertEquals("com.threebanana.notes.NoteEditor.ACTION_GEONOTE", note.getAction());
		Location location = note.getParcelableExtra("com.threebanana.notes.NoteEditor.EXTRA_LOCATION");
		// The note's location must match the fix to within 1 cm.
		assertEquals(0, here.distanceTo(location), 0.01);
		String text = new String(note.getCharArrayExtra(Intent.EXTRA_TEXT));
		assertTrue(text, text.contains(app.getString(R.string.compass_direction) + ": " + Math.round(tab.getLastHeading())));
	}

	@Test
	public void showOnMapDoesNothingForANoteWithoutALocation() {
		notesApp();
		ListView list = this.<NotesTabActivity>open("notes").getListView();
		runBackground();
		assertEquals("Alpha meeting", rows(list, R.id.row_title).get(2));
		chooseInContextMenu(list, 2, 2); // Show on map
		assertNull(started());
	}

	@Test
	public void menuItemsAndFilterSortRefreshDisabledWhileLoading() {
		notesApp();
		NotesTabActivity tab = open("notes");
		ListView list = tab.getListView();
		Menu menu = menu(tab);
		// Before the load runs, a freshly prepared menu has filter, sort and refresh disabled.
		assertFalse(menu.findItem(R.id.menu_item_filter).isEnabled());
		assertFalse(menu.findItem(R.id.menu_item_sort).isEnabled());
		assertFalse(menu.findItem(R.id.menu_item_refresh).isEnabled());
		runBackground();
		assertTrue(menu(tab).findItem(R.id.menu_item_refresh).isEnabled());

		// The note is added straight to the provider's list, so only a refresh that queries again
		// can show it.
		NotesAppProvider.NOTES.add(note(4, "Dentist", 0.0, 0.002, 4000));
		choose(tab, R.id.menu_item_refresh);
		assertTrue(shown(tab).contains(app.getString(R.string.loading)));
		runBackground();
		assertEquals(4, rows(list, R.id.row_title).size());

		choose(tab, R.id.menu_item_help);
		assertEquals(app.getString(R.string.notes_help_dialog_title), shadowOf(dialog()).getTitle());
		choose(tab, R.id.menu_item_settings);
		assertEquals(CompassPreferenceActivity.class.getName(), started().getComponent().getClassName());
		choose(tab, R.id.menu_item_compass);
		// The compass item finishes the tab.
		assertTrue(tab.isFinishing());
	}
}
