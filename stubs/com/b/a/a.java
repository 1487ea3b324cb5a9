/*
 * Stand-in for the social service SDK's session (the sign-in service is not rebuilt here): a
 * session built from the stored access token. It accepts any non-empty token, so a() answers
 * true exactly when a token was stored; no sign-in service is asked.
 */
package com.b.a;

public final class a {
	private final String accessToken;

	public a(String accessToken) {
		this.accessToken = accessToken;
	}

	/** Whether the session is valid. */
	public boolean a() {
		return accessToken != null && accessToken.length() > 0;
	}

	public String getAccessToken() {
		return accessToken;
	}
}
