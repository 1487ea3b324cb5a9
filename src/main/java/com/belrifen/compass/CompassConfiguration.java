/*
 * Loads the compass app's settings from two SharedPreferences stores into fields, exposes them
 * through getters, and writes a subset back. The constructor reads the stored version code and,
 * when it is below 28, seeds sensor-class and unit defaults in the app-wide store. It then calls
 * reload to fill every field, and reload can be called again later to pick up changes. The
 * activity-private store holds the view class, background class, usage-hint flags and version
 * code, and saveChanges writes only those. Every other setting comes from the default shared
 * preferences and is written here only by the upgrade seeding.
 */
package com.belrifen.compass;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import com.belrifen.utilities.PackageUtilities;

import java.util.Locale;

public final class CompassConfiguration {
	/**
	 * Stored only in the activity-private preferences, and only by saveChanges; a missing value
	 * reads as 0, which isNewInstall treats as a fresh install.
	 */
	private static final String PREFS_VERSION_KEY = "CurrentVersion";
	private static final String DISPLAY_ANTIQUE_COMPASS_USAGE_KEY = "DisplayAntiqueCompassUsage";
	private static final String DISPLAY_GPS_COMPASS_USAGE_KEY = "DisplayGpsCompassUsage";

	private static final String COMPASS_VIEW_CLASS_KEY = "CompassViewClass";
	private static final String BACKGROUND_CLASS_KEY = "BackgroundClass";

	private static final String COMPASS_SENSOR_CLASS_KEY = "CompassSensorType";
	private static final String COMPASS_SENSOR_RATE_KEY = "CompassSensorRate";
	private static final String COMPASS_NOISE_FILTER_STRENGTH = "CompassNoiseFilterStrength";

	private static final String DEFAULT_COMPASS_VIEW_CLASS = AnalogCompassView.class.getName();
	private static final String DEFAULT_BACKGROUND_CLASS = MeshBackground.class.getName();
	private static final String DEFAULT_COMPASS_SENSOR_CLASS = CompassSensorListener.class.getName();
	/**
	 * Kept as a string because reload reads it with getString and converts it with
	 * Integer.parseInt; a stored non-numeric value makes that parse throw NumberFormatException
	 * out of reload.
	 */
	private static final String DEFAULT_COMPASS_SENSOR_RATE = "1";
	private static final String DEFAULT_COMPASS_NOISE_FILTER_STRENGTH = CompassNoiseFilter.Strength.NORMAL.toString();

	private static final String LOCATION_FORMAT_KEY = "LocationFormat";

	private static final String COUNTRY_CODE_US = "US";

	private static final String DISTANCE_UNIT_KEY = "DistanceUnit";
	private static final String SPEED_UNIT_KEY = "SpeedUnit";

	private static final String BUFFER_DISPLAY_KEY = "BufferDisplay";
	private static final String DISPLAY_LOCATION_KEY = "DisplayLocation";
	private static final String DISPLAY_TRUE_NORTH_KEY = "DisplayTrueNorth";
	private static final String LOCATION_TEXT_COLOR = "LocationTextColor";
	private static final String VIBRATE_KEY = "Vibrate";

	private static final String DEFAULT_LOCATION_FORMAT = LocationFormat.SECONDS.toString();
	private static final String DEFAULT_DISTANCE_UNIT = DistanceUnit.FOOT.toString();
	private static final String DEFAULT_SPEED_UNIT = SpeedUnit.MILES_PER_HOUR.toString();
	private static final String DEFAULT_LOCATION_TEXT_COLOR = "GREEN";

	private static final int DEFAULT_PREFS_VERSION_CODE = 0;
	/**
	 * Stored version codes below this make initConfiguration run initDefaultConfigurationsV28.
	 */
	private static final int VERSION_CODE_28 = 28;

	private static final String MOTOROLA_DROID_DEVICE_NAME = "sholes";

	private final Activity _activity;
	/**
	 * Version code of the installed package; isUpgrade compares it with the stored code, and
	 * saveChanges stores it.
	 */
	private final int _currentVersionCode;

