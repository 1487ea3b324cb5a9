/*
 * Scales a resource image once, to the first canvas size it is drawn on, so it covers the whole
 * canvas, and centers the crop of whatever overflows. Later draws reuse that scaled bitmap and
 * crop window.
 */
package com.belrifen.compass;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

public class ScaledBackground extends Background {
    private Bitmap sourceBitmap;
    private Bitmap scaledBitmap;
    private Rect sourceRect;

    public ScaledBackground(final Context context, final int resId) {
        sourceBitmap = BitmapFactory.decodeResource(context.getResources(), resId);
    }

    @Override
    public void draw(final Canvas canvas) {
        final int w = canvas.getWidth();
        final int h = canvas.getHeight();

        // Scaling happens on the first draw only; a later change of canvas size keeps the first
        // result.
        if (scaledBitmap == null && sourceBitmap != null) {
            final float aspectRatio = (float) sourceBitmap.getWidth() / (float) sourceBitmap.getHeight();
            // First fit the width, then fall back to fitting the height if the image is too short.
            // For example, an 800 x 600 source on a 480 x 800 canvas gives nh = 360 < 800, so nh =
            // 800, nw = 1066 and rx = 293.
            int nw = w;
            int nh = (int) (nw / aspectRatio);
            int rx = 0;
            int ry = (nh - h) / 2;

            if (nh < h) {
                nh = h;
                nw = (int) (nh * aspectRatio);
                rx = (nw - w) / 2;
                ry = 0;
            }

            scaledBitmap = Bitmap.createScaledBitmap(sourceBitmap, nw, nh, true);
            sourceRect = new Rect(rx, ry, w + rx, h + ry);
            // Dropping the source makes the scaling block unreachable from then on.
            sourceBitmap = null;
        }

        if (scaledBitmap != null) {
            final Rect canvasRect = new Rect(0, 0, w, h);
            // sourceRect is the window inside the scaled bitmap. It is mapped onto the full canvas.
            canvas.drawBitmap(scaledBitmap, sourceRect, canvasRect, null);
        }
    }
}
