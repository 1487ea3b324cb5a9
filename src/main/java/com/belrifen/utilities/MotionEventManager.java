/*
 * Tracks one pointer's current and previous positions from raw or scaled motion events, truncating
 * coordinates to ints. A down sets both points to the same position, each move shifts current into
 * previous, and an up clears both to null. Other actions change nothing.
 */
package com.belrifen.utilities;

import android.graphics.Point;
import android.view.MotionEvent;

public class MotionEventManager {

	private Point _currentPoint = null;
	private Point _previousPoint = null;
	
	public void processMotionEvent(MotionEvent event)
	{
		processMotionEvent(event.getAction(), (int)event.getX(), (int)event.getY());							
	}
	public void processMotionEvent(ScaledMotionEvent event)
	{				
		processMotionEvent(event.getAction(), (int)event.getX(), (int)event.getY());		
	}
	
	private void processMotionEvent(int action, int xPoint, int yPoint)
	{
		switch (action)
		{
		case MotionEvent.ACTION_DOWN:
			
			_currentPoint = new Point(xPoint, yPoint);
			// Until the first move, both fields refer to the same point, so any delta read from
			// them is zero.
			_previousPoint = _currentPoint;			
			break;
			
		case MotionEvent.ACTION_UP:

			_previousPoint = null;
			_currentPoint = null;					
			break;
			
		case MotionEvent.ACTION_MOVE:
			
			_previousPoint = _currentPoint;
			
			_currentPoint = new Point(xPoint, yPoint);				
			break;
		}
	}
	
	public Point getCurrentPoint()
	{
		return _currentPoint;
	}
	
	public Point getPreviousPoint()
	{
		return _previousPoint;
	}
}
