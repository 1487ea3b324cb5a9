/*
 * Sends one JSON body per call to the sync server and reads the JSON answer. The server address is
 * looked up on every call, so a changed preference applies from the next sync. The connection sits
 * in a volatile field so that close, called from another thread, can disconnect it and make the
 * blocked write or read throw. The token from setAuthToken goes into the Bearer header of every
 * request.
 */
package com.belrifen.compass.places;

import android.content.Context;
import android.preference.PreferenceManager;

import com.belrifen.compass.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The sync server's API, used with the signed-in account's token. The server's address is the
 * preference PREF_SERVER, by default the string sync_server_address.
 */
public class SyncApi {
	public static final String PREF_SERVER = "SyncServer";

	private final Context context;
	private String authToken;
	/** The request under way; close aborts it from another thread. */
	private volatile HttpURLConnection connection;

	public SyncApi(Context context) {
		this.context = context;
	}

	public void setAuthToken(String authToken) {
		this.authToken = authToken;
	}

	/**
	 * Posts the request to the server's places/sync address and returns its answer. Error answers
	 * throw, as does a close while the request is under way.
	 */
	public JSONObject sync(JSONObject request) throws IOException, JSONException {
		String server = PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_SERVER,
				context.getString(R.string.sync_server_address));
		// The address is the preference followed by places/sync, so a stored address must end with
		// a slash.
		connection = (HttpURLConnection) new URL(server + "places/sync").openConnection();
		// close can only abort a connection that exists: one that is never accepted ends after the
		// same 15 s that SyncService gives a sync.
		connection.setConnectTimeout(15000);
		connection.setDoOutput(true);
		connection.setRequestProperty("Authorization", "Bearer " + authToken);
		connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
		OutputStream out = connection.getOutputStream();
		out.write(request.toString().getBytes("UTF-8"));
		out.close();

		InputStream in = connection.getInputStream();
		ByteArrayOutputStream answer = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			answer.write(buffer, 0, n);
		}
		in.close();
		// The bytes are decoded only after all of them are in, so a character split across two
		// reads stays whole.
		return new JSONObject(answer.toString("UTF-8"));
	}

	public void close() {
		// Before the first sync there is nothing to abort.
		if (connection != null) {
			connection.disconnect();
		}
	}
}
