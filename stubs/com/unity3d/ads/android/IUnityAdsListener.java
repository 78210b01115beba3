package com.unity3d.ads.android;

/**
 * Stand-in for the video ad SDK's listener, which no registry here serves.
 */
public interface IUnityAdsListener {
	void onHide();

	void onShow();

	void onVideoStarted();

	void onVideoCompleted(String videoId, boolean skipped);

	void onFetchCompleted();

	void onFetchFailed();
}
