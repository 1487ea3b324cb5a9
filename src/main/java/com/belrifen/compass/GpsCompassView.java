/*
 * Draws a compass screen made of a red magnetic panel, a green GPS panel and a bottom row of four
 * squares showing satellites, pitch, roll and time since the last fix. The public setters turn
 * incoming readings into text held in FixedWidthText objects, and drawCompass lays out and paints
 * those objects on each frame. The magnetic angle and direction, pitch, roll and the last-fix
 * clock are read fresh on each draw. drawGpsInfo also applies a speed idle timeout and the loading
 * animation. reset returns every panel to dimmed, empty placeholders.
 */
package com.belrifen.compass;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;

import com.belrifen.utilities.AnimatedText;
import com.belrifen.utilities.FixedWidthText;
import com.belrifen.utilities.PaintUtilities;

/**
 * Reads getDisplayAngle, getDisplayDirection, getPitch, getRoll and the inherited _speedFormatter,
 * _distanceFormatter and _directionConverter fields from CompassView, and sets none of them here.
 */
public class GpsCompassView extends CompassView
{
    private Bitmap _blackSquareBitmap;
    private Bitmap _greenCircleBitmap;
    private Bitmap _greenRectangleBitmap;
    private Bitmap _greenSquareBitmap;
    private Bitmap _redCircleBitmap;
    private Bitmap _redRectangleBitmap;

    /**
     * Upper-case names, but these are per-instance finals loaded from string resources in the
     * constructor, so they follow the context's locale.
     */
    private final String MAGNETIC_DECLINATION_TEXT;
    private final String MAGNETIC_FIELD_TEXT;
    private final String MICRO_TESLAS_TEXT;
    private final String STRENGTH_TEXT;
    private final String WEAK_TEXT;
    private final String NORMAL_TEXT;
    private final String STRONG_TEXT;
    private final String SPEED_TEXT;
    private final String ALTITUDE_TEXT;
    private final String ACCURACY_TEXT;
    private final String DISABLED_TEXT;
    
    // Square text constants.
    private static final int SQUARE_TEXT_WIDTH = 50;
    /**
     * Paints for square text are centre-aligned, so 36 is the horizontal centre of a square button
     * and 58 is the baseline of its title row.
     */
    private static final int SQUARE_TEXT_OFFSET_X = 36;
    private static final int SQUARE_TEXT_OFFSET_Y = 58;
    private static final int SQUARE_TEXT_ALPHA = 245;
    
    // Info line constants.
    private static final int RECTANGLE_OFFSET_X = 84;
    private static final int RECTANGLE_OFFSET_Y = 15;
    /**
     * Added to a panel's x origin to get the circle's centre, where the centre-aligned angle,
     * direction and type texts are drawn.
     */
    private static final int CIRCLE_RADIUS = 55;
    private static final int MAX_INFO_LINE_TEXT_WIDTH = 182;
    private static final int LINE_TEXT_ALPHA = 235;
    /**
     * Dims lines that show only a label with no value, such as a speed line when there is no
     * location.
     */
    private static final int DISABLED_ALPHA = 75;
    private static final int MAX_ALPHA = 255;

    /**
     * Below this speed the GPS bearing is not shown; a "< minimum speed" message appears instead.
     */
    private static final float MIN_SPEED_GPS_COMPASS = 1.0f; // m/s
    /**
     * Minimum gap between satellite count refreshes, so frequent status events do not rebuild the
     * text each time.
     */
    private static final int GPS_STATUS_INTERVAL_MS = 500;
    /**
     * Counted from the fix's own timestamp, so the idle display can appear even while the app
     * keeps running.
     */
    private static final int SPEED_IDLE_TIMEOUT_MS = 15000;

    private Paint _bitmapPaint;

    private Paint _pitchRollStrokePaint;
    private Paint _pitchRollFillPaint;
    /**
     * Kept as a float (16.5) so the roll rotation pivots on the exact centre of the 33-pixel
     * circle.
     */
    private static final int PITCH_ROLL_DIAMETER = 33;
    private static final float PITCH_ROLL_RADIUS = PITCH_ROLL_DIAMETER / 2.0f;

