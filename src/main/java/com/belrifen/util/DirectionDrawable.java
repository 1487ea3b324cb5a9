/*
 * Holds an angle, and setAngle both changes it and asks for a redraw. draw builds an arrow
 * pointing up inside the bounds and rotates the canvas by the angle about the centre, so the path
 * itself never turns.
 */
package com.belrifen.util;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * An arrow that points at the given angle, in degrees clockwise from straight up.
 */
public class DirectionDrawable extends Drawable {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int size;
	private float angle;

	public DirectionDrawable(int color, int size) {
		this.size = size;
		paint.setColor(color);
		paint.setStyle(Paint.Style.FILL);
	}

	public float getAngle() {
		return angle;
	}

	public void setAngle(float angle) {
		this.angle = angle;
		invalidateSelf();
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		float cx = bounds.exactCenterX();
		float cy = bounds.exactCenterY();
		// The arrow fits the shorter side: 32 by 32 bounds give r = 16, the tip 16 above the
		// centre and the wings 9.6 to each side, 16 below it.
		float r = Math.min(bounds.width(), bounds.height()) / 2f;
		Path arrow = new Path();
		arrow.moveTo(cx, cy - r);
		arrow.lineTo(cx + r * 0.6f, cy + r);
		arrow.lineTo(cx, cy + r * 0.5f);
		arrow.lineTo(cx - r * 0.6f, cy + r);
		arrow.close();
		// save and restore keep the rotation from reaching anything else drawn on this canvas.
		canvas.save();
		canvas.rotate(angle, cx, cy);
		canvas.drawPath(arrow, paint);
		canvas.restore();
	}

	@Override
	public int getIntrinsicWidth() {
		return size;
	}

	@Override
	public int getIntrinsicHeight() {
		return size;
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter filter) {
		paint.setColorFilter(filter);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
