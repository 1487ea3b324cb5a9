package com.belrifen.utilities;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Easy method to create a bitmap that is never DPI scaled.
 */
public final class NoDpiBitmapFactory {

	/**
	 * Loads a bitmap from the specified resource.
	 * @param resources Resources.
	 * @param resourceId Resource Id.
	 */
	public static Bitmap decodeResource(Resources resources, int resourceId)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		
		// Keeps the decoded bitmap at the resource's pixel size whatever the screen density.
		options.inScaled = false;
		// Tags the bitmap with the display density so it is not rescaled when drawn.
		options.inDensity = resources.getDisplayMetrics().densityDpi;
		
		return BitmapFactory.decodeResource(resources, resourceId, options);
	}
}
