package com.belrifen.utilities;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Draws into an offscreen bitmap, then copies it onto the target canvas in flush.
 */
public class DisplayBuffer {
	
	public DisplayBuffer()
	{
		_enabled = true;
	}
	
	public DisplayBuffer(boolean enabled)
	{
		_enabled = enabled;
	}

	/**
	 * RGB_565 has no alpha channel, so the buffer is always opaque.
	 */
	private static final Bitmap.Config FAST_BITMAP_CONFIG = Bitmap.Config.RGB_565;
	
	private boolean _enabled;
	private Bitmap _offscreenBitmap;

	public Canvas _offscreenCanvas;
	public Canvas _targetCanvas;
	
	public boolean getEnabled()
	{
		return _enabled;
	}
	
	public void setEnabled(boolean value)
	{
		// Disabling drops the buffers, so a disabled object holds no bitmap or canvas.
		if (value == false)
		{
			_offscreenBitmap = null;
			_offscreenCanvas = null;
			_targetCanvas = null;
		}
		
		_enabled = value;
	}
	
	public Canvas bufferCanvas(Canvas targetCanvas)
	{
		if (_enabled == false)
		{
			return targetCanvas;
		}
		
		// Create the offscreen buffer and wrap it in a canvas.
		if (_offscreenBitmap == null || _offscreenCanvas == null ||
			_offscreenCanvas.getWidth() != targetCanvas.getWidth() || _offscreenCanvas.getHeight() != targetCanvas.getHeight())
		{				
			_offscreenBitmap = Bitmap.createBitmap(targetCanvas.getWidth(), targetCanvas.getHeight(), FAST_BITMAP_CONFIG);
			_offscreenCanvas = new Canvas(_offscreenBitmap);
		}
		
		// Save the target canvas and return the offscreen buffer canvas.
		_targetCanvas = targetCanvas;
		return _offscreenCanvas;
	}
	
	public void flush()
	{
		// Does nothing when disabled or before the first bufferCanvas call.
		if (_enabled && _targetCanvas != null && _offscreenBitmap != null)
		{			
			_targetCanvas.drawBitmap(_offscreenBitmap, 0, 0, null);
		}
	}
}
