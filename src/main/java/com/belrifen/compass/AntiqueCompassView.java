package com.belrifen.compass;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;

/**
 * View for Antique Compass body.
 * 
 * <h2>Features</h2>
 * <ul>
 * <li>Rotating dial (the body of the Compass)</li>
 * <li>Needle rotated to the compass angle</li>
 * </ul>
 * 
 */
public class AntiqueCompassView extends CompassView {

	// The size and radius of the body of the compass
	private static final int BODY_DIAMETER = 296;
	/**
	 * 296 / 2 = 148; labels and the dial radius are measured from this center.
	 */
	private static final int BODY_RADIUS = BODY_DIAMETER / 2;

	private Paint _bitmapPaint;
	private Paint _directionFramePaint;
	private Paint _directionTextPaint;
	private Paint _markerTextPaint;
	private Paint _smallMarkerTextPaint;

	// Bitmaps
	private Bitmap _compassBitmap;
	private final Bitmap _needleBitmap;
	private final Bitmap _directionFrameBitmap;

	public AntiqueCompassView(Context context, CompassConfiguration config) {
		super(context, config);

		final Resources res = getResources();

		_compassBitmap = CompassBitmapFactory.decodeResource(res,
				R.drawable.antique_body);
		_needleBitmap = CompassBitmapFactory.decodeResource(res,
				R.drawable.antique_needle);
		_directionFrameBitmap = CompassBitmapFactory.decodeResource(res,
				R.drawable.antique_direction);

		// Must run before createCompassBitmap, which draws with these paints.
		initPaint();

		_compassBitmap = createCompassBitmap();
	}

	private void initPaint() {
		_bitmapPaint = new Paint();
		_bitmapPaint.setAntiAlias(true);
		_bitmapPaint.setDither(true);

		_directionFramePaint = new Paint();
		_directionFramePaint.setAntiAlias(true);
		_directionFramePaint.setAlpha(175);

		_directionTextPaint = new Paint();
		_directionTextPaint.setColor(Color.WHITE);
		_directionTextPaint.setTextAlign(Paint.Align.CENTER);
		_directionTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
		_directionTextPaint.setAntiAlias(true);
		_directionTextPaint.setTextSize(24);

		_markerTextPaint = new Paint();
		_markerTextPaint.setAntiAlias(true);
		_markerTextPaint.setColor(Color.rgb(35, 35, 35));
		_markerTextPaint.setAlpha(200);
		_markerTextPaint.setTextSize(24);
		_markerTextPaint.setTypeface(Typeface.SERIF);
		_markerTextPaint.setTextAlign(Paint.Align.CENTER);

		_smallMarkerTextPaint = new Paint(_markerTextPaint);
		_smallMarkerTextPaint.setTextSize(11);
		_smallMarkerTextPaint.setAlpha(215);
	}

	/**
	 * Create and draw the body bitmap using the direction converter
	 * for texts to display in the body.
	 * 
	 * @return Bitmap for body of view.
	 */
	private Bitmap createCompassBitmap() {
		// Get the original bitmap for Antique Body
		Bitmap antiqueBodyBitmap = CompassBitmapFactory.decodeResource(
				getResources(), R.drawable.antique_body);

		// Now we create out new canvas...
		Bitmap antiqueCompassBitmap = Bitmap.createBitmap(BODY_DIAMETER,
				BODY_DIAMETER, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(antiqueCompassBitmap);

		// Start drawing components in the middle
		canvas.drawBitmap(antiqueBodyBitmap, 0f, 0f, _bitmapPaint);
		// The body is drawn at the top-left before this translate, so it fills the whole 296
		// square; labels are then placed around the center.
		canvas.translate(BODY_RADIUS, BODY_RADIUS);

		// Draw Labels
		for (int i = 0; i < 8; i++) {
			// Angles run 0 to 315 in 45-degree steps; text is drawn before the rotation at the
			// loop's end, so label i sits at i*45 degrees.
			final float angle = i * 45;
			final String text = _directionConverter.convertAngleToDirection(angle);

			if (angle % 90 == 0) {
				// Centered across 2px
				int horizontalCenterOffset = 0;
				// The 90 and 270 labels shift 1px right and left respectively to sit centered
				// across 2px.
				if (angle == 90) {
					horizontalCenterOffset = 1;
				} else if (angle == 270) {
					horizontalCenterOffset = -1;
				}

				// The baseline is 79px above the body center, inside the rim.
				canvas.drawText(text, horizontalCenterOffset, -79, _markerTextPaint);
			} else {
				canvas.drawText(text, 0, -79, _smallMarkerTextPaint);
			}

			canvas.rotate(45f);
		}

		return antiqueCompassBitmap;
	}

	@Override
	protected void drawCompass(Canvas canvas) {
		final float compassAngle = getCompassAngle();
		final float dialAngle = getDialAngle();
		// Everything below is drawn about a point 20px above this center.
		final Point center = getDialCenterPoint();

		// Rotate the image so that the "front" of the dial is always pointing
		// north
		canvas.translate(center.x, center.y - 20);
		// The body turns by dialAngle and the needle by -compassAngle; each turn is undone before
		// the next, so they stay independent.
		canvas.rotate(dialAngle);
		// Go through the rotation and paint back the antique compass body (the
		// rotating dial!)
		canvas.drawBitmap(_compassBitmap, -BODY_RADIUS, -BODY_RADIUS,
				_bitmapPaint);

		// Rotate back the canvas
		canvas.rotate(-dialAngle);

		// paint our needle pointed to the angle of the bearing (compensate for
		// the rotation)
		canvas.rotate(-compassAngle);
		canvas.drawBitmap(_needleBitmap, -13, -106, _bitmapPaint);

		// Rotate back the canvas
		canvas.rotate(compassAngle);

		// Move down and put up the direction frame
		canvas.translate(0, BODY_RADIUS);
		// After moving down by BODY_RADIUS, the frame sits 4px below the body's bottom edge; it is
		// hidden while loading.
		if (!isLoading()) {
			canvas.drawBitmap(_directionFrameBitmap, -55, 4, _directionFramePaint);
			canvas.drawText(getDirectionText(), 0, 31, _directionTextPaint);
		}
	}

	@Override
	protected int getDialRadius() {
		// Matches the offset used to center the body bitmap.
		return BODY_RADIUS;
	}

	/**
	 * Retrieves the text to display: the display angle followed by the
	 * display direction.
	 */
	private String getDirectionText() {
		// Produces the display angle and direction separated by one space.
		return getDisplayAngle() + " " + getDisplayDirection();
	}
}
