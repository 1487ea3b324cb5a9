/*
 * Stand-in for the feedback SDK's dialog (the feedback service is not rebuilt here): it lets the
 * user write a message and hands it, with the diagnostics, to a mail app by a send intent.
 */
package com.d.a;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.belrifen.compass.CompassApplication;

public final class a {

	public static Dialog a(final Activity activity, CompassApplication application) {
		final String diagnostics = CompassApplication.buildDiagnosticsInfo(application);
		final EditText message = new EditText(activity);
		message.setHint("Feedback");
		return new AlertDialog.Builder(activity)
			.setTitle("Feedback")
			.setMessage(diagnostics)
			.setView(message)
			.setNegativeButton(android.R.string.cancel, null)
			.setPositiveButton("Send", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Intent send = new Intent(Intent.ACTION_SEND);
					send.setType("text/plain");
					send.putExtra(Intent.EXTRA_TEXT, message.getText() + "\n\n" + diagnostics);
					activity.startActivity(Intent.createChooser(send, "Feedback"));
				}
			})
			.create();
	}
}
