/*
 * Draws a red-on-black compass dial: a fixed circle with a reference tick above it, a ring of 24
 * markers turned against the compass angle, and upright direction and angle text at the centre.
 * initPaint builds every paint once in the constructor, and drawCompass reuses them and two bounds
 * objects on every frame. The location and note buttons get a transparent background and red text
 * at construction and again after each setConfiguration. The background is always black and cannot
 * be customized.
 */
package com.belrifen.compass;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

/**
 * A night compass dial that uses red on black.
 */
public final class NightCompassView extends CompassView {

    private static final int NIGHT_MODE_RED = Color.rgb(150, 0, 0);
    private static final int BUTTON_TEXT_COLOR = Color.rgb(215, 0, 0);
    /**
     * Fixed ring radius in pixels; drawCompass uses it instead of getDialRadius.
     */
    private static final int CIRCLE_RADIUS = 150;

    private int _markerTextHeight;
    private Paint _linePaint;
    private Paint _circlePaint;
    private Paint _markerTextPaint;
    private Paint _angleTextPaint;
    private Paint _directionTextPaint;

    private Paint _locationMaskPaint;
    private Paint _buttonBackgroundPaint;
    private Paint _buttonFramePaint;
    private RectF _locationButtonBounds = new RectF();
    private Rect _noteButtonBounds = new Rect();

    public NightCompassView(Context context, CompassConfiguration config) {
        super(context, config, new BlackBackground());
        initPaint();
        enableLocationNightMode();
    }

    private void initPaint() {
        _linePaint = new Paint();
        _linePaint.setAntiAlias(true);
        _linePaint.setColor(NIGHT_MODE_RED);
        _linePaint.setStrokeWidth(3f);
        _linePaint.setStyle(Paint.Style.STROKE);

        _circlePaint = new Paint(_linePaint);
        _circlePaint.setStrokeWidth(2f);

        _markerTextPaint = new Paint();
        _markerTextPaint.setAntiAlias(true);
        _markerTextPaint.setColor(NIGHT_MODE_RED);
        _markerTextPaint.setTextSize(18f);
        _markerTextPaint.setTextAlign(Paint.Align.CENTER);
        // Measures the width of "yY" and uses it as an approximate line height for placing labels
        // and the arrow head.
        _markerTextHeight = (int) _markerTextPaint.measureText("yY");

        _angleTextPaint = new Paint(_markerTextPaint);
        _angleTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        _angleTextPaint.setTextSize(36f);

        _directionTextPaint = new Paint(_angleTextPaint);
        _directionTextPaint.setTextSize(48f);

        _locationMaskPaint = new Paint();
        _locationMaskPaint.setAntiAlias(true);
        _locationMaskPaint.setColor(Color.BLACK);
        // Alpha 85 of 255 makes a mostly transparent black.
        _locationMaskPaint.setAlpha(85);

        _buttonBackgroundPaint = new Paint();
        // Alpha 0 makes the shared button background fully transparent.
        _buttonBackgroundPaint.setAlpha(0);
        
        _buttonFramePaint = new Paint();
        _buttonFramePaint.setAntiAlias(false);
        _buttonFramePaint.setColor(NIGHT_MODE_RED);
        _buttonFramePaint.setStrokeWidth(1f);
        _buttonFramePaint.setStyle(Paint.Style.STROKE);
    }
    
    @Override
    protected int getDialRadius() {
        // Reports a zero dial radius; the ring here is drawn with CIRCLE_RADIUS.
        return 0;
    }

    @Override
    public boolean canCustomizeBackground() {
        return false;
    }

    @Override
    public void setConfiguration(CompassConfiguration config) {
        super.setConfiguration(config);
        enableLocationNightMode();
    }

