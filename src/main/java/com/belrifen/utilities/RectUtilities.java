/*
 * Point-in-rectangle tests, and splitting a rectangle into four quadrants around its midlines.
 */
package com.belrifen.utilities;

import android.graphics.Point;
import android.graphics.Rect;

public final class RectUtilities {

	public static enum IntersectQuadrant {
		
		TopLeft, TopRight, BottomLeft, BottomRight, None;		
	}
	
	public static final Rect createFromPoint(Point point)
	{
		return new Rect(point.x, point.y, point.x, point.y);
	}
	
	public static final Boolean intersects(Point point, Rect rect)
	{
		Rect pointRect = createFromPoint(point);
		// Rect.intersects uses strict comparisons, so this zero-size rectangle intersects only
		// when the point is strictly inside; a point on an edge returns false.
		return Rect.intersects(pointRect, rect);
	}
	
	public static final IntersectQuadrant getIntersectQuadrant(Point point, Rect rect)
	{
		IntersectQuadrant quadrant;
		
		if (point.x < rect.left ||
			point.y < rect.top ||
			point.x > rect.right ||
			point.y > rect.bottom) quadrant = IntersectQuadrant.None;
		else
		{
			// Midpoints use integer division, and a point exactly on a midline goes to the left or
			// top quadrant: with left 0 and width 100, x 50 is a left quadrant.
			int verticalHalf = (rect.width() / 2) + rect.left;
			int horizontalHalf = (rect.height() / 2) + rect.top;
			
			if (point.x <= verticalHalf)
			{
				if (point.y <= horizontalHalf) quadrant = IntersectQuadrant.TopLeft;
				else quadrant = IntersectQuadrant.BottomLeft;
			}
			else
			{
				if (point.y <= horizontalHalf) quadrant = IntersectQuadrant.TopRight;
				else quadrant = IntersectQuadrant.BottomRight;
			}				
		}
		return quadrant;
	}
}
