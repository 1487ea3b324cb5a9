package com.belrifen.compass.places;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

/**
 * Follows the deletion of a place from the local database: when signed in, the sync service is
 * told of the local change so the place goes from the backup as well.
 */
final class DeletePlaceTask extends AsyncTask<Void, Void, Void> {
    private final Context appContext;

    DeletePlaceTask(PlacesTabActivity activity, Context appContext, PlaceItem place) {
        this.appContext = appContext;
    }

    @Override
    protected Void doInBackground(Void... params) {
        if (AccountPrefs.getInstance(appContext).isSignedIn()) {
            Intent syncIntent = new Intent(appContext, SyncService.class);
            syncIntent.setAction(SyncService.ACTION_SYNC);
            syncIntent.putExtra(SyncService.EXTRA_SYNC_ON_LOCAL_CHANGE, true);
            appContext.startService(syncIntent);
        }
        return null;
    }
}
