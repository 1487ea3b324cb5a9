/*
 * Base list activity for the My Places tabs; it builds its screen in code and feeds the tabs
 * location and heading updates. onCreate wires a GeolocationManager and a CompassSensorListener
 * into updateLocation and updateHeading, onResume enables both, and onPause disables them. Each
 * fix sets the magnetic declination for that spot, and each heading is corrected by it before the
 * hooks run. Tabs react by overriding the empty hooks and use the protected helpers for dialogs,
 * settings, the empty view and the filter label.
 */
package com.belrifen.compass.places;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.hardware.GeomagneticField;
import android.hardware.SensorManager;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belrifen.compass.CompassNoiseFilter;
import com.belrifen.compass.CompassPreferenceActivity;
import com.belrifen.compass.CompassPrefs;
import com.belrifen.compass.CompassSensor;
import com.belrifen.compass.CompassSensorListener;
import com.belrifen.compass.DistanceFormatter;
import com.belrifen.compass.Geolocation;
import com.belrifen.compass.GeolocationManager;
import com.belrifen.compass.LastLocationHolder;
import com.belrifen.compass.R;
import com.belrifen.utilities.GeomagneticFieldUtilities;

/**
 * The list screens of My Places: a filter label, the list and its empty view. It tracks the
 * location and the heading with the compass screen's own GeolocationManager and CompassSensor,
 * and hands them to the tab through the hooks below, which the tabs override under their names.
 */
public abstract class BaseCompassActivity extends ListActivity {
	protected CompassPrefs settings;
	/**
	 * Bound to the looper of the thread that constructs the activity; onListUpdated posts its
	 * arrow update there.
	 */
	protected final Handler uiHandler = new Handler();
	protected DistanceFormatter displayFormatter;
	protected GeolocationManager locationSource;
	protected CompassSensor headingSource;
	protected Geocoder geocodeSource;
	/** The latest fix, shared with adapters and tasks; its location is null until one arrives. */
	protected final LastLocationHolder currentLocation = new LastLocationHolder();
	/** The latest heading, in degrees east of true north. */
	protected float currentAzimuth;

