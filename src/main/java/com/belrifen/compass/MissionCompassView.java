/*
 * Renders a GPS and sensor dashboard: two large panels (magnetic heading and field, GPS course and
 * speed), small pitch and roll gauges, and a satellite and last-fix panel. Setters called from
 * outside (setMagneticField, setMagneticDeclination, setGeolocation, onGpsEvent) only store text
 * in row objects, and drawDial lays out and paints those rows on each frame. Each GPS fix sets a
 * stale time 15 s after the fix time. drawSpeedPanel checks it while drawing and replaces course
 * and speed with dashes once it has passed. reset empties every reading by passing null or zero to
 * the same setters.
 */
package com.belrifen.compass;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;

import com.belrifen.ui.DashFormatter;
import com.belrifen.ui.PaintFactory;
import com.belrifen.ui.RectFitter;
import com.belrifen.ui.TextRow;
import com.belrifen.ui.ValueRow;
import com.belrifen.compass.themes.MissionCompassTheme;

public final class MissionCompassView extends ThemeCompassView {
	private Bitmap largePanel;
	private Bitmap largeDisplay;
	private Bitmap smallPanel;
	private Bitmap smallDisplay;
	private Paint bitmapPaint;
	private Paint ringPaint;
	private Paint arcPaint;
	private TextRow bearingRow;
	private TextRow headingRow;
	private TextRow facingRow;
	private ValueRow magneticFieldRow;
	private ValueRow magneticStrengthRow;
	private ValueRow declinationRow;
	private TextRow movingRow;
	private TextRow courseRow;
	private TextRow courseNameRow;
	private ValueRow speedRow;
	private ValueRow altitudeRow;
	private ValueRow accuracyRow;
	private TextRow pitchLabelRow;
	private TextRow rollLabelRow;
	private TextRow satellitesRow;
	private TextRow satelliteCountRow;
	private TextRow lastFixRow;
	private TextRow lastFixValueRow;
	private final String microTeslasText;
	private final String weakText;
	private final String normalText;
	private final String strongText;
	private final String disabledText;
	private final String degreeSymbol;
	/**
	 * Its text is refreshed once per frame in drawDial and is shown in the course-name row while
	 * no GPS location is held.
	 */
	private final DashFormatter dashFormatter = new DashFormatter('-');
	private final int accentColor;
	private RectF pitchBounds = new RectF();
	private RectF rollBounds = new RectF();
	/**
	 * Fix time in ms of the last GPS location, or null when none is held. formatElapsedTime
	 * derives the last-fix clock from it.
	 */
	private Long lastFixTime = null;
	/**
	 * Set from the holder's status in setGeolocation; when false the course-name row shows the
	 * disabled text instead of dashes.
	 */
	private boolean geolocationAvailable = true;
	private Location lastLocation;
	/**
	 * Passed back into getGpsStatus on each poll so the same status object can be refilled.
	 */
	private GpsStatus gpsStatus;
	/**
	 * Earliest wall-clock time of the next satellite-count refresh; it starts at 0, so the first
	 * status event always refreshes.
	 */
	private long nextGpsPollTime;
	/**
	 * Wall-clock ms after which the shown course and speed count as stale; null when no check is
	 * pending.
	 */
	private Long staleTime;

	public MissionCompassView(final Context context) {
		super(context, new MissionCompassTheme());

		final Resources res = getResources();
		largeDisplay = BitmapLoader.load(res, R.drawable.mission_large_display);
		largePanel = BitmapLoader.load(res, R.drawable.mission_large_panel);
		smallDisplay = BitmapLoader.load(res, R.drawable.mission_small_display);
		smallPanel = BitmapLoader.load(res, R.drawable.mission_small_panel);
		microTeslasText = context.getString(R.string.micro_teslas);
		weakText = context.getString(R.string.weak);
		normalText = context.getString(R.string.normal);
		strongText = context.getString(R.string.strong);
		disabledText = context.getString(R.string.disabled);
		degreeSymbol = context.getString(R.string.degree_symbol);
		// Must be set before initPaints and initRows, which both read it for the ring and the
		// small label paints.
		accentColor = Color.argb(255, 164, 193, 132);

		// Order matters: reset writes into the row objects, so initRows has to run before it.
		initPaints();
		initRows(context);
		reset();
	}

