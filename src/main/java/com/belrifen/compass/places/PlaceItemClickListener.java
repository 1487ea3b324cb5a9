/*
 * Opens the map for the tapped row's place. The position indexes activity.places directly, so the
 * adapter must show that same list in the same order.
 */
package com.belrifen.compass.places;

import android.view.View;
import android.widget.AdapterView;

/** A tap on a place shows it on a map. */
final class PlaceItemClickListener implements AdapterView.OnItemClickListener {
    private final PlacesTabActivity activity;

    PlaceItemClickListener(PlacesTabActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.showPlaceOnMap((PlaceItem) activity.places.get(position));
    }
}
