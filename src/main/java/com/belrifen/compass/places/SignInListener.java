/*
 * Clears the pending sign-up setting and commits it before opening the sign-in page, so the dialog
 * stays dismissed even if sign-in is abandoned.
 */
package com.belrifen.compass.places;

import android.content.DialogInterface;

/** Accepts the sign-up dialog: it is not shown again, and the sign-in page opens. */
final class SignInListener implements DialogInterface.OnClickListener {
    private final MyPlacesActivity activity;

    SignInListener(MyPlacesActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.settings.setSignUpPending(false);
        activity.settings.commit();
        LoginClickListener.showLogin(activity);
    }
}