	private void initPaints() {
		bitmapPaint = new Paint();
		bitmapPaint.setAntiAlias(true);
		bitmapPaint.setDither(true);
		ringPaint = new Paint();
		ringPaint.setAntiAlias(true);
		ringPaint.setStyle(Style.STROKE);
		ringPaint.setColor(accentColor);
		ringPaint.setStrokeWidth(2);
		arcPaint = new Paint();
		arcPaint.setAntiAlias(true);
		arcPaint.setStyle(Style.FILL);
		arcPaint.setColor(Color.WHITE);
	}

	private void initRows(final Context context) {
		final Paint numberPaint = PaintFactory
				.create(Typeface.DEFAULT_BOLD, 36, Color.WHITE, Align.CENTER, true);
		final Paint directionPaint = PaintFactory.create(Typeface.DEFAULT, 16, Color.WHITE,
				Align.CENTER, true);
		final Paint smallAccentPaint = PaintFactory.create(Typeface.DEFAULT, 12, accentColor,
				Align.CENTER, true);
		final Paint smallAccentLeftPaint = PaintFactory.create(Typeface.DEFAULT, 12,
				accentColor, Align.LEFT, true);
		final Paint smallLeftPaint = PaintFactory.create(Typeface.DEFAULT_BOLD, 12, Color.WHITE, Align.LEFT,
				true);
		facingRow = new TextRow(56, smallAccentPaint, 10);
		facingRow.setText(context.getString(R.string.facing).toUpperCase());
		headingRow = new TextRow(54, directionPaint, 12);
		bearingRow = new TextRow(78, numberPaint, 12);
		magneticFieldRow = new ValueRow(182, smallAccentLeftPaint, smallLeftPaint, 10);
		magneticStrengthRow = new ValueRow(182, smallAccentLeftPaint, smallLeftPaint, 10);
		declinationRow = new ValueRow(182, smallAccentLeftPaint, smallLeftPaint, 10);
		magneticFieldRow.setLabel(context.getString(R.string.magnetic_field) + ":");
		magneticStrengthRow.setLabel(context.getString(R.string.strength) + ":");
		declinationRow.setLabel(context.getString(R.string.magnetic_declination) + ":");
		movingRow = new TextRow(56, smallAccentPaint, 10);
		movingRow.setText(context.getString(R.string.moving).toUpperCase());
		courseRow = new TextRow(54, directionPaint, 12);
		// Gets its own copy of the bold number paint instead of sharing one Paint instance with
		// bearingRow.
		courseNameRow = new TextRow(78, new Paint(numberPaint), 12);
		speedRow = new ValueRow(182, smallAccentLeftPaint, smallLeftPaint, 10);
		altitudeRow = new ValueRow(182, smallAccentLeftPaint, smallLeftPaint, 10);
		accuracyRow = new ValueRow(182, smallAccentLeftPaint, smallLeftPaint, 10);
		speedRow.setLabel(context.getString(R.string.speed) + ":");
		altitudeRow.setLabel(context.getString(R.string.altitude) + ":");
		accuracyRow.setLabel(context.getString(R.string.accuracy) + ":");
		pitchLabelRow = new TextRow(50, smallAccentPaint, 10);
		pitchLabelRow.setText(context.getString(R.string.pitch).toUpperCase());
		rollLabelRow = new TextRow(50, smallAccentPaint, 10);
		rollLabelRow.setText(context.getString(R.string.roll).toUpperCase());
		satellitesRow = new TextRow(72, smallAccentLeftPaint, 10);
		satellitesRow.setText(context.getString(R.string.satellites) + ":");
		satelliteCountRow = new TextRow(72, smallLeftPaint, 10);
		lastFixRow = new TextRow(72, smallAccentLeftPaint, 10);
		lastFixRow.setText(context.getString(R.string.last_fix) + ":");
		lastFixValueRow = new TextRow(72, smallLeftPaint, 10);
	}

