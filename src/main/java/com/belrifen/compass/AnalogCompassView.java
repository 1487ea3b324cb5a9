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
 * Compass View class for Analog Compass.
 */
public class AnalogCompassView extends CompassView {

	// The size and radius of the main body circle of the compass.
	private static final int CIRCLE_DIAMETER = 218;
	/**
	 * Must stay half of CIRCLE_DIAMETER, because every face and shadow bitmap is drawn at minus
	 * this radius to center it on the origin.
	 */
	private static final int CIRCLE_RADIUS = 109;

	private Paint _bitmapPaint;
	private Paint _smallTextPaint;
	private Paint _textPaint;
	private Paint _linePaint;
	private Paint _circlePaint;

	// Bitmaps
	private final Bitmap _compassDialBitmap;
	private final Bitmap _compassShadowBitmap;
	private final Bitmap _analogPinBitmap;
	private final Bitmap _compassSightBitmap;
	private final Bitmap _analogCompassBitmap;

	public AnalogCompassView(Context context, CompassConfiguration config) {
		super(context, config);

		Resources res = getResources();

		_compassDialBitmap = CompassBitmapFactory.decodeResource(res,
				R.drawable.compass_dial);
		_compassShadowBitmap = CompassBitmapFactory.decodeResource(res,
				R.drawable.compass_shadow);
		_analogPinBitmap = CompassBitmapFactory.decodeResource(res,
				R.drawable.analog_pin);
		_compassSightBitmap = CompassBitmapFactory.decodeResource(res,
				R.drawable.compass_sight);

		// Paints must exist before createCompassBitmap, which draws with them.
		initPaint();
		_analogCompassBitmap = createCompassBitmap();
	}

	private void initPaint() {
		_bitmapPaint = new Paint();
		_bitmapPaint.setAntiAlias(true);
		_bitmapPaint.setDither(true);

		_textPaint = new Paint();
		_textPaint.setAntiAlias(true);
		_textPaint.setColor(Color.rgb(35, 35, 35));
		_textPaint.setTextSize(34);
		_textPaint.setTypeface(Typeface.DEFAULT_BOLD);
		_textPaint.setTextAlign(Paint.Align.CENTER);

		_smallTextPaint = new Paint(_textPaint);
		_smallTextPaint.setTextSize(14);

		_circlePaint = new Paint();
		_circlePaint.setAntiAlias(true);
		_circlePaint.setColor(Color.WHITE);
		_circlePaint.setStyle(Paint.Style.FILL);

		_linePaint = new Paint();
		_linePaint.setAntiAlias(true);
		_linePaint.setColor(Color.BLACK);
		_linePaint.setStrokeWidth(1);
		_linePaint.setStyle(Paint.Style.STROKE);
	}

	/**
	 * Renders the static face once into a 218x218 bitmap, so each frame only rotates and draws one
	 * bitmap.
	 */
	private Bitmap createCompassBitmap() {
		Bitmap arrowBitmap = CompassBitmapFactory.decodeResource(
				getResources(), R.drawable.analog_arrow);

		// Now we create out new canvas...
		Bitmap analogCompassBitmap = Bitmap.createBitmap(CIRCLE_DIAMETER,
				CIRCLE_DIAMETER, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(analogCompassBitmap);

		// Start drawing components in the middle
		canvas.translate(CIRCLE_RADIUS, CIRCLE_RADIUS);
		// Main body circle
		canvas.drawCircle(0, 0, CIRCLE_RADIUS, _circlePaint);
		// Arrow
		canvas.drawBitmap(arrowBitmap, -18, -88, _bitmapPaint);

		// Draw Degree lines
		int i;
		// Save and restore bring the label loop back to north after the 36 ten-degree turns.
		canvas.save();
		// 36 ticks at 10 degrees each cover the full circle; every third tick (0, 30, 60...) is
		// drawn 2px wide.
		for (i = 0; i < 36; i++) {
			// every 3rd line is larger
			if (i % 3 == 0) {
				_linePaint.setStrokeWidth(2);
			} else {
				_linePaint.setStrokeWidth(1);
			}

			// Each tick runs from the rim at y=-109 inward to y=-96, so it is 13px long.
			canvas.drawLine(0, -CIRCLE_RADIUS, 0, -96, _linePaint);

			canvas.rotate(10f);
		}
		canvas.restore();

		// Labels
		for (i = 1; i <= 7; i++) {
			int angle = i * 45;
			// Rotating before drawing starts labels at 45 degrees; i=1..7 covers 45 to 315, so
			// north gets the arrow and no text.
			canvas.rotate(45f);

			String text = _directionConverter.convertAngleToDirection(angle);

			// Only 90, 180 and 270 are labelled; the 45-degree steps just advance the rotation.
			if (angle % 90 == 0) {
				canvas.drawText(text, 0, -60, _textPaint);
			}
		}

		return analogCompassBitmap;
	}

	@Override
	protected void drawCompass(Canvas canvas) {
		final float compassAngle = getCompassAngle();
		final float dialAngle = getDialAngle();
		final Point center = getDialCenterPoint();

		// Rotate the image so that the "front" of the dial is always pointing
		// north
		canvas.translate(center.x, center.y);
		// The face turns by -compassAngle and is turned back at once, so the shadow and pin stay
		// fixed on screen.
		canvas.rotate(-compassAngle);
		canvas.drawBitmap(_analogCompassBitmap, -CIRCLE_RADIUS, -CIRCLE_RADIUS,
				_bitmapPaint);
		canvas.rotate(compassAngle);

		// Upon the dial is the shadow for the knob
		canvas.drawBitmap(_compassShadowBitmap, -CIRCLE_RADIUS, -CIRCLE_RADIUS,
				_bitmapPaint);
		canvas.drawBitmap(_analogPinBitmap, -4, -4, _bitmapPaint);

		// Rotate our perspective so that the dial is rotated on the canvas and
		// display the on screen compass that covers the compass dial image and
		// the shadow
		canvas.rotate(dialAngle);
		// The dial is drawn last so it covers the face and shadow; -150 matches getDialRadius.
		canvas.drawBitmap(_compassDialBitmap, -150f, -150f, _bitmapPaint);
		canvas.drawBitmap(_compassSightBitmap, -9f, -108f, _bitmapPaint);
		canvas.drawBitmap(_compassSightBitmap, 6f, -108f, _bitmapPaint);

		// Rotate back the canvas
		canvas.rotate(-dialAngle);
	}

	/**
	 * Keep in step with the -150 offset of the dial bitmap in drawCompass.
	 */
	@Override
	protected int getDialRadius() {
		return 150;
	}
}