    private FixedWidthText _magneticTypeText;
    private FixedWidthText _magneticAngleText;
    private FixedWidthText _magneticDirectionText;
    private FixedWidthText _magneticLine1Text;
    private FixedWidthText _magneticLine2Text;
    private FixedWidthText _magneticLine3Text;

    private FixedWidthText _gpsTypeText;
    private FixedWidthText _gpsAngleText;
    private FixedWidthText _gpsDirectionText;
    private FixedWidthText _gpsLine1Text;
    private FixedWidthText _gpsLine2Text;
    private FixedWidthText _gpsLine3Text;

    private FixedWidthText _satTitleText;
    private FixedWidthText _satStatusText;
    private FixedWidthText _pitchTitleText;
    private FixedWidthText _rollTitleText;
    private FixedWidthText _fixTitleText;
    private FixedWidthText _lastFixText;

    /**
     * Stepped once per drawCompass call and shown in the GPS direction slot while GPS is enabled
     * but no location has arrived.
     */
    private final AnimatedText _loadingAnimation = new AnimatedText('-');
    private RectF _pitchRect = new RectF();
    private RectF _rollRect = new RectF();

    /**
     * Null means no fix, which leaves the last-fix square blank; otherwise it holds the fix time
     * in epoch milliseconds from Location.getTime.
     */
    private Long _lastFixTime = null;
    private boolean _gpsEnabled = true;
    private Location _location;
    /**
     * Absolute wall-clock time at which drawGpsInfo switches to the idle zero-speed display. It is
     * set on each fix, and cleared once it fires or when the location is cleared.
     */
    private Long _speedIdleTimeoutTime;
    
    /**
     * Passed back to LocationManager.getGpsStatus on each query so the same status object can be
     * refilled.
     */
    private GpsStatus _gpsStatus;
    /**
     * Starts at 0, so the first satellite status event after construction always refreshes the
     * text.
     */
    private long _nextGpsStatusTime;
    
    /**
     * The order matters: bitmaps and strings must be loaded and the text objects built before
     * reset runs, because reset's setters write into those texts using the strings.
     */
    public GpsCompassView(Context context, CompassConfiguration configuration)
    {
        super(context, configuration);
        
        final Resources res = getResources();
        _blackSquareBitmap = CompassBitmapFactory.decodeResource(res, R.drawable.black_square_button);
        _greenCircleBitmap = CompassBitmapFactory.decodeResource(res, R.drawable.green_circular_button);
        _greenRectangleBitmap = CompassBitmapFactory.decodeResource(res, R.drawable.green_rectangular_button);
        _greenSquareBitmap = CompassBitmapFactory.decodeResource(res, R.drawable.green_square_button);
        _redCircleBitmap = CompassBitmapFactory.decodeResource(res, R.drawable.red_circular_button);
        _redRectangleBitmap = CompassBitmapFactory.decodeResource(res, R.drawable.red_rectangular_button);

        MAGNETIC_DECLINATION_TEXT = context.getString(R.string.magnetic_declination);
        MAGNETIC_FIELD_TEXT = context.getString(R.string.magnetic_field);
        MICRO_TESLAS_TEXT = context.getString(R.string.micro_teslas);
        STRENGTH_TEXT = context.getString(R.string.strength);
        WEAK_TEXT = context.getString(R.string.weak);
        NORMAL_TEXT = context.getString(R.string.normal);
        STRONG_TEXT = context.getString(R.string.strong);
        SPEED_TEXT = context.getString(R.string.speed);
        ALTITUDE_TEXT = context.getString(R.string.altitude);
        ACCURACY_TEXT = context.getString(R.string.accuracy);
        DISABLED_TEXT = context.getString(R.string.disabled);
        
        initPaint();
        initFixedWidthText(context);
        reset();
    }

