package com.belrifen.compass;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.belrifen.utilities.CanvasScaleManager;
import com.belrifen.utilities.DisplayBuffer;
import com.belrifen.utilities.FixedWidthText;
import com.belrifen.utilities.MathUtilities;
import com.belrifen.utilities.MotionEventManager;
import com.belrifen.utilities.MovementUtilities;
import com.belrifen.utilities.ScaledMotionEvent;
import com.belrifen.utilities.VibrationManager;

/**
 * The base compass display view.
 */
public abstract class CompassView extends View {
	// Global Constants.
	public static final int HALF_IDEAL_HEIGHT = 240;
	/**
	 * Layout uses a fixed 320x480 coordinate space that the scale manager maps onto the real
	 * canvas.
	 */
	public static final int HALF_IDEAL_WIDTH = 160;
	public static final int IDEAL_HEIGHT = 480;
	public static final int IDEAL_WIDTH = 320;
	// Local Constants.
	private static final int LOCATION_BUTTON_Y = 16;
	private static final int NOTE_BUTTON_Y = 88;
	private static final int RADIUS_PADDING = 0;
	// Local Variables.
	private Paint _loadingBackgroundPaint;
	private FixedWidthText _loadingText;
	/**
	 * Adds bitmap filtering to every draw, so scaled bitmaps are smoothed.
	 */
	private final PaintFlagsDrawFilter _smoothFilter = new PaintFlagsDrawFilter(0,
			Paint.FILTER_BITMAP_FLAG);
	private final CanvasScaleManager _canvasScaleManager = new CanvasScaleManager(IDEAL_WIDTH, IDEAL_HEIGHT);
	private final MotionEventManager _motionEventManager = new MotionEventManager();	
	private float _compassAngle = 0;
	private float _pitch = 0;
	private float _roll = 0;
	private float _magneticDeclination = 0;
	private float _dialAngle = 0;
	private boolean _loading = true;
	private boolean _locationVisible = false;
	private int _dialOffsetY = 0;
	private boolean _isFirstDraw = true;
	private DisplayBuffer _displayBuffer = new DisplayBuffer(false);
	private boolean _displayTrueNorth = true;
	private boolean _displayQuickNoteToast = false;
	private final String LOADING_TEXT;
	// UI Element Managers.
	protected final DirectionConverter _directionConverter;
	protected final DistanceFormatter _distanceFormatter;
	protected final LocationFormatter _locationFormatter;
	protected final SpeedFormatter _speedFormatter;
	protected final VibrationManager _vibrationManager;
	protected final GeolocationButton _locationButton;
	protected final GeoNoteFormatter _noteFormatter;
	protected final GeoNoteButton _noteButton;
	// Customizable Properties.
	private Background _background;
	
	/**
	 * Creates a new CompassView with the specified configuration and an explicit default background.
	 */
	protected CompassView(Context context, CompassConfiguration config, Background defaultBackground) {
		super(context);
		LOADING_TEXT = context.getString(R.string.loading);
		// Initialize all components.
		_directionConverter = new DirectionConverter(context);
		_distanceFormatter = new DistanceFormatter(context);
		_locationFormatter = new LocationFormatter(context);
		_speedFormatter = new SpeedFormatter(context);
		_vibrationManager = new VibrationManager(context);
		_locationButton = new GeolocationButton(context, _locationFormatter, _vibrationManager);
		_noteFormatter = new GeoNoteFormatter(context, _distanceFormatter, _locationFormatter,
				_speedFormatter);
		_noteButton = new GeoNoteButton(context, _noteFormatter, _vibrationManager) {
			@Override
			public void onQuickNoteCreated() {
				Log.i("Compass", "A quick note has been created.");
				// The toast waits for onLoadingComplete, so it appears at the first compass angle
				// after the next reset.
				_displayQuickNoteToast = true;
			}			
		};
		// Assigned before setInternalConfiguration, which keeps this default if
		// canCustomizeBackground returns false.
		_background = defaultBackground;
		initPaint();
		initFonts();
		internalReset();
		// This runs inside the superclass constructor, so any subclass override it reaches runs
		// before the subclass fields are assigned.
		setInternalConfiguration(config);
		this.setFocusable(true);
	}
	
