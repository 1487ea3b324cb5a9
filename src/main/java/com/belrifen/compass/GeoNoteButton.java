/*
 * Draws a fixed-size, canvas-painted note button centred on a given point and turns touches into
 * note creation through a shared GeoNoteFormatter. A press vibrates, a release creates a full note
 * and a long press creates a quick note. drawCentered recomputes the bounds on every draw, and
 * getButtonBounds hands those bounds to the SimpleButton base class, so the touch area follows the
 * last drawn position.
 */
package com.belrifen.compass;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.graphics.RectF;

import com.belrifen.utilities.FixedWidthText;
import com.belrifen.utilities.PaintUtilities;
import com.belrifen.utilities.SimpleButton;
import com.belrifen.utilities.VibrationManager;

public class GeoNoteButton extends SimpleButton
{
	/**
	 * Half of BUTTON_WIDTH (194 / 2), used to centre the button on centerX.
	 */
	private static final float HALF_BUTTON_WIDTH = 97.0f;
    private static final int TEXT_OFFSET_Y = 29;
	private static final int BUTTON_WIDTH = 194;
    private static final int BUTTON_HEIGHT = 44;
	private static final int MAX_NOTE_TEXT_WIDTH = 175;
	private static final long VIBRATION_MS = 30L;

	private final Bitmap _buttonBitmap;
	private final Bitmap _buttonHLBitmap;
	private FixedWidthText _buttonText;
	private final GeoNoteFormatter _noteFormatter;
    private final VibrationManager _vibrationManager;

	private Rect _buttonBounds = new Rect();

	private Paint _backgroundPaint = null;

	public GeoNoteButton(Context context, GeoNoteFormatter noteFormatter, VibrationManager vibrationManager)
	{
        _vibrationManager = vibrationManager;
		_noteFormatter = noteFormatter;

		Resources res = context.getResources();
		_buttonBitmap = CompassBitmapFactory.decodeResource(res, R.drawable.button);
		_buttonHLBitmap = CompassBitmapFactory.decodeResource(res, R.drawable.button_hl);
		initFixedWidthText(context);
	}

	private void initFixedWidthText(Context context)
	{
		Paint buttonTextPaint = new Paint();
		buttonTextPaint.setColor(Color.WHITE);
		buttonTextPaint.setAlpha(200);
		buttonTextPaint.setTextAlign(Align.CENTER);
		buttonTextPaint.setTextSize(14);
		buttonTextPaint.setAntiAlias(true);

		_buttonText = new FixedWidthText(MAX_NOTE_TEXT_WIDTH, buttonTextPaint);
		_buttonText.setText(context.getString(R.string.note_button_text));
	}

	public void drawCentered(Canvas canvas, int centerX, int top)
	{
		int left = (int) (centerX - HALF_BUTTON_WIDTH);
		// The touch area reaches 9 pixels below the 44-pixel height: with centerX 240 and top 100
		// the bounds become left 143, top 100, right 337, bottom 153.
		int bottom = top + BUTTON_HEIGHT + 9;

        _buttonBounds.set(left,top,left+BUTTON_WIDTH, bottom);

		float textX = centerX;

		// While pressed, the highlight bitmap is drawn and the text uses a white-based copy of its
		// paint; the long-press check runs only from this branch, on each draw while the button is
		// down.
		if (isButtonDown())
		{
			canvas.drawBitmap(_buttonHLBitmap, left, top, _backgroundPaint);

			canvas.drawText(_buttonText.getText(), textX, top + TEXT_OFFSET_Y + _buttonText.getVerticalOffset(),
				PaintUtilities.copyPaintWithAlpha(_buttonText.getPaint(), Color.WHITE));

			checkForLongPress();
		}
		else
		{
			canvas.drawBitmap(_buttonBitmap, left, top, _backgroundPaint);

			canvas.drawText(_buttonText.getText(), textX, top + TEXT_OFFSET_Y + _buttonText.getVerticalOffset(),
				_buttonText.getPaint());
		}
	}

	@Override
	protected Rect getButtonBounds()
	{
		return _buttonBounds;
	}

	@Override
	protected void onButtonDown()
	{
		_vibrationManager.vibrate(VIBRATION_MS);
	}

	@Override
	protected void onButtonUp()
	{
		_noteFormatter.createNote();
	}

    @Override
    protected void onLongPress()
    {
        // The base button state is reset first; the subclass hook runs only when the formatter
        // reports that the quick note was created.
        reset();

        if (_noteFormatter.createQuickNote())
        {
            onQuickNoteCreated();
        }
    }

    public void onQuickNoteCreated()
    {
        // hook for subclasses
    }

    public void setBackgroundPaint(Paint backgroundPaint)
	{
		_backgroundPaint = backgroundPaint;
	}

	public void setTextColor(int color)
	{
		_buttonText.setColor(color);
	}

	/**
	 * Copies the values into the caller's rectangle, so callers cannot change the stored bounds.
	 */
	public void getButtonBounds(Rect bounds)
	{
		bounds.set(_buttonBounds);
	}

	public void getButtonBounds(RectF bounds)
	{
		bounds.set(_buttonBounds);
	}
}
