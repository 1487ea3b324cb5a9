/*
 * Reads and writes the My Places settings in the app's default shared preferences. Getters always
 * read stored values, while setters only stage changes in one editor made at construction, so
 * nothing a setter writes is stored, or seen by a getter, until commit runs. Each getter supplies
 * its own default when its key is absent. Comparators are kept as class names and rebuilt through
 * the comparator classes' forClassName. The access token comes from AccountPrefs rather than from
 * these preferences.
 */
package com.belrifen.compass;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.belrifen.compass.places.AccountPrefs;
import com.belrifen.compass.places.NoteComparator;
import com.belrifen.compass.places.PlaceComparator;

/**
 * Settings of the My Places screens. Units, north and note contents come from the same keys that
 * the compass screen and its settings use. Setters are kept until commit.
 */
public class CompassPrefs {
	private static final String SELECTED_TAB_KEY = "PlacesSelectedTab";
	private static final String SIGN_UP_PENDING_KEY = "PlacesSignUpPending";
	private static final String PLACE_COMPARATOR_KEY = "PlacesComparator";
	private static final String NOTE_COMPARATOR_KEY = "NotesComparator";
	private static final String PORTRAIT_LOCKED_KEY = "PortraitLocked";
	private static final String KEEP_LIST_SORTED_KEY = "KeepListSorted";
	private static final String LOGIN_REQUIRED_KEY = "LoginRequired";
	private static final String CATEGORY_FILTER_KEY = "PlacesCategoryFilter";
	private static final String TAG_FILTER_KEY = "NotesTagFilter";
	private static final String DISTANCE_UNIT_KEY = "DistanceUnit";
	private static final String DISPLAY_TRUE_NORTH_KEY = "DisplayTrueNorth";
	private static final String SOCIAL_SERVER_URL_KEY = "SocialServerUrl";

	/** The category filter that shows all places; "" shows the uncategorised ones. */
	public static final String ALL_CATEGORIES = "*";

	private final Context context;
	private final SharedPreferences prefs;
	/**
	 * One editor per instance, shared by every setter; commit writes all changes staged on it
	 * since the last commit, and changes staged on another CompassPrefs instance's editor are not
	 * included.
	 */
	private final SharedPreferences.Editor editor;

	public CompassPrefs(Context context) {
		this.context = context;
		this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
		this.editor = prefs.edit();
	}

	public void commit() {
		// Writes the staged changes synchronously, so a CompassPrefs created right after sees
		// them.
		editor.commit();
	}

	public String getSelectedTab() {
		return prefs.getString(SELECTED_TAB_KEY, "places");
	}

	public void setSelectedTab(String tab) {
		editor.putString(SELECTED_TAB_KEY, tab);
	}

	public boolean isSignUpPending() {
		return prefs.getBoolean(SIGN_UP_PENDING_KEY, true);
	}

	public void setSignUpPending(boolean pending) {
		editor.putBoolean(SIGN_UP_PENDING_KEY, pending);
	}

	public PlaceComparator getPlaceComparator() {
		return PlaceComparator.forClassName(prefs.getString(PLACE_COMPARATOR_KEY, ""));
	}

	public void setPlaceComparator(PlaceComparator comparator) {
		// Stored as the runtime class name, the same string getPlaceComparator later passes to
		// forClassName; a null comparator throws here.
		editor.putString(PLACE_COMPARATOR_KEY, comparator.getClass().getName());
	}

	public NoteComparator getNoteComparator() {
		return NoteComparator.forClassName(prefs.getString(NOTE_COMPARATOR_KEY, ""));
	}

	public void setNoteComparator(NoteComparator comparator) {
		editor.putString(NOTE_COMPARATOR_KEY, comparator.getClass().getName());
	}

	public boolean isPortraitLocked() {
		return prefs.getBoolean(PORTRAIT_LOCKED_KEY, false);
	}

	public boolean isKeepListSorted() {
		return prefs.getBoolean(KEEP_LIST_SORTED_KEY, true);
	}

	public void setKeepListSorted(boolean keepSorted) {
		editor.putBoolean(KEEP_LIST_SORTED_KEY, keepSorted);
	}

	public DistanceUnit getDistanceUnits() {
		// When no unit is stored the default is FOOT's string form, so parse always receives a
		// string.
		return DistanceUnit.parse(prefs.getString(DISTANCE_UNIT_KEY, DistanceUnit.FOOT.toString()));
	}

	public boolean useTrueNorth() {
		return prefs.getBoolean(DISPLAY_TRUE_NORTH_KEY, true);
	}

	public NoteConfiguration getNoteDefaults() {
		// A new NoteConfiguration over the same preferences on each call.
		return new NoteConfiguration(prefs);
	}

	public boolean isLoginRequired() {
		return prefs.getBoolean(LOGIN_REQUIRED_KEY, false);
	}

	public String getCategoryFilter() {
		return prefs.getString(CATEGORY_FILTER_KEY, ALL_CATEGORIES);
	}

	public void setCategoryFilter(String category) {
		editor.putString(CATEGORY_FILTER_KEY, category);
	}

	public String getTagFilter() {
		return prefs.getString(TAG_FILTER_KEY, "");
	}

	public void setTagFilter(String tag) {
		editor.putString(TAG_FILTER_KEY, tag);
	}

	public String getAccessToken() {
		// Builds a fresh AccountPrefs on each call, so this gives the token last saved there
		// rather than one cached here.
		return AccountPrefs.getInstance(context).accessToken;
	}

	/** The base address of the social service's server, ending in a slash. */
	public String getSocialServerUrl() {
		return prefs.getString(SOCIAL_SERVER_URL_KEY, context.getString(R.string.social_server_url));
	}
}
