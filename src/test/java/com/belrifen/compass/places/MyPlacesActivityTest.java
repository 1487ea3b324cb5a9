/*
 * Checks My Places as a whole: which tab it opens on, that it stores the tab last shown, and that
 * the sign-up offer appears only while it is pending. It also checks that the action bar holds the
 * current tab's menu and runs that menu's items in the tab.
 */
package com.belrifen.compass.places;

import static com.belrifen.compass.places.NotesAppProvider.note;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.view.Menu;
import android.widget.Toolbar;

import com.belrifen.compass.CompassPrefs;
import com.belrifen.compass.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MyPlacesActivityTest extends MyPlacesTestBase {

	@Test
	public void opensOnTheLastTabRemembersTheSwitchAndOffersSignUpOnce() {
		// With sign-up pending, opening shows the sign-up dialog; the host step of
		// MyPlacesTestBase turns it off for every other test.
		prefs.setSignUpPending(true);
		assertTrue(open("notes") instanceof NotesTabActivity);
		AlertDialog signUp = dialog();
		assertTrue(signUp.isShowing());
		assertEquals(app.getString(R.string.signup_dialog_title), shadowOf(signUp).getTitle());
		ok(signUp); // No thanks

		controller.get().getTabHost().setCurrentTabByTag("places");
		// Destroying My Places is expected to store the tab shown at that moment.
		controller.pause().stop().destroy();
		assertEquals("places", new CompassPrefs(app).getSelectedTab());
		assertTrue(open() instanceof PlacesTabActivity);
		// The latest alert dialog is still the first one, so reopening showed no new sign-up
		// offer.
		assertSame(signUp, dialog());
	}

	@Test
	public void theBarShowsTheCurrentTabsMenuWithItsEnabledStateAndChoosingThereActsInTheTab() {
		NotesAppProvider.install(note(1, "Lunch spot", 0.0, 0.001, 3000));
		open("places");
		MyPlacesActivity myPlaces = controller.get();
		// The action bar is the platform toolbar found by its framework id; its menu is read live,
		// so it changes when the tab changes.
		Menu bar = ((Toolbar) myPlaces.getWindow().getDecorView().findViewById(
				Resources.getSystem().getIdentifier("action_bar", "id", "android"))).getMenu();
		assertNotNull(bar.findItem(R.id.menu_item_sync));
		// performIdentifierAction returns false because add place is disabled until a fix arrives.
		assertFalse(bar.performIdentifierAction(R.id.menu_item_add_place, 0)); // no fix yet
		moveTo(at(10, 20));
		assertTrue(bar.performIdentifierAction(R.id.menu_item_add_place, 0));
		ShadowLooper.idleMainLooper();
		assertNotNull(dialog().findViewById(R.id.place_name)); // the place editor

		myPlaces.getTabHost().setCurrentTabByTag("notes");
		ShadowLooper.idleMainLooper();
		// After the switch the bar carries the notes tab's menu, which has no add-place item.
		assertNull(bar.findItem(R.id.menu_item_add_place));
		assertFalse(bar.findItem(R.id.menu_item_sort).isEnabled()); // while the notes load
		runBackground();
		assertTrue(bar.performIdentifierAction(R.id.menu_item_sort, 0));
		ShadowLooper.idleMainLooper();
		assertEquals(app.getString(R.string.sort_notes_dialog_title), shadowOf(dialog()).getTitle());
	}
}
