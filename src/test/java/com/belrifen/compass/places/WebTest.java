package com.belrifen.compass.places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebTest {
	/** The address that the Places tab's Sync item opens in Web when signed out. */
	static final String LOGIN = "https://notes-service.example/login/create?redirect_uri=placescompass://"
			+ "&client_id=YOUR_CLIENT_ID&response_type=token&display=wap";

	/**
	 * Builds an explicit intent for Web with LOGIN as its data, and runs the activity through
	 * setup() (create, start, resume), so the first page load has already happened when a test
	 * reads it.
	 */
	static Web openLogin() {
		Intent login = new Intent(null, Uri.parse(LOGIN), RuntimeEnvironment.getApplication(), Web.class);
		return Robolectric.buildActivity(Web.class, login).setup().get();
	}

	@Test
	public void loginIntentShowsTheLoginPage() {
		Web web = openLogin();
		// The shadow's last loaded URL is what Web passed to loadUrl; Robolectric does not fetch
		// the page.
		assertEquals(LOGIN, shadowOf(web.webView).getLastLoadedUrl());
	}

	@Test
	public void appRedirectGoesToMyPlacesAndClosesWhileOtherPagesStay() {
		Web web = openLogin();
		WebViewClient client = shadowOf(web.webView).getWebViewClient();

		// A false answer means the WebView loads the page itself, so no activity may start and Web
		// must stay open.
		assertFalse(client.shouldOverrideUrlLoading(web.webView, "https://notes-service.example/login/next"));
		assertNull(shadowOf(web).getNextStartedActivity());
		assertFalse(web.isFinishing());

		// A true answer means Web handled the redirect itself; the token in the fragment must
		// reach the started intent unchanged.
		assertTrue(client.shouldOverrideUrlLoading(web.webView, "placescompass://#access_token=t1"));
		Intent view = shadowOf(web).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("placescompass://#access_token=t1", view.getDataString());
		// Resolving through the package manager shows that the app's manifest sends this data to
		// MyPlacesActivity, not only that some intent was started.
		assertEquals("com.belrifen.compass.places.MyPlacesActivity",
				web.getPackageManager().resolveActivity(view, 0).activityInfo.name);
		assertTrue(web.isFinishing());
	}
}