	private TextView filterLabel;
	private FrameLayout emptyView;
	/**
	 * Declination in degrees at the latest fix; it stays 0 until the first fix, so headings before
	 * then get no correction.
	 */
	private float declination;
	/**
	 * Holds the last state reported to onLocationActiveChanged, so that hook fires only on a
	 * change.
	 */
	private boolean locationActive;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		settings = new CompassPrefs(this);
		displayFormatter = new DistanceFormatter(this);
		geocodeSource = new Geocoder(this);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		filterLabel = new TextView(this);
		filterLabel.setVisibility(View.GONE);
		ListView list = new ListView(this);
		// ListActivity finds its list by android.R.id.list, so this id is required.
		list.setId(android.R.id.list);
		emptyView = new FrameLayout(this);
		root.addView(filterLabel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// The list and the empty view share the remaining height by weight; setEmptyView below
		// shows only one of them at a time, depending on whether the adapter has items.
		root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		root.addView(emptyView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
		list.setEmptyView(emptyView);

		// Only geolocation changes are used; GPS status events are ignored.
		locationSource = new GeolocationManager(this) {
			@Override
			public void onGeolocationChanged(Geolocation geolocation) {
				updateLocation(geolocation.location);
			}

			@Override
			public void onGpsStatusChanged(LocationManager locationManager, int event) {
			}
		};
		// Sensor readings arrive at UI rate through a normal-strength noise filter; pitch and roll
		// are dropped and the heading goes to updateHeading.
		headingSource = new CompassSensorListener(this, SensorManager.SENSOR_DELAY_UI,
				new CompassNoiseFilter(CompassNoiseFilter.Strength.NORMAL)) {
			@Override
			public void onOrientationChanged(float heading, float pitch, float roll) {
				updateHeading(heading);
			}
		};
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read on every resume, so a unit chosen in settings takes effect when the user returns.
		displayFormatter.setDistanceUnit(settings.getDistanceUnits());
		// Progress shows until the first fix arrives.
		setProgress(currentLocation.location == null);
		// A failure to enable location is only logged, so the heading source below still starts.
		try {
			locationSource.setEnabled(true);
		} catch (Exception ex) {
			Log.e("Compass", "Failed to enable location updates.", ex);
		}
		headingSource.setEnabled(true);
	}

	@Override
	protected void onPause() {
		// Both sources are switched off before onLocationActiveChanged(false) can run. The last
		// fix stays in currentLocation, so the next onResume starts without progress.
		headingSource.setEnabled(false);
		locationSource.setEnabled(false);
		setLocationActive(false);
		super.onPause();
	}

	private void updateLocation(Location location) {
		// A null fix is ignored and leaves the last fix and declination in place.
		if (location == null) {
			return;
		}
		currentLocation.location = location;
		// Declination is recomputed from the geomagnetic field at the new fix, and later headings
		// use it.
		declination = GeomagneticFieldUtilities.getGeomagneticField(location).getDeclination();
		setProgress(false);
		setLocationActive(true);
		onLocationUpdate(location);
		onLocationChanged(location);
	}

	private void updateHeading(float magneticHeading) {
		// Magnetic heading plus declination gives the true heading; for example, 90 with a
		// declination of -12.5 gives 77.5. The sum is not wrapped, so 355 plus 10 gives 365.
		currentAzimuth = magneticHeading + declination;
		updateBearing(currentAzimuth);
		updateDirections(currentAzimuth);
		onAzimuthChanged(currentAzimuth);
	}

	private void setProgress(boolean visible) {
		setProgressVisible(visible);
		setLoading(visible);
	}

	private void setLocationActive(boolean active) {
		// Repeated fixes keep this true, so the hook runs once; the first pause after a fix runs
		// it with false.
		if (locationActive != active) {
			locationActive = active;
			onLocationActiveChanged(active);
		}
	}

	/** The latest fix; its location is null until one arrives. */
	public LastLocationHolder getLastLocation() {
		return currentLocation;
	}

	/** The latest heading, in degrees east of true north. */
	public float getLastHeading() {
		return currentAzimuth;
	}

	// Hooks for the tabs, under each name that a tab overrides.

	/** A new location fix arrived. */
	protected void onLocationUpdate(Location location) {
	}

	/** A new location fix arrived. */
	protected void onLocationChanged(Location location) {
	}

	/** The heading changed; bearing is in degrees east of true north. */
	protected void updateBearing(float bearing) {
	}

	/** The heading changed; heading is in degrees east of true north. */
	protected void updateDirections(float heading) {
	}

	/** The heading changed; azimuth is in degrees east of true north. */
	protected void onAzimuthChanged(float azimuth) {
	}

	/** Whether the location is still being determined. */
	protected void setProgressVisible(boolean visible) {
	}

	/** Whether the location is still being determined. */
	protected void setLoading(boolean loading) {
	}

	/** A location fix became known (true) or tracking stopped (false). */
	protected void onLocationActiveChanged(boolean active) {
	}

	// Services for the tabs.

	protected void showError(String message) {
		new AlertDialog.Builder(this)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle(R.string.error_dialog_title)
			.setMessage(message)
			.setPositiveButton(R.string.ok_button, null)
			.show();
	}

	protected void showSettings() {
		startActivity(new Intent(this, CompassPreferenceActivity.class));
	}

	/** Shows the given layout in place of the list while the list is empty. */
	protected void setEmptyLayout(int layoutId) {
		// Earlier content is removed first, so repeated calls replace the layout rather than
		// stacking it.
		emptyView.removeAllViews();
		LayoutInflater.from(this).inflate(layoutId, emptyView, true);
	}

	/** Redraws the rows. */
	protected void refreshDisplay() {
		ListAdapter adapter = getListAdapter();
		if (adapter instanceof BaseAdapter) {
			((BaseAdapter) adapter).notifyDataSetChanged();
		}
	}

	/**
	 * The list's items changed: redraws the rows, and turns the arrows of the new rows to the
	 * current heading once they are laid out.
	 */
	protected void onListUpdated() {
		refreshDisplay();
		uiHandler.post(new Runnable() {
			public void run() {
				// Subtracting the declination gives back the magnetic heading, and updateHeading
				// adds it again, so the hooks see the same azimuth: 77.5 minus -12.5 is 90, and 90
				// plus -12.5 is 77.5.
				updateHeading(currentAzimuth - declination);
			}
		});
	}

	protected void checkButton(RadioGroup group, int id) {
		group.check(id);
	}

	/** Shows the text above the list; an empty text hides the label. */
	protected void setFilterLabel(String text) {
		filterLabel.setText(text);
		// A null text throws on length, so callers pass an empty string to hide the label.
		filterLabel.setVisibility(text.length() > 0 ? View.VISIBLE : View.GONE);
	}
}
