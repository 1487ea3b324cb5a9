/*
 * Immutable holder for a motion action and coordinates already mapped into ideal canvas space, as
 * CanvasScaleManager builds it for MotionEventManager.
 */
package com.belrifen.utilities;

public final class ScaledMotionEvent {

	private final int _action;
	private final float _x;
	private final float _y;
	
	public ScaledMotionEvent(int action, float x, float y)
	{
		_action = action;
		_x = x;
		_y = y;
	}
	
	public int getAction()
	{
		return _action;
	}
	
	public float getX()
	{
		return _x;
	}
	
	public float getY()
	{
		return _y;
	}
}
