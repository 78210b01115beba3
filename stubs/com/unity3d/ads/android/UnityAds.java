package com.unity3d.ads.android;

import android.app.Activity;

/**
 * Stand-in for the video ad SDK, which no registry here serves: no network and no timers. An ad
 * counts as ready once init has run, and show tells the listener that it showed and hid.
 */
public class UnityAds {

	private static IUnityAdsListener listener;

	public static void init(Activity activity, String gameId, IUnityAdsListener listener) {
		UnityAds.listener = listener;
	}

	public static void setDebugMode(boolean debugMode) {
	}

	public static void setTestMode(boolean testMode) {
	}

	public static boolean canShow() {
		return listener != null;
	}

	public static boolean show() {
		if (!canShow()) return false;
		listener.onShow();
		listener.onHide();
		return true;
	}

	public static void changeActivity(Activity activity) {
	}
}