	/**
	 * Creates a new CompassView with a solid black default background.
	 */
	protected CompassView(Context context, CompassConfiguration config) {
		this(context, config, new BlackBackground());
	}
	
	/**
	 * Initialize drawing Paint objects.
	 */
	private void initPaint() {
		_loadingBackgroundPaint = new Paint();
		_loadingBackgroundPaint.setColor(Color.BLACK);
		// 175 of 255 leaves the compass about 31 percent visible under the overlay.
		_loadingBackgroundPaint.setAlpha(175);
	}
	
	/**
	 * Initialize all text Paint objects.
	 */
	private void initFonts() {
		Paint loadingTextPaint26 = new Paint();
		loadingTextPaint26.setColor(Color.WHITE);
		loadingTextPaint26.setTextAlign(Paint.Align.CENTER);
		loadingTextPaint26.setTextSize(26);
		loadingTextPaint26.setTypeface(Typeface.DEFAULT_BOLD);
		loadingTextPaint26.setAntiAlias(true);
		// The copies keep the colour, alignment, bold typeface and antialiasing; only the size
		// differs.
		Paint loadingTextPaint22 = new Paint(loadingTextPaint26);
		loadingTextPaint22.setTextSize(22);
		Paint loadingTextPaint18 = new Paint(loadingTextPaint26);
		loadingTextPaint18.setTextSize(18);
		_loadingText = new FixedWidthText(IDEAL_WIDTH, loadingTextPaint26,
				loadingTextPaint22, loadingTextPaint18);
		_loadingText.setText(LOADING_TEXT);
	}
	
