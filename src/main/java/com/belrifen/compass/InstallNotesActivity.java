/*
 * Screen built from the install_notes layout, with a background gradient sized to the display and,
 * for theme variant B, a different title and image. Its display and the button choices are sent to
 * the metrics wrapper, and clicks and back presses go to EasyTracker. The install handler finishes
 * the screen only when the landing-page experiment is enabled, while cancel always finishes it.
 */
package com.belrifen.compass;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.catchnotes.metrics.MPWrapper;
import com.google.analytics.tracking.android.EasyTracker;

import org.json.JSONException;
import org.json.JSONObject;

public class InstallNotesActivity extends Activity {
	private ExperimentManager experiments;
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
		setContentView(R.layout.install_notes);
		
		// Created here so that onClickInstall can use it.
		experiments = new ExperimentManager(this);
		
		// scale a radial background gradient to the screen width
		RelativeLayout rl = (RelativeLayout)findViewById(R.id.iso_layout);
		Drawable bg = rl.getBackground();
		// Needs an exact class match, so a subclass of GradientDrawable is left untouched.
		if(bg.getClass() == GradientDrawable.class) {
			// The radius is 70% of the display width, so a 720 px wide display gives 504 px.
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			((GradientDrawable)bg).setGradientRadius(dm.widthPixels*.70f);
		}
		
		// Only variant B changes the title and image; A and UNKNOWN keep the layout defaults.
		if(CompassApplication.getThemeVariant(this) == ThemeVariant.B) {
			TextView title = (TextView)findViewById(R.id.iso_title);
			ImageView icon = (ImageView)findViewById(R.id.iso_image);
			title.setText(R.string.install_catch_title_b);		
			icon.setImageResource(R.drawable.graphic_main_b);
		}
		MPWrapper.getInstance(getApplicationContext()).track("Compass Message Displayed", null);
		
		Button btn = (Button)findViewById(R.id.cancel_button);
		// The label string is parsed as HTML so its markup shows on the button.
		btn.setText(Html.fromHtml(getResources().getString(R.string.install_no_thanks_title)));
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}
    
	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back press is only logged here; the super call still handles it.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			EasyTracker.getInstance().setContext(this);
			EasyTracker.getTracker().sendEvent("InstallNotesActivity", "Click", "Back", 0L);
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onClickInstall(View view) {
		EasyTracker.getInstance().setContext(this);
		EasyTracker.getTracker().sendEvent("InstallNotesActivity", "Click", "Install", 0L);
		
		// With the experiment off, the click is only logged to EasyTracker and the screen stays
		// open.
		if(experiments.isEnabled("compass", "in-app", "landingpage")) {
			JSONObject props = new JSONObject();
			try {
				props.put("App Store", "google");
			} catch (JSONException e) {}
			MPWrapper.getInstance(getApplicationContext()).track("Compass Install Catch", props);
			finish();
		}
	}
	
	/**
	 * Unlike install, this always sends both events and closes the screen.
	 */
	public void onClickCancel(View view) {
		EasyTracker.getInstance().setContext(this);
		EasyTracker.getTracker().sendEvent("InstallNotesActivity", "Click", "Cancel", 0L);
		MPWrapper.getInstance(getApplicationContext()).track("Compass Install No Thanks", null);
		finish();
	}
}
