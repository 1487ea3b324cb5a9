package com.belrifen.compass.places;

import android.content.Context;

/**
 * The sync server's API, used with the signed-in account's token.
 */
public class SyncApi {
	private final Context context;
	private String authToken;

	public SyncApi(Context context) {
		this.context = context;
	}

	public void setAuthToken(String authToken) {
		this.authToken = authToken;
	}

	public void close() {
	}
}
