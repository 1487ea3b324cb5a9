/*
 * Prepares the long-press menu of a note row. It records the pressed note in the tab's pendingNote
 * and then inflates the menu, so the tab's item handling can read which note the menu belongs to.
 */
package com.belrifen.compass.places;

import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

import com.belrifen.compass.R;

/**
 * Opens the context menu of a note and puts the note in context for onContextItemSelected. A note
 * without a location has nothing to show on a map.
 */
final class NoteContextMenuListener implements View.OnCreateContextMenuListener {
    private final NotesTabActivity activity;

    NoteContextMenuListener(NotesTabActivity activity) {
        this.activity = activity;
    }

    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        // For a list view the menu info is an AdapterContextMenuInfo, whose position indexes
        // shownNotes.
        int position = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
        activity.pendingNote = (NoteItem) activity.shownNotes.get(position);
        activity.getMenuInflater().inflate(R.menu.note_context_menu, menu);
        // A note loaded without coordinates has a null location, so the map item is disabled for
        // it.
        menu.findItem(R.id.menu_item_show_map).setEnabled(activity.pendingNote.location != null);
    }
}
