/*
 * Stand-alone layout-2 theme with a scaled background, no shadow, a serif primary face and a
 * sans-serif title face, and its own body, marker, dial, buttons and highlights. It uses text size
 * 11 where the other themes use 12. Its offsets, segments, needle and marker offsets and dial size
 * tune placement over this artwork. Both location values are plain white, not drawables.
 */
package com.belrifen.compass.themes;

import android.graphics.Color;
import android.graphics.Typeface;

import com.belrifen.compass.R;

public class SeaCompassTheme extends CompassTheme {
	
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
		return R.drawable.sea_background;
	}
	
	@Override
	public boolean isShadowed() {
		return false;
	}

	@Override
	public Typeface getPrimaryTypeface() {
		return Typeface.SERIF;
	}

	@Override
	public int getPrimaryTextColor() {
		// The same opaque color is returned by getLabelColor below, so change the two together.
		return Color.argb(255, 63, 61, 125);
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
		return 11;
	}

	@Override
	public int getLocationColor() {
		return Color.WHITE;
	}
	
	@Override
	public int getLocationHighlightColor() {
		return Color.WHITE;
	}

	@Override
	public int getOffsetU() {
		return -5;
	}
	
	@Override
	public int getOffsetT() {
		return -25;
	}
	
	/**
	 * Titles use sans-serif while the primary text uses serif.
	 */
	@Override
	public Typeface getTitleTypeface() {
		return Typeface.SANS_SERIF;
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
		return 19;
	}
	
	@Override
	public int getDialSize() {
		return 8;
	}
	
	@Override
	public int getAddPlaceIcon() {
		return R.drawable.sea_add_place_button;
	}

	@Override
	public int getAddNoteIcon() {
		return R.drawable.sea_add_note_button;
	}

	@Override
	public int getMyPlacesIcon() {
		return R.drawable.sea_my_places_button;
	}
	
	@Override
	public int getShowGalleryIcon() {
		return R.drawable.sea_show_gallery_button;
	}
	
	@Override
	public int getAddPlaceHighlight() {
		return R.drawable.sea_add_place_highlight;
	}

	@Override
	public int getAddNoteHighlight() {
		return R.drawable.sea_add_note_highlight;
	}

	@Override
	public int getMyPlacesHighlight() {
		return R.drawable.sea_my_places_highlight;
	}
	
	@Override
	public int getShowGalleryHighlight() {
		return R.drawable.sea_show_gallery_highlight;
	}

	@Override
	public int getThumbnail() {
		return R.drawable.sea_thumbnail;
	}

	
	/**
	 * The body, marker and dial are replaced; the needle is left to the base class.
	 */
	@Override
	public int getBody() {
		return R.drawable.sea_body;
	}

	
	@Override
	public int getMarker() {
		return R.drawable.sea_marker;
	}

	
	@Override
	public int getDial() {
		return R.drawable.sea_dial;
	}
	

	/**
	 * Same value as the primary text color above.
	 */
	@Override
	public int getLabelColor() {
		return Color.argb(255, 63, 61, 125);
	}

}
