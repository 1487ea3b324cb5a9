/*
 * Maps a heading in degrees to one of eight localized compass-point names read from string
 * resources when the object is built. Each point covers a 45 degree sector centered on its
 * bearing, with the lower edge included.
 */
package com.belrifen.compass;

import android.content.Context;

/**
 * A simple class responsible for converting angles into directions.
 */
public final class DirectionConverter {
	private final String NORTH;
	private final String NORTH_EAST;
	private final String EAST;
	private final String SOUTH_EAST;
	private final String SOUTH;
	private final String SOUTH_WEST;
	private final String WEST;
	private final String NORTH_WEST;
	
	public DirectionConverter(Context context) {
		NORTH = context.getString(R.string.direction_n);
		NORTH_EAST = context.getString(R.string.direction_ne);
		EAST = context.getString(R.string.direction_e);
		SOUTH_EAST = context.getString(R.string.direction_se);
		SOUTH = context.getString(R.string.direction_s);
		SOUTH_WEST = context.getString(R.string.direction_sw);
		WEST = context.getString(R.string.direction_w);
		NORTH_WEST = context.getString(R.string.direction_nw);	
	}
	
	/**
	 * Converts an angle into a direction.
	 */
	public String convertAngleToDirection(float angle) {
		// North's sector wraps past zero, so it is tested first with an OR; 350 and 10 both return
		// north, as do negative angles and angles of 360 or more.
		if (angle >= 337.5f || angle < 22.5f) {
			return NORTH;
		} else if (angle >= 22.5f && angle < 67.5f) {
			return NORTH_EAST;
		} else if (angle >= 67.5f && angle < 112.5f) {
			return EAST;
		} else if (angle >= 112.5f && angle < 157.5f) {
			return SOUTH_EAST;
		} else if (angle >= 157.5f && angle < 202.5f) {
			return SOUTH;
		} else if (angle >= 202.5f && angle < 247.5f) {
			return SOUTH_WEST;
		} else if (angle >= 247.5f && angle < 292.5) {
			return WEST;
		} else {
			// Angles from 292.5 up to 337.5 reach this branch, and so does NaN, because every
			// comparison above fails for it.
			return NORTH_WEST;
		}
	}
}
