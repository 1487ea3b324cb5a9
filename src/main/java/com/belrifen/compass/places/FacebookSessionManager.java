/*
 * Returns the answer of the session's a() call, after writing it to the debug log under the
 * Compass tag.
 */
package com.belrifen.compass.places;

import android.content.Context;
import android.util.Log;

/**
 * The social service's sign-in on this device.
 */
final class FacebookSessionManager {

	/**
	 * Restores the stored sign-in into the session. The session is built from the stored access
	 * token already, so this answers whether the sign-in service accepts it.
	 */
	static boolean restore(com.b.a.a session, Context context) {
		boolean valid = session.a();
		Log.d("Compass", "social session restored, valid: " + valid);
		return valid;
	}
}
