/*
 * One entry point that shows a dialog as given.
 */
package com.belrifen.util;

import android.app.Dialog;

public final class DialogUtil {

	public static void show(Dialog dialog) {
		dialog.show();
	}
}
