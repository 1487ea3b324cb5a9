/*
 * Runs one sync pass for each queued intent on the IntentService worker thread. When the account
 * is signed in and a network is active, it sets a syncing flag in default preferences, broadcasts
 * a start state, arms a 15-second timeout message and runs SyncTask through a SyncApi built with
 * the stored access token. After the attempt, including when it is skipped or throws, it clears
 * the flag and broadcasts an end state that carries the intent's action and, for user-initiated
 * syncs, an over-quota or pro-types flag. It then closes the SyncApi and drops it.
 */
package com.belrifen.compass.places;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

public class SyncService extends IntentService {
    /**
     * The name given to IntentService labels its worker thread.
     */
    public SyncService() {
        super("NotesSyncCompass");
    }

    private static final String LOG_TAG = "NotesSyncCompass";

    /**
     * Gates both debug logging and the timing values from currentTimeOrZero.
     */
    private boolean loggingEnabled = true;

    public static final String ACTION_SYNC_STATE_BROADCAST = "com.belrifen.compass.intent.action.SYNC_STATE";
    public static final String ACTION_SYNC = "com.belrifen.compass.intent.action.SYNC";
    public static final String EXTRA_SYNC_STATE = "com.belrifen.compass.intent.extra.SYNC_STATE";
    public static final String EXTRA_SYNC_MODE = "com.belrifen.compass.intent.extra.SYNC_MODE";
    public static final String EXTRA_SYNC_ON_LAUNCH = "com.belrifen.compass.intent.extra.SYNC_ON_LAUNCH";
    public static final String EXTRA_SYNC_ON_LOCAL_CHANGE = "com.belrifen.compass.intent.extra.SYNC_ON_LOCAL_CHANGE";
    public static final String EXTRA_SYNC_USER_INITIATED = "com.belrifen.compass.intent.extra.SYNC_USER_INITIATED";
    public static final String EXTRA_SYNC_PRO_TYPES = "com.belrifen.compass.intent.extra.SYNC_PRO_TYPES";
    public static final String EXTRA_SYNC_OVER_QUOTA = "com.belrifen.compass.intent.extra.SYNC_OVER_QUOTA";

    public static final String PREF_SYNCING = "sync_service_syncing";
    private static final String PREF_NEXT_PRO_TYPES_TOAST = "next_pro_types_toast";
    /**
     * 1000 * 60 * 60 * 24 = 86,400,000 ms, which fits in an int and widens to long when added to
     * the current time.
     */
    private static final int DAY_MS = 1000 * 60 * 60 * 24;
    private static final String PREF_NEXT_OVER_QUOTA_TOAST = "next_over_quota_toast";

    private SharedPreferences preferences;
    SyncApi syncApi;
    private AccountPrefs accountPrefs;
    private ConnectivityManager connectivityManager;

    // fires when a sync takes too long
    private Handler timeoutHandler = new SyncTimeoutHandler(this);

