/*
 * Prepares the long-press menu of a place row: it records the pressed place in the tab's
 * selectedPlace and then inflates the menu, so the tab's item handler can tell which place the
 * menu belongs to.
 */
package com.belrifen.compass.places;

import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

import com.belrifen.compass.R;

/** Opens the context menu of a place and puts the place in context for onContextItemSelected. */
final class PlaceContextMenuListener implements View.OnCreateContextMenuListener {
    private final PlacesTabActivity activity;

    PlaceContextMenuListener(PlacesTabActivity activity) {
        this.activity = activity;
    }

    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        int position = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
        // The index is into the tab's places list, so that list must hold the rows in display
        // order.
        activity.selectedPlace = (PlaceItem) activity.places.get(position);
        activity.getMenuInflater().inflate(R.menu.place_context_menu, menu);
    }
}
