package com.belrifen.compass;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.catchnotes.metrics.MPWrapper;

/**
 * Answers which experiments this install takes part in, and which features of the notes app it
 * can use.
 */
public class ExperimentManager {
	private static final String NOTES_PACKAGE_NAME = "com.threebanana.notes";

	private final Context context;

	public ExperimentManager(Context context) {
		this.context = context;
	}

	/**
	 * Experiments run for the installs in the second of two metrics buckets, the same group that
	 * sees theme variant B.
	 */
	public boolean isEnabled(String app, String placement, String experiment) {
		return MPWrapper.bucketFor(context, 2) == 1;
	}

	/**
	 * True when the notes app is installed at the given version or newer. With promptToInstall the
	 * user is offered the install or upgrade when it is not.
	 */
	public boolean isAvailable(int minVersionCode, boolean promptToInstall) {
		if (promptToInstall) {
			return new SnapticNotesIntent(context).isNotesInstalled(minVersionCode);
		}
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(NOTES_PACKAGE_NAME, 0);
			return info.versionCode >= minVersionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
