package com.belrifen.compass.places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.belrifen.compass.CompassPrefs;
import com.belrifen.compass.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyPlacesActivityTest extends MyPlacesTestBase {

	@Test
	public void opensOnTheLastTabRemembersTheSwitchAndOffersSignUpOnce() {
		prefs.setSignUpPending(true);
		assertTrue(open("notes") instanceof NotesTabActivity);
		AlertDialog signUp = dialog();
		assertTrue(signUp.isShowing());
		assertEquals(app.getString(R.string.signup_dialog_title), shadowOf(signUp).getTitle());
		ok(signUp); // No thanks

		controller.get().getTabHost().setCurrentTabByTag("places");
		controller.pause().stop().destroy();
		assertEquals("places", new CompassPrefs(app).getSelectedTab());
		assertTrue(open() instanceof PlacesTabActivity);
		assertSame(signUp, dialog());
	}
}
