/*
 * Stand-in for the metrics SDK (the metrics service is not rebuilt here): events are queued and
 * written to the log under the tag "MPWrapper" on flush, with no network. Buckets come from an id
 * that is made once per install and kept in its own preferences.
 */
package com.catchnotes.metrics;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public final class MPWrapper {
	private static final String TAG = "MPWrapper";
	private static final String PREFS_NAME = "mpwrapper";
	private static final String DISTINCT_ID_KEY = "distinct_id";
	private static MPWrapper instance;

	/** Told once the wrapper is ready to take events. */
	public interface Callback {
		void onInitialized(MPWrapper metrics);
	}

	private final List<String> queue = new ArrayList<String>();

	public static synchronized void init(Context context, Callback callback) {
		MPWrapper metrics = getInstance(context);
		if (callback != null) {
			callback.onInitialized(metrics);
		}
	}

	public static synchronized MPWrapper getInstance(Context context) {
		if (instance == null) {
			instance = new MPWrapper();
		}
		return instance;
	}

	/** A bucket in 0..n-1 that stays the same for this install. */
	public static int bucketFor(Context context, int n) {
		SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String id = prefs.getString(DISTINCT_ID_KEY, null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			prefs.edit().putString(DISTINCT_ID_KEY, id).commit();
		}
		return Math.floorMod(id.hashCode(), n);
	}

	public synchronized void track(String event, JSONObject properties) {
		String entry = event + (properties != null ? " " + properties : "");
		queue.add(entry);
		Log.i(TAG, "track " + entry);
	}

	public synchronized void flush() {
		Log.i(TAG, "flush " + queue.size());
		queue.clear();
	}
}