    @Override
    protected void drawCompass(Canvas canvas) {
        float angle = getCompassAngle();
        Point dialCenter = getDialCenterPoint();

        int centerX = dialCenter.x;
        int centerY = dialCenter.y;

        final int radius = CIRCLE_RADIUS;
        // Baseline for marker numbers, inside the ring: with text height h it sits 2h - 5 pixels
        // below the ring top, below the 10-pixel marker ticks.
        int markerTextBottom = centerY - radius + _markerTextHeight * 2 - 5;

        // Draw frames around the location and note buttons.
        if (getLocationVisible()) {
            _locationButton.getButtonBounds(_locationButtonBounds);
            // Grows the location frame 2 pixels up and 8 down around the button bounds.
            _locationButtonBounds.top -= 2f;
            _locationButtonBounds.bottom += 8f;
            canvas.drawRoundRect(_locationButtonBounds, 5f, 5f, _buttonFramePaint);
            
            _noteButton.getButtonBounds(_noteButtonBounds);
            // Shrinks the note frame inside its button bounds by 8 pixels on each side, 6 at the
            // top and 8 at the bottom.
            _noteButtonBounds.left += 8;
            _noteButtonBounds.right -= 8;
            _noteButtonBounds.top += 6;
            _noteButtonBounds.bottom -= 8;
            
            canvas.drawRect(_noteButtonBounds, _buttonFramePaint);
        }
        
        canvas.drawCircle(centerX, centerY, radius, _circlePaint);

        // Frame of reference
        canvas.drawLine(centerX, centerY - radius - 12, centerX, centerY - radius - 6, _linePaint);

        // Draw orientation ring, rotating counter to the cardinal direction.
        canvas.save();
        // Turns the ring by -angle, so marker i ends up i*15 - angle degrees clockwise from the
        // top of the dial.
        canvas.rotate(-angle, dialCenter.x, dialCenter.y);

        for (int i = 0; i < 24; i++) {
            // Draw dial marker
            canvas.drawLine(centerX, centerY - radius, centerX, centerY - radius + 10, _linePaint);

            // 24 markers at 15-degree steps cover the full 360 degrees.
            float markerAngle = i * 15;

            // Draw an arrow head below the 0 marker
            if (markerAngle == 0) {
                int x1 = centerX - 5;
                int x2 = centerX + 5;
                // The arrow tip sits h - 5 pixels below the number baseline, and the two legs
                // reach down a further h.
                int y1 = _markerTextHeight + markerTextBottom - 5;
                int y2 = y1 + _markerTextHeight;

                canvas.drawLine(centerX, y1, x1, y2, _linePaint);
                canvas.drawLine(centerX, y1, x2, y2, _linePaint);
            }

            // Draw the number on every second marker.
            if (markerAngle % 30 == 0) {
                String markerText = Integer.toString((int) markerAngle);
                canvas.drawText(markerText, centerX, markerTextBottom, _markerTextPaint);
            }

            // Rotations add up across the loop; the restore below undoes them and the -angle
            // rotation together.
            canvas.rotate(15, centerX, centerY);
        }

        canvas.restore();

        // The direction and angle text is skipped while loading.
        if (!isLoading()) {
            // Draw text in a fixed orientation
            canvas.save();
            // Translation only, with no rotation, keeps the text upright; the direction baseline
            // is at the centre and the angle sits 50 pixels below it.
            canvas.translate(centerX, centerY);

            // Draw text about the current direction
            String direction = getDisplayDirection();
            canvas.drawText(direction, 0f, 0f, _directionTextPaint);

            String compassAngle = getDisplayAngle();
            canvas.drawText(compassAngle, 0f, 50, _angleTextPaint);

            canvas.restore();
        }
    }

    /**
     * Both buttons share one transparent background paint.
     */
    private void enableLocationNightMode() {
        _locationButton.setBackgroundPaint(_buttonBackgroundPaint);
        _locationButton.setTextColor(BUTTON_TEXT_COLOR);
        
        _noteButton.setBackgroundPaint(_buttonBackgroundPaint);
        _noteButton.setTextColor(BUTTON_TEXT_COLOR);
    }
}
