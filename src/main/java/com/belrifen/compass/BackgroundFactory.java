package com.belrifen.compass;

import android.content.Context;

/**
 * Factory to create a Background from its class name.
 * 
 */
public final class BackgroundFactory {

	/**
	 * Matches fully qualified class names; a null name throws NullPointerException, and unknown
	 * names get a black background.
	 */
	public static Background createBackground(Context context, String name) {
		if (name.equals(MeshBackground.class.getName())) {
			return new MeshBackground(context);
		} else if (name.equals(SkyBackground.class.getName())) {
			return new SkyBackground(context);
		} else if (name.equals(WoodBackground.class.getName())) {
			return new WoodBackground(context);
		} else {
			// Fall back to a simple black background for unknown names.
			return new BlackBackground();
		}
	}
}
