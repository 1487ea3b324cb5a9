/*
 * Holds one place's stored fields with its distance and bearing from the device, which
 * updateLocation recomputes each time the current location changes. Until a location has been
 * applied, distance stays at UNKNOWN_DISTANCE and the direction counts as unknown, so lists can
 * sort such places last and hide their arrow.
 */
package com.belrifen.compass.places;

import android.location.Location;

/**
 * A place in a list: what is stored of it, and its distance and bearing from the current location.
 */
public class PlaceItem {
	/** The distance of a place while the current location is unknown; it sorts last. */
	public static final float UNKNOWN_DISTANCE = Float.MAX_VALUE;

	public long id;
	public Location location;
	public String name;
	public String category;
	public long createdTime;
	public long modifiedTime;
	public String street;
	public String state;
	public String city;
	public String phoneNumber;
	public float rating;

	public float distance = UNKNOWN_DISTANCE;
	private float bearing;
	/**
	 * Starts true, so a place never shows a bearing of 0 before its first updateLocation.
	 */
	private boolean directionUnknown = true;

	public PlaceItem(long id, Location location, String name, String category, long createdTime,
			long modifiedTime, String street, String state, String city, String phoneNumber, float rating) {
		this.id = id;
		this.location = location;
		this.name = name;
		this.category = category;
		this.createdTime = createdTime;
		this.modifiedTime = modifiedTime;
		this.street = street;
		this.state = state;
		this.city = city;
		this.phoneNumber = phoneNumber;
		this.rating = rating;
	}

	/**
	 * Recomputes distance and bearing from the given current location; null makes both unknown.
	 */
	public void updateLocation(Location current) {
		// A place stored without a location also gets no distance, so it sorts with the unknowns.
		if (current == null || location == null) {
			distance = UNKNOWN_DISTANCE;
			directionUnknown = true;
		} else {
			distance = current.distanceTo(location);
			bearing = current.bearingTo(location);
			directionUnknown = false;
		}
	}

	public boolean isDirectionUnknown() {
		return directionUnknown;
	}

	/** The bearing from the current location to the place, in degrees east of true north. */
	public float getBearing() {
		return bearing;
	}
}
