/*
 * Paints a plain black backdrop; BackgroundFactory returns it for any unrecognised background
 * class name.
 */
package com.belrifen.compass;

import android.graphics.Canvas;
import android.graphics.Color;

public final class BlackBackground extends Background {

	@Override
	public void draw(Canvas canvas) {
		canvas.drawColor(Color.BLACK);
	}
}