    /**
     * The fill and stroke paints for pitch and roll are both white at alpha 245, matching the
     * square text alpha.
     */
    private void initPaint()
    {
        _bitmapPaint = new Paint();
        _bitmapPaint.setAntiAlias(true);
        _bitmapPaint.setDither(true);

        // Pitch & roll.
        _pitchRollStrokePaint = new Paint();
        _pitchRollStrokePaint.setAntiAlias(true);
        _pitchRollStrokePaint.setStyle(Paint.Style.STROKE);
        _pitchRollStrokePaint.setColor(Color.WHITE);
        _pitchRollStrokePaint.setAlpha(SQUARE_TEXT_ALPHA);

        _pitchRollFillPaint = new Paint();
        _pitchRollFillPaint.setAntiAlias(true);
        _pitchRollFillPaint.setStyle(Paint.Style.FILL);
        _pitchRollFillPaint.setColor(Color.WHITE);
        _pitchRollFillPaint.setAlpha(SQUARE_TEXT_ALPHA);
    }

    /**
     * Each FixedWidthText gets a maximum width followed by paints ordered from largest to smallest
     * size. Any text that later receives setAlpha is built from new Paint copies, while texts that
     * never do share the local paints.
     */
    private void initFixedWidthText(Context context)
    {
        final Paint squareNormalSize12 =
            PaintUtilities.createTextPaint(Typeface.DEFAULT, 12, Color.WHITE, Paint.Align.CENTER, true);
        final Paint squareNormalSize10 =
            PaintUtilities.createTextPaint(Typeface.DEFAULT, 10, Color.WHITE, Paint.Align.CENTER, true);
        final Paint squareBoldSize36 =
            PaintUtilities.createTextPaint(Typeface.DEFAULT_BOLD, 36, Color.WHITE, Paint.Align.CENTER, true);
        final Paint squareBoldSize20 =
            PaintUtilities.createTextPaint(Typeface.DEFAULT_BOLD, 20, Color.WHITE, Paint.Align.CENTER, true);
        final Paint squareBoldSize18 =
            PaintUtilities.createTextPaint(Typeface.DEFAULT_BOLD, 18, Color.WHITE, Paint.Align.CENTER, true);
        final Paint squareBoldSize16 =
            PaintUtilities.createTextPaint(Typeface.DEFAULT_BOLD, 16, Color.WHITE, Paint.Align.CENTER, true);
        final Paint squareBoldSize14 =
            PaintUtilities.createTextPaint(Typeface.DEFAULT_BOLD, 14, Color.WHITE, Paint.Align.CENTER, true);
        final Paint squareBoldSize12 =
            PaintUtilities.createTextPaint(Typeface.DEFAULT_BOLD, 12, Color.WHITE, Paint.Align.CENTER, true);

        final Paint lineBoldSize16 =
            PaintUtilities.createTextPaint(Typeface.DEFAULT_BOLD, 16, Color.WHITE, Paint.Align.LEFT, true);
        final Paint lineBoldSize14 =
                PaintUtilities.createTextPaint(Typeface.DEFAULT_BOLD, 14, Color.WHITE, Paint.Align.LEFT, true);
        final Paint lineBoldSize12 =
            PaintUtilities.createTextPaint(Typeface.DEFAULT_BOLD, 12, Color.WHITE, Paint.Align.LEFT, true);
        final Paint lineNormalSize14 =
            PaintUtilities.createTextPaint(Typeface.DEFAULT, 14, Color.WHITE, Paint.Align.LEFT, true);
        final Paint lineNormalSize12 =
            PaintUtilities.createTextPaint(Typeface.DEFAULT, 12, Color.WHITE, Paint.Align.LEFT, true);
        final Paint lineNormalSize11 =
            PaintUtilities.createTextPaint(Typeface.DEFAULT, 11, Color.WHITE, Paint.Align.LEFT, true);

        // 56 pixels wide, with the label set once here because it never changes.
        _magneticTypeText = new FixedWidthText(56, squareNormalSize12,
            squareNormalSize10);
        _magneticTypeText.setText(context.getString(R.string.magnetic));

        _magneticAngleText =
            new FixedWidthText(54, squareBoldSize18, squareBoldSize14,
                squareBoldSize12);
        _magneticDirectionText =
                new FixedWidthText(78, squareBoldSize36, squareBoldSize18,
                    squareBoldSize14, squareBoldSize12);

        _magneticLine1Text =
            new FixedWidthText(MAX_INFO_LINE_TEXT_WIDTH, new Paint(lineBoldSize16),
                new Paint(lineBoldSize14), new Paint(lineBoldSize12));
        _magneticLine2Text =
            new FixedWidthText(MAX_INFO_LINE_TEXT_WIDTH, lineNormalSize14, lineNormalSize12, lineNormalSize11);
        _magneticLine3Text =
            new FixedWidthText(MAX_INFO_LINE_TEXT_WIDTH, new Paint(lineNormalSize14),
                new Paint(lineNormalSize12), new Paint(lineNormalSize11));

        _gpsTypeText = new FixedWidthText(56, squareNormalSize12,
            squareNormalSize10);
        _gpsTypeText.setText(context.getString(R.string.gps));

        _gpsAngleText =
            new FixedWidthText(54, squareBoldSize18, squareBoldSize14,
                squareBoldSize12);
        _gpsDirectionText =
            new FixedWidthText(78, new Paint(squareBoldSize36),
                new Paint(squareBoldSize18), new Paint(squareBoldSize14), new Paint(squareBoldSize12));

        _gpsLine1Text =
            new FixedWidthText(MAX_INFO_LINE_TEXT_WIDTH, new Paint(lineBoldSize16),
                new Paint(lineBoldSize14), new Paint(lineBoldSize12));
        _gpsLine2Text =
            new FixedWidthText(MAX_INFO_LINE_TEXT_WIDTH, new Paint(lineNormalSize14),
                new Paint(lineNormalSize12), new Paint(lineNormalSize11));
        _gpsLine3Text =
            new FixedWidthText(MAX_INFO_LINE_TEXT_WIDTH, new Paint(lineNormalSize14),
                new Paint(lineNormalSize12), new Paint(lineNormalSize11));

        _satTitleText = new FixedWidthText(SQUARE_TEXT_WIDTH, squareNormalSize12, squareNormalSize10);
        _satTitleText.setText(context.getString(R.string.satellites));
        _satStatusText =
            new FixedWidthText(SQUARE_TEXT_WIDTH, new Paint(squareBoldSize20),
                new Paint(squareBoldSize18), new Paint(squareBoldSize16));
        _satStatusText.setAlpha(SQUARE_TEXT_ALPHA);
        _pitchTitleText = new FixedWidthText(SQUARE_TEXT_WIDTH, squareNormalSize12, squareNormalSize10);
        _pitchTitleText.setText(context.getString(R.string.pitch));
        _rollTitleText = new FixedWidthText(SQUARE_TEXT_WIDTH, squareNormalSize12, squareNormalSize10);
        _rollTitleText.setText(context.getString(R.string.roll));
        _fixTitleText = new FixedWidthText(SQUARE_TEXT_WIDTH, squareNormalSize12, squareNormalSize10);
        _fixTitleText.setText(context.getString(R.string.last_fix));
        _lastFixText =
            new FixedWidthText(SQUARE_TEXT_WIDTH, new Paint(squareBoldSize18), new Paint(squareBoldSize16));
        _lastFixText.setAlpha(SQUARE_TEXT_ALPHA);
    }

