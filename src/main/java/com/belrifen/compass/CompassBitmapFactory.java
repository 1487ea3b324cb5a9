/*
 * Decodes bitmap resources, using the platform decoder on one SDK level and NoDpiBitmapFactory on
 * every other.
 */
package com.belrifen.compass;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.belrifen.utilities.NoDpiBitmapFactory;

public abstract class CompassBitmapFactory 
{
	private static final String ANDROID_SDK_15 = "3";
	
	// call underlying functional depending on SDK level
	public static Bitmap decodeResource(Resources res, int id)
	{
		// Build.VERSION.SDK holds the API level as a string, so the level test is a string
		// comparison.
		return Build.VERSION.SDK.equals(ANDROID_SDK_15) ?
				BitmapFactory.decodeResource(res, id) :
					NoDpiBitmapFactory.decodeResource(res, id);
	}
}