	/**
	 * Version code last saved; it keeps the value read at construction until saveChanges copies
	 * _currentVersionCode into it.
	 */
	private int _prefsVersionCode;

	private boolean _displayAntiqueCompassUsage;
	private boolean _displayGpsCompassUsage;
	private String _compassViewClassName;
	private String _backgroundClassName;
	private String _compassSensorClassName;
	private CompassNoiseFilter.Strength _compassNoiseFilterStrength;
	private int _compassSensorRate;
	private boolean _bufferDisplay;
	private boolean _displayLocation;
	private boolean _displayTrueNorth;
	private boolean _vibrationEnabled;

	private DistanceUnit _distanceUnit;
	private SpeedUnit _speedUnit;

	/**
	 * Built lazily by getCompassBackground from _backgroundClassName; reload does not clear it, so
	 * a class name read later has no effect once this object exists.
	 */
	private Background _background;
	private int _locationTextColor;

	private NoteConfiguration _noteConfiguration;
	private LocationFormat _locationFormat;

	public CompassConfiguration(Activity activity) {
		_activity = activity;
		_currentVersionCode = PackageUtilities.getPackageVersionCode(activity);

		initConfiguration();
	}

	private void initConfiguration() {
		// preferences specific to this activity
		SharedPreferences privatePrefs = _activity.getPreferences(Activity.MODE_PRIVATE);
		// preferences for the app
		SharedPreferences worldPrefs = PreferenceManager.getDefaultSharedPreferences(_activity);
		_prefsVersionCode = privatePrefs.getInt(PREFS_VERSION_KEY, DEFAULT_PREFS_VERSION_CODE);

		// set defaults specific to the detected upgrade
		if (_prefsVersionCode < VERSION_CODE_28) {
			// The version code is written only by saveChanges, so this seeding repeats on every
			// construction until a code of 28 or more has been saved.
			initDefaultConfigurationsV28(privatePrefs, worldPrefs);
		}

		// always reload default and user configurations
		reload(privatePrefs, worldPrefs);
	}

	private void initDefaultConfigurationsV28(SharedPreferences privatePrefs, SharedPreferences worldPrefs) {
		SharedPreferences.Editor editor = worldPrefs.edit();
		// preferenceValueExists treats an empty string like a missing key, so a sensor class
		// stored earlier is kept and only an unset one is filled in.
		if (!preferenceValueExists(worldPrefs, COMPASS_SENSOR_CLASS_KEY)) {
			editor.putString(COMPASS_SENSOR_CLASS_KEY, getOptimalCompassSensorClass());
		}

		Locale locale = Locale.getDefault();
		if (locale != null) {
			String countryCode = locale.getCountry();
			Log.i("Compass", "Current Country Code: " + countryCode);
			// Unlike the sensor class, both units are overwritten whatever was stored. An empty
			// country code, which getCountry returns for a locale without a country, takes the
			// metric branch.
			if (countryCode.equalsIgnoreCase(COUNTRY_CODE_US)) {
				// US locale: feet and miles per hour
				editor.putString(DISTANCE_UNIT_KEY, DistanceUnit.FOOT.toString());
				editor.putString(SPEED_UNIT_KEY, SpeedUnit.MILES_PER_HOUR.toString());
			} else {
				// other locales: meters and kilometers per hour
				editor.putString(DISTANCE_UNIT_KEY, DistanceUnit.METER.toString());
				editor.putString(SPEED_UNIT_KEY, SpeedUnit.KILOMETERS_PER_HOUR.toString());
			}
		}
		// commit applies the edits before returning, so the reload that initConfiguration calls
		// next reads the seeded values.
		editor.commit();
	}

	/**
	 * Rereads every setting from both stores. Values changed through setters but not yet written
	 * by saveChanges are lost.
	 */
	public void reload() {
		// preferences specific to this activity
		SharedPreferences privatePrefs = _activity.getPreferences(Activity.MODE_PRIVATE);
		// preferences for the app
		SharedPreferences worldPrefs = PreferenceManager.getDefaultSharedPreferences(_activity);

		reload(privatePrefs, worldPrefs);
	}

