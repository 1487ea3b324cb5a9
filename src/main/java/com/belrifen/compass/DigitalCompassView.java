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
 * The Digital Compass display type.
 */
public class DigitalCompassView extends CompassView {
	private static final int CIRCLE_RADIUS = 109;
	private static final int CIRCLE_DIAMETER = CIRCLE_RADIUS * 2;
	private final Bitmap _digitalCompassBitmap;
	private final Bitmap _digitalBackgroundBitmap;
	private final Bitmap _compassDialBitmap;
	private final Bitmap _compassShadowBitmap;	
	private Paint _bitmapPaint;
	private Paint _angleTextPaint;
	private Paint _directionTextPaint;
	private Paint _linePaint;
	
	/**
	 * Creates a new DigitalCompassView with the specified configuration.
	 */
	public DigitalCompassView(Context context, CompassConfiguration config) {
		super(context, config);
		Resources res = this.getResources();
		_digitalBackgroundBitmap = CompassBitmapFactory.decodeResource(res, R.drawable.digital_bg);
		_compassDialBitmap = CompassBitmapFactory.decodeResource(res, R.drawable.compass_dial);
		_compassShadowBitmap = CompassBitmapFactory.decodeResource(res, R.drawable.compass_shadow);
		initPaint();
		// initPaint must come first, because createCompassBitmap draws with _bitmapPaint and
		// _linePaint.
		_digitalCompassBitmap = createCompassBitmap();
	}

	/**
	 * Returns the radius of the dial for this view.
	 */ 
	@Override
	protected int getDialRadius() {
		// Equals the -CIRCLE_RADIUS-41 offset of the dial bitmap, so the touch area matches the
		// drawn outer dial, not the 109 radius disc.
		return 150;
	}

	/**
	 * Draws the view-specific foreground portion of the view.
	 */
	@Override
	protected void drawCompass(Canvas canvas) {
		final float compassAngle = getCompassAngle();
		final float dialAngle = getDialAngle();
		final Point center = getDialCenterPoint();
		canvas.translate(center.x, center.y);
		// Draw the digital background.
		canvas.drawBitmap(_digitalBackgroundBitmap, -CIRCLE_RADIUS, -CIRCLE_RADIUS, _bitmapPaint);
		// Draw dial.
		canvas.rotate(-compassAngle);
		canvas.drawBitmap(_digitalCompassBitmap, -CIRCLE_RADIUS, -CIRCLE_RADIUS, _bitmapPaint);		
		// Draw shadow.
		canvas.rotate(compassAngle);
		canvas.drawBitmap(_compassShadowBitmap, -CIRCLE_RADIUS, -CIRCLE_RADIUS, _bitmapPaint);
		// Draw direction dial.
		canvas.rotate(dialAngle);
		canvas.drawBitmap(_compassDialBitmap, -CIRCLE_RADIUS-41, -CIRCLE_RADIUS-41, _bitmapPaint);
		// Draw text.
		canvas.rotate(-dialAngle);
		// Text is hidden while loading, so no direction appears before the first reading.
		if (!isLoading()) {
			canvas.drawText(getDisplayDirection(), 0, 0, _directionTextPaint);
			canvas.drawText(getDisplayAngle(), 0, 50, _angleTextPaint);	
		}
	}
	
	/**
	 * Initializes the Paint objects for this view.
	 */
	private void initPaint() {
		// Bitmap paint.
		_bitmapPaint = new Paint();
		_bitmapPaint.setAntiAlias(true);
		_bitmapPaint.setDither(true);
		// Angle text paint.
		_angleTextPaint = new Paint();
		_angleTextPaint.setColor(Color.rgb(50, 50, 50));
		_angleTextPaint.setTextAlign(Paint.Align.CENTER);
		_angleTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
		_angleTextPaint.setAntiAlias(true);
		_angleTextPaint.setTextSize(36);
		// Direction text paint.
		_directionTextPaint = new Paint(_angleTextPaint);
		_directionTextPaint.setTextSize(48);
		// Lines.
		_linePaint = new Paint();
		_linePaint.setAntiAlias(true);
		_linePaint.setColor(Color.BLACK);
		_linePaint.setStrokeWidth(1f);
		_linePaint.setStyle(Paint.Style.STROKE);
	}
	
	/**
	 * Creates a bitmap consisting of the digital part of the compass.
	 */
	private Bitmap createCompassBitmap() {
		// Load the compass arrow.
		Bitmap arrowBitmap = CompassBitmapFactory.decodeResource(getResources(), R.drawable.digital_arrow);
		// Create a fancy compass.
		Bitmap digitalCompassBitmap = Bitmap.createBitmap(CIRCLE_DIAMETER, CIRCLE_DIAMETER,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(digitalCompassBitmap);
		canvas.translate(CIRCLE_RADIUS, CIRCLE_RADIUS);
		// The arrow is placed relative to the centre translated to above.
		canvas.drawBitmap(arrowBitmap, -8, -88, _bitmapPaint);
		// Draw the lines.
		canvas.save();
		// There are 36 ticks 10 degrees apart, each 13 pixels inward from the rim. Every third
		// tick, at 0, 30, 60 and so on up to 330, is 2 pixels wide.
		for (int i = 0; i < 36; i++) {
			if (i % 3 == 0) {
				_linePaint.setStrokeWidth(2f);
			} else {
				_linePaint.setStrokeWidth(1f);
			}
			canvas.drawLine(0, -CIRCLE_RADIUS, 0, -CIRCLE_RADIUS + 13, _linePaint);
			canvas.rotate(10);
		}
		
		canvas.restore();
		return digitalCompassBitmap;
	}

}
