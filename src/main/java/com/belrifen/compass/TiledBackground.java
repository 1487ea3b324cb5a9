/*
 * Fills the canvas by repeating one bitmap, unscaled, in a grid from the top-left corner.
 */
package com.belrifen.compass;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

public abstract class TiledBackground extends Background
{
    private final Bitmap _background;
    private final int _width;
    private final int _height;
    
    public TiledBackground(Context context, int bitmapId)
    { 
        _background = BitmapFactory.decodeResource(context.getResources(), bitmapId);
        _width = _background.getWidth();
        _height = _background.getHeight();
    }
    
    @Override
    public void draw(Canvas canvas)
    {
        int boundsWidth = canvas.getWidth();
        int boundsHeight = canvas.getHeight();
        
        // A tile starts at every multiple of the bitmap size below the canvas size, so the last
        // ones are cut off: a 500-wide canvas with 128-wide tiles draws columns at 0, 128, 256 and
        // 384.
        for(int x = 0; x < boundsWidth; x += _width)
        {
            for(int y = 0; y < boundsHeight; y += _height)
            {
                canvas.drawBitmap(_background, x, y, null);
            }
        }
    }
}
