/*
 * Mutable holder for one Location, passed by reference so writers and readers share the latest
 * fix.
 */
package com.belrifen.compass;

import android.location.Location;

/**
 * Holds the latest location fix, shared by reference so every holder of it sees the newest one.
 * location is null until a fix arrives.
 */
public class LastLocationHolder {
	public Location location;
}
