/*
 * Abstract compass backdrop whose subclasses paint themselves onto a supplied canvas.
 */
package com.belrifen.compass;

import android.graphics.Canvas;

/**
 * Background for Compass
 * 
 */
public abstract class Background {
	
	public abstract void draw(Canvas canvas);	
}
