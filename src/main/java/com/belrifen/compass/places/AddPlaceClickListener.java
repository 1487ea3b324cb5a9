/*
 * Click handler for the empty places list's add-place button; it forwards the tap to the
 * activity's addPlace.
 */
package com.belrifen.compass.places;

import android.view.View;

/** The add-place button of the empty places list. */
final class AddPlaceClickListener implements View.OnClickListener {
    private final PlacesTabActivity activity;

    AddPlaceClickListener(PlacesTabActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        activity.addPlace();
    }
}
