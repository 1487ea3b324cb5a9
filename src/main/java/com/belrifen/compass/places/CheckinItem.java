/*
 * PlaceItem subclass for one check-in. The user and location are fixed at construction, and the
 * creation time, message and place details are filled in afterwards by the setters.
 */
package com.belrifen.compass.places;

import android.location.Location;

/**
 * A check-in: who checked in, and at which place; distance and bearing are the place's.
 */
public class CheckinItem extends PlaceItem {
	public final UserInfo user;
	/** When the check-in was made, as the service writes it. */
	public String created;
	public String message;
	public String country;

	public CheckinItem(UserInfo user, Location location) {
		// Only the location is passed on; the place name, city and state come later through the
		// setters, which write the inherited fields.
		super(0, location, "", "", 0, 0, "", "", "", "", 0.0F);
		this.user = user;
	}

	public void setCreatedTime(String created) {
		this.created = created;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setPlaceName(String name) {
		this.name = name;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setCountry(String country) {
		this.country = country;
	}
}
