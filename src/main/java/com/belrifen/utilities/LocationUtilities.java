/*
 * Returns the last known location from the enabled location providers. It walks the provider list
 * from the end backwards and stops at the first provider that has a location, returning null when
 * none does.
 */
package com.belrifen.utilities;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.List;

public final class LocationUtilities {

	public static Location getLastKnownLocation(Context context)
	{
	    LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
	    
	    Location lastKnownLocation = null;
	    
	    List<String> providers = locationManager.getProviders(true);
	    for (int i = providers.size() - 1; i >= 0; i--){
	        lastKnownLocation = locationManager.getLastKnownLocation(providers.get(i));
	        if (lastKnownLocation != null) break;
	    }
	    
	    return lastKnownLocation;
	}
	
}
