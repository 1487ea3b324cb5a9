/*
 * Background task that, when the account is signed in, adds a deleted place's created time to the
 * account's deleted places and starts SyncService with a local-change sync request. When signed
 * out it does nothing.
 */
package com.belrifen.compass.places;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import java.util.Set;

/**
 * Follows the deletion of a place from the local database: when signed in, the place is noted
 * for the next sync to delete from the backup, and the sync service is told of the local change.
 */
final class DeletePlaceTask extends AsyncTask<Void, Void, Void> {
    private final Context appContext;
    private final PlaceItem place;

    DeletePlaceTask(PlacesTabActivity activity, Context appContext, PlaceItem place) {
        this.appContext = appContext;
        this.place = place;
    }

    @Override
    protected Void doInBackground(Void... params) {
        AccountPrefs account = AccountPrefs.getInstance(appContext);
        if (account.isSignedIn()) {
            Set<String> deleted = account.getDeletedPlaces();
            // The key is the created time in decimal, so 12345 becomes "12345"; because it goes
            // into a set, deleting the same place twice stores it once.
            deleted.add(Long.toString(place.createdTime));
            account.setDeletedPlaces(deleted);
            Intent syncIntent = new Intent(appContext, SyncService.class);
            syncIntent.setAction(SyncService.ACTION_SYNC);
            syncIntent.putExtra(SyncService.EXTRA_SYNC_ON_LOCAL_CHANGE, true);
            appContext.startService(syncIntent);
        }
        return null;
    }
}