	@Override
	protected void drawDial(Canvas canvas, float azimuth) {
		final int offsetY = getDialOffsetY();
		// Header and footer take half the vertical canvas margin each. For example, a margin of 60
		// gives footerY = 384 + 30 = 414 and columnMargin = 10, so the two large panels sit at
		// offsetY + 71 and offsetY + 208.
		final int headerHeight = (int) (getCanvasMarginY() / 2f);
		final int footerHeight = headerHeight;
		final int footerY = 384 + footerHeight;
		final int columnMargin = (int) (getCanvasMarginY() / 6f);

		// Updated before drawSpeedPanel, which reads its text during this frame.
		dashFormatter.update();
		drawMagneticPanel(canvas, 5, offsetY + 81 - columnMargin, azimuth);
		drawSpeedPanel(canvas, 5, offsetY + 198 + columnMargin);

		// The three small panels sit side by side along the footer at x = 5, 88 and 172.
		drawPitchDial(canvas, 5, footerY);
		drawRollDial(canvas, 88, footerY);
		drawSatellitePanel(canvas, 172, footerY);

	}

	private void drawMagneticPanel(final Canvas canvas, final int x, final int y, final float azimuth) {
		// The panel strip starts 48 px right of x and lies behind the 110 x 110 display. It is
		// drawn first so that the display covers its left end.
		final Rect panelRect = new Rect(x + 48, y + 0, x + 48 + 260, y + 0 + 110);
		final Rect croppedRect = RectFitter.fit(panelRect, largePanel.getWidth(),
				largePanel.getHeight());
		canvas.drawBitmap(largePanel, null, croppedRect, bitmapPaint);
		final Rect dstRect = new Rect(x, y, x + 110, y + 110);
		final Rect croppedDisplayRect = RectFitter.fit(dstRect, largeDisplay.getWidth(),
				largeDisplay.getHeight());
		canvas.drawBitmap(largeDisplay, null, croppedDisplayRect, bitmapPaint);
		// column1X is the horizontal middle of the 110 px display, where the centered rows go.
		// column2X = x + 115 puts the label rows just past the display's right edge.
		int column1Width = 55;
		final int column1X = x + column1Width;
		final int column2X = x + column1Width + 60;
		// Direction and degree text are rebuilt from the current azimuth on every frame rather
		// than stored by a setter.
		bearingRow.setText(formatDirection(azimuth));
		bearingRow.draw(canvas, column1X, y + 46, true);
		headingRow.setText(formatDegrees(azimuth));
		headingRow.draw(canvas, column1X, y + 68, true);
		facingRow.draw(canvas, column1X, y + 96, true);
		magneticFieldRow.draw(canvas, column2X, y + 38);
		magneticStrengthRow.draw(canvas, column2X, y + 58);
		declinationRow.draw(canvas, column2X, y + 78);

	}

