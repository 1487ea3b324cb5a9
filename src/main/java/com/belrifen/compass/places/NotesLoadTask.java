/*
 * Runs the tab's note loader on a background thread from the tab's last location, and hands the
 * notes back to the tab on the main thread.
 */
package com.belrifen.compass.places;

import android.os.AsyncTask;

import java.util.List;

/** Loads the notes of the notes app in the background and hands them to the notes tab. */
final class NotesLoadTask extends AsyncTask<Void, Void, List> {
    private final NotesTabActivity activity;

    NotesLoadTask(NotesTabActivity activity) {
        this.activity = activity;
    }

    @Override
    protected List doInBackground(Void... params) {
        // The tab's last location is read on the background thread; a null location leaves every
        // distance unknown.
        return activity.noteLoader.load(activity.getLastLocation().location);
    }

    @Override
    protected void onPostExecute(List notes) {
        activity.onNotesLoaded(notes, true);
    }
}
