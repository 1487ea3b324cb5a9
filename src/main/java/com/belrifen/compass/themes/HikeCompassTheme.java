/*
 * Stand-alone layout-2 theme built directly on the abstract base. It shows a scaled background
 * image named by class string, turns shadows off, and supplies its own body, needle, toolbar
 * buttons and per-button highlights. Its offset, segment, marker and dial-size values position the
 * dial parts over this artwork, so they change together with the drawables. Values not overridden
 * come from the base class.
 */
package com.belrifen.compass.themes;

import android.graphics.Color;

import com.belrifen.compass.R;

public class HikeCompassTheme extends CompassTheme {
	
	@Override
	public int getLayoutType() {
		return 2;
	}

	@Override
	public String getBackgroundClassName() {
		// The string must match a fully qualified class name exactly, and the compiler does not
		// check it.
		return "com.belrifen.compass.ScaledBackground";
	}

	@Override
	public int getBackground() {
		return R.drawable.hike_background;
	}
	
	@Override
	public boolean isShadowed() {
		return false;
	}

	@Override
	public int getPrimaryTextColor() {
		return Color.argb(255, 198, 190, 209 );
	}
	
	@Override
	public int getAccentColor() {
		return Color.argb(255, 70, 57, 96 );
	}

	@Override
	public int getSecondaryColor() {
		return Color.WHITE;
	}

	@Override
	public int getTextSize() {
		return 12;
	}

	/**
	 * Location is a drawable resource id here, while the highlight below is a plain color.
	 */
	@Override
	public int getLocationColor() {
		return R.drawable.hike_location_background;
	}
	
	@Override
	public int getLocationHighlightColor() {
		return Color.WHITE;
	}

	/**
	 * The U and T offsets are negative pixel-style shifts paired with this background; changing
	 * the artwork likely needs new values.
	 */
	@Override
	public int getOffsetU() {
		return -5;
	}
	
	@Override
	public int getOffsetT() {
		return -20;
	}

	@Override
	public int getSpinOffset() {
		return -17;
	}
	
	@Override
	public int getSegments() {
		return 5;
	}

	@Override
	public int getNeedleOffset() {
		return -2;
	}
	
	@Override
	public int getMarkerOffset() {
		return 16;
	}
	
	@Override
	public int getDialSize() {
		return 8;
	}
	
	/**
	 * Four button drawables, each paired one-to-one with a highlight getter further down.
	 */
	@Override
	public int getAddPlaceIcon() {
		return R.drawable.hike_add_place_button;
	}

	@Override
	public int getAddNoteIcon() {
		return R.drawable.hike_add_note_button;
	}

	@Override
	public int getMyPlacesIcon() {
		return R.drawable.hike_my_places_button;
	}
	
	@Override
	public int getShowGalleryIcon() {
		return R.drawable.hike_show_gallery_button;
	}
	
	/**
	 * The per-button highlights replace the single shared highlight used by the classic themes.
	 */
	@Override
	public int getAddPlaceHighlight() {
		return R.drawable.hike_add_place_highlight;
	}

	@Override
	public int getAddNoteHighlight() {
		return R.drawable.hike_add_note_highlight;
	}

	@Override
	public int getMyPlacesHighlight() {
		return R.drawable.hike_my_places_highlight;
	}
	
	@Override
	public int getShowGalleryHighlight() {
		return R.drawable.hike_show_gallery_highlight;
	}

	@Override
	public int getThumbnail() {
		return R.drawable.hike_thumbnail;
	}

	/**
	 * Body and needle artwork are replaced; the marker and dial are left to the base class.
	 */
	@Override
	public int getBody() {
		return R.drawable.hike_body;
	}

	@Override
	public int getNeedle() {
		return R.drawable.hike_needle;
	}



}
