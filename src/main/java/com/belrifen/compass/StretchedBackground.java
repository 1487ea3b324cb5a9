/*
 * Draws one bitmap scaled to fill the whole canvas, so its aspect ratio is not kept when the
 * canvas shape differs. The source rectangle covering the full bitmap is built once, and the
 * destination rectangle is rebuilt on each draw from the canvas size.
 */
package com.belrifen.compass;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

public abstract class StretchedBackground extends Background
{
    private final Bitmap _background;
    private final Rect _source;
    
    public StretchedBackground(Context context, int bitmapId)
    { 
        _background = CompassBitmapFactory.decodeResource(context.getResources(), bitmapId);
        _source = new Rect(0, 0, _background.getWidth(), _background.getHeight());
    }
    
    @Override
    public void draw(Canvas canvas)
    {
        Rect dest = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
        canvas.drawBitmap(_background, _source, dest, null);
    }
}
