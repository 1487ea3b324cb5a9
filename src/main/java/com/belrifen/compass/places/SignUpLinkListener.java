/*
 * Attached to the dialog's text as a clickable span; unlike the dialog's buttons, it opens the
 * sign-in page without touching the pending sign-up setting.
 */
package com.belrifen.compass.places;

import android.text.style.ClickableSpan;
import android.view.View;

/** The sign-up link of the sign-up dialog: the sign-in page, where an account is made as well. */
final class SignUpLinkListener extends ClickableSpan {
    private final MyPlacesActivity activity;

    SignUpLinkListener(MyPlacesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        LoginClickListener.showLogin(activity);
    }
}
