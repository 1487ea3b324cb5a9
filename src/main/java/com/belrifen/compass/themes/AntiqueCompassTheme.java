/*
 * Classic-derived theme that switches both typefaces to the platform serif face, greys the primary
 * text and uses plain white for the secondary, location and location-highlight values. Everything
 * not overridden here comes from the classic base.
 */
package com.belrifen.compass.themes;

import android.graphics.Color;
import android.graphics.Typeface;

import com.belrifen.compass.R;

public class AntiqueCompassTheme extends ClassicCompassTheme {
	
	@Override
	public Typeface getPrimaryTypeface() {
		return Typeface.SERIF;
	}

	@Override
	public Typeface getSecondaryTypeface() {
		return Typeface.SERIF;
	}

	@Override
	public int getPrimaryTextColor() {
		return Color.GRAY;
	}

	@Override
	public int getSecondaryColor() {
		return Color.WHITE;
	}

	@Override
	public int getThumbnail() {
		return R.drawable.antique_thumbnail;
	}

	/**
	 * Returns a plain color here, while the inherited classic value is a drawable resource id.
	 */
	@Override
	public int getLocationColor() {
		return Color.WHITE;
	}
	
	@Override
	public int getLocationHighlightColor() {
		return Color.WHITE;
	}



}