    /**
     * Positions are spread by the canvas's spare vertical margin. For example, a margin of 60
     * gives a sixth of 10 and a half of 30, so the magnetic panel sits at dialOffsetY + 71, the
     * GPS panel at dialOffsetY + 218, and the bottom row at 434.
     */
    @Override
    protected void drawCompass(Canvas canvas)
    {
        int dialOffsetX = 5;
        int dialOffsetY = getDialOffsetY();
        int halfMarginY = (int) (getCanvasMarginY() / 2.0f);
        final int sixthMarginY = (int) (getCanvasMarginY() / 6.0f);

        final int originY1 = dialOffsetY + 81 - sixthMarginY;
        final int originY2 = dialOffsetY + 208 + sixthMarginY;
        final int originY3 = halfMarginY + 404;

        // Stepped before drawing the panels so that drawGpsInfo picks up this frame's animation
        // text.
        _loadingAnimation.updateAnimation();

        drawCompassInfo(canvas, dialOffsetX, originY1);
        drawGpsInfo(canvas, dialOffsetX, originY2);
        drawSatellites(canvas, dialOffsetX, originY3);
        // The bottom squares sit at x = 5, 84, 163 and 242, one step of 79 pixels apart.
        drawPitch(canvas, RECTANGLE_OFFSET_X, originY3);
        drawRoll(canvas, 163, originY3);
        drawLastFix(canvas, 242, originY3);
    }