	/**
	 * Each missing key falls back to its default; stored strings are turned back into enum values
	 * by the matching parse methods.
	 */
	private void reload(SharedPreferences privatePrefs, SharedPreferences worldPrefs) {
		_compassViewClassName = privatePrefs.getString(COMPASS_VIEW_CLASS_KEY, DEFAULT_COMPASS_VIEW_CLASS);
		_backgroundClassName = privatePrefs.getString(BACKGROUND_CLASS_KEY, DEFAULT_BACKGROUND_CLASS);
		_displayAntiqueCompassUsage = privatePrefs.getBoolean(DISPLAY_ANTIQUE_COMPASS_USAGE_KEY, true);
		_displayGpsCompassUsage = privatePrefs.getBoolean(DISPLAY_GPS_COMPASS_USAGE_KEY, true);

		_bufferDisplay = worldPrefs.getBoolean(BUFFER_DISPLAY_KEY, true);
		_displayLocation = worldPrefs.getBoolean(DISPLAY_LOCATION_KEY, true);
		_vibrationEnabled = worldPrefs.getBoolean(VIBRATE_KEY, true);

		_compassSensorClassName = worldPrefs.getString(COMPASS_SENSOR_CLASS_KEY, DEFAULT_COMPASS_SENSOR_CLASS);
		String rateValue = worldPrefs.getString(COMPASS_SENSOR_RATE_KEY, DEFAULT_COMPASS_SENSOR_RATE);
		_compassSensorRate = Integer.parseInt(rateValue);

		// A new instance replaces the one that getNoteConfiguration returned before this reload.
		_noteConfiguration = new NoteConfiguration(worldPrefs);

		String locationFormatValue = worldPrefs.getString(LOCATION_FORMAT_KEY, DEFAULT_LOCATION_FORMAT);
		_locationFormat = LocationFormat.parse(locationFormatValue);

		_displayTrueNorth = worldPrefs.getBoolean(DISPLAY_TRUE_NORTH_KEY, true);

		String distanceUnitValue = worldPrefs.getString(DISTANCE_UNIT_KEY, DEFAULT_DISTANCE_UNIT);
		_distanceUnit = DistanceUnit.parse(distanceUnitValue);
		String speedUnitValue = worldPrefs.getString(SPEED_UNIT_KEY, DEFAULT_SPEED_UNIT);
		_speedUnit = SpeedUnit.parse(speedUnitValue);

		// green when the stored value is "GREEN", white otherwise
		String locationTextColorValue = worldPrefs.getString(LOCATION_TEXT_COLOR, DEFAULT_LOCATION_TEXT_COLOR);
		// The comparison ignores case, so "green" also matches.
		_locationTextColor = (locationTextColorValue.equalsIgnoreCase(DEFAULT_LOCATION_TEXT_COLOR)) ? Color.GREEN
				: Color.WHITE;

		String compassNoiseFilterStrengthValue = worldPrefs.getString(COMPASS_NOISE_FILTER_STRENGTH,
				DEFAULT_COMPASS_NOISE_FILTER_STRENGTH);
		// Only filters created afterwards by createCompassNoiseFilter use the new strength,
		// because a filter fixes its thresholds in its constructor.
		_compassNoiseFilterStrength = CompassNoiseFilter.Strength.parse(compassNoiseFilterStrengthValue);
	}

	private static String getOptimalCompassSensorClass() {
		// A case-insensitive match of Build.DEVICE against the one listed device name selects the
		// SensorEventListener-based class; every other device gets the SensorListener-based
		// default.
		return (Build.DEVICE.equalsIgnoreCase(MOTOROLA_DROID_DEVICE_NAME)) ? CompassSensorEventListener.class.getName()
				: CompassSensorListener.class.getName();
	}

	public boolean getDisplayAntiqueCompassUsage() {
		return _displayAntiqueCompassUsage;
	}

