/*
 * truncate("compass", 5) gives "comp" plus an ellipsis, five characters in all; max must be at
 * least 1.
 */
package com.belrifen.util;

public final class StringUtils {

	/**
	 * Cuts the text to at most max characters, ending a cut text with an ellipsis.
	 */
	public static String truncate(String text, int max) {
		if (text == null || text.length() <= max) {
			return text;
		}
		return text.substring(0, max - 1) + "\u2026";
	}
}