	private void drawSpeedPanel(final Canvas canvas, final int x, final int y) {
		final Rect panelRect = new Rect(x + 48, y + 0, x + 48 + 260, y + 0 + 110);
		final Rect croppedRect = RectFitter.fit(panelRect, largePanel.getWidth(),
				largePanel.getHeight());
		canvas.drawBitmap(largePanel, null, croppedRect, bitmapPaint);
		final Rect dstRect = new Rect(x, y, x + 110, y + 110);
		final Rect croppedDisplayRect = RectFitter.fit(dstRect, largeDisplay.getWidth(),
				largeDisplay.getHeight());
		canvas.drawBitmap(largeDisplay, null, croppedDisplayRect, bitmapPaint);

		// Runs once per fix: staleTime is cleared afterwards. Dashes and zero speed are written
		// only if a location is held, while altitude and accuracy keep their last values.
		if (staleTime != null && System.currentTimeMillis() >= staleTime) {
			if(lastLocation != null) {
				courseRow.setText("--");
				courseNameRow.setText("--");
				speedRow.setValue(SpeedFormatter.format(0f));
				speedRow.setValueVisible(true);
			}
			
			staleTime = null;
		}

		// Dashes only replace the course name while no GPS location is held. Otherwise the text
		// set by setLocation or the stale check stays.
		if (geolocationAvailable) {
			if (lastLocation == null || !lastLocation.getProvider().equals("gps")) {
				courseNameRow.setText(dashFormatter.getText());
			}
		} else {
			courseNameRow.setText(disabledText);
		}

		final int column1Width = 55;
		final int column1X = x + column1Width;
		final int column2X = x + column1Width + 60;
		courseNameRow.draw(canvas, column1X, y + 46, true);
		courseRow.draw(canvas, column1X, y + 68, true);
		movingRow.draw(canvas, column1X, y + 96, true);
		speedRow.draw(canvas, column2X, y + 38);
		altitudeRow.draw(canvas, column2X, y + 58);
		accuracyRow.draw(canvas, column2X, y + 78);
	}

	@Override
	protected void onPitchChanged(final float pitch) {
		invalidate();
	}

	private void drawPitchDial(final Canvas canvas, final int x, final int y) {
		final Rect panelRect = new Rect(x, y, x + 80, y + 80);
		final Rect croppedRect = RectFitter.fit(panelRect, smallDisplay.getWidth(),
				smallDisplay.getHeight());
		// Keeps the fitted width but pins the top to the panel's top, so the image hangs from y
		// instead of being centered vertically.
		final Rect adjustedRect = new Rect(croppedRect.left, panelRect.top, croppedRect.right,
				panelRect.top + croppedRect.height());
		canvas.drawBitmap(smallDisplay, null, adjustedRect, bitmapPaint);
		float pitch = getPitch();
		final int centerX = x + 40;
		final int left = centerX - 16;
		final int top = y + 13;
		// A 33 px square at y + 13 around centerX. The arc is drawn 3 px inside it so that the
		// ring drawn afterwards frames it.
		pitchBounds.set(left, top, left + 33, top + 33);
		RectF rect = new RectF();
		rect.set(pitchBounds);
		rect.inset(3, 3);
		// The fill grows with pitch. At pitch 0 the arc starts at 0° and sweeps 180°, the lower
		// half. At pitch 40 it starts at -20° and sweeps 220°. At pitch -180 the sweep is 0 and
		// nothing is filled.
		canvas.drawArc(rect, -pitch / 2, 180 + pitch, false, arcPaint);
		canvas.drawOval(pitchBounds, ringPaint);
		pitchLabelRow.draw(canvas, centerX, y + 68, true);
	}

	@Override
	protected void onRollChanged(final float roll) {
		invalidate();
	}

	private void drawRollDial(final Canvas canvas, final int x, final int y) {
		final Rect panelRect = new Rect(x, y, x + 80, y + 80);
		final Rect croppedRect = RectFitter.fit(panelRect, smallDisplay.getWidth(),
				smallDisplay.getHeight());
		final Rect adjustedRect = new Rect(croppedRect.left, panelRect.top, croppedRect.right,
				panelRect.top + croppedRect.height());
		canvas.drawBitmap(smallDisplay, null, adjustedRect, bitmapPaint);
		float roll = getRoll();
		final int centerX = x + 40;
		final int left = centerX - 16;
		final int top = y + 13;
		rollBounds.set(left, top, left + 33, top + 33);
		RectF rect = new RectF();
		rect.set(rollBounds);
		rect.inset(3, 3);
		// The rotation is saved and restored so that only the half-disc turns; the ring and label
		// are drawn unrotated.
		canvas.save();
		// Rotates about left + 16, top + 16, the middle of the 33 px ring, so at roll 0 the lower
		// half is filled.
		canvas.rotate(roll, left + 16, top + 16);
		canvas.drawArc(rect, 0, 180, false, arcPaint);
		canvas.restore();
		canvas.drawOval(rollBounds, ringPaint);
		rollLabelRow.draw(canvas, centerX, y + 68, true);
	}