	/**
	 * Changes only the in-memory value; it persists only when saveChanges runs.
	 */
	public void setDisplayAntiqueCompassUsage(boolean value) {
		_displayAntiqueCompassUsage = value;
	}

	public boolean getDisplayGpsCompassUsage() {
		return _displayGpsCompassUsage;
	}

	public void setDisplayGpsCompassUsage(boolean value) {
		_displayGpsCompassUsage = value;
	}

	public boolean getBufferDisplay() {
		return _bufferDisplay;
	}

	public boolean getDisplayLocation() {
		return _displayLocation;
	}

	public DistanceUnit getDistanceUnit() {
		return _distanceUnit;
	}

	public boolean getDisplayTrueNorth() {
		return _displayTrueNorth;
	}

	public LocationFormat getLocationFormat() {
		return _locationFormat;
	}

	public int getLocationTextColor() {
		return _locationTextColor;
	}

	public SpeedUnit getSpeedUnit() {
		return _speedUnit;
	}

	public boolean getVibrationEnabled() {
		return _vibrationEnabled;
	}

	public String getCompassSensorClassName() {
		return _compassSensorClassName;
	}

	public int getCompassSensorRate() {
		return _compassSensorRate;
	}

	public boolean isNewInstall() {
		// True only while no version code has been saved, since a missing key reads as 0.
		return (_prefsVersionCode == 0);
	}

	public boolean isUpgrade() {
		// Example: stored 27 with installed 30 gives true; stored 30 with installed 30, or stored
		// 0, gives false. After saveChanges both codes match, so this returns false.
		return ((_prefsVersionCode != _currentVersionCode) && (_prefsVersionCode != 0));
	}

	public String getBackgroundClassName() {
		return _backgroundClassName;
	}

	public String getCompassViewClassName() {
		return _compassViewClassName;
	}

	public void setCompassViewClassName(String name) {
		_compassViewClassName = name;
	}

	public NoteConfiguration getNoteConfiguration() {
		return _noteConfiguration;
	}

	public Background getCompassBackground() {
		// Built on the first call; later calls return the same object.
		if (_background == null) {
			_background = BackgroundFactory.createBackground(_activity, _backgroundClassName);
		}

		return _background;
	}

	public void setCompassBackground(Background background) {
		// Null is ignored. Otherwise the class name is updated as well, so saveChanges persists
		// this background choice.
		if (background != null) {
			_background = background;
			_backgroundClassName = background.getClass().getName();
		}
	}

	public CompassNoiseFilter createCompassNoiseFilter() {
		// Each call returns a new filter with its own last-sample and threshold state, so separate
		// users do not share smoothing history.
		return new CompassNoiseFilter(_compassNoiseFilterStrength);
	}

	private boolean preferenceValueExists(SharedPreferences prefs, String key) {
		// An absent key and an empty string both count as missing.
		String value = prefs.getString(key, "");
		return (value.length() > 0);
	}

	public void saveChanges() {
		// preferences specific to this activity
		SharedPreferences privatePrefs = _activity.getPreferences(Activity.MODE_PRIVATE);
		SharedPreferences.Editor privatePrefsEditor = privatePrefs.edit();

		// After this, isNewInstall and isUpgrade return false, and once the installed code is 28
		// or more, later constructions skip the seeding.
		_prefsVersionCode = _currentVersionCode;

		privatePrefsEditor.putString(COMPASS_VIEW_CLASS_KEY, _compassViewClassName);
		privatePrefsEditor.putString(BACKGROUND_CLASS_KEY, _backgroundClassName);
		privatePrefsEditor.putInt(PREFS_VERSION_KEY, _prefsVersionCode);
		privatePrefsEditor.putBoolean(DISPLAY_ANTIQUE_COMPASS_USAGE_KEY, _displayAntiqueCompassUsage);
		privatePrefsEditor.putBoolean(DISPLAY_GPS_COMPASS_USAGE_KEY, _displayGpsCompassUsage);

		privatePrefsEditor.commit();
	}
}
