/*
 * Two pure float helpers, one for angles and one for hit tests.
 */
package com.belrifen.utilities;

import android.graphics.Rect;

public final class MathUtilities {

	/**
	 * Brings any angle into [0, 360); for example -0.1 gives 359.9 and 725 gives 5.
	 */
	public static float normalizeAngle(float angle)
	{
		// Java's % keeps the sign of the dividend, so -0.1 stays -0.1 and needs 360 added.
		float normalized = angle % 360.0F;
		if (normalized < 0.0F) {
			normalized += 360.0F;
		}
		// A tiny negative remainder can round up to 360 itself.
		return (normalized >= 360.0F) ? 0.0F : normalized;
	}

	/**
	 * True when the point lies inside the rectangle, edges included.
	 */
	public static boolean intersects(float x, float y, Rect rect)
	{
		// A null rectangle contains no point.
		return (rect != null) && (x >= rect.left) && (x <= rect.right) && (y >= rect.top) && (y <= rect.bottom);
	}
}
