/*
 * Keeps account data in a private preferences file named account, apart from the default
 * preferences. Each instance reads the token into a public field once; callers change the field
 * and call save to store it. getInstance builds a new instance every time. Deleted-place markers
 * are kept in the same file as a string set.
 */
package com.belrifen.compass.places;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The signed-in account: the access token that the sign-in redirect delivers, kept in its own
 * preferences. The token is written back by save.
 */
public final class AccountPrefs {
	private static final String PREFS_NAME = "account";
	private static final String ACCESS_TOKEN_KEY = "access_token";
	private static final String PRO_TYPES_NOTICE_KEY = "pro_types_notice";
	private static final String DELETED_PLACES_KEY = "deleted_places";

	private final SharedPreferences prefs;
	public String accessToken;

	private AccountPrefs(Context context) {
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		accessToken = prefs.getString(ACCESS_TOKEN_KEY, null);
	}

	/** Read afresh from storage, so every caller sees what the last save wrote. */
	public static AccountPrefs getInstance(Context context) {
		return new AccountPrefs(context.getApplicationContext());
	}

	public void save() {
		prefs.edit().putString(ACCESS_TOKEN_KEY, accessToken).commit();
	}

	public boolean isSignedIn() {
		// A null token and an empty token both count as signed out.
		return accessToken != null && accessToken.length() > 0;
	}

	public boolean isProTypesNoticeEnabled() {
		return prefs.getBoolean(PRO_TYPES_NOTICE_KEY, true);
	}

	/** The created times of the places deleted here that no sync has yet sent to the backup. */
	public Set<String> getDeletedPlaces() {
		// Returns a new HashSet copy, so callers such as DeletePlaceTask can add to it and then
		// pass it to setDeletedPlaces.
		return new HashSet<String>(prefs.getStringSet(DELETED_PLACES_KEY, Collections.<String>emptySet()));
	}

	public void setDeletedPlaces(Set<String> createdTimes) {
		prefs.edit().putStringSet(DELETED_PLACES_KEY, createdTimes).commit();
	}
}
