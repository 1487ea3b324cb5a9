/*
 * Overrides parts of Robolectric's LocationManager shadow so that GpsStatus listeners are kept and
 * can be driven. sendGpsStatus stores the satellites and notifies every listener, which can then
 * read them back through getGpsStatus.
 */
package com.belrifen.compass;

import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * The host's LocationManager as a device at the app's targetSdk 30 runs it: it keeps GpsStatus
 * listeners (Robolectric's shadow refuses them above API 30) and answers getGpsStatus from the
 * satellites a test sends.
 */
@Implements(LocationManager.class)
public class HostLocationManager extends ShadowLocationManager {
	private final List<GpsStatus.Listener> _listeners = new ArrayList<>();
	private GnssStatus _status = new GnssStatus.Builder().build();

	@Implementation
	protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
		return _listeners.add(listener);
	}

	@Implementation
	protected void removeGpsStatusListener(GpsStatus.Listener listener) {
		_listeners.remove(listener);
	}

	@Implementation
	protected GpsStatus getGpsStatus(GpsStatus status) {
		return GpsStatus.create(_status, 0);
	}

	/** Takes the satellites the GPS engine reports and tells the listeners. */
	public void sendGpsStatus(GnssStatus status) {
		_status = status;
		// Iterates over a copy, so a listener that removes itself during the callback does not
		// break the loop.
		for (GpsStatus.Listener listener : new ArrayList<>(_listeners)) {
			listener.onGpsStatusChanged(GpsStatus.GPS_EVENT_SATELLITE_STATUS);
		}
	}
}
