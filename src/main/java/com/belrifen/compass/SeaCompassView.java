/*
 * Renders the sea-themed compass. The constructor builds a ring bitmap, with the four cardinal
 * names painted over the base needle bitmap, once. Each frame then draws a small marker above the
 * dial, that ring turned against the azimuth, the dial bitmap turned by the dial angle, and a
 * course line at the bottom. The course text comes from updateFix, which runs on construction, on
 * each location change and on reset. drawDial swaps it for dashes once 15 s have passed since the
 * fix.
 */
package com.belrifen.compass;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.location.Location;

import com.belrifen.compass.themes.SeaCompassTheme;

public class SeaCompassView extends ThemeCompassView {
    private Bitmap labelRingBitmap;
    private Paint titlePaint;
    private Paint labelPaint;
    private Paint valuePaint;
    private String bearingText;
    private Location location;
    private Long lastFixTime = null;
    private final String movingLabel;
    private final String degreeSymbol;
    private Long staleTime;
    private int lineSpacing;

    public SeaCompassView(final Context context) {
        super(context, new SeaCompassTheme());

        movingLabel = context.getString(R.string.moving).toUpperCase() + ":";
        degreeSymbol = context.getString(R.string.degree_symbol);

        titlePaint = new Paint();
        titlePaint.setAntiAlias(true);
        titlePaint.setTextAlign(Align.CENTER);
        titlePaint.setTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD));
        titlePaint.setTextSize(38);
        titlePaint.setColor(Color.argb(255, 59, 46, 124));

        labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
        labelPaint.setTypeface(Typeface.SANS_SERIF);
        labelPaint.setTextSize(12);
        labelPaint.setColor(Color.argb(255, 59, 46, 124));

        valuePaint = new Paint();
        valuePaint.setAntiAlias(true);
        valuePaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
        valuePaint.setTextSize(20);
        valuePaint.setColor(Color.WHITE);

        lineSpacing = (int) labelPaint.getFontSpacing();
        labelRingBitmap = createDialBitmap();
        updateFix();
    }

    // Draws the four cardinal labels onto a copy of the needle bitmap.
    private Bitmap createDialBitmap() {
        Bitmap bitmap;

        if (needleBitmap != null) {
            final int titleLineSpacing = (int) titlePaint.getFontSpacing();
            final int w = needleBitmap.getWidth();
            final int h = needleBitmap.getHeight();
            // Distance from the center to each label baseline: half the width, less one title line
            // and 18 px, so the labels sit inside the edge.
            final int offset = w / 2 - titleLineSpacing - 18;
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            final Canvas c = new Canvas(bitmap);
            c.drawBitmap(needleBitmap, 0, 0, paint);
            c.translate(w / 2, h / 2);

            for (int quadrant = 0; quadrant < 4; ++quadrant) {
                final float angle = quadrant * 90;
                // East and west labels are nudged 1 px sideways; north and south stay centered.
                final int dx = angle == 90 ? 1 : angle == 270 ? -1 : 0;
                // Each label is drawn at the top and the canvas then turns 90° clockwise, so the
                // four names land at top, right, bottom and left in turn.
                c.drawText(formatDirection(angle), dx, -offset, titlePaint);
                c.rotate(90);
            }

            paint = null;
            titlePaint = null;
        } else {
            bitmap = null;
        }

        return bitmap;
    }

    @Override
    public float getDampingCoefficient() {
        return 0.6f;
    }

    @Override
    protected void drawDial(final Canvas canvas, final float azimuth) {
        final float dialAngle = getDialAngle();
        final Point dialCenter = getDialCenterPoint();
        // The dial center is moved 45 px down for this layout.
        dialCenter.y += 45;

        if (backgroundBitmap != null) {
            final Rect dstRect = new Rect(0, 0, 20, 20);
            // A 20 x 20 marker centered on the dial. Its bottom sits at center.y - 138, 2 px
            // inside the top of the 280 px dial.
            dstRect.offset(dialCenter.x - 10, dialCenter.y - 140 - 20 + 2);
            canvas.drawBitmap(backgroundBitmap, null, dstRect, paint);
        }

        canvas.save();
        canvas.translate(dialCenter.x, dialCenter.y);

        if (labelRingBitmap != null) {
            final Rect labelRingRect = new Rect(0, 0, 212, 212);
            labelRingRect.offset(-106, -106);
            // The ring turns against the azimuth and is rotated back before the dial bitmap
            // applies its own angle, so the two rotations do not add up.
            canvas.rotate(-azimuth);
            canvas.drawBitmap(labelRingBitmap, null, labelRingRect, paint);
            canvas.rotate(azimuth);
        }

        if (dialBitmap != null) {
            final Rect dialRect = new Rect(0, 0, 280, 280);
            dialRect.offset(-140, -140);
            canvas.rotate(dialAngle);
            canvas.drawBitmap(dialBitmap, null, dialRect, paint);
            canvas.rotate(-dialAngle);
        }

        canvas.restore();

        if (!isOverlayHidden()) {
            if (staleTime != null && System.currentTimeMillis() >= staleTime) {
                // staleTime must be cleared after updateFix(). updateFix() sets it again to the
                // same past time, which would otherwise rerun this on every frame. A course 15 s
                // old is no longer current, so dashes replace it until the next fix.
                updateFix();
                bearingText = "--";
                staleTime = null;
            }

            if (bearingText != null) {
                int leftX = 15;
                // Two lines, label and value, are placed so the value ends near the bottom of the
                // 480 px layout, shifted down by half the vertical canvas margin.
                int topY = (int) (getCanvasMarginY() / 2f) + (480 - (lineSpacing + 26));
                canvas.drawText(movingLabel, leftX, topY, labelPaint);
                topY += lineSpacing + 6;
                canvas.drawText(bearingText, leftX, topY, valuePaint);
            }
        }
    }

    @Override
    public void setGeolocation(final LastLocationHolder holder) {
        if (holder != null) {
            location = holder.location;
        } else {
            location = null;
        }

        updateFix();
        super.setGeolocation(holder);
    }

    @Override
    public void reset() {
        super.reset();
        location = null;
        updateFix();
    }

    private void updateFix() {
        // Only GPS-provider locations produce course text. Anything else clears the text and the
        // stale check, so nothing is shown.
        if (location == null || !location.getProvider().equals("gps")) {
            bearingText = null;
            lastFixTime = null;
            staleTime = null;
        } else {
            final float speed = location.getSpeed();

            // Below 1 m/s the course is dashes. When moving with a bearing it reads like "87° E"
            // (degrees, then direction name). When moving without a bearing nothing is shown.
            if (speed < 1) {
                bearingText = "--";
            } else if (location.hasBearing()) {
                final float course = location.getBearing();
                final String courseText = Integer.toString((int) course) + degreeSymbol;
                final String courseNameText = formatDirection(course);
                bearingText = courseText + " " + courseNameText;
            } else {
                bearingText = null;
            }

            lastFixTime = location.getTime();
            staleTime = lastFixTime + 15000;
        }
    }
}
