/*
 * Constants for querying the notes app's content provider: the authority, the notes URI built from
 * it, and the column names of a note row.
 */
package com.belrifen.compass;

import android.net.Uri;

/**
 * What the notes app (package com.threebanana.notes) serves to other apps: its notes, one row per
 * note, under NOTES_URI. The tags of a note are the #words in its text.
 */
public final class NotesContract {
	public static final String AUTHORITY = "com.threebanana.notes";
	public static final Uri NOTES_URI = Uri.parse("content://" + AUTHORITY + "/notes");

	public static final String ID = "_id";
	public static final String TEXT = "text";
	/** Degrees; null where the note has no location. */
	public static final String LATITUDE = "latitude";
	public static final String LONGITUDE = "longitude";
	/** Milliseconds since the epoch. */
	public static final String MODIFIED = "modified";

	/**
	 * No instances; the class only holds constants.
	 */
	private NotesContract() {
	}
}
