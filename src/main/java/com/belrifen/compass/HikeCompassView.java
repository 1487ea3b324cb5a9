/*
 * Hike-themed compass view that renders the needle image and its eight direction labels into one
 * bitmap at construction. Each frame then draws that bitmap turned against the azimuth, draws an
 * unrotated overlay on top and, once the location is no longer pending, adds two text lines with
 * the heading and the formatted position. The needle and overlay bitmaps and the shared paint come
 * from the base class, and the dial bitmap is null when no needle bitmap exists.
 */
package com.belrifen.compass;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.belrifen.compass.themes.HikeCompassTheme;
import com.belrifen.util.RectFitter;

public class HikeCompassView extends ThemeCompassView {
	private Paint cardinalPaint, intercardinalPaint, headingPaint, locationPaint;
	private Bitmap labeledDialBitmap;
	private int textLineHeight;
	
	public HikeCompassView(Context context) {
		super(context, new HikeCompassTheme());
		
		this.cardinalPaint = new Paint();
		cardinalPaint.setAntiAlias(true);
		cardinalPaint.setTextAlign(Paint.Align.CENTER);
		cardinalPaint.setTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD));
		cardinalPaint.setTextSize(38);
		cardinalPaint.setColor(Color.argb(0xFF, 0x46, 0x39, 0x60));
		
		this.intercardinalPaint = new Paint(cardinalPaint);
		intercardinalPaint.setTextSize(24);
		intercardinalPaint.setTypeface(Typeface.SERIF);
		
		this.headingPaint = new Paint(cardinalPaint);
		headingPaint.setTextSize(34);
		headingPaint.setColor(0xFFFFFFFF);
		headingPaint.setTextAlign(Paint.Align.LEFT);
		
		this.locationPaint = new Paint(cardinalPaint);
		locationPaint.setTypeface(Typeface.SANS_SERIF);
		locationPaint.setTextSize(14);
		locationPaint.setColor(Color.argb(0xFF, 0x36, 0x2D, 0x47));
		locationPaint.setTextAlign(Paint.Align.LEFT);
		// Line height of the location text, used to space the two text lines at the bottom.
		textLineHeight = (int)(locationPaint.getFontSpacing());
		
		// Must come last: it needs the label paints set up above and sets them to null when done.
		labeledDialBitmap = renderDialBitmap();
	}
	
	// pre-renders the dial with its direction labels into one bitmap
	private Bitmap renderDialBitmap() {
		if(needleBitmap == null)
			return null;
		
		// One text line plus 5 px of margin on each side of the needle image. For example, a
		// spacing of 44 gives 49, so a 200 px needle yields a 298 px square bitmap.
		int fontSpacing = (int)cardinalPaint.getFontSpacing() + 5;
		
		int width = needleBitmap.getWidth() + 2*fontSpacing;
		int height = needleBitmap.getHeight() + 2*fontSpacing;
		// Distance from the center up to the cardinal label baseline; with width 298 and margin 49
		// it is 149 - 44 = 105.
		int yShift = width/2 - (fontSpacing - 5);
		
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		
		canvas.drawBitmap(needleBitmap, fontSpacing, fontSpacing, paint);
		
		canvas.translate(width/2, height/2);
		
		// Each pass draws a label at the top of the rotated canvas and then turns 45 degrees, so
		// the labels go clockwise from 0.
		for(int i = 0; i < 8; i++) {
			float dir = i*45;
			String label = directionLabel(dir);
			
			if(dir%90 == 0) {
				// Shifts the 90 and 270 degree labels one pixel, in opposite directions, along
				// their baseline.
				int alignDX = dir == 90 ? -1 : dir == 270 ? 1 : 0;
				canvas.drawText(label, alignDX, -yShift, cardinalPaint);
			} else {
				// Intercardinal labels use the smaller paint and sit 50 px nearer the center.
				canvas.drawText(label, 0, -yShift+50, intercardinalPaint);
			}
			canvas.rotate(45);
		}
		
		// With these paints set to null this method cannot run a second time, and drawFace then
		// draws its bitmaps with a null paint.
		cardinalPaint = intercardinalPaint = null;
		paint = null;
		
		return bitmap;
	}
	
	@Override
	protected void drawFace(Canvas canvas, float azimuth) {
		Point p = getDialCenterPoint();
		
		// The dial is drawn 20 px below the base center point.
		p.y+=20;
		
		canvas.save();
		
		canvas.translate(p.x, p.y);
		if(labeledDialBitmap != null) {
			Rect rect = new Rect(0, 0, 230, 230);
			rect.offset(-115, -115);
			// Rotating by the negative azimuth turns the dial against the heading; rotating back
			// afterwards keeps the overlay upright.
			canvas.rotate(-azimuth);
			canvas.drawBitmap(labeledDialBitmap, null, rect, paint);
			canvas.rotate(azimuth);
		}
		if(overlayBitmap != null) {
			Rect sourceRect = new Rect(0, 0, 114, 114);
			sourceRect.offset(-57, -57);
			// The overlay's target rectangle comes from a 114 px square centered on the dial and
			// the overlay's own size.
			Rect destinationRect = RectFitter.fit(sourceRect, overlayBitmap.getWidth(), overlayBitmap.getHeight());
			canvas.drawBitmap(overlayBitmap, null, destinationRect, paint);
		}
		
		canvas.restore();
		
		if(!isLocationPending()) {
			// Heading baseline is half the vertical margin plus 480, minus one line and 26 px. For
			// example, margin 40 and line height 17 give 20 + 480 - 43 = 457, and the location
			// line then sits at 480.
			int y = (int)(getCanvasMarginY()/2) + 480 - (textLineHeight + 26);
			canvas.drawText(formatAzimuth(azimuth) + " " + directionLabel(azimuth), 15, y, headingPaint);
			y += textLineHeight + 6;
			canvas.drawText(getFormattedGeolocation(), 15, y, locationPaint);	
		}
	}
	
	@Override
	public float getDampingCoefficient() {
		return 0.7f;
	}
}
