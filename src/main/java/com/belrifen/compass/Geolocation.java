package com.belrifen.compass;

import android.location.Address;
import android.location.Location;

public class Geolocation
{
	// Actual GPS is explicitly disabled, not sitting idle, or still waiting for signal 
	public boolean gpsEnabled;
	public Location location;
	public Address address;

	public Geolocation()
	{
	}

	/**
	 * Shallow copy: the new object shares the same Location and Address instances.
	 */
	public Geolocation(Geolocation geolocation)
	{
		this.gpsEnabled = geolocation.gpsEnabled;
		this.location = geolocation.location;
		this.address = geolocation.address;
	}
}
