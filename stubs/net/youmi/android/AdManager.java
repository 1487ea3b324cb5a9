/*
 * Stand-in for the ad service's SDK (an ad network is not rebuilt here): registering does nothing
 * and no request ever leaves the device.
 */
package net.youmi.android;

public final class AdManager {

	public static void init(String appId, String appSecret, boolean testMode) {
	}
}
