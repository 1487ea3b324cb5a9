/*
 * Builds Paint objects for text: a copy of an existing paint with a new color but its original
 * alpha, and fresh text paints from typeface, size, color, alignment and antialiasing, optionally
 * with an explicit alpha.
 */
package com.belrifen.utilities;

import android.graphics.Paint;
import android.graphics.Typeface;

public final class PaintUtilities {

	public static Paint copyPaintWithAlpha(Paint sourcePaint, int newColor)
	{
		Paint copiedPaint = new Paint(sourcePaint);
		
		// setColor replaces the alpha with the color's own, so the copied paint's alpha is saved
		// here and applied again after the color.
		int alpha = copiedPaint.getAlpha();
		copiedPaint.setColor(newColor);
		copiedPaint.setAlpha(alpha);
		
		return copiedPaint;
	}
	
	public static Paint createTextPaint(Typeface typeface, int textSize, int textColor, Paint.Align textAlign, boolean antiAlias)
	{
		Paint paint = new Paint();
		paint.setColor(textColor);
		paint.setTextAlign(textAlign);
		paint.setTypeface(typeface);
		paint.setAntiAlias(antiAlias);
		paint.setTextSize(textSize);
		
		return paint;
	}
	
	public static Paint createTextPaint(Typeface typeface, int textSize, int textColor, Paint.Align textAlign, boolean antiAlias, int alpha)
	{
		Paint paint = new Paint();
		paint.setColor(textColor);
		paint.setTextAlign(textAlign);
		paint.setTypeface(typeface);
		paint.setAntiAlias(antiAlias);
		paint.setTextSize(textSize);
		// Set after the color so this alpha overrides the color's own alpha.
		paint.setAlpha(alpha);
		
		return paint;
	}
}
