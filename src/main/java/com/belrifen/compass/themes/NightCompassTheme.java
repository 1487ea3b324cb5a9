/*
 * Classic-derived red-on-dark variant that replaces the text, accent and secondary colors with
 * reds and swaps every location frame, toolbar icon, highlight and thumbnail for its night
 * drawables. The layout type, text size and spin values are inherited from the classic base.
 */
package com.belrifen.compass.themes;

import android.graphics.Color;

import com.belrifen.compass.R;

public class NightCompassTheme extends ClassicCompassTheme {
/**
 * Public constants built with Color.rgb, so both are fully opaque; only the brighter one is used
 * by the getters below.
 */
public static final int darkRed = Color.rgb( 150, 0, 0 );
public static final int red = Color.rgb( 215, 0, 0 );

	/**
	 * Primary text uses Color.RED (full red) and is brighter than the red constant used for the
	 * accent and secondary color.
	 */
	@Override
	public int getPrimaryTextColor() {
		return Color.RED;
	}
	
	@Override
	public int getAccentColor() {
		return red;
	}

	@Override
	public int getSecondaryColor() {
		return red;
	}

	@Override
	public int getLocationColor() {
		return R.drawable.location_frame_night;
	}
	
	@Override
	public int getLocationHighlightColor() {
		return R.drawable.location_frame_night_hl;
	}

	@Override
	public int getAddPlaceIcon() {
		return R.drawable.add_place_icon_night;
	}

	@Override
	public int getAddNoteIcon() {
		return R.drawable.add_note_icon_night;
	}

	@Override
	public int getMyPlacesIcon() {
		return R.drawable.my_places_icon_night;
	}
	
	@Override
	public int getShowGalleryIcon() {
		return R.drawable.show_gallery_icon_night;
	}
	
	@Override
	public int getThumbnail() {
		return R.drawable.night_thumbnail;
	}

	@Override
	public int getIconHighlight() {
		return R.drawable.icon_night_hl;
	}







}
