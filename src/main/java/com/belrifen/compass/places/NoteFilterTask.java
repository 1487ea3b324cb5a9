/*
 * Collects the distinct tags of a copy of the notes off the main thread, then shows the notes
 * filter dialog with them on the main thread.
 */
package com.belrifen.compass.places;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/** Gathers the tags of the notes in the background, then shows the notes filter dialog. */
final class NoteFilterTask extends AsyncTask<Void, Void, NoteFilter> {
    private final NotesTabActivity activity;
    private final List notes;

    NoteFilterTask(NotesTabActivity activity, List notes) {
        this.activity = activity;
        // Copied when the task is made, so the loop does not read a list that the tab changes
        // meanwhile.
        this.notes = new ArrayList(notes);
    }

    @Override
    protected NoteFilter doInBackground(Void... params) {
        // The TreeSet drops duplicates and keeps natural order; addTags has already lower-cased
        // each tag, so "Work" and "work" become one entry.
        TreeSet tags = new TreeSet();
        for (Object note : notes) {
            ((NoteItem) note).addTags(tags);
        }
        return new NoteFilter(new ArrayList(tags));
    }

    @Override
    protected void onPostExecute(NoteFilter filter) {
        activity.showFilterDialog(filter);
    }
}
