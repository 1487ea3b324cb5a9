package com.belrifen.utilities;

import android.graphics.Canvas;
import android.view.MotionEvent;

/**
 * Maps drawing done at a fixed ideal size onto the real canvas. It scales uniformly by the smaller
 * axis ratio and centers the result with margins. It also maps touches back into ideal
 * coordinates.
 */
public class CanvasScaleManager {
	
	private final int _idealWidth;
	private final int _idealHeight;
	
	private int _canvasWidth;
	private int _canvasHeight;
	
	private float _canvasScaleX;
	private float _canvasScaleY;
	
	private float _canvasMarginX;
	private float _canvasMarginY;
	
	public CanvasScaleManager(int idealWidth, int idealHeight)
	{
		// Sanity check the ideal values.
		if (idealWidth <= 0)
			throw new IllegalArgumentException("The specified idealWidth value (" + idealWidth + ") is invalid.");
		if (idealHeight <= 0)
			throw new IllegalArgumentException("The specified idealHeight value (" + idealHeight + ") is invalid.");
		
		_canvasScaleX = 1;
		_canvasScaleY = 1;
		_canvasMarginX = 0;
		_canvasMarginY = 0;
		_idealWidth = idealWidth;
		_canvasWidth = idealWidth;
		_idealHeight = idealHeight;
		_canvasHeight = idealHeight;
	}
	
	public void scaleCanvas(Canvas c)
	{	
		// Check to see if the canvas length/width has changed since before.
		int canvasWidth = c.getWidth();
		int canvasHeight = c.getHeight();				
		// The scale is recalculated only when the canvas size changes. Until then the values set
		// in the constructor mean no scaling.
		if ((canvasWidth != _canvasWidth) || (canvasHeight != _canvasHeight)) updateCanvasScale(canvasWidth, canvasHeight);		
		
		// If the width and height are non-ideal, we need to scale the canvas.
		if (isScaled())
		{
			// Position the canvas.
			c.translate(_canvasMarginX, _canvasMarginY);
			
			// Scale the canvas.
			c.scale(_canvasScaleX, _canvasScaleY);
		}
	}

	private void updateCanvasScale(int canvasWidth, int canvasHeight)
	{
		// Record the new canvas width and height.
		_canvasWidth = canvasWidth;
		_canvasHeight = canvasHeight;
		
		// Check for quick return if the canvas size is ideal.
		if (_canvasWidth == _idealWidth && _canvasHeight == _idealHeight)
		{
			_canvasMarginX = 0;
			_canvasMarginY = 0;
			_canvasScaleX = 1;
			_canvasScaleY = 1;
			return;
		}
		
		// Calculate the new scale and margins.
		float realCanvasScaleX = (float)_canvasWidth / (float)_idealWidth;
		float realCanvasScaleY = (float)_canvasHeight / (float)_idealHeight;
		
		// The UI is either already scaled at 1 or uniform.
		if (realCanvasScaleX == realCanvasScaleY)
		{
			_canvasMarginX = 0;
			_canvasMarginY = 0;
			_canvasScaleX = realCanvasScaleX;
			_canvasScaleY = realCanvasScaleX;
		}
		// The real X is less than the real Y, therefore we will pad the top and bottom with empty canvas.
		else if (realCanvasScaleX < realCanvasScaleY)
		{
			float deltaScaleY = realCanvasScaleY - realCanvasScaleX;
			_canvasMarginX = 0;
			// This equals (canvasHeight - idealHeight * scale) / 2, which centers the content
			// vertically. For ideal 800x480 on 800x600, the scale is 1, deltaScaleY is 0.25 and
			// the margin is 240 * 0.25 = 60.
			_canvasMarginY = ((float)_idealHeight / 2f) * deltaScaleY;
			_canvasScaleX = realCanvasScaleX;
			_canvasScaleY = realCanvasScaleX;
		}
		// The real Y is less than the real X, therefore we will pad the left and right with empty canvas.
		else
		{
			float deltaScaleX = realCanvasScaleX - realCanvasScaleY;
			// Same centering on the horizontal axis. For ideal 800x480 on 1000x480, the scale is
			// 1, deltaScaleX is 0.25 and the margin is 400 * 0.25 = 100.
			_canvasMarginX = ((float)_idealWidth / 2f) * deltaScaleX;
			_canvasMarginY = 0;
			_canvasScaleX = realCanvasScaleY;
			_canvasScaleY = realCanvasScaleY;
		}	
	}

	public int getCanvasWidth()
	{
		return _canvasWidth;
	}
	
	public int getCanvasHeight()
	{
		return _canvasHeight;
	}

	public float getCanvasMarginX()
	{
		return _canvasMarginX;
	}

	public float getCanvasMarginY()
	{
		return _canvasMarginY;
	}

	public float getCanvasScaleX()
	{
		return _canvasScaleX;
	}

	public float getCanvasScaleY()
	{
		return _canvasScaleY;
	}
	
	public int getIdealWidth()
	{
		return _idealWidth;
	}
	
	public int getIdealHeight()
	{
		return _idealHeight;
	}
	
	public boolean isScaled()
	{		
		// Compares sizes, not scale factors, so a uniform scale other than 1 still counts as
		// scaled.
		return _canvasWidth != _idealWidth || _canvasHeight != _idealHeight;
	}
	
	/**
	 * Only the action and the first pointer's coordinates are carried over.
	 */
	public ScaledMotionEvent scaleMotionEvent(MotionEvent event)
	{		
		int action = event.getAction();
		float x = scaleXPoint(event.getX());
		float y = scaleYPoint(event.getY());
		
		return new ScaledMotionEvent(action, x, y);
	}
	
	private float scaleXPoint(float realCanvasPointX)
	{
		float idealCanvasPointX = 0;
		if (isScaled())
		{
			// Scale to ideal point.
			idealCanvasPointX = (realCanvasPointX - _canvasMarginX) * (1f/_canvasScaleX);
			
			// Clamp to the ideal point to the bounds of the ideal screen size.
			if (idealCanvasPointX < 0) idealCanvasPointX = 0;
			else if (idealCanvasPointX > _idealWidth) idealCanvasPointX = _idealWidth;
		}
		else
		{
			idealCanvasPointX = realCanvasPointX;
		}
		
		return idealCanvasPointX;
	}
	
	private float scaleYPoint(float realCanvasPointY)
	{		
		float idealCanvasPointY = 0;
		
		if (isScaled())
		{
			// Scale to ideal point.
			idealCanvasPointY = (realCanvasPointY - _canvasMarginY) * (1f/_canvasScaleY);
			
			// Clamp to the ideal point to the bounds of the ideal screen size.
			if (idealCanvasPointY < 0) idealCanvasPointY = 0;
			else if (idealCanvasPointY > _idealHeight) idealCanvasPointY = _idealHeight;
		}
		else
		{
			idealCanvasPointY = realCanvasPointY;
		}
		
		return idealCanvasPointY;
	}
}
