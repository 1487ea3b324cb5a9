/*
 * Turns scaled touch events into button callbacks for a rectangle the subclass supplies. A down
 * inside the bounds arms the button and records its time, moves track whether the finger is still
 * inside and may fire one long press, and an up fires onButtonUp only if the press is armed and
 * still inside, then clears all flags. A long press is detected only when a move arrives or a
 * subclass calls checkForLongPress.
 */
package com.belrifen.utilities;

import android.graphics.Rect;
import android.view.MotionEvent;

public abstract class SimpleButton
{
    /**
     * Long-press window in milliseconds: a check 700 ms after the down fires onLongPress, while
     * one first made at 1600 ms never fires it for that press.
     */
    private static int MIN_LONG_PRESS_TIME = 650;
    private static int MAX_LONG_PRESS_TIME = 1500;

    private boolean _buttonDown = false;
    /**
     * Tracks the latest point, so dragging off and back on re-arms the press.
     */
    private boolean _buttonIntersected = false;
    private long    _buttonDownTime;
    private boolean _longPressed = false;
    
    /**
     * Handles a touch event.
     * @param event
     */
    public void handleTouchEvent(final ScaledMotionEvent event)
    {
	switch (event.getAction())
	{
	case MotionEvent.ACTION_DOWN: handleTouchDown(event.getX(), event.getY()); break;
	case MotionEvent.ACTION_UP: handleTouchUp(event.getX(), event.getY()); break;
	case MotionEvent.ACTION_MOVE: handleTouchMove(event.getX(), event.getY()); break;
	}
    }
    
    private void handleTouchDown(final float x, final float y)
    {
	if (MathUtilities.intersects(x, y, getButtonBounds()))
	{
	    _buttonDown = true;
	    _buttonIntersected = true;
	    _longPressed = false;
	    _buttonDownTime = System.currentTimeMillis();
	    onButtonDown();
	}
	else
	{
	    // A down outside the bounds disarms the press, so later moves and the up are ignored.
	    _buttonDown = false;
	}
    }
    
    private void handleTouchMove(final float x, final float y)
    {
	if (_buttonDown)
	{
	    if (MathUtilities.intersects(x, y, getButtonBounds()))
	    {
		_buttonIntersected = true;
		checkForLongPress();
	    }
	    else
	    {
		_buttonIntersected = false;
	    }
	}
    }
    
    protected void checkForLongPress()
    {
	if (_buttonDown 
		&& _buttonIntersected 
		&& !_longPressed)
	{
	    long deltaTime = System.currentTimeMillis() - _buttonDownTime;
	    if (deltaTime >= MIN_LONG_PRESS_TIME
		    && deltaTime <= MAX_LONG_PRESS_TIME) 
	    {
		_longPressed = true;
		onLongPress();
	    }
	}
    }
    
    private void handleTouchUp(final float x, final float y)
    {
	try
	{
	    if (isButtonDown())
	    {
		onButtonUp();
	    }
	}
	finally
	{
	    // The finally block clears state even if onButtonUp throws, so the button never stays
	    // stuck down.
	    reset();
	}
    }
    
    protected boolean isButtonDown()
    {
	// Requiring both flags means releasing after dragging off the button cancels the click.
	return _buttonDown && _buttonIntersected;
    }
    /**
     * Can override to reset internal state.
     */
    protected void reset()
    {
	_buttonDown = false;
	_buttonIntersected = false;
	_longPressed = false;
    }
    
    /**
     * Gets the button bounds as a Rectangle object.
     * @return Rectangle object.
     */
    protected abstract Rect getButtonBounds();
    /**
     * On button down.
     */
    protected void onButtonDown() { }
    /**
     * On button up.
     */
    protected void onButtonUp() { }
    /**
     * Occurs when the button is pressed and held down for a length of time.
     */
    protected void onLongPress() { }
}
