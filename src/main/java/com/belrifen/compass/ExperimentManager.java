/*
 * Decides experiment participation from the metrics bucket, and checks whether the notes app is
 * installed at a given version. editNote and viewNote both go through startNote, which checks
 * availability with the install prompt before starting any activity.
 */
package com.belrifen.compass;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.catchnotes.metrics.MPWrapper;

/**
 * Answers which experiments this install takes part in, and which features of the notes app it
 * can use.
 */
public class ExperimentManager {
	private static final String NOTES_PACKAGE_NAME = "com.threebanana.notes";
	/** The first version of the notes app that serves its notes to other apps. */
	public static final int NOTES_PROVIDER_VERSION_CODE = 92;

	private final Context context;

	public ExperimentManager(Context context) {
		this.context = context;
	}

	/**
	 * Experiments run for the installs in the second of two metrics buckets, the same group that
	 * sees theme variant B.
	 */
	public boolean isEnabled(String app, String placement, String experiment) {
		// True only when bucketFor, called with a count of 2, answers 1.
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
			// For example, an installed versionCode of 91 against minVersionCode 92 gives false; a
			// missing package throws NameNotFoundException and also gives false.
			return info.versionCode >= minVersionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** Opens the note in the notes app's editor; without the notes app the user is offered it. */
	public void editNote(long id) {
		startNote(Intent.ACTION_EDIT, id);
	}

	/** Shows the note in the notes app; without the notes app the user is offered it. */
	public void viewNote(long id) {
		startNote(Intent.ACTION_VIEW, id);
	}

	private void startNote(String action, long id) {
		if (isAvailable(NOTES_PROVIDER_VERSION_CODE, true)) {
			// The note's URI is NOTES_URI followed by the id, so id 42 ends in /notes/42;
			// setPackage keeps the intent from resolving to any other app.
			Intent intent = new Intent(action, ContentUris.withAppendedId(NotesContract.NOTES_URI, id));
			intent.setPackage(NOTES_PACKAGE_NAME);
			context.startActivity(intent);
		}
	}
}