	/**
	 * Handles any UI touch events received by this view.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) { 
		// Touches are converted into the 320x480 space first, so hit tests match what the scaled
		// canvas shows.
		ScaledMotionEvent scaledEvent = _canvasScaleManager.scaleMotionEvent(event);
		_motionEventManager.processMotionEvent(scaledEvent);
		// processMotionEvent must run first, so that the previous and current points include this
		// event.
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// A view that returns a radius of 0 turns off dial dragging.
			if (getDialRadius() > 0) {
				float rotationAmount = MovementUtilities.getRotationAmount(getDialBoundingBox(),
					_motionEventManager.getPreviousPoint(), _motionEventManager.getCurrentPoint());
				setDialAngle(getDialAngle() + rotationAmount);				
			}			
		}
		
		// Buttons get touches only while visible; a move still rotates the dial as well.
		if (_locationVisible) {
			_noteButton.handleTouchEvent(scaledEvent);
			_locationButton.handleTouchEvent(scaledEvent);	
		}
		
		return true;
	}
	
	/**
	 * Handles any trackball events received by this view.
	 */
	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		switch (event.getAction()) {
			default:
				// Unhandled Event.
				break;
			// Pressing or releasing the trackball resets the dial to 0.
			case (MotionEvent.ACTION_UP):
			case (MotionEvent.ACTION_DOWN):
				setDialAngle(0);
				break;	
			case (MotionEvent.ACTION_MOVE):
				// Each step moves the dial 1 degree whatever its size. Horizontal motion wins over
				// vertical, and left or up turns it negative.
				if (event.getX() < 0) {
					setDialAngle(getDialAngle() - 1);
				} else if (event.getX() > 0) {
					setDialAngle(getDialAngle() + 1);
				} else if (event.getY() < 0) {
					setDialAngle(getDialAngle() - 1);
				} else if (event.getY() > 0) {
					setDialAngle(getDialAngle() + 1);
				}
				break;
		}
		return true;
	}
	
	/**
	 * Handles the rendering for this view (and delegates to the drawCompass method of child classes.)
	 */
	@Override
	protected final void onDraw(Canvas canvas) {
		// Runs once only. A failure, such as a context that is not an Activity, is logged and
		// drawing continues.
		if (_isFirstDraw) {
			doFullScreen();	
			_isFirstDraw = false;
		}
		
		// Flush to the buffer canvas if enabled.
		Canvas bufferCanvas = _displayBuffer.bufferCanvas(canvas);	
		
		// Draw the background.
		_background.draw(bufferCanvas);
		
		// Draw the foreground.
		bufferCanvas.setDrawFilter(_smoothFilter);
		// The outer save undoes the scaling and the inner one undoes drawCompass transforms. The
		// loading overlay is drawn after both restores, in unscaled view pixels.
		bufferCanvas.save();
		_canvasScaleManager.scaleCanvas(bufferCanvas);
		
		// Draw the buttons.
		if (_locationVisible) {
			// For example, a vertical margin of 40 lifts both buttons 20 units into the margin.
			int halfMarginY = (int) (_canvasScaleManager.getCanvasMarginY() / 2);
			_noteButton.drawCentered(bufferCanvas, HALF_IDEAL_WIDTH, NOTE_BUTTON_Y - halfMarginY);
			_locationButton.drawCentered(bufferCanvas, HALF_IDEAL_WIDTH, LOCATION_BUTTON_Y - halfMarginY);
		}		
		
		// Draw the compass view.
		bufferCanvas.save();
		drawCompass(bufferCanvas);
		bufferCanvas.restore();
		bufferCanvas.restore();
		
		// Draw the loading overlay, if necessary.
		if (isLoading()) {
			drawLoading(bufferCanvas);
		} 

		// Flush to the canvas, if necessary.
		_displayBuffer.flush();
	}
	
	/**
	 * Displays a loading overlay.
	 */
	private void drawLoading(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		canvas.drawRect(0, 0, w, h, _loadingBackgroundPaint);
		// This leaves 2 pixels of padding on each side.
		_loadingText.setMaxWidth(w - 2 - 2);
		// 13 is half the largest text size of 26, which lowers the baseline so the text sits near
		// the vertical centre.
		_loadingText.drawText(canvas, (w / 2), (h / 2) + 13, true);
	}
	
	/**
	 * Attempt to make the current Activity full screen.
	 */
	private void doFullScreen() {
		try {
			Log.i("Compass", "Making the activity window full screen.");
			Activity activity = (Activity) this.getContext();
			activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} catch (Exception ex) {
			Log.e("Compass", "Failed to make the activity window full screen.");
			ex.printStackTrace();
		}

	}
	
	/**
	 * Draws the CompassView specific portion of the view overlay.
	 */
	protected abstract void drawCompass(Canvas canvas);
	
	/**
	 * Returns true if the view is currently loading.
	 */
	protected Boolean isLoading() {
		return _loading;
	}
	
	/**
	 * Called when the view has finished loading.
	 */
	private void onLoadingComplete() {
		Log.i("Compass", "Loading is complete.");
		if (_displayQuickNoteToast) {
			_displayQuickNoteToast = false;
			Toast quickNoteCreatedToast = Toast.makeText(getContext(),
					R.string.quick_note_created, Toast.LENGTH_LONG);
			quickNoteCreatedToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			quickNoteCreatedToast.show();
		}
	}
	
	/**
	 * Resets the view to its initial state.
	 */
	public void reset() {
		internalReset();
	}
	
	/**
	 * Resets the view to its initial state.
	 */
	private void internalReset() {
		_compassAngle = 0;
		_pitch = 0;
		_roll = 0;
		_magneticDeclination = 0;
		_dialAngle = 0;
		_loading = true;
	}
	
	/**
	 * Returns true if the display buffer is enabled.
	 */
	public boolean getBufferEnabled() {
		return _displayBuffer.getEnabled();
	}

	/**
	 * Enables or disables the display buffer.
	 */
	public void setBufferEnabled(boolean enabled) {
		Log.i("Compass", "Display Buffer Enabled: " + enabled);
		_displayBuffer.setEnabled(enabled);
	}
	
	/**
	 * Returns the center point of the compass.
	 */
	protected Point getCenterPoint() {
		return new Point(HALF_IDEAL_WIDTH, HALF_IDEAL_HEIGHT);
	}
	
	/**
	 * Returns the compass angle.
	 */
	public float getCompassAngle() {
		return _compassAngle;
	}
	
	/**
	 * Returns the pitch of the compass sensor.
	 */
	public float getPitch() {
		return _pitch;
	}
	
	/**
	 * Returns the roll of the compass sensor.
	 */
	public float getRoll() {
		return _roll;
	}
	
	/**
	 * Sets the compass angle.
	 */
	public void setCompassAngle(float value) {
		// The declination is applied only here, so changing it or the true-north setting shows at
		// the next angle update.
		if (_displayTrueNorth) {
			value += _magneticDeclination;
		}		
		_compassAngle = MathUtilities.normalizeAngle(value);
		_noteFormatter.setCompassAngle(_compassAngle);
		// The first angle after a reset ends loading and fires onLoadingComplete exactly once.
		if (_loading) {
			_loading = false;
			onLoadingComplete();
		}
		invalidate();
	}
	
	/**
	 * Returns the Background that is used to draw this view.
	 */
	public Background getCompassBackground() {
		return _background;
	}
	
	/**
	 * Sets a new Background to be used to draw this view.
	 */
	public void setCompassBackground(Background background) {
		// When customization is refused, the change is silently ignored, including changes from
		// the configuration.
		if (canCustomizeBackground()) {
			_background = background;
			invalidate();
		}
	}
	
	/**
	 * Configures the view to respond to user preferences.
	 */
	public void setConfiguration(CompassConfiguration config) {
		setInternalConfiguration(config);
	}
	
	/**
	 * Configures the view to respond to user preferences.
	 */
	private void setInternalConfiguration(CompassConfiguration config) {
		setBufferEnabled(config.getBufferDisplay());
		setCompassBackground(config.getCompassBackground());
		setDisplayTrueNorth(config.getDisplayTrueNorth());
		setLocationVisible(config.getDisplayLocation());
		setVibrationEnabled(config.getVibrationEnabled());
		_distanceFormatter.setDistanceUnit(config.getDistanceUnit());
		_locationFormatter.setLocationFormat(config.getLocationFormat());
		_noteFormatter.setNoteConfiguration(config.getNoteConfiguration());
		_speedFormatter.setSpeedUnit(config.getSpeedUnit());
		_locationButton.setTextColor(config.getLocationTextColor());
	}
	
	/**
	 * Returns the total dial angle.
	 */
	public float getDialAngle() {
		return _dialAngle;
	}

	/**
	 * Rotates the dial angle.
	 */
	public void setDialAngle(float value) {
		_dialAngle = MathUtilities.normalizeAngle(value);
		invalidate();
	}
	
	/**
	 * Returns the bounding rectangle for the dial that responds to touch events.
	 */
	protected Rect getDialBoundingBox() {
		// This is a square in the 320x480 space around the dial centre, for example 160 plus or
		// minus 150 in x.
		final int radius = getDialRadius() + RADIUS_PADDING;
		final Point center = getDialCenterPoint();
		return new Rect(center.x - radius, center.y - radius, center.x + radius, center.y + radius);
	}
	
	/**
	 * Returns the center point of the dial.
	 */
	protected Point getDialCenterPoint() {
		return new Point(HALF_IDEAL_WIDTH, HALF_IDEAL_HEIGHT + _dialOffsetY);
	}
	
	/**
	 * Returns the vertical offset of the dial.
	 */
	protected int getDialOffsetY() {
		return _dialOffsetY;
	}
	
	/**
	 * Returns the radius of the dial that responds to touch events.
	 */
	protected abstract int getDialRadius();
	
	/**
	 * Returns the displayed angle as a string.
	 */
	public String getDisplayAngle() {
		final float angle = getCompassAngle();
		// Rounding can produce 360, for example from 359.6; the modulo shows it as 0.
		final float roundAngle = (float) Math.round(angle) % 360;
		return Integer.toString((int)roundAngle) + "\u00B0";
	}
	
	/**
	 * Returns the displayed direction as a string.
	 */
	public String getDisplayDirection() {
		final float angle = getCompassAngle();
		return _directionConverter.convertAngleToDirection(angle);
	}
	
	/**
	 * Returns true if the compass is displaying true north.
	 */
	public boolean getDisplayTrueNorth() {
		return _displayTrueNorth;
	}
	/**
	 * Sets whether the compass displays true north.
	 */
	public void setDisplayTrueNorth(boolean value) {
		Log.i("Compass", "Display True North: " + value);
		_displayTrueNorth = value;
	}
	
	/**
	 * Updates the current location information.
	 */
	public void setGeolocation(Geolocation geolocation) {
		_locationButton.setGeolocation(geolocation);
		_noteFormatter.setGeolocation(geolocation);
		invalidate();
	}
	
	/**
	 * Returns true if the location bar is visible.
	 */
	public boolean getLocationVisible() {
		return _locationVisible;
	}
	
	/**
	 * Enables or disables the display of the location bar at the top of the view.
	 */
	public void setLocationVisible(boolean value) {
		_locationVisible = value;
		// The dial moves down 16 + 52 = 68 units to make room for the buttons, putting its centre
		// at y = 308.
		_dialOffsetY = (value == true) ? LOCATION_BUTTON_Y + 52 : 0;
	}	
	
	/**
	 * Returns the current estimated magnetic declination.
	 */
	public float getMagneticDeclination() {
		return _magneticDeclination;
	}
	
	/**
	 * Sets the estimated magnetic declination.
	 */
	public void setMagneticDeclination(float magneticDeclination) {
		Log.i("Compass", "Setting CompassView magnetic declination to: " + magneticDeclination);
		// Neither redraws nor re-applies the value; it takes effect at the next setCompassAngle.
		_magneticDeclination = magneticDeclination;
	}
	
	/**
	 * Drawing the magnetic field strength is not supported.
	 */
	public void setMagneticFieldStrength(float expected, float actual) {
		// No implementation for this call.
	}
	
	/**
	 * Sets the compass angle, pitch and roll.
	 */
	public void setOrientation(float heading, float pitch, float roll) {
		// invalidate only schedules a redraw, so pitch and roll are assigned before the next draw.
		setCompassAngle(heading);
		_pitch = pitch;
		_roll = roll;
	}	
	
	/**
	 * Returns true if vibration is enabled.
	 */
	public boolean getVibrationEnabled() {
		return _vibrationManager.getEnabled();
	}
	
	/**
	 * Sets whether vibration is enabled.
	 */
	public void setVibrationEnabled(boolean enabled) {
		_vibrationManager.setEnabled(enabled);
	}
	
	/**
	 * Receives gps status updates; not used by this view.
	 */
	public void setGpsStatus(LocationManager locationManager, final int event) {
		// No implementation for this call.
	}
	
	/**
	 * Returns true if subclasses can change the current background.
	 */
	public boolean canCustomizeBackground() {
		return true;
	}

	/**
	 * Returns the horizontal canvas margin.
	 */
	protected float getCanvasMarginX() {
		return _canvasScaleManager.getCanvasMarginX();
	}
	
	/**
	 * Returns the vertical canvas margin.
	 */
	protected float getCanvasMarginY() {
		return _canvasScaleManager.getCanvasMarginY();
	}
}