   	/**
   	 * The rectangle is drawn before the circle so the circle overlaps its left end. The three info
   	 * lines were filled earlier by the magnetic setters; only the angle and direction are
   	 * refreshed here.
   	 */
   	private void drawCompassInfo(Canvas canvas, int originX, int originY)
	{
		canvas.drawBitmap(_redRectangleBitmap, originX + RECTANGLE_OFFSET_X, originY + RECTANGLE_OFFSET_Y,
			_bitmapPaint);
		canvas.drawBitmap(_redCircleBitmap, originX, originY, _bitmapPaint);

		originX += CIRCLE_RADIUS;

		_magneticAngleText.setText(getDisplayAngle());
		_magneticAngleText.drawText(canvas, originX, originY + 36, true);
		_magneticDirectionText.setText(getDisplayDirection());
		_magneticDirectionText.drawText(canvas, originX, originY + 73, true);

		_magneticTypeText.drawText(canvas, originX, originY + 88, true);

		// originX + 60 is 115 pixels from the panel's left edge, which places the left-aligned
		// lines inside the rectangle to the right of the circle.
		_magneticLine1Text.drawText(canvas, originX + 60, originY + 43, true);
		_magneticLine2Text.drawText(canvas, originX + 60, originY + 61, true);
		_magneticLine3Text.drawText(canvas, originX + 60, originY + 79, true);
	}

	/**
	 * Mirrors the magnetic panel. Its texts come from setLocation, apart from the idle timeout,
	 * loading and disabled overrides, which are decided here on each frame.
	 */
	private void drawGpsInfo(Canvas canvas, int originX, int originY)
	{
		canvas.drawBitmap(_greenRectangleBitmap, originX + RECTANGLE_OFFSET_X, originY + RECTANGLE_OFFSET_Y,
			_bitmapPaint);
		canvas.drawBitmap(_greenCircleBitmap, originX, originY, _bitmapPaint);

		originX += CIRCLE_RADIUS;
		
		_gpsAngleText.drawText(canvas, originX, originY + 36, true);

		// Fires once per fix: if no newer fix has pushed the deadline out, the display shows zero
		// speed and the minimum-speed message. The deadline is then cleared so the change is not
		// repeated.
		if(_speedIdleTimeoutTime != null && System.currentTimeMillis() >= _speedIdleTimeoutTime)
		{
			if(_location != null)
			{
				_gpsAngleText.setText("");
				_gpsDirectionText.setText(formatMinSpeedMessage());
				_gpsDirectionText.setAlpha(DISABLED_ALPHA);

				_gpsLine1Text.setText(SPEED_TEXT + ": " + _speedFormatter.formatSpeed(0));
				_gpsLine1Text.setAlpha(LINE_TEXT_ALPHA);
			}
			
			_speedIdleTimeoutTime = null;
		}
		
		// A disabled GPS overrides every other direction text. While GPS is enabled, the loading
		// animation is shown only until the first location arrives.
		if(_gpsEnabled)
		{
			if(_location == null)
			{
				_gpsDirectionText.setText(_loadingAnimation.getText());
				_gpsDirectionText.setAlpha(MAX_ALPHA);
			}
		}
		else
		{
			_gpsDirectionText.setText(DISABLED_TEXT);
			_gpsDirectionText.setAlpha(MAX_ALPHA);
		}

		_gpsDirectionText.drawText(canvas, originX, originY + 73, true);

		_gpsTypeText.drawText(canvas, originX, originY + 88, true);

		_gpsLine1Text.drawText(canvas, originX + 60, originY + 43, true);
		_gpsLine2Text.drawText(canvas, originX + 60, originY + 61, true);
		_gpsLine3Text.drawText(canvas, originX + 60, originY + 79, true);
	}

    /**
     * The satellite text is only updated in setGpsStatus; this method just draws it over the green
     * square.
     */
    private void drawSatellites(Canvas canvas, int originX, int originY)
    {
        canvas.drawBitmap(_greenSquareBitmap, originX, originY, _bitmapPaint);
        _satStatusText.drawText(canvas, originX + SQUARE_TEXT_OFFSET_X, originY + 38, true);
        _satTitleText.drawText(canvas, originX + SQUARE_TEXT_OFFSET_X, originY + SQUARE_TEXT_OFFSET_Y, true);
    }

