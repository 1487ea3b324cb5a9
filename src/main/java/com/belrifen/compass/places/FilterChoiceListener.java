/*
 * Saves a pick from a filter dialog for the tab that built it: the chosen string goes into that
 * tab's settings and the tab's list is shown anew. The constructor used sets exactly one of the
 * two tab fields, and onClick branches on which one is non-null.
 */
package com.belrifen.compass.places;

import android.content.DialogInterface;
import android.widget.Adapter;

/**
 * A choice in the filter dialog of either tab: the category of the places tab or the tag of the
 * notes tab. The choice is stored and the list shown anew.
 */
final class FilterChoiceListener implements DialogInterface.OnClickListener {
    private final PlacesTabActivity placesTab;
    private final NotesTabActivity notesTab;
    private final Adapter filterAdapter;

    FilterChoiceListener(PlacesTabActivity placesTab, CategoryFilterAdapter filterAdapter) {
        this.placesTab = placesTab;
        this.notesTab = null;
        this.filterAdapter = filterAdapter;
    }

    FilterChoiceListener(NotesTabActivity notesTab, NoteFilterAdapter filterAdapter) {
        this.placesTab = null;
        this.notesTab = notesTab;
        this.filterAdapter = filterAdapter;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The adapter's item at the tapped position is the filter string itself; for the notes
        // adapter, position 0 gives "", which clears the tag filter.
        String filter = (String) filterAdapter.getItem(which);
        if (placesTab != null) {
            placesTab.settings.setCategoryFilter(filter);
            placesTab.settings.commit();
            // Places are read again from the store with the new category in effect.
            placesTab.reloadPlaces(true);
        } else {
            notesTab.settings.setTagFilter(filter);
            notesTab.settings.commit();
            // The notes already held in allNotes go back through onNotesLoaded, so no new load
            // starts here. False is passed here, where the loader passes true.
            notesTab.onNotesLoaded(notesTab.allNotes, false);
        }
    }
}
