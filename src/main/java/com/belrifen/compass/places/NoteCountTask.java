/*
 * Counts, off the main thread, how many notes lie within NEAR_METERS of each place, and hands the
 * counts to the places tab. It works on a copy of the tab's places and on a fresh load of every
 * note. The result comes back through onPostExecute on the main thread.
 */
package com.belrifen.compass.places;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Counts, in the background, the notes of the notes app that lie near each place, and hands the
 * counts to the places tab.
 */
final class NoteCountTask extends AsyncTask<Void, Void, NoteCounts> {
    /** A note counts for a place within this many meters of it. */
    static final float NEAR_METERS = 50;

    private final PlacesTabActivity activity;
    private final List places;
    private final NoteLoaderHelper loader;

    NoteCountTask(PlacesTabActivity activity) {
        this.activity = activity;
        // Copied on the main thread so that the background loop is not affected by changes the tab
        // makes to its list in the meantime.
        this.places = new ArrayList(activity.places);
        this.loader = new NoteLoaderHelper(activity);
    }

    @Override
    protected NoteCounts doInBackground(Void... params) {
        // No current location is passed, since only the notes' own positions are compared here.
        List notes = loader.load(null);
        NoteCounts counts = new NoteCounts();
        for (Object p : places) {
            PlaceItem place = (PlaceItem) p;
            for (Object n : notes) {
                NoteItem note = (NoteItem) n;
                // Every place is tested against every note, so the work grows as places times
                // notes. A note within 50 m of two places counts for both, and a note without a
                // location counts for none.
                if (note.location != null && place.location.distanceTo(note.location) <= NEAR_METERS) {
                    counts.add(place.id);
                }
            }
        }
        return counts;
    }

    @Override
    protected void onPostExecute(NoteCounts counts) {
        // Runs on the main thread, so the tab can update its views directly.
        activity.updateNoteCounts(counts);
    }
}
