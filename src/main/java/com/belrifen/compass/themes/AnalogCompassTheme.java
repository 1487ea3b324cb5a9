/*
 * Classic-style theme that changes only the spin offset and the thumbnail shown for this theme.
 */
package com.belrifen.compass.themes;

import com.belrifen.compass.R;

public class AnalogCompassTheme extends ClassicCompassTheme {

	@Override
	public int getSpinOffset() {
		return 2;
	}
	
	@Override
	public int getThumbnail() {
		return R.drawable.analog_thumbnail;
	}


}
