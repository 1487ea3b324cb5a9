/*
 * Classic theme variant with a spin offset of -12, 13 segments and its own thumbnail. All other
 * values are inherited.
 */
package com.belrifen.compass.themes;

import com.belrifen.compass.R;

public class GpsCompassTheme  extends ClassicCompassTheme {

	@Override
	public int getSpinOffset() {
		return -12;
	}
	@Override
	public int getSegments() {
		return 13;
	}
	
	@Override
	public int getThumbnail() {
		return R.drawable.gps_thumbnail;
	}


}
