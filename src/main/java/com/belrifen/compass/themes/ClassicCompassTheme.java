/*
 * Abstract base for the classic family (analog, digital, GPS, night and antique extend it). It
 * sets layout type 1, white text and accent, a green secondary color, text size 12, framed
 * location drawables and a shared toolbar icon set. Subclasses mostly swap the thumbnail, the spin
 * and segment values, or the colors.
 */
package com.belrifen.compass.themes;

import android.graphics.Color;

import com.belrifen.compass.R;

public abstract class ClassicCompassTheme extends CompassTheme {

	@Override
	public int getLayoutType() {
		return 1;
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
		return Color.GREEN;
	}

	@Override
	public int getTextSize() {
		return 12;
	}

	/**
	 * Despite the name, this returns a drawable resource id. Subclasses override it with either
	 * drawables or plain colors.
	 */
	@Override
	public int getLocationColor() {
		return R.drawable.location_frame;
	}

	@Override
	public int getLocationHighlightColor() {
		return R.drawable.location_frame_hl;
	}

	@Override
	public int getAddPlaceIcon() {
		return R.drawable.add_place_icon;
	}

	@Override
	public int getAddNoteIcon() {
		return R.drawable.add_note_icon;
	}

	@Override
	public int getMyPlacesIcon() {
		return R.drawable.my_places_icon;
	}
	
	@Override
	public int getShowGalleryIcon() {
		return R.drawable.show_gallery_icon;
	}

	/**
	 * One highlight drawable is shared by all four icons. The layout-2 themes shown here override
	 * per-icon highlight getters instead.
	 */
	@Override
	public int getIconHighlight() {
		return R.drawable.icon_hl;
	}
	
}
