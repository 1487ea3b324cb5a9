package com.belrifen.compass.places;

import android.os.Handler;
import android.os.Message;

/**
 * Message 0 arrives when a sync has taken too long.
 */
class SyncTimeoutHandler extends Handler {
	private final SyncService service;

	SyncTimeoutHandler(SyncService service) {
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
	}
}