    @Override
    public void onCreate() {
        super.onCreate();
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        this.accountPrefs = AccountPrefs.getInstance(this);
        loggingEnabled = true;
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        long start = currentTimeOrZero();
        logDebug("SyncService starting");

        // syncApi is nulled at the end of every pass, so each intent normally builds a fresh
        // instance with the current access token.
        if (syncApi == null) {
            logDebug("SyncService api  == null");
            syncApi = new SyncApi(this);

            syncApi.setAuthToken(accountPrefs.accessToken);
            // Only whether a token exists is logged, never its value.
            logDebug("AuthToken: " + (this.accountPrefs.accessToken != null ? "[redacted]" : "null"));
        }

        boolean overQuota = false;
        boolean proTypes = false;

        // Same condition the places menu checks before starting this service; when it fails, no
        // sync runs and only the end-state broadcast goes out.
        if (this.accountPrefs.isSignedIn() && (connectivityManager != null) && (connectivityManager.getActiveNetworkInfo() != null)) {
            logDebug("SyncService api mAccountPrefs.isSignedIn() && mCM != null && mCM.getActiveNetworkInfo() != null");

            try {
                // commit writes synchronously, so the flag is stored before the start broadcast is
                // sent.
                preferences.edit().putBoolean(PREF_SYNCING, true).commit();

                Intent syncStateIntent = new Intent(ACTION_SYNC_STATE_BROADCAST);
                syncStateIntent.putExtra(EXTRA_SYNC_STATE, true);

                sendBroadcast(syncStateIntent);
                logDebug("SyncService api " + "Broadcast sent >>>>>>> ACTION_SYNC_STATE_BROADCAST");

                getPackageManager().getPackageInfo(getPackageName(), 0);

                logDebug("refreshing user info");
                long startMenuRefresh = currentTimeOrZero();
                
                logDebug("refreshed user info in " + (currentTimeOrZero() - startMenuRefresh) + "ms");
                // Posts message 0 to the timeout handler after 15000 ms; it is removed once the
                // pass finishes, so it reaches SyncTimeoutHandler only if the sync is still
                // running then.
                timeoutHandler.sendEmptyMessageDelayed(0, 15000);

                SyncTask sync = new SyncTask(this, syncApi, false);
                sync.sync(null, null, getContentResolver());

                if (sync.userInfoChanged || sync.overQuota) {
                    logDebug("refreshing user info post-sync");
                    long startRefresh = currentTimeOrZero();

                   logDebug("refreshed user info in " + (currentTimeOrZero() - startRefresh) + "ms");
                }
                overQuota = sync.overQuota;
                proTypes = sync.usedProTypes;
            }
            catch (Exception ex) {
                // The exception is logged and swallowed, so the flag reset, end broadcast and
                // cleanup below still run, with overQuota and proTypes left false.
                Log.e(LOG_TAG, "SyncService caught an exception", ex);
            }
        }

        Intent syncStateIntent = new Intent(ACTION_SYNC_STATE_BROADCAST);
        // The mode is the triggering intent's action, for example ACTION_SYNC from the places
        // menu.
        syncStateIntent.putExtra(SyncService.EXTRA_SYNC_MODE, intent.getAction());
        syncStateIntent.putExtra(EXTRA_SYNC_STATE, false);

        // Over quota takes precedence, so the end broadcast carries at most one of the two flags.
        if (overQuota) {
            // Only the presence of the extra is checked, not its value.
            if (intent.hasExtra(EXTRA_SYNC_USER_INITIATED)) {
                syncStateIntent.putExtra(EXTRA_SYNC_OVER_QUOTA, overQuota);
            }

            if (intent.hasExtra(EXTRA_SYNC_ON_LOCAL_CHANGE) ||
                    intent.hasExtra(EXTRA_SYNC_ON_LAUNCH)) {
                preferences.getLong(PREF_NEXT_OVER_QUOTA_TOAST, 0);
                System.currentTimeMillis();
            }
        }
        else if (proTypes && accountPrefs.isProTypesNoticeEnabled()) {
            if (intent.hasExtra(EXTRA_SYNC_USER_INITIATED)) {
                syncStateIntent.putExtra(EXTRA_SYNC_PRO_TYPES, proTypes);
            }

            if (intent.hasExtra(EXTRA_SYNC_ON_LOCAL_CHANGE) ||
                    intent.hasExtra(EXTRA_SYNC_ON_LAUNCH)) {
                long nextNoticeTime = preferences.getLong(PREF_NEXT_PRO_TYPES_TOAST, 0);
                long now = System.currentTimeMillis();

                // Throttles the pro-types notice to once a day: with no stored time (0), it stores
                // now plus 86,400,000 ms; a sync an hour later sees now below that and leaves it
                // unchanged.
                if (nextNoticeTime == 0 || now > nextNoticeTime) {
                    preferences.edit().putLong(PREF_NEXT_PRO_TYPES_TOAST, now + DAY_MS).commit();
                }
            }
        }

        // Cleared before the broadcast, so receivers of the end state never find the flag still
        // set.
        preferences.edit().putBoolean(PREF_SYNCING, false).commit();
        sendBroadcast(syncStateIntent);

        timeoutHandler.removeMessages(0);

        // Closing and nulling forces the next intent to build a new SyncApi.
        syncApi.close();
        syncApi = null;

        logDebug("SyncService terminating after " + (currentTimeOrZero() - start) + "ms");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void logDebug(String message) {
        if (loggingEnabled)
            Log.d(LOG_TAG, message);
    }

    /**
     * Returns 0 when logging is off, so the elapsed times computed from it are then 0.
     */
    private long currentTimeOrZero() {
        return loggingEnabled ? System.currentTimeMillis() : 0;
    }
}
