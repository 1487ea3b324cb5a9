/*
 * Turns a tap on a row of the notes list into viewing that note.
 */
package com.belrifen.compass.places;

import android.view.View;
import android.widget.AdapterView;

/** A tap on a note shows it in the notes app. */
final class NoteClickListener implements AdapterView.OnItemClickListener {
    private final NotesTabActivity activity;

    NoteClickListener(NotesTabActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position is looked up in shownNotes, so that list has to match the rows on
        // screen, in the same order.
        activity.viewNote((NoteItem) activity.shownNotes.get(position));
    }
}
