/*
 * Wraps Android's GeomagneticField for a Location. The last-known variant asks LocationUtilities
 * for a location and returns null when there is none, so callers must handle a missing field.
 */
package com.belrifen.utilities;

import android.content.Context;
import android.hardware.GeomagneticField;
import android.location.Location;

public final class GeomagneticFieldUtilities {

	/**
	 * The Earth's field model at the location's position and altitude, for the time of the fix.
	 */
	public static GeomagneticField getGeomagneticField(Location location)
	{
		// The constructor takes floats, so the doubles are narrowed; the fix time is in
		// milliseconds since the epoch.
		return new GeomagneticField((float)location.getLatitude(), (float)location.getLongitude(),
				(float)location.getAltitude(), location.getTime());
	}

	/**
	 * The field at the last known location, or null when no location is known.
	 */
	public static GeomagneticField getLastKnownGeomagneticField(Context context)
	{
		Location location = LocationUtilities.getLastKnownLocation(context);
		return (location != null) ? getGeomagneticField(location) : null;
	}
}
