/*
 * Checks what a sign-in redirect does once Web hands it to MyPlacesActivity. An address with an
 * access_token fragment stores the token, shows the success toast and starts SyncService with
 * ACTION_SYNC. An address without one leaves the account signed out, with no toast and no service.
 */
package com.belrifen.compass.places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebViewClient;

import com.belrifen.compass.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInRedirectTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** The sign-in page redirects to the address; Web hands it on to MyPlacesActivity. */
	private void redirect(String address) {
		Web web = WebTest.openLogin();
		WebViewClient client = shadowOf(web.webView).getWebViewClient();
		// Delivers the address as if the page had navigated there. Web answers by starting the
		// activity that the next line picks up.
		client.shouldOverrideUrlLoading(web.webView, address);
		// Only create() runs, so the token handling checked below must already happen in onCreate.
		Robolectric.buildActivity(MyPlacesActivity.class, shadowOf(web).getNextStartedActivity()).create();
	}

	@Test
	public void redirectWithTokenSignsInToastsAndStartsSync() {
		redirect("placescompass://#access_token=t1");

		// The stored token is the text after access_token= in the fragment.
		assertEquals("t1", AccountPrefs.getInstance(app).accessToken);
		assertEquals(app.getString(R.string.toast_signin_success), ShadowToast.getTextOfLatestToast());
		Intent sync = shadowOf(app).getNextStartedService();
		assertEquals(SyncService.class.getName(), sync.getComponent().getClassName());
		assertEquals(SyncService.ACTION_SYNC, sync.getAction());
	}

	@Test
	public void redirectWithoutTokenChangesNothing() {
		redirect("placescompass://");

		assertFalse(AccountPrefs.getInstance(app).isSignedIn());
		assertEquals(0, ShadowToast.shownToastCount());
		assertNull(shadowOf(app).getNextStartedService());
	}
}
