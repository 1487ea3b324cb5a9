/*
 * Maps a cache file name to a File in the context's cache directory; this call does not create or
 * open the file.
 */
package com.belrifen.compass.places;

import android.content.Context;

import java.io.File;

/**
 * Files that keep the last answers of the social service, in the app's cache directory.
 */
final class CacheStore {

	static File getCacheFile(Context context, String name) {
		return new File(context.getCacheDir(), name);
	}
}
