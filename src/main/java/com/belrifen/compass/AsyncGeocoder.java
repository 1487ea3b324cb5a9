package com.belrifen.compass;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * onAddressChanged is called on the worker thread, not the caller's thread.
 */
public abstract class AsyncGeocoder {

	// The amount of time to sleep between processing location updates.
	private static final long THREAD_SLEEP_TIME = 250L;

	/**
	 * Volatile because the worker thread reads it while another thread writes it.
	 */
	private volatile boolean _enabled = false;
	private Thread _thread = null;
	private final Geocoder _geocoder;

	private final Object _lock = new Object();
	private Location _pendingLocation;

	public AsyncGeocoder(Context context) {
		_geocoder = new Geocoder(context, Locale.getDefault());
	}

	public void setEnabled(boolean enabled) {
		// Calls that don't change the state are ignored, so the IllegalStateExceptions below are
		// not reached through this method.
		if (enabled != _enabled) {
			if (enabled) {
				Log.i("Compass", "Starting AsyncGeocoder thread.");
				startGeocoderThread();
			} else {
				Log.i("Compass", "Stopping AsyncGeocoder thread.");
				stopGeocoderThread();
			}
		}
	}

	/**
	 * Start the Geocoder thread.
	 */
	private void startGeocoderThread() {
		if (_thread != null) {
			throw new IllegalStateException(
					"The Geocoder Thread is already started.");
		}

		_enabled = true;
		_thread = new Thread() {
			@Override
			public void run() {
				while (_enabled) {
					try {
						// Polls every 250ms; locations that arrive between polls overwrite each
						// other, so only the newest is looked up.
						Thread.sleep(THREAD_SLEEP_TIME);
					} catch (InterruptedException e) {
						// An interrupt does not end the loop; only clearing _enabled does.
						e.printStackTrace();
					}

					processPendingLocation();
				}
			}
		};
		_thread.start();
	}

	/**
	 * Shut down the Geocoder thread
	 */
	private void stopGeocoderThread() {
		if (_thread == null) {
			throw new IllegalStateException(
					"The Geocoder Thread is already stopped.");
		}

		// The worker notices this only after its current sleep and lookup, so stopping can block
		// for that long.
		_enabled = false;

		boolean retry = true;
		// Join is retried on interrupt, so _thread is never cleared while the worker still runs.
		while (retry) {
			try {
				_thread.join();
				retry = false;
			} catch (InterruptedException e) {
			}
		}

		_thread = null;
	}

	/**
	 * Process new incoming location update.
	 * 
	 * @param location New location update (can be null).
	 */
	public void processLocation(Location location) {
		if (location != null) {
			synchronized (_lock) {
				// Null is ignored, so it never discards a pending location.
				_pendingLocation = location;
			}
		}
	}

	/**
	 * Retrieve pending location for processing
	 * 
	 * @return The pending location (returns null on subsequent calls to this method.)
	 */
	private Location getPendingLocation() {
		synchronized (_lock) {
			// Taking and clearing under one lock makes each location processed at most once.
			final Location result = _pendingLocation;
			_pendingLocation = null;
			return result;
		}
	}

	/**
	 * Look up an address for the pending location, if there is one.
	 */
	private void processPendingLocation() {
		// Retrieve the latest location
		Location location = getPendingLocation();

		if (location != null) {
			double latitude = location.getLatitude();
			double longitude = location.getLongitude();

			// Look up an address
			try {
				// Asks for at most one address.
				List<Address> result = _geocoder.getFromLocation(latitude, longitude,
						1);
				if (result != null && !result.isEmpty()) {
					// Pick only the first address returned
					Address address = result.get(0);

					onAddressChanged(address);
				} else {
					// Null tells the subclass there is no address; an IOException instead leaves
					// the last one without a callback.
					onAddressChanged(null);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public abstract void onAddressChanged(Address addr);
}
