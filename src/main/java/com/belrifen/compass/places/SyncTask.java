/*
 * sync opens the place store, gathers every local place by created time, reads the deleted set
 * from AccountPrefs, and posts both through SyncApi in one request. It merges the answer into the
 * store before the flags are read, and the store is closed on every path. The deleted set is
 * pruned only after the merge, so a failed sync leaves it whole for the next try.
 */
package com.belrifen.compass.places;

import android.content.ContentResolver;
import android.location.Location;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * One sync of the places with the server: all local places are sent with the created times of
 * those deleted here since the last sync, which the server removes, and the server answers with
 * all of the account's places, which are added here when new and stored over the local one when
 * modified later. A place is the same on both sides by its created time. The results are read
 * from the fields afterwards.
 */
public class SyncTask {
	private final SyncService service;
	private final SyncApi api;

	public boolean userInfoChanged;
	public boolean overQuota;
	public boolean usedProTypes;

	/** Every sync is a full one, so full changes nothing. */
	public SyncTask(SyncService service, SyncApi api, boolean full) {
		this.service = service;
		this.api = api;
	}

	/** Blocks until the server has answered and its places are stored. */
	public void sync(String since, String account, ContentResolver resolver) throws Exception {
		LocationTracker tracker = new LocationTracker(service);
		tracker.open();
		try {
			// Two local places with the same created time leave only the last one in this map.
			Map<Long, PlaceItem> local = new HashMap<Long, PlaceItem>();
			JSONArray sent = new JSONArray();
			for (Object item : tracker.getAllPlaces()) {
				PlaceItem place = (PlaceItem) item;
				local.put(place.createdTime, place);
				sent.put(toJson(place));
			}

			AccountPrefs accountPrefs = AccountPrefs.getInstance(service);
			Set<String> deleted = accountPrefs.getDeletedPlaces();
			JSONArray sentDeleted = new JSONArray();
			for (String createdTime : deleted) {
				// Entries are decimal texts of created times; one that is not a number throws and
				// fails the sync.
				sentDeleted.put(Long.parseLong(createdTime));
			}

			JSONObject answer = api.sync(new JSONObject().put("places", sent).put("deleted", sentDeleted));
			JSONArray received = answer.getJSONArray("places");
			for (int i = 0; i < received.length(); i++) {
				PlaceItem place = fromJson(received.getJSONObject(i));
				PlaceItem known = local.get(place.createdTime);
				if (known == null) {
					tracker.addPlace(place);
				} else if (place.modifiedTime > known.modifiedTime) {
					// The answer carries no local row id, so the known place's id directs the
					// update to the local row.
					place.id = known.id;
					tracker.updatePlace(place);
				}
			}
			// getBoolean throws when a flag is missing, which fails the sync after its places were
			// already stored.
			userInfoChanged = answer.getBoolean("user_info_changed");
			overQuota = answer.getBoolean("over_quota");
			usedProTypes = answer.getBoolean("pro_types");
			// Places deleted while this sync ran stay noted for the next one.
			Set<String> stillDeleted = accountPrefs.getDeletedPlaces();
			// Example: A and B were sent and C was deleted meanwhile; the set now holds A, B and
			// C, and removing the sent ones leaves C.
			stillDeleted.removeAll(deleted);
			accountPrefs.setDeletedPlaces(stillDeleted);
		} finally {
			tracker.close();
		}
	}

	private static JSONObject toJson(PlaceItem place) throws Exception {
		return new JSONObject().put("name", place.name).put("category", place.category)
				.put("phone", place.phoneNumber).put("latitude", place.location.getLatitude())
				.put("longitude", place.location.getLongitude()).put("created", place.createdTime)
				.put("modified", place.modifiedTime).put("street", place.street).put("state", place.state)
				.put("city", place.city).put("rating", place.rating);
	}

	private static PlaceItem fromJson(JSONObject json) throws Exception {
		Location location = new Location("places");
		location.setLatitude(json.getDouble("latitude"));
		location.setLongitude(json.getDouble("longitude"));
		return new PlaceItem(0, location, json.getString("name"), json.getString("category"),
				json.getLong("created"), json.getLong("modified"), json.getString("street"),
				json.getString("state"), json.getString("city"), json.getString("phone"),
				(float) json.getDouble("rating"));
	}
}
