/*
 * Launches the app the way the launcher does, on a device with only an orientation sensor. It
 * checks that the app opens the analog view on the mesh background, and that the view leaves its
 * loading state once the first orientation reading is delivered and the main looper runs.
 */
package com.belrifen.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

@RunWith(RobolectricTestRunner.class)
public class CompassStartTest {

	@Test
	public void launcherShowsAnalogCompassThatLeavesLoadingOnFirstHeading() {
		Context app = RuntimeEnvironment.getApplication();
		SensorManager sensors = (SensorManager)app.getSystemService(Context.SENSOR_SERVICE);
		Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		shadowOf(sensors).addSensor(orientation);

		// Checks that the package's launcher intent resolves to Compass.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage("com.belrifen.compass");
		assertEquals(Compass.class.getName(), launch.getComponent().getClassName());
		Compass compass = Robolectric.buildActivity(Compass.class, launch).setup().get();

		FrameLayout content = compass.findViewById(android.R.id.content);
		CompassView view = (CompassView)content.getChildAt(0);
		assertTrue(view instanceof AnalogCompassView);
		assertTrue(view.getCompassBackground() instanceof MeshBackground);
		assertTrue(view.isLoading());

		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(orientation).setValues(new float[] {90f, 1f, 2f}).build());
		// Running the main looper lets the reading reach the view before the check.
		ShadowLooper.idleMainLooper();

		assertFalse(view.isLoading());
	}
}
