/*
 * Models one note for the notes list: the stored id, location, modified time and text, plus a
 * distance and bearing that updateLocation computes from the current location. The title is either
 * a given prefix length or the first line. Tags are the #words of the text: hasTag tests for one
 * ignoring case, and addTags collects them in lower case.
 */
package com.belrifen.compass.places;

import android.location.Location;

import java.util.Collection;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A note in the notes list: what the notes app keeps of it, and its distance and bearing from the
 * current location. Its tags are the #words in its text.
 */
final class NoteItem {
    /** A flag that hides the note's direction. */
    static final long FLAG_HIDE_DIRECTION = 1;
    /**
     * A tag is # followed by word characters, so "#trip-2" yields "trip" and a lone # yields
     * nothing.
     */
    private static final Pattern TAG = Pattern.compile("#(\\w+)");

    final long id;
    /** Null when the note has no location. */
    final Location location;
    final long modifiedTime;
    final String text;
    /** The length of the title at the start of the text; 0 makes the first line the title. */
    private final int titleLength;
    private final long flags;

    /**
     * Unknown until updateLocation runs.
     */
    float distance = PlaceItem.UNKNOWN_DISTANCE;
    private float bearing;
    /**
     * Starts true, so the arrow stays hidden until a bearing has actually been computed.
     */
    private boolean directionUnknown = true;

    NoteItem(long id, Location location, long modifiedTime, String text, int titleLength, long flags) {
        this.id = id;
        this.location = location;
        this.modifiedTime = modifiedTime;
        this.text = text;
        this.titleLength = titleLength;
        this.flags = flags;
    }

    String getTitle() {
        if (titleLength > 0) {
            // Clamped, so a title length of 20 on a 12-character text gives the whole text instead
            // of throwing.
            return text.substring(0, Math.min(titleLength, text.length()));
        }
        int end = text.indexOf('\n');
        // Without a line break the whole text is the title; only this branch trims.
        return (end < 0 ? text : text.substring(0, end)).trim();
    }

    /** Recomputes distance and bearing from the given current location; null makes both unknown. */
    void updateLocation(Location current) {
        if (current == null || location == null) {
            distance = PlaceItem.UNKNOWN_DISTANCE;
            directionUnknown = true;
        } else {
            // distanceTo gives meters and bearingTo gives degrees, both measured from the current
            // location to the note.
            distance = current.distanceTo(location);
            bearing = current.bearingTo(location);
            directionUnknown = false;
        }
    }

    boolean isDirectionHidden() {
        // Hidden when no bearing is known or when bit 1 of the flags is set.
        return directionUnknown || (flags & FLAG_HIDE_DIRECTION) != 0;
    }

    /** The bearing from the current location to the note, in degrees east of true north. */
    float getBearing() {
        return bearing;
    }

    /** Whether the text holds #tag, ignoring case. */
    boolean hasTag(String tag) {
        Matcher matcher = TAG.matcher(text);
        while (matcher.find()) {
            // Checks every match, so a text with "#Food" matches the filter "food".
            if (matcher.group(1).equalsIgnoreCase(tag)) {
                return true;
            }
        }
        return false;
    }

    /** The note's tags, lower case, in the order of the text. */
    void addTags(Collection tags) {
        Matcher matcher = TAG.matcher(text);
        while (matcher.find()) {
            // Locale.US makes the lower-casing the same on every device locale.
            tags.add(matcher.group(1).toLowerCase(Locale.US));
        }
    }
}
