/*
 * Abstract base for bundle themes that fixes layout type 3 and sets both location values to white.
 * It returns 0 for the text colors, accent and text size, and -1 for the four toolbar icon
 * getters. Subclasses add the background, blurb and thumbnail.
 */
package com.belrifen.compass.themes;

import android.graphics.Color;

public abstract class BundleCompassTheme extends CompassTheme {
	
	@Override
	public int getLayoutType() {
		return 3;
	}

	@Override
	public int getLocationColor() {
		return Color.WHITE;
	}

	@Override
	public int getLocationHighlightColor() {
		return Color.WHITE;
	}

	/**
	 * In Android's ARGB encoding a color of 0 is fully transparent black.
	 */
	@Override
	public int getSecondaryColor() {
		return 0;
	}

	@Override
	public int getPrimaryTextColor() {
		return 0;
	}

	@Override
	public int getAccentColor() {
		return 0;
	}

	@Override
	public int getTextSize() {
		return 0;
	}

	/**
	 * Returns -1 in place of a drawable resource id for each of the four icon getters.
	 */
	@Override
	public int getAddPlaceIcon() {
		return -1;
	}

	@Override
	public int getAddNoteIcon() {
		return -1;
	}

	@Override
	public int getMyPlacesIcon() {
		return -1;
	}
	
	@Override
	public int getShowGalleryIcon() {
		return -1;
	}

}
