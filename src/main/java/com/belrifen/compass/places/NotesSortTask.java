/*
 * Sorts a copy of a note list off the main thread, then, on the main thread, replaces the contents
 * of the original list with the sorted order and tells the tab to refresh.
 */
package com.belrifen.compass.places;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Sorts the shown notes with the tab's comparator in the background, on a copy, and puts the
 * sorted notes in the list when done.
 */
final class NotesSortTask extends AsyncTask<Void, Void, List> {
    private final NotesTabActivity activity;
    private final List notes;
    private final NoteComparator comparator;

    NotesSortTask(NotesTabActivity activity, List notes) {
        this.activity = activity;
        this.notes = notes;
        // Captured at construction, so a comparator change after the task is made does not affect
        // this sort.
        this.comparator = activity.comparator;
    }

    @Override
    protected List doInBackground(Void... params) {
        // The sort runs on a copy, so the shown list keeps its order, and stays whole, while the
        // sort is under way.
        List sorted = new ArrayList(notes);
        Collections.sort(sorted, comparator);
        return sorted;
    }

    @Override
    protected void onPostExecute(List sorted) {
        // The list is replaced in place, so anyone holding this same list object sees the new
        // order.
        notes.clear();
        notes.addAll(sorted);
        activity.onListUpdated();
    }
}
