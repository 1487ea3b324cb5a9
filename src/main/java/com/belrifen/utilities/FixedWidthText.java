/*
 * Fits one line of text into a maximum pixel width by trying the supplied paints in order and
 * keeping the first whose measured width fits. If none fits, the last paint is kept and characters
 * are trimmed from the end until the text plus an ellipsis fits. A vertical offset makes up for
 * the chosen paint's font spacing differing from the first paint's, and drawText applies it when
 * centering. Alpha and color changes go to every paint, so whichever paint is chosen draws the
 * same way.
 */
package com.belrifen.utilities;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;

public class FixedWidthText {

	private static final String ELLIPSIS = "...";
	
	private int _maxWidth;
	private float _defaultLineSize;
	private float _verticalOffset = 0;
	private final ArrayList<Paint> _paintOrder;
	
	private String _text = "";
	/**
	 * Holds the text as given. setText skips all work when this is unchanged, which is why
	 * setMaxWidth clears it before applying the text again.
	 */
	private String _unformattedText = "";
	private Paint _currentPaint;
	
	private int _currentAlpha;
	private int _currentColor;
	
	public FixedWidthText(int maxWidth, Paint... paintOrder)
	{
		if (maxWidth <= 0)
			throw new IllegalArgumentException("The specified max width " + maxWidth + " is invalid.");
		else
			_maxWidth = maxWidth;
		
		if (paintOrder == null || paintOrder.length < 1)
		{
			throw new IllegalArgumentException("No paints were specified!");
		}
		else
		{			
			_defaultLineSize = paintOrder[0].getFontSpacing();
						
			_paintOrder = new ArrayList<Paint>();
			for (int i = 0; i < paintOrder.length; i++)
			{
				_paintOrder.add(paintOrder[i]);
			}
		}
		
		_currentPaint = _paintOrder.get(0);
		_currentAlpha = _currentPaint.getAlpha();
		_currentColor = _currentPaint.getColor();
	}
	
	public int getMaxWidth()
	{
		return _maxWidth;
	}
	
	public void setMaxWidth(int value)
	{
		if (value != _maxWidth && value > 0)
		{
			String currentText = _unformattedText;
			_unformattedText = "";
			_maxWidth = value;
			setText(currentText);
		}
	}
	
	public Paint getPaint()
	{
		return _currentPaint;
	}
	
	public String getText()
	{
		return _text;
	}
	
	public void setText(String text)
	{
		// A null text throws a NullPointerException here.
		if (!text.equals(_unformattedText))
		{
			_unformattedText = text;
			
			int maxIndex = _paintOrder.size() - 1;
			// Make sure we have at least one paint object.
			if (maxIndex >= 0)
			{
				for (int i = 0; i <= maxIndex; i++)
				{
					_currentPaint = _paintOrder.get(i);
					if (_currentPaint.measureText(text) <= _maxWidth)
					{
						_text = text;
						updateVerticalOffset();
						return;
					}
				}
				// Reached only when no paint fits, with _currentPaint left as the last paint in
				// the order.
				updateVerticalOffset();
				
				// No paint option fits, so try show as much of the text as possible
				while (text.length() > 0 &&
					(_currentPaint.measureText(text + ELLIPSIS) > _maxWidth))
					text = text.substring(0, text.length() - 1);
				
				if (text.length() > 0)
					_text = text + ELLIPSIS;
				else
					_text = "";
			}
			else
			{				
				_text = "";
			}
		}
	}
	
	private void updateVerticalOffset()
	{
		float currentLineSize = _currentPaint.getFontSpacing();
		// Both unequal branches give minus half the spacing difference: a default of 20 with a
		// current of 16 or 24 gives -2 either way.
		if (currentLineSize == _defaultLineSize)
			_verticalOffset = 0;
		else if (currentLineSize < _defaultLineSize)
			_verticalOffset = (currentLineSize - _defaultLineSize) / 2;
		else
			_verticalOffset = (_defaultLineSize - currentLineSize) / 2;
	}
	
	public float getVerticalOffset()
	{
		return _verticalOffset;
	}

	public void setAlpha(int value)
	{
		if (value != _currentAlpha)
		{
			int maxIndex = _paintOrder.size() - 1;
			for (int i = 0; i <= maxIndex; i++)
			{
				Paint currentPaint = _paintOrder.get(i);				
				currentPaint.setAlpha(value);
			}		
			_currentAlpha = value;
		}
	}
	
	public void setColor(int value)
	{
		if (value != _currentColor)
		{
			int maxIndex = _paintOrder.size() - 1;
			for (int i = 0; i <= maxIndex; i++)
			{
				Paint currentPaint = _paintOrder.get(i);
				int currentAlpha = currentPaint.getAlpha();
				
				currentPaint.setColor(value);
				// setColor also replaces the alpha with the color's own, so each paint's previous
				// alpha is restored to keep the value set through setAlpha.
				currentPaint.setAlpha(currentAlpha);
			}
			_currentColor = value;
		}
	}
	
	public void drawText(Canvas canvas, int x, int y, boolean centerText)
	{
		if (centerText)
			canvas.drawText(_text, x, y + _verticalOffset, _currentPaint);
		else
			canvas.drawText(_text, x, y, _currentPaint);
	}
}
