/*
 * Walks the compass type and background dialogs through Host.menu and Host.choose. It checks which
 * view class and background class the activity shows, and that each choice is still in place after
 * a full destroy and relaunch.
 */
package com.belrifen.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.widget.FrameLayout;

import net.youmi.android.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CompassMenuTest {

	/**
	 * Destroys the current activity and launches a new one, so only what was stored carries over.
	 */
	private static Compass restart(ActivityController<Compass> session) {
		session.pause().stop().destroy();
		return Host.start().get();
	}

	@Test
	public void compassTypeChoiceSurvivesRestartAndUsageNotesShowOnce() {
		Host.seen();
		ActivityController<Compass> session = Host.start();
		Compass compass = session.get();
		Class<?>[] types = {AnalogCompassView.class, AntiqueCompassView.class, DigitalCompassView.class,
				GpsCompassView.class, NightCompassView.class, SimpleDigitalCompassView.class};
		// Antique and GPS show their usage note the first time they are chosen. For the others the
		// latest dialog stays the type chooser.
		int[] notes = {0, R.string.antique_compass_usage_title, 0, R.string.gps_compass_usage_title, 0, 0};
		for (int i = 0; i < types.length; i++) {
			Host.menu(compass, R.string.compass_type_menu_item);
			Host.choose(i);
			assertSame(types[i], Host.view(compass).getClass());
			// After every switch the ad view sits second in the content frame, behind the compass
			// view.
			assertSame(AdView.class, ((FrameLayout)compass.findViewById(android.R.id.content)).getChildAt(1).getClass());
			assertEquals(compass.getString(notes[i] != 0 ? notes[i] : R.string.compass_type_dialog_title), Host.title());
		}

		compass = restart(session);
		assertSame(SimpleDigitalCompassView.class, Host.view(compass).getClass());
		// After the relaunch, choosing antique and GPS again shows no usage note.
		for (int i : new int[] {1, 3}) {
			Host.menu(compass, R.string.compass_type_menu_item);
			Host.choose(i);
			assertSame(types[i], Host.view(compass).getClass());
			assertEquals(compass.getString(R.string.compass_type_dialog_title), Host.title());
		}
	}

	@Test
	public void backgroundChoiceSurvivesRestartAndIsOffForTheNightView() {
		Host.seen();
		ActivityController<Compass> session = Host.start();
		Compass compass = session.get();
		Class<?>[] backgrounds = {BlackBackground.class, MeshBackground.class, SkyBackground.class, WoodBackground.class};
		// Counting down ends on the black background, so choosing Sky next is a real change to
		// store.
		for (int i = backgrounds.length - 1; i >= 0; i--) {
			Host.menu(compass, R.string.background_menu_item);
			Host.choose(i);
			assertSame(backgrounds[i], Host.view(compass).getCompassBackground().getClass());
		}
		Host.menu(compass, R.string.background_menu_item);
		Host.choose(2);

		compass = restart(session);
		assertSame(SkyBackground.class, Host.view(compass).getCompassBackground().getClass());
		Host.menu(compass, R.string.compass_type_menu_item);
		Host.choose(4);
		// Row 4 is the night view, for which the background item is disabled.
		assertFalse(Host.menuItem(compass, R.string.background_menu_item).isEnabled());
	}
}
