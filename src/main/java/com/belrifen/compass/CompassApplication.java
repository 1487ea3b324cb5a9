/*
 * Application subclass whose onCreate gives each install a lasting random onboarding test group,
 * records the first-launch time and starts the metrics wrapper with an init callback. The static
 * helpers need only a Context: buildDiagnosticsInfo builds a four-line report of app version,
 * Android build, device and completed-purchase count, getScreenSizeName names the screen size
 * class, and getThemeVariant turns the metrics bucket into a theme variant. The two static flags
 * set in onCreate hold state that other classes can read once the application has started.
 */
package com.belrifen.compass;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.preference.PreferenceManager;

import com.catchnotes.metrics.MPWrapper;

import java.util.Random;

public class CompassApplication extends Application {
	ExperimentManager experiments;
	/**
	 * Set from the stored test group in onCreate; false until then.
	 */
	public static boolean requireThemeButtonClick = false;
	
    /**
     * True only on the run that first writes the launch timestamp and also finds no saved compass
     * view class.
     */
    static boolean firstLaunch = false;
    
    /**
     * Throws IllegalArgumentException on a null context.
     */
    public static String buildDiagnosticsInfo(Context context) {
    	if(context == null) throw new IllegalArgumentException();
    	
    	// These placeholder version values stay in place if the package lookup throws, so the
    	// report still builds.
    	PackageInfo pi = new PackageInfo();
    	pi.versionName = "???";
    	pi.versionCode = -1;
    	try {
			pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {}

    	// number of completed purchases
    	int pcN = 0;
    	for(Purchase purchase : PurchaseStore.getInstance(context).getPurchases()) {
    		if(purchase.getState() == PurchaseState.PURCHASED)
    			pcN++;
    	}
    	
    	StringBuffer buf = new StringBuffer();
    	buf.append("Compass " + pi.versionName + " (" + pi.versionCode + ")\n");
    	buf.append("Android " + Build.VERSION.RELEASE + " (build " + Build.DISPLAY + "), API-" + Build.VERSION.SDK_INT + "\n");
    	buf.append(Build.MANUFACTURER + " " + Build.MODEL + " (\"" + Build.DEVICE + "\"), " + Build.BRAND + "\n");
    	buf.append("PC " + pcN);
    	return buf.toString();
    }
    
    public static String getScreenSizeName(Context context) {
    	String name = "undefined";
    	// Masks out the size bits of screenLayout; an undefined or unlisted size keeps the name
    	// "undefined".
    	switch(context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
	    	case Configuration.SCREENLAYOUT_SIZE_SMALL:
	    		name = "small";
	    		break;
	    	case Configuration.SCREENLAYOUT_SIZE_NORMAL:
	    		name = "normal";
	    		break;
	    	case Configuration.SCREENLAYOUT_SIZE_LARGE:
	    		name = "large";
	    		break;
	    	case Configuration.SCREENLAYOUT_SIZE_XLARGE:
	    		name = "xlarge";
	    		break;
    	}
    	return name;
    }
    
    @Override
    public void onCreate() {
    	super.onCreate();
    	
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
    	SharedPreferences analytics = getApplicationContext().getSharedPreferences("analytics_pref_key", Context.MODE_PRIVATE);
    	
    	// assign this install to a random test group once
    	if(!analytics.contains("Test Gallery Onboarding Require Theme Button Click")) {
    		Random r = new Random();
    		if(!analytics.contains("Test Gallery Onboarding Require Theme Button Click")) {
    			analytics.edit().putBoolean("Test Gallery Onboarding Require Theme Button Click", r.nextBoolean()).commit();
    		}
    	}
    	// Copies the stored group into the static flag; the false default only matters if no value
    	// was stored.
    	requireThemeButtonClick = analytics.getBoolean("Test Gallery Onboarding Require Theme Button Click", false);
    	
    	// Runs once per install: after the timestamp is stored, later launches skip this block and
    	// firstLaunch stays false.
    	if(!prefs.contains("preferences_first_launch_timestamp")) {
    		prefs.edit().putLong("preferences_first_launch_timestamp", System.currentTimeMillis()).commit();
    		if(!getSharedPreferences("Compass", Context.MODE_PRIVATE).contains("CompassViewClass"))
    			firstLaunch = true;
    	}
    	
    	MPWrapper.init(getApplicationContext(), new InitCallback(this, analytics));
    }
    
    public static ThemeVariant getThemeVariant(Context context) {
    	// Asks for one of two buckets; 0 maps to A, 1 to B, and any other result to UNKNOWN.
    	int bucket = MPWrapper.bucketFor(context, 2);
    	switch(bucket) {
			case 0:
	    		return ThemeVariant.A;
			case 1:
				return ThemeVariant.B;
    	}
    	return ThemeVariant.UNKNOWN;
    }
}
