/*
 * Compass view that takes its theme from the caller and overrides drawFace with an empty body, so
 * nothing is drawn at that step.
 */
package com.belrifen.compass;

import android.content.Context;
import android.graphics.Canvas;

import com.belrifen.compass.themes.CompassTheme;

public class BundleCompassView extends ThemeCompassView {
	public BundleCompassView(Context context, CompassTheme theme) {
		super(context, theme);
	}
	
	@Override
	protected void drawFace(Canvas canvas, float azimuth) {
	}
}