    /**
     * The filled chord works like a water level. At pitch 0 the arc runs from 0 to 180 degrees,
     * which is the lower half. At pitch 30 it starts at -15 and sweeps 210, filling more of the
     * circle. At -180 the sweep is 0 and the circle is empty; at 180 the sweep is 360 and it is
     * full.
     */
    private void drawPitch(Canvas canvas, int originX, int originY)
    {
        canvas.drawBitmap(_blackSquareBitmap, originX, originY, _bitmapPaint);
        final float pitch = getPitch();

        // Moves to the circle's top-left corner inside the square. The title call subtracts 20 and
        // 13 again so it lines up with the other squares' titles.
        originX += 20; // center circle
        originY += 13;

        _pitchRect.set(originX, originY, originX + PITCH_ROLL_DIAMETER, originY + PITCH_ROLL_DIAMETER);
        canvas.drawArc(_pitchRect, -pitch / 2.0f, 180.0f + pitch, false, _pitchRollFillPaint);
        canvas.drawOval(_pitchRect, _pitchRollStrokePaint);

        _pitchTitleText.drawText(canvas, originX + SQUARE_TEXT_OFFSET_X - 20, originY + SQUARE_TEXT_OFFSET_Y - 13,
            true);
    }

    /**
     * Draws the lower half-disc rotated by the roll angle around the circle's centre. The save and
     * restore keep the outline and the title unrotated.
     */
    private void drawRoll(Canvas canvas, int originX, int originY)
    {
        canvas.drawBitmap(_blackSquareBitmap, originX, originY, _bitmapPaint);
        final float roll = getRoll();
        
        originX += 20; // center circle
        originY += 13;

        _rollRect.set(originX, originY, originX + PITCH_ROLL_DIAMETER, originY + PITCH_ROLL_DIAMETER);
        canvas.save();
        canvas.rotate(roll, originX + PITCH_ROLL_RADIUS, originY + PITCH_ROLL_RADIUS);
        canvas.drawArc(_rollRect, 0, 180.0f, false, _pitchRollFillPaint);
        canvas.restore();
        canvas.drawOval(_rollRect, _pitchRollStrokePaint);

        _rollTitleText.drawText(canvas, originX + SQUARE_TEXT_OFFSET_X - 20, originY + SQUARE_TEXT_OFFSET_Y - 13, true);
    }

    private void drawLastFix(Canvas canvas, int originX, int originY)
    {
        canvas.drawBitmap(_greenSquareBitmap, originX, originY, _bitmapPaint);
        _lastFixText.setText(formatLastFixText());
        _lastFixText.drawText(canvas, originX + SQUARE_TEXT_OFFSET_X, originY + 36, true);
        _fixTitleText.drawText(canvas, originX + SQUARE_TEXT_OFFSET_X, originY + SQUARE_TEXT_OFFSET_Y, true);
    }

    @Override
    protected int getDialRadius()
    {
        return 0;
    }

    /**
     * A declination of exactly 0 is treated as unknown and shows only the dimmed label. Other
     * values are truncated toward zero, so 12.7 shows as 12° and -3.9 as -3°.
     */
    @Override
    public void setMagneticDeclination(float declination)
    {
        if (declination == 0)
        {
            _magneticLine3Text.setText(MAGNETIC_DECLINATION_TEXT + ":");
            _magneticLine3Text.setAlpha(DISABLED_ALPHA);
        }
        else
        {
            _magneticLine3Text.setText(MAGNETIC_DECLINATION_TEXT + ": " + (int) declination + "\u00B0");
            _magneticLine3Text.setAlpha(LINE_TEXT_ALPHA);
        }

        super.setMagneticDeclination(declination);
    }

