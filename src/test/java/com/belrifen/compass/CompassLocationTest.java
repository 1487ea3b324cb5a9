/*
 * Covers the location bar and the GPS compass view's panels. Simulated fixes arrive through
 * Host.locate, geocoder answers through Host.address, and satellite status through the
 * HostLocationManager shadow. The checks read the strings that Host.draw collects from a canvas,
 * so each assertion names exact formatted output.
 */
package com.belrifen.compass;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CompassLocationTest {

	@Test
	public void locationBarShowsTheGeocodedAddressAndFormattedFixAndATapOpensTheSettings() throws Exception {
		Host.seen();
		Host.settings("LocationFormat", "DEGREES", "BufferDisplay", false);
		Compass compass = Host.start().get();
		CompassView view = Host.view(compass);
		assertTrue(Host.draw(view).containsAll(Arrays.asList(compass.getString(R.string.locating_address),
				compass.getString(R.string.determining_location))));

		// The geocoder answer is set before the fix so the lookup that fix starts finds it. The
		// lookup runs on a worker thread, hence Host.await.
		Host.address(compass, "1 Main Street");
		Host.locate(Host.fix(12.5125, -0.5));
		Host.await(() -> Host.draw(view).contains("1 Main Street"));
		// DEGREES prints six decimals with hemisphere letters: 12.5125 becomes 12.512500° N and
		// -0.5 becomes 0.500000° W.
		assertTrue(Host.draw(view).contains("12.512500\u00B0 N 0.500000\u00B0 W"));
		view._locationFormatter.setLocationFormat(LocationFormat.SECONDS);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // fixes come at most once a second
		Host.locate(Host.fix(36.0, -5.6)); // 5.6 is 5 degrees 35 minutes 59.99... seconds in doubles
		// In SECONDS the 59.99... seconds round up and carry, so 5.6 shows as 5°36′0.0″.
		assertTrue(Host.draw(view).contains("36\u00B00\u20190.0\u201D N 5\u00B036\u20190.0\u201D W"));
		view._locationFormatter.setLocationFormat(LocationFormat.MINUTES);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// In MINUTES, 0.9999995 of a degree is 59.99997 minutes, which rounds to 60.000 and
		// carries into 48°0.000′.
		Host.locate(Host.fix(47.9999995, 12.5));
		assertTrue(Host.draw(view).contains("48\u00B00.000\u2019 N 12\u00B030.000\u2019 E"));

		Host.gps().setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		ShadowLooper.idleMainLooper();
		assertTrue(Host.draw(view).containsAll(Arrays.asList(compass.getString(R.string.gps_disabled_address),
				compass.getString(R.string.gps_disabled_location))));
		// With GPS disabled, a tap at (160, 50) on the location bar starts the system location
		// settings.
		Host.touch(view, ACTION_DOWN, 160, 50);
		Host.touch(view, ACTION_UP, 160, 50);
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(compass).getNextStartedActivity().getAction());
	}

	@Test
	public void gpsViewPanelsShowHeadingFieldDeclinationFixSatellitesPitchAndRoll() {
		Host.seen();
		Host.settings("BufferDisplay", false, "DisplayTrueNorth", false, "DistanceUnit", "METER",
				"SpeedUnit", "KILOMETERS_PER_HOUR", "CompassSensorType", CompassSensorEventListener.class.getName());
		Compass compass = Host.start().get();
		Host.menu(compass, R.string.compass_type_menu_item);
		// Row 3 of the compass type list is the GPS view.
		Host.choose(3);
		CompassView view = Host.view(compass);

		Location fix = Host.fix(45, -75);
		// 10 m/s is 36 km/h. The field of 30, 40, 0 µT has strength 50, shown against the model's
		// strength converted from nT to µT.
		fix.setSpeed(10f);
		fix.setBearing(200f);
		fix.setAltitude(120);
		fix.setAccuracy(5f);
		Host.locate(fix);
		GeomagneticField field = new GeomagneticField(45f, -75f, 120f, fix.getTime());
		Host.sense(Sensor.TYPE_ORIENTATION, 90f, 10f, 20f);
		Host.sense(Sensor.TYPE_MAGNETIC_FIELD, 30f, 40f, 0f);
		GnssStatus.Builder satellites = new GnssStatus.Builder();
		for (int svid = 1; svid <= 3; svid++) {
			// Only satellites with svid below 3 are marked as used in the fix, so the panel reads
			// 2/3.
			satellites.addSatellite(GnssStatus.CONSTELLATION_GPS, svid, 30f, 45f, 90f, true, true, svid < 3, false, 0f, false, 0f);
		}
		Host.gps().sendGpsStatus(satellites.build());

		List<String> texts = Host.draw(view);
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("90\u00B0", "E", "200\u00B0", "S",
				"Magnetic field: Normal", "Strength: 50/" + (int)(field.getFieldStrength() / 1000) + " \u00B5T",
				"Declination: " + (int)field.getDeclination() + "\u00B0",
				"Speed: 36 km/h", "Altitude: 120 meters", "Accuracy: 5 meters", "2/3")));
		assertTrue(texts.stream().anyMatch(text -> text.matches("00:0\\d")));
		// A roll reading of 20 shows up on the view as -20.
		assertEquals(-20f, view.getRoll(), 0f);
	}
}
