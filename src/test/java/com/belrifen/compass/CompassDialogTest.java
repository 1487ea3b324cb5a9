/*
 * Drives the compass activity's dialogs through Host. It covers the calibration dialog, closed
 * either by its OK button or by a run of accelerometer shakes, and the help dialog, whose text
 * depends on the chosen compass type. It also covers the welcome dialog, shown when the stored
 * version is missing or lower than Host.seen's. Each test either calls Host.seen or deliberately
 * skips it, because that stored version decides whether the welcome dialog opens on start.
 */
package com.belrifen.compass;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.hardware.Sensor;
import android.os.Vibrator;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CompassDialogTest {

	/**
	 * True when any message logged under the activity's tag equals the given one exactly.
	 * ShadowLog keeps entries until cleared, so the second calibration round clears it before
	 * checking again.
	 */
	private static boolean logged(String message) {
		return ShadowLog.getLogsForTag(Compass.TAG).stream().anyMatch(item -> item.msg.equals(message));
	}

	@Test
	public void calibrationCompletesByOkOrByShakeWithVibration() throws Exception {
		Host.seen();
		Compass compass = Host.start().get();
		Host.menu(compass, R.string.calibrate_menu_item);
		AlertDialog dialog = Host.dialog();
		assertEquals(compass.getString(R.string.calibration_dialog_title), Host.title());
		ImageView figure = dialog.findViewById(R.id.calibration_image_view);
		assertEquals(R.drawable.figure8, shadowOf(figure.getDrawable()).getCreatedFromResId());
		Host.click(BUTTON_POSITIVE);
		assertFalse(dialog.isShowing());
		assertTrue(logged("Calibration is complete."));

		ShadowLog.clear();
		Host.menu(compass, R.string.calibrate_menu_item);
		dialog = Host.dialog();
		// The first reading, of a phone held still and tilted, only sets the baseline; four shakes follow.
		float[][] readings = {{5.66f, 5.66f, 5.66f}, {100, 0, 9}, {0, 0, 9}, {100, 0, 9}, {0, 0, 9}};
		// The dialog must still be showing before each reading, so it is the last shake that
		// closes it, not an earlier one.
		for (float[] reading : readings) {
			Thread.sleep(110);
			assertTrue(dialog.isShowing());
			Host.sense(Sensor.TYPE_ACCELEROMETER, reading);
		}
		assertFalse(dialog.isShowing());
		assertTrue(logged("Calibration is complete."));
		assertEquals(100, shadowOf(compass.getSystemService(Vibrator.class)).getMilliseconds());
	}

	@Test
	public void helpShowsTheViewsUsageWhoseMoreOpensTheGenericHelp() {
		Host.seen();
		Compass compass = Host.start().get();
		Host.menu(compass, R.string.help_menu_item);
		assertEquals(compass.getString(R.string.help_dialog_title), Host.title());
		String help = ((TextView)Host.dialog().findViewById(R.id.help_text_view)).getText().toString();
		// The help text must name version 3.0 and the current year, taken from the calendar when
		// the test runs.
		assertTrue(help, help.contains("version 3.0") && help.contains("" + Calendar.getInstance().get(Calendar.YEAR)));

		// Each pair is a row of the compass type list and the usage note its help then shows.
		// Negative on that note leads on to the generic help.
		int[][] usages = {{1, R.string.antique_compass_usage_title}, {3, R.string.gps_compass_usage_title}};
		for (int[] usage : usages) {
			Host.menu(compass, R.string.compass_type_menu_item);
			Host.choose(usage[0]);
			Host.click(BUTTON_POSITIVE);
			Host.menu(compass, R.string.help_menu_item);
			assertEquals(compass.getString(usage[1]), Host.title());
			Host.click(BUTTON_NEGATIVE);
			assertEquals(compass.getString(R.string.help_dialog_title), Host.title());
		}
	}

	@Test
	public void welcomeOnNewInstallOrUpgradeLeadsIntoCalibrationUntilTheVersionIsSaved() {
		ActivityController<Compass> session = Host.start();
		Compass compass = session.get();
		assertEquals(compass.getString(R.string.welcome_dialog_title), Host.title());
		Host.click(BUTTON_POSITIVE);
		assertEquals(compass.getString(R.string.calibration_dialog_title), Host.title());

		// A relaunch before the welcome chain is done shows no new alert, so the latest dialog is
		// still the same object.
		session.pause().stop().destroy();
		AlertDialog last = Host.dialog();
		session = Host.start();
		assertSame(last, Host.dialog());

		session.pause().stop().destroy();
		// A stored version of 27, lower than the 30 that Host.seen writes, counts as an upgrade
		// and brings the welcome dialog back.
		Host.app().getSharedPreferences("Compass", 0).edit().putInt("CurrentVersion", 27).commit();
		Host.start();
		assertEquals(compass.getString(R.string.welcome_dialog_title), Host.title());
	}
}
