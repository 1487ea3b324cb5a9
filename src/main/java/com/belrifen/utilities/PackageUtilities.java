/*
 * Reads the running app's own version code and version name through the package manager. Any
 * exception during the lookup is swallowed, so callers get -1 for the code or an empty string for
 * the name instead of an error.
 */
package com.belrifen.utilities;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class PackageUtilities {

	public static final int getPackageVersionCode(Context context)
	{
		int currentVersionNumber = -1;
		
		try
		{
			String packageName = context.getPackageName();
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			currentVersionNumber = packageInfo.versionCode;
		}
    	catch (Exception ex)
    	{    		
    	}
		
		return currentVersionNumber;
	}
	
	public static final String getPackageVersionName(Context context)
	{
		String currentVersionName = "";
		
		try
		{
			String packageName = context.getPackageName();
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			currentVersionName = packageInfo.versionName;
		}
    	catch (Exception ex)
    	{    		
    	}
		
		return currentVersionName;
	}
}
