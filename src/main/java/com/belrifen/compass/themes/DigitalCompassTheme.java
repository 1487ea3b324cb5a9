/*
 * Classic theme variant that sets the spin offset to 2 and supplies its own thumbnail.
 */
package com.belrifen.compass.themes;

import com.belrifen.compass.R;

public class DigitalCompassTheme extends ClassicCompassTheme {

	@Override
	public int getSpinOffset() {
		return 2;
	}
	
	@Override
	public int getThumbnail() {
		return R.drawable.digital_thumbnail;
	}
	

}
