package com.belrifen.compass.places;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in account: the access token that the sign-in redirect delivers, kept in its own
 * preferences. The token is written back by save.
 */
public final class AccountPrefs {
	private static final String PREFS_NAME = "account";
	private static final String ACCESS_TOKEN_KEY = "access_token";
	private static final String PRO_TYPES_NOTICE_KEY = "pro_types_notice";

	private final SharedPreferences prefs;
	public String accessToken;

	private AccountPrefs(Context context) {
		prefs = context.getSharedPreferences(PREFS_NAME, 0);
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
		return accessToken != null && accessToken.length() > 0;
	}

	public boolean isProTypesNoticeEnabled() {
		return prefs.getBoolean(PRO_TYPES_NOTICE_KEY, true);
	}
}
