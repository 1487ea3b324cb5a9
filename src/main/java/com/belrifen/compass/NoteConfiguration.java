/*
 * Holds five fixed flags that choose which details are stored with a note: address, altitude,
 * direction, location and speed. The no-argument constructor uses the defaults, where only address
 * is on. The SharedPreferences constructor reads each flag under its key and falls back to the
 * same default. Values are read once, so later preference changes need a new instance.
 */
package com.belrifen.compass;

import android.content.SharedPreferences;

/**
 * Configuration used for the notes feature that allows storing a note and current location.
 */
public class NoteConfiguration {
    
    /**
     * Preference keys: renaming one leaves saved values unread, and the default is used instead.
     */
    private static final String INCLUDE_ADDRESS_KEY = "IncludeAddressInNotes";
    private static final String INCLUDE_ALTITUDE_KEY = "IncludeAltitudeInNotes";
    private static final String INCLUDE_DIRECTION_KEY = "IncludeDirectionInNotes";
    private static final String INCLUDE_LOCATION_KEY = "IncludeLocationInNotes";
    private static final String INCLUDE_SPEED_KEY = "IncludeSpeedInNotes";

    public final boolean includeAddress;
    public final boolean includeAltitude;
    public final boolean includeDirection;
    public final boolean includeLocation;
    public final boolean includeSpeed;
    
    // Defaults
    private static final boolean DEFAULT_INCLUDE_ADDRESS = true;
    private static final boolean DEFAULT_INCLUDE_ALTITUDE = false;
    private static final boolean DEFAULT_INCLUDE_DIRECTION = false;
    private static final boolean DEFAULT_INCLUDE_LOCATION = false;
    private static final boolean DEFAULT_INCLUDE_SPEED = false;
    
    public NoteConfiguration() {
        includeAddress = DEFAULT_INCLUDE_ADDRESS;
        includeAltitude = DEFAULT_INCLUDE_ALTITUDE;
        includeDirection = DEFAULT_INCLUDE_DIRECTION;
        includeLocation = DEFAULT_INCLUDE_LOCATION;
        includeSpeed = DEFAULT_INCLUDE_SPEED;
    }

    public NoteConfiguration(SharedPreferences prefs) {
        // getBoolean returns the default when the key is absent, and throws ClassCastException if
        // the stored value is not a boolean.
        includeAddress = prefs.getBoolean(INCLUDE_ADDRESS_KEY, DEFAULT_INCLUDE_ADDRESS);
        includeAltitude = prefs.getBoolean(INCLUDE_ALTITUDE_KEY, DEFAULT_INCLUDE_ALTITUDE);
        includeDirection = prefs.getBoolean(INCLUDE_DIRECTION_KEY, DEFAULT_INCLUDE_DIRECTION);
        includeLocation = prefs.getBoolean(INCLUDE_LOCATION_KEY, DEFAULT_INCLUDE_LOCATION);
        includeSpeed = prefs.getBoolean(INCLUDE_SPEED_KEY, DEFAULT_INCLUDE_SPEED);
    }
}
