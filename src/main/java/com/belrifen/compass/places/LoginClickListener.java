/*
 * Starts the sign-in flow from the empty places list by opening the app's Web activity on a fixed
 * login address. The static showLogin lets any context start the same flow without a listener
 * instance.
 */
package com.belrifen.compass.places;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * The sign-in button of the empty places list. The sign-in page opens in Web, as from the Back up
 * menu item, and redirects to MyPlacesActivity with the token.
 */
final class LoginClickListener implements View.OnClickListener {
    private static final String LOGIN_URL = "https://notes-service.example/login/create?redirect_uri=placescompass://&client_id=YOUR_CLIENT_ID&response_type=token&display=wap";

    private final PlacesTabActivity activity;

    LoginClickListener(PlacesTabActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        showLogin(activity);
    }

    static void showLogin(Context context) {
        // The Intent names the Web class explicitly, so the address goes to that activity and is
        // not resolved to another app; the null action leaves only the data and the class.
        context.startActivity(new Intent(null, Uri.parse(LOGIN_URL), context, Web.class));
    }
}
