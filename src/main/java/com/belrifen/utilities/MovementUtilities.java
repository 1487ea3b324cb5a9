/*
 * Turns a drag between two points into a signed rotation amount around a rectangle, and classifies
 * a drag delta into one dominant direction. getRotationAmount returns zero unless both points lie
 * inside the rectangle. It then takes the drag's dominant axis and signs that axis's delta by the
 * quadrant holding the current point, so in screen coordinates a clockwise drag around the
 * rectangle gives a positive amount.
 */
package com.belrifen.utilities;

import android.graphics.Point;
import android.graphics.Rect;

public final class MovementUtilities {

	public static enum MovementDirection {
		Up, Down, Left, Right, None
	}
	
	public static final float getRotationAmount(Rect bounds, Point previousPoint, Point currentPoint)
	{
		float rotationAmount = 0;
		
		// Check for a null point or either point being outside the bounds of the rectangle.
		if (currentPoint == null || previousPoint == null)
		{
			rotationAmount = 0;
		}
		else if(RectUtilities.intersects(previousPoint, bounds) == false || RectUtilities.intersects(currentPoint, bounds) == false)
		{
			rotationAmount = 0;
		}
		else
		{			
			// Determine which quadrant we are curently intersecting.
			RectUtilities.IntersectQuadrant intersectQuadrant = RectUtilities.getIntersectQuadrant(currentPoint, bounds);
			// No rotation when the point is in none of the quadrants.
			if (intersectQuadrant == RectUtilities.IntersectQuadrant.None)
			{
				rotationAmount = 0;
			}
			else
			{				
				// Example: previous (10,10) and current (10,14) in TopRight give Down and an
				// amount of 4, while the same drag in TopLeft gives -4.
				int horizontalDeltaDragged = currentPoint.x - previousPoint.x;
				int verticalDeltaDragged = currentPoint.y - previousPoint.y;
				
				switch (MovementUtilities.getMovementDirection(horizontalDeltaDragged, verticalDeltaDragged))
				{
				case Down:
				case Up:				
					if (	
							(intersectQuadrant == RectUtilities.IntersectQuadrant.TopRight) ||
							(intersectQuadrant == RectUtilities.IntersectQuadrant.BottomRight)
							) rotationAmount = verticalDeltaDragged;				
					else rotationAmount =  -verticalDeltaDragged;
					break;
					
				case Left:
				case Right:			
					if (				
							(intersectQuadrant == RectUtilities.IntersectQuadrant.TopLeft) ||
							(intersectQuadrant == RectUtilities.IntersectQuadrant.TopRight)
							) rotationAmount = horizontalDeltaDragged;				
					else rotationAmount = -horizontalDeltaDragged;
					break;
					
				case None:
					rotationAmount = 0;
					break;
				}
			}	
		}			
		return rotationAmount;
	}
	
	public static final MovementDirection getMovementDirection(Point previousPoint, Point currentPoint)
	{
		// Deltas are current minus previous, so negative x means leftward and negative y means
		// upward in screen coordinates.
		int deltaX = currentPoint.x - previousPoint.x;
		int deltaY = currentPoint.y - previousPoint.y;
		return getMovementDirection(deltaX, deltaY);
	}
	
	public static final MovementDirection getMovementDirection(int deltaX, int deltaY)
	{
		// Check for no movement first.
		if (deltaX == 0 && deltaY == 0)
			return MovementDirection.None;
		
		// A tie where both absolute deltas are equal falls to the vertical branch, so (3,-3) gives
		// Up.
		int absDeltaX = Math.abs(deltaX);
		int absDeltaY = Math.abs(deltaY);
		
		// Check for horizontal movement first.
		if (absDeltaX > absDeltaY)
		{
			if (deltaX < 0) return MovementDirection.Left;
			else return MovementDirection.Right;
		}
		// Else, check for vertical.
		else 
		{
			if (deltaY < 0) return MovementDirection.Up;
			else return MovementDirection.Down;
		}
	}
}
