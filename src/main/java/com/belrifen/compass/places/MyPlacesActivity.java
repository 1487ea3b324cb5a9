/*
 * Hosts a two-tab screen, with places and notes, each tab running its own activity and the last
 * selected tab remembered in CompassPrefs. In onCreate it first checks whether it was opened
 * through a "placescompass" VIEW link carrying an access token. If so, it stores the token in
 * AccountPrefs and starts a SyncService sync. It may then show a sign-up dialog and builds the
 * tabs. onPause writes the current tab tag back so the next onCreate can restore it. Options menu
 * calls are passed to the current tab's activity, and the metrics wrapper is flushed in onDestroy.
 */
package com.belrifen.compass.places;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.belrifen.util.DialogUtil;
import com.belrifen.compass.CompassPrefs;
import com.belrifen.compass.R;
import com.catchnotes.metrics.MPWrapper;
import com.google.analytics.tracking.android.EasyTracker;

import org.json.JSONException;
import org.json.JSONObject;

public final class MyPlacesActivity extends TabActivity {
    /**
     * Preferences read in onCreate for the sign-up flag and the saved tab, and written in onPause;
     * onPause needs onCreate to have set this.
     */
    CompassPrefs settings;
    MPWrapper metrics;
    TabHost tabHost;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        settings = new CompassPrefs(this);
        // Shared metrics instance; events are tracked through it and flushed when the activity is
        // destroyed.
        metrics = MPWrapper.getInstance(this);
        setContentView(R.layout.my_places);

        String intentAction = getIntent().getAction();
        Uri uri = getIntent().getData();
        // The token branch runs only for a VIEW intent whose data URI uses the "placescompass"
        // scheme; any other launch skips straight to the sign-up check.
        if (Intent.ACTION_VIEW.equals(intentAction) && uri != null && "placescompass".equals(uri.getScheme())) {
            try {
                // Takes the text after "access_token=" in the part of the URI fragment before any
                // '#'; for example a fragment "access_token=abc" yields "abc". A null fragment or
                // a missing marker throws, and the catch below handles it.
                String access_token = uri.getFragment().split("#")[0].split("access_token=")[1];
                Log.d("Compass", "token found");
                AccountPrefs accountPrefs = AccountPrefs.getInstance(this);
                accountPrefs.accessToken = access_token;
                accountPrefs.save();
                Toast.makeText(this, R.string.toast_signin_success, Toast.LENGTH_SHORT).show();

                Intent syncIntent = new Intent(this, SyncService.class);
                syncIntent.setAction(SyncService.ACTION_SYNC);
                // Marks this sync request with EXTRA_SYNC_ON_LOCAL_CHANGE set to true.
                syncIntent.putExtra(SyncService.EXTRA_SYNC_ON_LOCAL_CHANGE, true);
                startService(syncIntent);
            } catch (Exception e) {
                // Any failure while parsing or saving is only printed. No toast is shown, no sync
                // is started, and the activity continues to build its tabs.
                e.printStackTrace();
            }
        }

        // The dialog is shown while CompassPrefs reports a pending sign-up.
        if (settings.isSignUpPending()) {
            showSignUpDialog();
        }

        Resources resources = getResources();
        tabHost = getTabHost();
        // Tab changes are reported to TabChangeListener, which gets this activity.
        tabHost.setOnTabChangedListener(new TabChangeListener(this));

        addTab(tabHost, resources, "places", R.string.places_tab, R.drawable.places_tab,
                PlacesTabActivity.class);
        addTab(tabHost, resources, "notes", R.string.notes_tab, R.drawable.notes_tab, NotesTabActivity.class);

        // Restore the last active tab
        String currentTab = settings.getSelectedTab();
        // The saved tag is one of the tags passed to addTab above ("places" or "notes") when it
        // was written by onPause.
        tabHost.setCurrentTabByTag(currentTab);

        JSONObject props = new JSONObject();
        try {
            // The restored tab tag is sent as the "Name" property of the display event.
            props.put("Name", currentTab);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        metrics.track("Compass My Places Displayed", props);
    }

    private void showSignUpDialog() {
        metrics.track("Compass My Places Backup Dialog Displayed", null);

        // System service: LayoutInflater
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View signupView = inflater.inflate(R.layout.signup, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.signup_dialog_title);
        builder.setView(signupView);
        builder.setIcon(R.drawable.app_icon);
        // The positive button carries the "no thanks" action and the negative button carries
        // sign-in, so the labels and listeners are paired in that order.
        builder.setPositiveButton(R.string.signin_nothanks_catch, new SignUpNoThanksListener(this));
        builder.setNegativeButton(R.string.signin_catch, new SignInListener(this));
        DialogUtil.show(builder.create());

        // make the sign-up link clickable
        TextView tv = (TextView) signupView.findViewById(R.id.signup_text_view_link);
        String sourceString = getString(R.string.signup_dialog_message_link);
        // The span covers the whole link string, from 0 to its length, so a tap anywhere on it
        // reaches SignUpLinkListener.
        Spannable mySpannable = Spannable.Factory.getInstance().newSpannable(
                sourceString);
        mySpannable.setSpan(new SignUpLinkListener(this), 0,
                sourceString.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(mySpannable);
        // Spans in a TextView get no taps without LinkMovementMethod, so the link needs this to
        // work.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void onPause() {
        Log.i("Compass", "MyPlacesActivity onPause");

        // Save the currently displayed tab
        String currentTab = tabHost.getCurrentTabTag();
        settings.setSelectedTab(currentTab);
        settings.commit();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("Compass", "MyPlacesActivity onResume");
    }

    @Override
    protected void onStart() {
        super.onStart();

        EasyTracker.getInstance().activityStart(this);
        Log.i("Compass", "MyPlacesActivity onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();

        EasyTracker.getInstance().activityStop(this);
        Log.i("Compass", "MyPlacesActivity onStop");
    }

    @Override
    protected void onDestroy() {
        if (metrics != null) {
            // Null only if onCreate never reached its assignment.
            metrics.flush();
        }
        super.onDestroy();
    }

    // With an action bar only My Places' window has an options menu, so it is the current tab's.

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // getCurrentActivity is the activity of the selected tab, so the menu items and their
        // handling come from that tab.
        return getCurrentActivity().onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return getCurrentActivity().onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return getCurrentActivity().onOptionsItemSelected(item);
    }

    /**
     * Each tab's content is an Intent for the given activity class, so the TabHost starts that
     * activity as the tab body; the tag is what setCurrentTabByTag and getCurrentTabTag use.
     */
    private void addTab(TabHost tabHost,
                        Resources resources,
                        String tag,
                        int labelId,
                        int drawableId,
                        Class<?> clazz) {
        String tabName = resources.getString(labelId);
        Drawable d = resources.getDrawable(drawableId);
        Intent intent = new Intent(this, clazz);
        TabHost.TabSpec spec = tabHost.newTabSpec(tag);
        spec.setIndicator(tabName, d);
        spec.setContent(intent);
        tabHost.addTab(spec);
    }
}
