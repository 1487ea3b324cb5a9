/*
 * Stand-alone layout-2 theme with a scaled background, white text, a dark accent, drawable-based
 * location frames and full sets of mission buttons and highlights. Its offsets, segment count,
 * tick and marker values, dial size and marker spacing place the dial elements over this artwork.
 * Unlike the hike and sea themes, it overrides neither shadowing nor the body, needle, marker or
 * dial drawables, so those come from the base.
 */
package com.belrifen.compass.themes;

import android.graphics.Color;

import com.belrifen.compass.R;

public class MissionCompassTheme extends CompassTheme {
	
	@Override
	public int getLayoutType() {
		return 2;
	}

	/**
	 * The string must match a fully qualified class name exactly, and the compiler does not check
	 * it.
	 */
	@Override
	public String getBackgroundClassName() {
		return "com.belrifen.compass.ScaledBackground";
	}

	@Override
	public int getBackground() {
		return R.drawable.mission_background;
	}

	@Override
	public int getPrimaryTextColor() {
		return Color.WHITE;
	}
	
	@Override
	public int getAccentColor() {
		return Color.argb(255, 29, 31, 11);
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
	 * Both location values are drawable resource ids in this theme.
	 */
	@Override
	public int getLocationColor() {
		return R.drawable.mission_location_background;
	}
	
	@Override
	public int getLocationHighlightColor() {
		return R.drawable.mission_location_highlight;
	}

	@Override
	public int getOffsetU() {
		return -16;
	}
	
	@Override
	public int getOffsetT() {
		return -4;
	}
	
	@Override
	public int getSpinOffset() {
		return -38;
	}
	
	@Override
	public int getSegments() {
		return 14;
	}

	@Override
	public int getNeedleOffset() {
		return -1;
	}
	
	/**
	 * This theme sets a positive tick offset; the space theme shown below uses a negative one.
	 */
	@Override
	public int getTickOffset() {
		return 9;
	}
	
	@Override
	public int getMarkerOffset() {
		return 19;
	}
	
	@Override
	public int getDialSize() {
		return 13;
	}
	
	@Override
	public int getAddPlaceIcon() {
		return R.drawable.mission_add_place_button;
	}

	@Override
	public int getAddNoteIcon() {
		return R.drawable.mission_add_note_button;
	}

	@Override
	public int getMyPlacesIcon() {
		return R.drawable.mission_my_places_button;
	}
	
	@Override
	public int getShowGalleryIcon() {
		return R.drawable.mission_show_gallery_button;
	}
	
	@Override
	public int getAddPlaceHighlight() {
		return R.drawable.mission_add_place_highlight;
	}

	@Override
	public int getAddNoteHighlight() {
		return R.drawable.mission_add_note_highlight;
	}

	@Override
	public int getMyPlacesHighlight() {
		return R.drawable.mission_my_places_highlight;
	}
	
	@Override
	public int getShowGalleryHighlight() {
		return R.drawable.mission_show_gallery_highlight;
	}

	@Override
	public int getThumbnail() {
		return R.drawable.mission_thumbnail;
	}

	/**
	 * Labels are white, the same as the primary text.
	 */
	@Override
	public int getLabelColor() {
		return Color.WHITE;
	}

	/**
	 * Marker spacing is set only here among the themes shown.
	 */
	@Override
	public int getMarkerSpacing() {
		return 16;
	}



}
