/*
 * Dialog click handler that deletes all places through the places tab's deleteAllPlaces.
 */
package com.belrifen.compass.places;

import android.content.DialogInterface;

/** OK of the delete-all-places dialog. */
final class DeleteAllPlacesConfirmListener implements DialogInterface.OnClickListener {
    private final PlacesTabActivity activity;

    DeleteAllPlacesConfirmListener(PlacesTabActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.deleteAllPlaces();
    }
}
