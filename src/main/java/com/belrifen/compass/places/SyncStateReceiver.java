/*
 * The extra defaults to true, so only a broadcast saying that the sync is no longer running
 * reloads the places; one without the extra is ignored.
 */
package com.belrifen.compass.places;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Reloads the places when a sync has ended, since it may have changed them. */
final class SyncStateReceiver extends BroadcastReceiver {
    private final PlacesTabActivity activity;

    SyncStateReceiver(PlacesTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!intent.getBooleanExtra(SyncService.EXTRA_SYNC_STATE, true)) {
            activity.reloadPlaces(false);
        }
    }
}
