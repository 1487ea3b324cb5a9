package com.belrifen.compass.places;

import android.content.ContentResolver;

/**
 * One sync of the places with the server. The results are read from the fields afterwards.
 */
public class SyncTask {
	private final SyncService service;
	private final SyncApi api;
	private final boolean full;

	public boolean userInfoChanged;
	public boolean overQuota;
	public boolean usedProTypes;

	public SyncTask(SyncService service, SyncApi api, boolean full) {
		this.service = service;
		this.api = api;
		this.full = full;
	}

	public void sync(String since, String account, ContentResolver resolver) throws Exception {
	}
}
