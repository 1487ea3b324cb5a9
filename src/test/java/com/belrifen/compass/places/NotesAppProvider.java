/*
 * Serves notes to the app from a static list. install registers the notes app package and this
 * provider under the contract's authority, and query returns every row of NOTES as a cursor. The
 * list is read on each query, so a test can add a note after install and see it on the next load.
 */
package com.belrifen.compass.places;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.belrifen.compass.NotesContract;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/** The notes app's side in the tests: it serves the notes in NOTES under the app's contract. */
public class NotesAppProvider extends ContentProvider {
	/**
	 * Static and shared by all tests; install clears it before adding the given rows.
	 */
	static final List<Object[]> NOTES = new ArrayList<>();

	/** Installs the notes app with its notes provider. */
	static void install(Object[]... notes) {
		MyPlacesTestBase.installNotesApp();
		NOTES.clear();
		for (Object[] note : notes) {
			NOTES.add(note);
		}
		Robolectric.setupContentProvider(NotesAppProvider.class, NotesContract.AUTHORITY);
	}

	/** A note row: id, text, latitude, longitude (both null for none), modified. */
	static Object[] note(long id, String text, Double latitude, Double longitude, long modified) {
		// The order of the values must match the cursor columns in query.
		return new Object[] {id, text, latitude, longitude, modified};
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		MatrixCursor cursor = new MatrixCursor(new String[] {NotesContract.ID, NotesContract.TEXT,
				NotesContract.LATITUDE, NotesContract.LONGITUDE, NotesContract.MODIFIED});
		for (Object[] note : NOTES) {
			cursor.addRow(note);
		}
		return cursor;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
