/*
 * Dialog click handler that deletes the place chosen when the dialog was built, through the places
 * tab's deletePlace.
 */
package com.belrifen.compass.places;

import android.content.DialogInterface;

/** OK of the delete-place dialog. */
final class DeletePlaceConfirmListener implements DialogInterface.OnClickListener {
    private final PlacesTabActivity activity;
    private final PlaceItem place;

    DeletePlaceConfirmListener(PlacesTabActivity activity, PlaceItem place) {
        this.activity = activity;
        this.place = place;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.deletePlace(place);
    }
}