    /**
     * An expected strength of 0 means there is no reference value, so the first line is dimmed and
     * the second shows only the measured value. Otherwise, for example, measured 48.6 and expected
     * 50 give "48/50" and a normal rating.
     */
    @Override
    public void setMagneticFieldStrength(float expectedFieldStrength, float measuredFieldStrength)
    {
        if(expectedFieldStrength == 0)
        {
        	_magneticLine1Text.setText(MAGNETIC_FIELD_TEXT + ":");
        	_magneticLine1Text.setAlpha(DISABLED_ALPHA);
            _magneticLine2Text.setText(STRENGTH_TEXT + ": " + (int)measuredFieldStrength + " " +
        		MICRO_TESLAS_TEXT);
        }
        else
        {
        	_magneticLine1Text.setText(MAGNETIC_FIELD_TEXT + ": " + 
                getFieldStrengthText(expectedFieldStrength, measuredFieldStrength));
        	_magneticLine1Text.setAlpha(LINE_TEXT_ALPHA);
        	
        	_magneticLine2Text.setText(STRENGTH_TEXT + ": " + (int)measuredFieldStrength + "/" + 
        		(int)expectedFieldStrength + " " + MICRO_TESLAS_TEXT);
        }
        
        invalidate();
    }

	/**
	 * Rates the measured field as a percentage of the expected one: 75 or less is weak, 125 or
	 * more is strong, anything between is normal. For example, 30/50 is 60 (weak), 48/50 is 96
	 * (normal) and 70/50 is 140 (strong). An expected value of 0 yields 0 and so rates as weak.
	 */
	private String getFieldStrengthText(float expectedFieldStrength, float measuredFieldStrength)
	{
		String fieldStrengthText;
		final float percentDifference = expectedFieldStrength == 0 ? 0 :
			100 * (measuredFieldStrength / expectedFieldStrength);

		if(percentDifference <= 75f)
		{
			fieldStrengthText = WEAK_TEXT;
		}
		else if(percentDifference >= 125f)
		{
			fieldStrengthText = STRONG_TEXT;
		}
		else
		{
			fieldStrengthText = NORMAL_TEXT;
		}
		
		return fieldStrengthText;
	}

	/**
	 * A null geolocation clears the location but leaves _gpsEnabled at its previous value.
	 */
	@Override
	public void setGeolocation(Geolocation geolocation)
	{
		if(geolocation != null)
		{
			_gpsEnabled = geolocation.gpsEnabled;
			setLocation(geolocation.location);
		}
		else
		{
			setLocation(null);
		}
		
		super.setGeolocation(geolocation);
	}

	/**
	 * Null clears every GPS text to dimmed labels and drops the fix time and idle deadline. A
	 * location fills speed, altitude and accuracy, and picks one of three heading displays.
	 */
	private void setLocation(Location location)
	{
		if(location == null)
		{
			_gpsAngleText.setText("");
			_gpsDirectionText.setText("");

			_gpsLine1Text.setText(SPEED_TEXT + ":");
			_gpsLine1Text.setAlpha(DISABLED_ALPHA);
			
			_gpsLine2Text.setText(ALTITUDE_TEXT + ":");
			_gpsLine2Text.setAlpha(DISABLED_ALPHA);
			
			_gpsLine3Text.setText(ACCURACY_TEXT + ":");
			_gpsLine3Text.setAlpha(DISABLED_ALPHA);

			_lastFixTime = null;
			_speedIdleTimeoutTime = null;
		}
		else
		{
			final float speed = location.getSpeed();
			final double altitude = location.getAltitude();
			final float accuracy = location.getAccuracy();

			// A bearing at walking pace or slower is not shown: a speed of 0.6 m/s gives the
			// minimum-speed message even if the location has a bearing.
			if(speed < MIN_SPEED_GPS_COMPASS)
			{
				_gpsAngleText.setText("");
				_gpsDirectionText.setText(formatMinSpeedMessage());
				_gpsDirectionText.setAlpha(DISABLED_ALPHA);
			}
			else if(location.hasBearing())
			{
				final float angle = location.getBearing();
				// The bearing is truncated, so 271.8 shows as 271° next to its converted compass
				// direction.
				final String angleText = Integer.toString((int)angle) + "\u00B0";
				final String directionText = _directionConverter.convertAngleToDirection(angle);
				
				_gpsAngleText.setText(angleText);
				_gpsDirectionText.setText(directionText);
				_gpsDirectionText.setAlpha(MAX_ALPHA);
			}
			else
			{
				_gpsAngleText.setText("");
				_gpsDirectionText.setText("");
			}
          
			_gpsLine1Text.setText(SPEED_TEXT + ": " + _speedFormatter.formatSpeed(speed));
			_gpsLine1Text.setAlpha(LINE_TEXT_ALPHA);
			
			_gpsLine2Text.setText(ALTITUDE_TEXT + ": " + _distanceFormatter.formatDistance(altitude));
			_gpsLine2Text.setAlpha(LINE_TEXT_ALPHA);
			
			_gpsLine3Text.setText(ACCURACY_TEXT + ": " + _distanceFormatter.formatDistance(accuracy));
			_gpsLine3Text.setAlpha(LINE_TEXT_ALPHA);
			
			_lastFixTime = location.getTime();
			// A fix stamped at time T keeps its readings on screen until T + 15000 ms unless a
			// newer fix arrives first.
			_speedIdleTimeoutTime = _lastFixTime + SPEED_IDLE_TIMEOUT_MS;
		}
		
		// Stored after the branches; drawGpsInfo checks it for null to decide between the loading
		// animation and the idle display.
		_location = location;
	}

