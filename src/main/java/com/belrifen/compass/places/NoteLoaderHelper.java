/*
 * Reads every note from the notes app's content provider and turns each row into a NoteItem, with
 * the distance and bearing from a given current location. load runs on a worker thread and checks
 * a volatile flag before each row, so stop, called from another thread, ends it early with the
 * notes read so far. Each load clears the flag when it starts.
 */
package com.belrifen.compass.places;

import android.content.Context;
import android.database.Cursor;
import android.location.Location;

import com.belrifen.compass.NotesContract;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the notes from the notes app through its contract. Runs off the main thread; stop ends a
 * load that is under way.
 */
final class NoteLoaderHelper {
    /**
     * This order fixes the indices that load reads: 0 id, 1 text, 2 latitude, 3 longitude, 4
     * modified time.
     */
    private static final String[] COLUMNS = { NotesContract.ID, NotesContract.TEXT, NotesContract.LATITUDE,
            NotesContract.LONGITUDE, NotesContract.MODIFIED };

    private final Context context;
    /**
     * Volatile because stop is called from a thread other than the one running the load loop.
     */
    private volatile boolean stopped;

    NoteLoaderHelper(Context context) {
        this.context = context;
    }

    /** All notes, with their distance and bearing from the current location (null: unknown). */
    List load(Location current) {
        // Reset at the start, so a stop that comes before load begins is forgotten; only a stop
        // during the loop ends it.
        stopped = false;
        List notes = new ArrayList();
        Cursor c = context.getContentResolver().query(NotesContract.NOTES_URI, COLUMNS, null, null, null);
        // A null cursor, as when the provider is absent, gives an empty list instead of an error.
        if (c == null) {
            return notes;
        }
        try {
            // After a stop, the notes read so far are returned rather than an empty list.
            while (!stopped && c.moveToNext()) {
                Location location = null;
                // Both coordinates must be present; a note missing either one gets a null
                // location.
                if (!c.isNull(2) && !c.isNull(3)) {
                    location = new Location("notes");
                    location.setLatitude(c.getDouble(2));
                    location.setLongitude(c.getDouble(3));
                }
                String text = c.isNull(1) ? "" : c.getString(1);
                // A title length of 0 makes the first line the title, and flags of 0 leave the
                // direction shown.
                NoteItem note = new NoteItem(c.getLong(0), location, c.getLong(4), text, 0, 0);
                note.updateLocation(current);
                notes.add(note);
            }
        } finally {
            c.close();
        }
        return notes;
    }

    void stop() {
        stopped = true;
    }
}
