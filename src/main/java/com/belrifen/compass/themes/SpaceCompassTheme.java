/*
 * Stand-alone layout-2 theme with a scaled background, no shadow, all-white text and accent, and
 * its own body, marker, buttons and highlights. It sets offsets, marker and tick offsets and dial
 * size, but not the segment count or needle offset, which stay at the base values. Only the
 * location highlight is a drawable.
 */
package com.belrifen.compass.themes;

import android.graphics.Color;

import com.belrifen.compass.R;

public class SpaceCompassTheme extends CompassTheme {
	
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
		return R.drawable.space_background;
	}
	
	@Override
	public boolean isShadowed() {
		return false;
	}

	@Override
	public int getPrimaryTextColor() {
		return Color.WHITE;
	}
	
	@Override
	public int getAccentColor() {
		return Color.WHITE;
	}

	@Override
	public int getSecondaryColor() {
		return Color.WHITE;
	}

	@Override
	public int getTextSize() {
		return 12;
	}

	@Override
	public int getLocationColor() {
		return Color.WHITE;
	}
	
	/**
	 * The highlight is a drawable resource id, while the location value above is plain white.
	 */
	@Override
	public int getLocationHighlightColor() {
		return R.drawable.space_location_highlight;
	}

	@Override
	public int getOffsetU() {
		return -9;
	}
	
	@Override
	public int getOffsetT() {
		return -18;
	}
	
	@Override
	public int getSpinOffset() {
		return -18;
	}
	

	
	@Override
	public int getMarkerOffset() {
		return 20;
	}
	
	/**
	 * Negative tick offset, unlike the mission theme's positive 9.
	 */
	@Override
	public int getTickOffset() {
		return -30;
	}
	
	@Override
	public int getDialSize() {
		return 14;
	}
	
	@Override
	public int getAddPlaceIcon() {
		return R.drawable.space_add_place_button;
	}

	@Override
	public int getAddNoteIcon() {
		return R.drawable.space_add_note_button;
	}

	@Override
	public int getMyPlacesIcon() {
		return R.drawable.space_my_places_button;
	}
	
	@Override
	public int getShowGalleryIcon() {
		return R.drawable.space_show_gallery_button;
	}
	
	@Override
	public int getAddPlaceHighlight() {
		return R.drawable.space_add_place_highlight;
	}

	@Override
	public int getAddNoteHighlight() {
		return R.drawable.space_add_note_highlight;
	}

	@Override
	public int getMyPlacesHighlight() {
		return R.drawable.space_my_places_highlight;
	}
	
	@Override
	public int getShowGalleryHighlight() {
		return R.drawable.space_show_gallery_highlight;
	}

	@Override
	public int getThumbnail() {
		return R.drawable.space_thumbnail;
	}

	
	/**
	 * The body and marker are replaced; the needle and dial come from the base class.
	 */
	@Override
	public int getBody() {
		return R.drawable.space_body;
	}

	
	@Override
	public int getMarker() {
		return R.drawable.space_marker;
	}

	

}
