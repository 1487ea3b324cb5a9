/*
 * Loads the intent's data address in a WebView with JavaScript on. RedirectClient lets every other
 * address load inside the view, but hands a placescompass address to the system as a view intent
 * and closes this screen, so the sign-in result leaves the web page.
 */
package com.belrifen.compass.places;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the web page of the intent's address, such as the sign-in page. When the page leads to a
 * placescompass:// address (the sign-in redirect), that address is viewed by MyPlacesActivity,
 * which listens for the scheme, and this page closes.
 */
public class Web extends Activity {
	WebView webView;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		webView = new WebView(this);
		setContentView(webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new RedirectClient());
		webView.loadUrl(getIntent().getDataString());
	}

	private class RedirectClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Uri uri = Uri.parse(url);
			if (!"placescompass".equals(uri.getScheme())) {
				// Returning false lets the WebView load the page itself.
				return false;
			}
			startActivity(new Intent(Intent.ACTION_VIEW, uri));
			finish();
			return true;
		}
	}
}
