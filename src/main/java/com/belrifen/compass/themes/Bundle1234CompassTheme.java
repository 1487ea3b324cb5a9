/*
 * Concrete bundle theme that supplies a background drawable, the class name for its background, a
 * blurb string and a thumbnail. Layout, colors and icons all come from the bundle base.
 */
package com.belrifen.compass.themes;

import com.belrifen.compass.R;

public class Bundle1234CompassTheme extends BundleCompassTheme {

	@Override
	public String getBackgroundClassName() {
		return "com.belrifen.compass.ScaledBackground";
	}

	@Override
	public int getBackground() {
		return R.drawable.bundle1234_background;
	}
	
	@Override
	public int getBlurbResource() {
		return R.string.bundle1234_blurb;
	}
	
	@Override
	public int getThumbnail() {
		return R.drawable.bundle1234_thumbnail;
	}
	

}
