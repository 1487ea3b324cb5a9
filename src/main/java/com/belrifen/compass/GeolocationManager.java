/*
 * Tracks the device's GPS location, its geocoded address and whether the GPS provider is enabled,
 * and merges them into one Geolocation snapshot for a subclass. setEnabled registers the location
 * and GPS-status listeners and turns the AsyncGeocoder on or off. Each location fix goes both to
 * the shared snapshot and to the geocoder. The geocoder later returns an address on its own
 * thread. All writes to the snapshot happen under _lock, and every change ends in
 * onGeolocationChanged receiving a Geolocation built from the current state.
 */
package com.belrifen.compass;

import android.content.Context;
import android.location.Address;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

public abstract class GeolocationManager
{
	/**
	 * The minimum time, 1 s, and minimum distance, 3 m, between GPS updates, passed to
	 * requestLocationUpdates.
	 */
	private static final long LOCATION_UPDATE_MS = 1000;
	private static final float LOCATION_UPDATE_METERS = 3;
		
	private final LocationManager _locationManager;
	private final AsyncGeocoder _asyncGeocoder;
	
	private boolean _enabled = false;
	private Geolocation _geolocation;
	/**
	 * A Handler built with no arguments binds to the looper of the constructing thread, so address
	 * changes are posted back to that thread.
	 */
	private Handler _handler = new Handler();
	/**
	 * Guards _geolocation, because location and GPS status are written on the main thread while
	 * the address is written on the geocoder's thread.
	 */
	private final Object _lock = new Object();
	
	// Occurs on main thread
	private final LocationListener _locationListener = new LocationListener()
	{
		public void onLocationChanged(Location location)
		{
			// Fixes that arrive after disabling are dropped, so the snapshot stops changing once
			// the manager is off.
			if (_enabled)
			{
				if (location != null)
				{
					Log.v("Compass", "Location Changed: Latitude = " + location.getLatitude()
							+ ",  Longitude = " + location.getLongitude());
				}
				
				// The fix time is replaced with the device clock at the moment of receipt.
				location.setTime(System.currentTimeMillis());
				updateCurrentLocation(location);
				// The geocoder receives the same Location object, after its time has been
				// overwritten.
				_asyncGeocoder.processLocation(location);				
			}
		}
		
		public void onProviderDisabled(String provider)
		{
			// Only the GPS provider affects the gpsEnabled flag, and only while enabled.
			if (LocationManager.GPS_PROVIDER.equals(provider) && _enabled)
			{
				updateCurrentGpsStatus(false);
			}
			
			Log.i("Compass", "Provider Disabled: " + provider);
		}

		public void onProviderEnabled(String provider)
		{
			if (LocationManager.GPS_PROVIDER.equals(provider) && _enabled)
			{
				updateCurrentGpsStatus(true);
			}
			
			Log.i("Compass", "Provider Enabled: " + provider);
		}

		public void onStatusChanged(String provider, int status, Bundle extras)
		{
			// Do nothing
		}
	};
	
	private GpsStatus.Listener _gpsStatusListener = new GpsStatus.Listener()
	{
		// Occurs on main thread
		public void onGpsStatusChanged(int event)
		{
			// Passes the LocationManager along so the subclass can query satellite status for this
			// event.
			GeolocationManager.this.onGpsStatusChanged(_locationManager, event);
		}
	};	
	
	private Runnable _geolocationChangedRunnable = new Runnable()
	{
		public void run()
		{
			// Reads the snapshot when the runnable runs, not when it was posted, so it reports the
			// latest state.
			onGeolocationChanged(getCurrentGeolocation());
		}
	};
	
	public GeolocationManager(Context context)
	{
		_locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
		
		_geolocation = new Geolocation();
		
		_asyncGeocoder = new AsyncGeocoder(context)
		{
			public void onAddressChanged(Address address)
			{
				Log.v("Compass", "Address Changed");

				// Addresses resolved after disabling are ignored.
				if (_enabled)
				{
					updateCurrentAddress(address);
				}
			}
		};
	}

	public boolean getEnabled()
	{
		return _enabled;
	}
		
	public void setEnabled(boolean value)
	{
		// Calls with an unchanged value do nothing, so listeners are never registered twice.
		if (_enabled != value)
		{				
			_enabled = value;
			
			if (_enabled)
			{
				boolean gpsEnabled = _locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
				// The GPS flag is published before updates are requested, so the subclass knows
				// the provider state before the first fix.
				updateCurrentGpsStatus(gpsEnabled);
				
				Log.i("Compass", "GPS Enabled: " + gpsEnabled);
				Log.i("Compass", "Requesting Location Updates");
				
				_locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, LOCATION_UPDATE_MS,
						LOCATION_UPDATE_METERS, _locationListener);
				
				Log.i("Compass", "Adding GPS Status Listener");
				
				_locationManager.addGpsStatusListener(_gpsStatusListener);
				
				_asyncGeocoder.setEnabled(true);
			}
			else
			{
				Log.i("Compass", "Removing Location Updates");
					
				_locationManager.removeUpdates(_locationListener);
				
				Log.i("Compass", "Removing GPS Status Listener");
	
				_locationManager.removeGpsStatusListener(_gpsStatusListener);
				
				_asyncGeocoder.setEnabled(false);
			}
		}
	}
	
	public Geolocation getCurrentGeolocation()
	{
		synchronized (_lock)
		{
			// A new Geolocation is built from the current one while holding the lock, so callers
			// get a consistent set of fields.
			return new Geolocation(_geolocation);
		}
	}
	
	// Occurs on main thread
	private void updateCurrentLocation(Location location)
	{
		synchronized (_lock)
		{
			_geolocation.location = location;
		}
		
		// The callback runs outside the lock, so subclass code never holds _lock.
		onGeolocationChanged(getCurrentGeolocation());
	}
	
	// Occurs on background thread
	private void updateCurrentAddress(Address address)
	{
		synchronized (_lock)
		{
			_geolocation.address = address;
		}
		
		// Posted rather than called directly, so onGeolocationChanged runs on the handler's thread
		// instead of the geocoder's.
		_handler.post(_geolocationChangedRunnable);
	}
	
	// Occurs on main thread
	private void updateCurrentGpsStatus(boolean enabled)
	{
		synchronized (_lock)
		{
			_geolocation.gpsEnabled = enabled;
		}
		
		onGeolocationChanged(getCurrentGeolocation());
	}
	
	public abstract void onGeolocationChanged(Geolocation geolocation);
	public abstract void onGpsStatusChanged(LocationManager locationManager, int event);
}
