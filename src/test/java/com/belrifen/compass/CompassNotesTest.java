/*
 * Exercises the note button of the compass view at (160, 110). A tap sends a geo note to the notes
 * app, and a hold of 750 ms asks for an autosaved quick note. Without the app, or with version 19
 * installed, dialogs appear instead. Host.notesApp installs the app at a version code, and
 * Host.settings picks which fields and units the note text includes.
 */
package com.belrifen.compass;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Sensor;
import android.location.Location;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CompassNotesTest {
	private static final String EDITOR = "com.threebanana.notes.NoteEditor.";

	/**
	 * Draws once, then presses and releases the note button at once, which the view takes as a
	 * tap.
	 */
	private static void tap(CompassView view) {
		Host.draw(view);
		Host.touch(view, ACTION_DOWN, 160, 110);
		Host.touch(view, ACTION_UP, 160, 110);
	}

	@Test
	public void noteButtonSendsTheConfiguredGeoNoteAndALongPressSavesAQuickNote() throws Exception {
		Host.seen();
		Host.notesApp(20);
		Host.settings("BufferDisplay", false, "IncludeAltitudeInNotes", true, "IncludeDirectionInNotes", true, "IncludeLocationInNotes", true,
				"IncludeSpeedInNotes", true, "DistanceUnit", "METER", "SpeedUnit", "KNOTS", "LocationFormat", "MINUTES",
				"CompassSensorType", CompassSensorEventListener.class.getName(), "DisplayTrueNorth", false);
		ActivityController<Compass> session = Host.start();
		Compass compass = session.get();
		CompassView view = Host.view(compass);
		Host.address(compass, "1 Main Street");
		Location fix = Host.fix(12.5125, -0.5);
		fix.setAltitude(100);
		fix.setSpeed(10f);
		Host.locate(fix);
		Host.sense(Sensor.TYPE_ORIENTATION, 90f, 0f, 0f);
		Host.await(() -> Host.draw(view).contains("1 Main Street"));

		tap(view);
		Intent note = shadowOf(compass).getNextStartedActivity();
		assertEquals(EDITOR + "ACTION_GEONOTE", note.getAction());
		// Latitude 12.5125 is 12° plus 0.5125 × 60 = 30.750′. 10 m/s is about 19.4 knots, shown as
		// 19.
		assertEquals("Location note\n\n1 Main Street\n\nAltitude: 100 m\nDirection: 90\u00B0 E"
				+ "\nLatitude: 12\u00B030.750\u2019 N\nLongitude: 0\u00B030.000\u2019 W\nSpeed: 19 knots",
				new String(note.getCharArrayExtra(Intent.EXTRA_TEXT)));
		assertEquals(12.5125, ((Location)note.getParcelableExtra(EDITOR + "EXTRA_LOCATION")).getLatitude(), 0);
		// Position 14 falls just after the first line break, on the blank line below Location
		// note.
		assertEquals(14, note.getIntExtra(EDITOR + "EXTRA_CURSOR_POSITION", -1));
		assertEquals("Compass", note.getStringExtra(EDITOR + "EXTRA_NOTE_SOURCE"));
		assertFalse(note.hasExtra(SnapticNotesIntent.EXTRA_AUTOSAVE));

		Host.draw(view);
		Host.touch(view, ACTION_DOWN, 160, 110);
		// Held for 750 ms, the press becomes a long press; the view is drawn again before the
		// release.
		Thread.sleep(750);
		Host.draw(view);
		Host.touch(view, ACTION_UP, 160, 110);
		note = shadowOf(compass).getNextStartedActivity();
		assertTrue(note.getBooleanExtra(SnapticNotesIntent.EXTRA_AUTOSAVE, false));
		// The long press starts exactly one activity.
		assertNull(shadowOf(compass).getNextStartedActivity());
		// The quick note toast shows after a pause and resume and the next orientation reading.
		session.pause().resume();
		Host.sense(Sensor.TYPE_ORIENTATION, 90f, 0f, 0f);
		assertEquals(compass.getString(R.string.quick_note_created), ShadowToast.getTextOfLatestToast());

		Host.menu(compass, R.string.notes_menu_item);
		Intent notes = shadowOf(compass).getNextStartedActivity();
		assertEquals("com.threebanana.notes.Notes.ACTION_FILTER_NOTES", notes.getAction());
		assertEquals("#compass", notes.getStringExtra("com.threebanana.notes.Notes.NOTE_FILTER_EXTRA"));
	}

	@Test
	public void withoutTheNotesAppItsInstallDialogShowsAndAnOldOneGetsNoQuickNote() throws Exception {
		Host.seen();
		Compass compass = Host.start().get();
		CompassView view = Host.view(compass);
		tap(view);
		assertEquals(compass.getString(R.string.install_notes_title), Host.title());
		Host.menu(compass, R.string.notes_menu_item);
		assertEquals(compass.getString(R.string.install_notes_title), Host.title());
		assertNull(shadowOf(compass).getNextStartedActivity());

		// Version 19 is below the 20 used in the first test. Holding the button then offers an
		// upgrade instead of making a quick note.
		Host.notesApp(19);
		Host.touch(view, ACTION_DOWN, 160, 110);
		Thread.sleep(750);
		Host.draw(view);
		assertEquals(compass.getString(R.string.upgrade_notes_title), Host.title());
		assertNull(shadowOf(compass).getNextStartedActivity());
	}
}