	private void drawSatellitePanel(final Canvas canvas, final int x, final int y) {
		// The rectangle at the origin only yields the fitted size. The bitmap is then placed at x,
		// y + 3 with that width and height.
		final Rect dstRect = new Rect(0, 0, 160, 73);
		final Rect croppedRect = RectFitter.fit(dstRect, smallPanel.getWidth(), smallPanel.getHeight());
		Rect adjustedRect = new Rect(x, y + 3, x + croppedRect.width(), y + 3 + croppedRect.height());
		canvas.drawBitmap(smallPanel, null, adjustedRect, bitmapPaint);
		final int labelX = x + 10;
		final int valueX = x + 10;
		satellitesRow.draw(canvas, labelX, y + 21, true);
		satelliteCountRow.draw(canvas, valueX, y + 35, true);
		// Recomputed on each frame so the last-fix clock keeps counting between fixes.
		lastFixValueRow.setText(formatElapsedTime());
		lastFixRow.draw(canvas, labelX, y + 52, true);
		lastFixValueRow.draw(canvas, valueX, y + 66, true);
	}

	@Override
	public void setMagneticDeclination(final float declination) {
		// Zero is taken as no declination and hides the value.
		if (declination == 0f) {
			declinationRow.setValue("");
			declinationRow.setValueVisible(false);
		} else {
			// The cast truncates toward zero: 4.7 shows as 4 and -3.9 as -3, followed by the
			// degree symbol.
			final String text = ((int) declination) + degreeSymbol;
			declinationRow.setValue(text);
			declinationRow.setValueVisible(true);
		}

		super.setMagneticDeclination(declination);
	}

	@Override
	public void setMagneticField(final float magnitude, final float horizontal) {
		// With zero magnitude the classification is hidden and the strength row shows only the
		// horizontal value. Otherwise it shows horizontal/total, e.g. 20.6 and 48.2 give "20/48"
		// and the unit.
		if (magnitude == 0f) {
			magneticFieldRow.setValue("");
			magneticFieldRow.setValueVisible(false);
			final String text = ((int) horizontal) + " " + microTeslasText;
			magneticStrengthRow.setValue(text);
		} else {
			magneticFieldRow.setValue(classifyStrength(magnitude, horizontal));
			magneticFieldRow.setValueVisible(true);
			final String text = ((int) horizontal) + "/" + ((int) magnitude) + " " + microTeslasText;
			magneticStrengthRow.setValue(text);
		}

		invalidate();
	}

	private String classifyStrength(final float magnitude, final float horizontal) {
		// Horizontal component as a percent of the total field. For example, 20 of 48 gives 41.7,
		// which is at or below 75, so the weak text. Strong needs the horizontal to exceed the
		// total by a quarter.
		final float ratio = magnitude == 0f ? 0f : (horizontal / magnitude) * 100;
		return ratio <= 75 ? weakText : ratio >= 125 ? strongText : normalText;
	}

	@Override
	public void setGeolocation(final LastLocationHolder holder) {
		if (holder != null) {
			// The availability flag only changes with a non-null holder; a null holder clears the
			// location but keeps the previous flag.
			geolocationAvailable = holder.status.isEnabled();
			setLocation(holder.location);
		} else {
			setLocation(null);
		}

		super.setGeolocation(holder);
	}

