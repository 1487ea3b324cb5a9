/*
 * Builds a geo URI whose query repeats the position with the encoded label in parentheses, for
 * example geo:47.500000,8.500000?q=47.500000,8.500000(Home).
 */
package com.belrifen.util;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;

import java.util.Locale;

/**
 * Shows a location in the installed map app through a geo: intent, with a label on the pin; the
 * title heads the app chooser.
 */
public final class MapLauncher {

	public static void showOnMap(Activity activity, Location location, String title, String label) {
		// Locale.US keeps a dot as the decimal separator; a comma would break the coordinate pair.
		String position = String.format(Locale.US, "%f,%f", location.getLatitude(), location.getLongitude());
		Uri uri = Uri.parse("geo:" + position + "?q=" + position + "(" + Uri.encode(label) + ")");
		activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, uri), title));
	}
}
