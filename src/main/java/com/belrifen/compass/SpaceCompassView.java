/*
 * Renders the space-themed compass. A needle image and a north label turn together against the
 * azimuth around a dial center moved 40 px down, under a small fixed marker. Unless the overlay is
 * hidden, the direction name and degrees are drawn upright at the center and the formatted
 * geolocation in the footer.
 */
package com.belrifen.compass;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.belrifen.compass.themes.SpaceCompassTheme;

public class SpaceCompassView extends ThemeCompassView {
    private Paint blackTextPaint;
    private Paint whiteTextPaint;
    private Paint bigTextPaint;
    private Paint footerPaint;

    public SpaceCompassView(final Context context) {
        super(context, new SpaceCompassTheme());

        blackTextPaint = new Paint();
        blackTextPaint.setAntiAlias(true);
        blackTextPaint.setColor(Color.BLACK);
        blackTextPaint.setTextSize(12);
        blackTextPaint.setTextAlign(Align.CENTER);

        whiteTextPaint = new Paint(blackTextPaint);
        whiteTextPaint.setColor(Color.WHITE);
        whiteTextPaint.setTextSize(16);

        bigTextPaint = new Paint(whiteTextPaint);
        bigTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        bigTextPaint.setTextSize(34);

        footerPaint = new Paint(whiteTextPaint);
        footerPaint.setTextSize(14);
        footerPaint.setTextAlign(Align.LEFT);
    }

    @Override
    protected void drawDial(final Canvas canvas, final float azimuth) {
        final Point dialCenter = getDialCenterPoint();
        dialCenter.y += 40;

        if (backgroundBitmap != null) {
            final Rect dstRect = new Rect(0, 0, 10, 10);
            // A 10 x 10 marker centered above the dial; its bottom sits 5 px above the top of the
            // 280 px needle image.
            dstRect.offset(dialCenter.x - 5, dialCenter.y - 140 - 10 - 5);
            canvas.drawBitmap(backgroundBitmap, null, dstRect, paint);
        }

        canvas.save();
        // Rotates about the dial center so the needle and the north label turn together. restore
        // comes before the overlay so that text stays upright.
        canvas.rotate(-azimuth, dialCenter.x, dialCenter.y);

        if (needleBitmap != null) {
            Rect dstRect = new Rect(0, 0, 280, 280);
            dstRect.offset(dialCenter.x - 140, dialCenter.y - 140);
            canvas.drawBitmap(needleBitmap, null, dstRect, paint);
        }

        // The north label sits 58 px above the center in the rotated frame, so it always points to
        // magnetic north on screen.
        canvas.drawText(formatDirection(0f), dialCenter.x, dialCenter.y - 58, blackTextPaint);
        canvas.restore();

        if (!isOverlayHidden()) {
            canvas.save();
            canvas.translate(dialCenter.x, dialCenter.y);
            canvas.drawText(formatDirection(azimuth), 0, 5, bigTextPaint);
            canvas.drawText(formatDegrees(azimuth), 0, 25, whiteTextPaint);
            canvas.restore();
            // The footer baseline is at 465 plus half the vertical canvas margin, and the text
            // starts at the dial's left edge (center.x - 140).
            int footerCenterY = (int) (getCanvasMarginY() / 2f) + 465;
            canvas.drawText(getFormattedGeolocation(), dialCenter.x - 140, footerCenterY, footerPaint);
        }
    }
}
