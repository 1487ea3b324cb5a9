package com.belrifen.compass.places;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the web page of the intent's address, such as the sign-in page.
 */
public class Web extends Activity {
	WebView webView;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		webView = new WebView(this);
		setContentView(webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(getIntent().getDataString());
	}
}