	private String formatMinSpeedMessage()
	{
		return "< " + _speedFormatter.formatSpeed(MIN_SPEED_GPS_COMPASS, true);
	}

    /**
     * The GPS status call passes a null manager with the satellite status event, which is the path
     * that blanks the satellite count.
     */
    @Override
    public void reset()
    {
        super.reset();
        setLocation(null);
        setMagneticDeclination(0);
        setMagneticFieldStrength(0, 0);
		setGpsStatus(null, GpsStatus.GPS_EVENT_SATELLITE_STATUS);
    }

    /**
     * Formats the time since the last fix as zero-padded mm:ss and caps it at "59:59" from 3600
     * seconds. For example, 754,000 ms is 754 s, which gives 12 min 34 s and "12:34"; 65 s gives
     * "01:05". A null fix time gives an empty string.
     */
    private String formatLastFixText()
    {
        String strLastFix;
        
        if (_lastFixTime == null)
        {
            strLastFix = "";
        }
        else
        {
            long millis = System.currentTimeMillis() - _lastFixTime;
            long seconds = millis / 1000;
            
            if (seconds >= 3600)
            {
                strLastFix = "59:59";
            }
            else
            {
                final int minutes = (int)(seconds / 60);
                seconds %= 60;
                
                strLastFix = Integer.toString(minutes);
                final String zero = "0";
                if (minutes < 10)
                {
                    strLastFix = zero + strLastFix;
                }
                
                final String strSeconds = Integer.toString((int)seconds);
                if (seconds < 10)
                {
                    strLastFix = strLastFix + ":" + zero + strSeconds;
                }
                else
                {
                    strLastFix = strLastFix + ":" + strSeconds;
                }
            }
        }

        return strLastFix;
    }

    /**
     * Only satellite status events are handled. A null manager blanks the text at once, while a
     * real manager refreshes it at most once per 500 ms.
     */
    @Override
	public void setGpsStatus(LocationManager locationManager, int event)
	{
		if(event == GpsStatus.GPS_EVENT_SATELLITE_STATUS)
		{
			if(locationManager == null)
			{
				_satStatusText.setText("");
			}
			else if(System.currentTimeMillis() >= _nextGpsStatusTime)
			{
				_satStatusText.setText(getSatelliteStatus(locationManager));
				_nextGpsStatusTime = System.currentTimeMillis() + GPS_STATUS_INTERVAL_MS;
			}
		}
	}

    /**
     * Counts non-null satellites as visible and those used in the fix as used, returning
     * "used/visible". For example, 11 visible with 4 in use gives "4/11".
     */
    private String getSatelliteStatus(LocationManager locationManager)
	{
        int satsVisible = 0;
        int satsUsed = 0;

		_gpsStatus = locationManager.getGpsStatus(_gpsStatus);
		final Iterable<GpsSatellite> satellites = _gpsStatus.getSatellites();
		for (GpsSatellite satellite : satellites)
		{
			if(satellite != null)
			{
                ++satsVisible;
                if(satellite.usedInFix())
                {
                    ++satsUsed;
                }
			}
		}
		
		return satsUsed + "/" + satsVisible;
	}
}
