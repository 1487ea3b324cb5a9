/*
 * Clears and commits the pending sign-up setting without opening the sign-in page, which is all
 * that sets it apart from SignInListener.
 */
package com.belrifen.compass.places;

import android.content.DialogInterface;

/** Declines the sign-up dialog; it is not shown again. */
final class SignUpNoThanksListener implements DialogInterface.OnClickListener {
    private final MyPlacesActivity activity;

    SignUpNoThanksListener(MyPlacesActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.settings.setSignUpPending(false);
        activity.settings.commit();
    }
}
