/*
 * Base for compass views drawn from a theme's images. The constructor decodes up to four bitmaps
 * (background, dial, needle, overlay) once, and subclasses draw them with the shared anti-aliased,
 * dithered paint.
 */
package com.belrifen.compass;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;

import com.belrifen.compass.themes.CompassTheme;

public abstract class ThemeCompassView extends CompassView {

	protected Paint paint;
	protected Bitmap backgroundBitmap;
	protected Bitmap dialBitmap;
	protected Bitmap needleBitmap;
	protected Bitmap overlayBitmap;

	public ThemeCompassView(Context context, CompassTheme theme) {
		super(context, theme);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);

		// A resource id of -1 means the theme lacks that image, and the bitmap field stays null,
		// so drawing code has to check each one.
		if (theme.getBackgroundResource() != -1) {
			backgroundBitmap = BitmapFactory.decodeResource(getResources(), theme
					.getBackgroundResource());
		}

		if (theme.getDialResource() != -1) {
			dialBitmap = BitmapFactory.decodeResource(getResources(), theme
					.getDialResource());
		}

		if (theme.getNeedleResource() != -1) {
			needleBitmap = BitmapFactory.decodeResource(getResources(),
					theme.getNeedleResource());
		}

		if (theme.getOverlayResource() != -1) {
			overlayBitmap = BitmapFactory.decodeResource(getResources(),
					theme.getOverlayResource());
		}

	}

	@Override
	protected int getDialRadius() {
		// With a dial image the radius is a fixed 140, whatever the bitmap's real size; without
		// one it is 0.
		return dialBitmap != null ? 140 : 0;
	}

	/**
	 * Heading changes trigger a redraw only when a dial image was loaded, so dial-less themes
	 * ignore azimuth updates here.
	 */
	@Override
	protected void onAzimuthChanged(float azimuth) {
		// Force redraw of the needle and dial.
		if (dialBitmap != null) {
			invalidate();
		}
	}
}
