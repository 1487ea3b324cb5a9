/*
 * Checks how orientation and magnetic field readings sent through Host.sense reach CompassView's
 * angles. It covers the noise filter strength and sensor class read from settings, the true north
 * correction from the latest fix's declination, the abnormal field toast, and how touch and
 * trackball input turn the dial. Each settings change is followed by a pause and resume before new
 * readings are sent.
 */
package com.belrifen.compass;

import static android.hardware.Sensor.TYPE_MAGNETIC_FIELD;
import static android.hardware.Sensor.TYPE_ORIENTATION;
import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.hardware.GeomagneticField;
import android.location.Location;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CompassHeadingTest {

	/**
	 * Sends each heading as an orientation reading with zero pitch and roll, then returns the
	 * angle the view holds after the last one.
	 */
	private static float turn(CompassView view, float... headings) {
		for (float heading : headings) Host.sense(TYPE_ORIENTATION, heading, 0, 0);
		return view.getCompassAngle();
	}

	@Test
	public void eachSensorClassTurnsTheViewAtTheChosenRateAndFilter() throws Exception {
		Host.seen();
		Host.settings("DisplayTrueNorth", false, "CompassNoiseFilterStrength", "STRONG", "CompassSensorRate", "3");
		ActivityController<Compass> session = Host.start();
		CompassView view = Host.view(session.get());
		// With the strong filter, thirteen equal readings bring the angle to 45 within 0.01.
		assertEquals(45f, turn(view, 45f, 45f, 45f, 45f, 45f, 45f, 45f, 45f, 45f, 45f, 45f, 45f, 45f), 0.01f);

		Host.settings("CompassSensorType", CompassSensorEventListener.class.getName());
		session.pause().resume();
		// The strong filter lags: after 90, 90.1 and 90.2 it reports 90.1, while with no filter
		// the angle is the last reading, 90.2.
		assertEquals(90.1f, turn(view, 90f, 90.1f, 90.2f), 0.001f);
		Host.settings("CompassNoiseFilterStrength", "NONE");
		session.pause().resume();
		assertEquals(90.2f, turn(view, 90f, 90.1f, 90.2f), 0.001f);

		Host.settings("CompassSensorType", CompassSensorMock.class.getName());
		session.pause().resume();
		// The mock sensor produces headings on its own, so the test waits until the view leaves
		// loading.
		Host.await(() -> !view.isLoading());
		assertTrue(view.getCompassAngle() > 300f);
		session.pause();
	}

	@Test
	public void trueNorthAddsTheDeclinationOfTheFixAndAnAbnormalFieldWarns() {
		Host.seen();
		Host.settings("CompassSensorType", CompassSensorEventListener.class.getName());
		Compass compass = Host.start().get();
		CompassView view = Host.view(compass);
		Location fix = Host.fix(45, -75);
		Host.locate(fix);
		float declination = new GeomagneticField(45f, -75f, 0f, fix.getTime()).getDeclination();
		assertEquals(90f + declination, turn(view, 90f), 0.01f);

		// A field of 300 on one axis counts as abnormal; the vector 30, 40, 0 has strength 50 and
		// counts as normal.
		for (int i = 0; i < 10; i++) Host.sense(TYPE_MAGNETIC_FIELD, 300f, 0f, 0f);
		assertEquals(compass.getString(R.string.abnormal_magnetic_field_warning), ShadowToast.getTextOfLatestToast());

		// Back to a normal field, then abnormal again: the new abnormal field warns again.
		for (int i = 0; i < 20; i++) Host.sense(TYPE_MAGNETIC_FIELD, 30f, 40f, 0f);
		int warnings = ShadowToast.shownToastCount();
		for (int i = 0; i < 10; i++) Host.sense(TYPE_MAGNETIC_FIELD, 300f, 0f, 0f);
		assertTrue(ShadowToast.shownToastCount() > warnings);
	}

	@Test
	public void dragAndTrackballTurnTheDialAndATrackballPressResetsIt() {
		Host.seen();
		CompassView view = Host.view(Host.start().get());
		Host.draw(view);
		Host.touch(view, ACTION_DOWN, 200, 200);
		Host.touch(view, ACTION_MOVE, 220, 200);
		// Dragging 20 px to the right turns the dial 20 degrees; moving 10 px up then brings it
		// back to 10.
		assertEquals(20f, view.getDialAngle(), 0f);
		Host.touch(view, ACTION_MOVE, 220, 190);
		Host.touch(view, ACTION_UP, 220, 190);
		assertEquals(10f, view.getDialAngle(), 0f);

		// A trackball move of -1 takes one degree off the dial, and a trackball press resets it to
		// zero.
		view.dispatchTrackballEvent(MotionEvent.obtain(0, 0, ACTION_MOVE, -1, 0, 0));
		assertEquals(9f, view.getDialAngle(), 0f);
		view.dispatchTrackballEvent(MotionEvent.obtain(0, 0, ACTION_DOWN, 0, 0, 0));
		assertEquals(0f, view.getDialAngle(), 0f);
	}
}
