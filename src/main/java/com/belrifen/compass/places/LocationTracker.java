/*
 * Keeps places in one SQLite table behind an open-helper and maps rows to PlaceItem objects and
 * back. A caller opens the tracker, which gets a writable database once and caches it, then makes
 * its queries and changes, then closes it. Closing drops the cache, so a later open gets a new
 * handle. All reads go through one query helper that builds each PlaceItem from fixed column
 * positions, and all writes go through one values builder, so both must follow the column list.
 */
package com.belrifen.compass.places;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.location.Location;

import java.util.ArrayList;
import java.util.List;

/**
 * The places database. Calls belong between open and close; opening an open tracker does nothing.
 */
public class LocationTracker {
	private static final String DATABASE_NAME = "places.db";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE = "places";
	/**
	 * Order matters because query reads the cursor by index: 0 is _id, 4 and 5 are the coordinates
	 * and 11 is rating. A column inserted anywhere but the end shifts every index after it.
	 */
	private static final String[] COLUMNS = { "_id", "name", "category", "phone", "latitude", "longitude",
			"created", "modified", "street", "state", "city", "rating" };

	private static class Schema extends SQLiteOpenHelper {
		Schema(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// The text columns are NOT NULL with default '', so an uncategorised place has
			// category '' rather than null. getPlacesInCategory("") and the category <> '' test in
			// getCategories depend on that.
			db.execSQL("CREATE TABLE places (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL,"
					+ " category TEXT NOT NULL DEFAULT '', phone TEXT NOT NULL DEFAULT '',"
					+ " latitude REAL NOT NULL, longitude REAL NOT NULL, created INTEGER NOT NULL,"
					+ " modified INTEGER NOT NULL, street TEXT NOT NULL DEFAULT '',"
					+ " state TEXT NOT NULL DEFAULT '', city TEXT NOT NULL DEFAULT '', rating REAL NOT NULL DEFAULT 0)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	private final Schema schema;
	private SQLiteDatabase db;

	public LocationTracker(Context context) {
		schema = new Schema(context);
	}

	public void open() {
		// The guard keeps one handle across repeated open calls; every query and change uses db
		// directly, so they all need open first.
		if (db == null) {
			db = schema.getWritableDatabase();
		}
	}

	public void close() {
		schema.close();
		// Clearing db lets a later open get a new handle after the helper has closed the old one.
		db = null;
	}

	public List getAllPlaces() {
		return query(null, null);
	}

	/** Places whose category matches, ignoring case; "" gives the uncategorised places. */
	public List getPlacesInCategory(String category) {
		// COLLATE NOCASE makes "Food" match "food"; SQLite's NOCASE folds only ASCII letters.
		return query("category = ? COLLATE NOCASE", new String[] { category });
	}

	/** The distinct non-empty categories, sorted ignoring case. */
	public List getCategories() {
		List categories = new ArrayList();
		// Distinct rows, grouped and ordered with NOCASE, so "Food" and "food" collapse into one
		// entry, which carries one of the spellings.
		Cursor c = db.query(true, TABLE, new String[] { "category" }, "category <> ''", null,
				"category COLLATE NOCASE", null, "category COLLATE NOCASE", null);
		try {
			while (c.moveToNext()) {
				categories.add(c.getString(0));
			}
		} finally {
			c.close();
		}
		return categories;
	}

	/** Stores a new place and gives it its id. */
	public long addPlace(PlaceItem place) {
		// insert returns the new row id, or -1 when the insert fails, and that value is stored in
		// place.id either way.
		place.id = db.insert(TABLE, null, values(place));
		return place.id;
	}

	public void updatePlace(PlaceItem place) {
		// Rewrites every column from the item, keyed by its id, including created, so created must
		// be carried over from the loaded item.
		db.update(TABLE, values(place), "_id = ?", new String[] { Long.toString(place.id) });
	}

	public void deletePlace(long id) {
		db.delete(TABLE, "_id = ?", new String[] { Long.toString(id) });
	}

	public void deletePlacesInCategory(String category) {
		// The same case-ignoring match as getPlacesInCategory, so this removes exactly the places
		// that list shows.
		db.delete(TABLE, "category = ? COLLATE NOCASE", new String[] { category });
	}

	public void deleteAllPlaces() {
		db.delete(TABLE, null, null);
	}

	private static ContentValues values(PlaceItem place) {
		ContentValues values = new ContentValues();
		// The keys must match the column names. _id is left out, so insert lets AUTOINCREMENT
		// choose it and update never changes it.
		values.put("name", place.name);
		values.put("category", place.category);
		values.put("phone", place.phoneNumber);
		values.put("latitude", place.location.getLatitude());
		values.put("longitude", place.location.getLongitude());
		values.put("created", place.createdTime);
		values.put("modified", place.modifiedTime);
		values.put("street", place.street);
		values.put("state", place.state);
		values.put("city", place.city);
		values.put("rating", place.rating);
		return values;
	}

	private List query(String selection, String[] args) {
		List places = new ArrayList();
		Cursor c = db.query(TABLE, COLUMNS, selection, args, null, null, null);
		try {
			while (c.moveToNext()) {
				// The provider string is only a label; each row gets its own Location with just
				// the two coordinates set.
				Location location = new Location("places");
				location.setLatitude(c.getDouble(4));
				location.setLongitude(c.getDouble(5));
				// PlaceItem takes the phone (column 3) after the city, so the indices are not in
				// column order; rating is read as a float from the REAL column.
				places.add(new PlaceItem(c.getLong(0), location, c.getString(1), c.getString(2), c.getLong(6),
						c.getLong(7), c.getString(8), c.getString(9), c.getString(10), c.getString(3), c.getFloat(11)));
			}
		} finally {
			c.close();
		}
		return places;
	}
}
