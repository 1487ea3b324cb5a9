/*
 * handleMessage closes the api for any message, whatever its what; the sync then throws from its
 * blocked write or read.
 */
package com.belrifen.compass.places;

import android.os.Handler;
import android.os.Message;

/**
 * Message 0 arrives when a sync has taken too long. It closes the service's api, which aborts the
 * request under way, so the sync throws and SyncService ends it as after any failed sync.
 */
class SyncTimeoutHandler extends Handler {
	private final SyncService service;

	SyncTimeoutHandler(SyncService service) {
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		service.syncApi.close();
	}
}