	private void setLocation(final Location location) {
		// Only locations whose provider is "gps" fill the speed panel; any other provider, or
		// null, clears it.
		if (location != null && location.getProvider().equals("gps")) {
			final float speed = location.getSpeed();
			final double altitude = location.getAltitude();
			final float accuracy = location.getAccuracy();

			// Below 1 m/s the course is shown as dashes. When moving without a bearing, both
			// course rows are blank.
			if (speed < 1) {
				courseRow.setText("--");
				courseNameRow.setText("--");
			} else if (location.hasBearing()) {
				final float course = location.getBearing();
				final String courseText = Integer.toString((int) course) + degreeSymbol;
				final String courseNameText = formatDirection(course);
				courseRow.setText(courseText);
				courseNameRow.setText(courseNameText);
			} else {
				courseRow.setText("");
				courseNameRow.setText("");
			}

			speedRow.setValue(SpeedFormatter.format(speed));
			speedRow.setValueVisible(true);
			altitudeRow.setValue(BackgroundDrawable.formatDistance(altitude));
			altitudeRow.setValueVisible(true);
			accuracyRow.setValue(BackgroundDrawable.formatDistance(accuracy));
			accuracyRow.setValueVisible(true);

			lastFixTime = location.getTime();
			// Stale 15 000 ms after the fix's own timestamp, compared later with
			// System.currentTimeMillis in drawSpeedPanel.
			staleTime = lastFixTime + 15000;
		} else {
			courseRow.setText("");
			courseNameRow.setText("");
			speedRow.setValue("");
			speedRow.setValueVisible(false);
			altitudeRow.setValue("");
			altitudeRow.setValueVisible(false);
			accuracyRow.setValue("");
			accuracyRow.setValueVisible(false);

			lastFixTime = null;
			staleTime = null;
		}

		// Stored even for non-GPS providers, because drawSpeedPanel checks the provider itself to
		// decide on dashes.
		this.lastLocation = location;
	}

	@Override
	public void reset() {
		super.reset();
		// Passing null and zero through the normal setters reuses their empty branches. A null
		// manager makes onGpsEvent blank the satellite count.
		setLocation(null);
		setMagneticDeclination(0f);
		setMagneticField(0f, 0f);
		onGpsEvent(null, GpsStatus.GPS_EVENT_SATELLITE_STATUS);
	}

	private String formatElapsedTime() {
		String result;

		if (lastFixTime == null) {
			result = "";
		} else {
			// Whole seconds since the fix, capped at "59:59" from one hour on. For example, 125 s
			// gives minutes 2 and seconds 5, padded to "02:05".
			long elapsed = (System.currentTimeMillis() - lastFixTime) / 1000;

			if (elapsed >= 60 * 60) {
				result = "59:59";
			} else {
				int minutes = (int) (elapsed / 60);
				int seconds = (int) (elapsed % 60);
				String minutesComponent = Integer.toString(minutes);

				if (minutes < 10) {
					minutesComponent = "0" + minutesComponent;
				}

				String secondsComponent = Integer.toString(seconds);

				if (seconds < 10) {
					secondsComponent = "0" + secondsComponent;
				}

				result = minutesComponent + ":" + secondsComponent;
			}
		}

		return result;
	}

	@Override
	public void onGpsEvent(final LocationManager locationManager, final int event) {
		// Other GPS events are ignored; only satellite status updates change the count.
		if (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS) {
			if (locationManager == null) {
				satelliteCountRow.setText("");
			} else if (System.currentTimeMillis() >= nextGpsPollTime) {
				satelliteCountRow.setText(formatSatelliteCount(locationManager));
				// Refresh the satellite count at most every 500 ms.
				nextGpsPollTime = System.currentTimeMillis() + 500;
			}
		}
	}

	private String formatSatelliteCount(final LocationManager locationManager) {
		gpsStatus = locationManager.getGpsStatus(gpsStatus);
		int count = 0;
		int usedCount = 0;

		// Null entries are skipped. The result is used/visible, e.g. 5 of 9 satellites in the fix
		// gives "5/9".
		for (final GpsSatellite satellite : gpsStatus.getSatellites()) {
			if (satellite != null) {
				++count;

				if (satellite.usedInFix()) {
					++usedCount;
				}
			}
		}

		return usedCount + "/" + count;
	}

	@Override
	public float getNaturalFrequency() {
		return 100;
	}
}
