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
 * Draws a rotating dial inside a fixed wrapper, with the direction and angle as text in the
 * middle.
 */
public class SimpleDigitalCompassView extends CompassView
{
    private final Bitmap _digitalBackgroundBitmap;
    private final Bitmap _compassDialBitmap;
    private final Bitmap _compassShadowBitmap;
    
    private Paint _angleTextPaint;
    private Paint _directionTextPaint;
    private Paint _bitmapPaint;

    public SimpleDigitalCompassView(Context context, CompassConfiguration config)
    {
        super(context, config);
        
        Resources res = getResources();
        _digitalBackgroundBitmap = CompassBitmapFactory.decodeResource(res, R.drawable.digital_bg);
        _compassDialBitmap = CompassBitmapFactory.decodeResource(res, R.drawable.compass_dial);
        _compassShadowBitmap = CompassBitmapFactory.decodeResource(res, R.drawable.compass_shadow);

        initPaint();
    }
    
    private void initPaint()
    {
        _bitmapPaint = new Paint();
        _bitmapPaint.setAntiAlias(true);
        _bitmapPaint.setDither(true);
        
        _angleTextPaint = new Paint();
        _angleTextPaint.setColor(Color.rgb(50, 50, 50));
        _angleTextPaint.setTextAlign(Paint.Align.CENTER);
        _angleTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        _angleTextPaint.setAntiAlias(true);
        _angleTextPaint.setTextSize(36);
        
        // The copy keeps the colour, centring, bold typeface and anti-aliasing, so only the text
        // size differs.
        _directionTextPaint = new Paint(_angleTextPaint);
        _directionTextPaint.setTextSize(48);
    }
    
    @Override
    protected int getDialRadius()
    {
        return 150;
    }
    
    @Override
    protected void drawCompass(Canvas canvas)
    {
        float angle = getCompassAngle();
        // Since we are passing in the angle to rotate the dial, we want it to turn in the opposite direction
        // to the one that was passed in for this to work properly.
        float invertedCompassAngle = -angle;
        
        Point centerPoint = getDialCenterPoint();
        // Everything drawn after this is positioned relative to the dial centre.
        canvas.translate(centerPoint.x, centerPoint.y);
        
        // Draw transparent wrapper with inner shadow
        canvas.drawBitmap(_digitalBackgroundBitmap, -109, -109, _bitmapPaint);
        
        // Draw shadow cast on the wrapper from the dial
        canvas.drawBitmap(_compassShadowBitmap, -109, -109, _bitmapPaint);
        
        // Draw dial (with its own inner shadow)
        canvas.rotate(invertedCompassAngle);
        // The -150 offsets match getDialRadius, so the dial turns about the centre set by
        // translate.
        canvas.drawBitmap(_compassDialBitmap, -150, -150, _bitmapPaint);
        // Undoing the rotation keeps the text upright while the translation to the dial centre
        // stays in effect.
        canvas.rotate(-invertedCompassAngle);
        
        // The dial is drawn while loading, but direction and angle text only appear once loading
        // has finished.
        if(!isLoading())
        {
            canvas.drawText(getDisplayDirection(), 0, 0, _directionTextPaint);
            // The angle text baseline sits 50 px below the direction text, and both are centred
            // horizontally.
            canvas.drawText(getDisplayAngle(), 0, 50, _angleTextPaint);
        }
    }
}
