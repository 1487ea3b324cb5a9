/*
 * The service's id and name of a user, both fixed at construction.
 */
package com.belrifen.compass.places;

/**
 * A user of the social service.
 */
public class UserInfo {
	public final String id;
	public final String name;

	public UserInfo(String id, String name) {
		this.id = id;
		this.name = name;
	}
}
