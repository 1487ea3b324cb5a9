/*
 * doInBackground runs off the UI thread: it builds the search address from the location it finds
 * in the holder, reads the whole answer, writes it to the cache and parses it. onPostExecute, back
 * on the UI thread, reads the holder again, measures every item from that location and passes the
 * list to deliver. Subclasses supply parse and deliver.
 */
package com.belrifen.compass.places;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;

import com.belrifen.compass.CompassPrefs;
import com.belrifen.compass.LastLocationHolder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Asks the social service's server for the items of one type near the current location, with
 * the session's token; keeps the answer in the cache file and hands the parsed items, measured
 * from the newest location, to the screen. Without a location nothing is asked, and a failed
 * request hands an empty list, which leaves the screen's list as it is.
 */
abstract class SocialFetchTask extends AsyncTask<Void, Void, List> {
	/** How far from the current location the items are searched, in meters. */
	private static final int SEARCH_DISTANCE = 1000;

	private final Context context;
	private final com.b.a.a session;
	private final String type;
	private final String cacheFileName;
	/**
	 * Read in both steps rather than copied once.
	 */
	LastLocationHolder locationHolder;

	SocialFetchTask(BaseCompassActivity activity, com.b.a.a session, String type, String cacheFileName) {
		this.context = activity.getApplicationContext();
		this.session = session;
		this.type = type;
		this.cacheFileName = cacheFileName;
		this.locationHolder = activity.getLastLocation();
	}

	/** Parses the server's answer into items. */
	abstract List parse(String json);

	/** Hands the items to the screen. */
	abstract void deliver(List items);

	@Override
	protected List doInBackground(Void... params) {
		Location location = locationHolder.location;
		if (location == null) {
			return new ArrayList();
		}
		// With a location of 47.5, 8.5 the query holds center=47.5,8.5&distance=1000.
		String url = new CompassPrefs(context).getSocialServerUrl() + "search?type=" + type + "&center="
				+ location.getLatitude() + "," + location.getLongitude() + "&distance=" + SEARCH_DISTANCE
				+ "&access_token=" + session.getAccessToken();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(url).openStream(), "UTF-8"));
			StringBuilder json = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				json.append(line);
			}
			reader.close();

			// The cache is written only after the whole answer was read and before parsing, so it
			// holds the raw answer whatever parse makes of it.
			File file = CacheStore.getCacheFile(context, cacheFileName);
			FileWriter writer = new FileWriter(file);
			writer.write(json.toString());
			writer.close();
			return parse(json.toString());
		} catch (IOException e) {
			Log.e("Compass", "Failed to fetch " + type + " items.", e);
			return new ArrayList();
		}
	}

	@Override
	protected void onPostExecute(List items) {
		// Every item is cast to PlaceItem, so parse must return only PlaceItems.
		for (int i = 0; i < items.size(); i++) {
			((PlaceItem) items.get(i)).updateLocation(locationHolder.location);
		}
		deliver(items);
	}
}
