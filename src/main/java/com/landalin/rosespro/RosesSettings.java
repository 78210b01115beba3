/*
 * Shows the wallpaper's settings screen over the same "roses_settings" file the engine listens to,
 * so each change reaches the running wallpaper at once. For users that MenuActivity.checkPaid does
 * not report as paid, it also loads a banner ad and, on leaving with Back, may play a video ad no
 * more than once every three minutes, keeping the last play time across launches.
 */
package com.landalin.rosespro;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.landalin.utilities.Time;
import com.unity3d.ads.android.IUnityAdsListener;
import com.unity3d.ads.android.UnityAds;

public class RosesSettings extends PreferenceActivity
implements SharedPreferences.OnSharedPreferenceChangeListener, IUnityAdsListener {
	
	long prevShowTime;
	long currentTime;
    AdView adView;
    boolean paid;
    
    SharedPreferences prefs = null;
	/**
	 * 3 × 60 × 1000 = 180000 ms, the minimum gap between two video ads.
	 */
	final long videoShowPeriod = 3 * 60 * 1000;
	
	@Override	
	protected void onCreate(Bundle icicle) {
	    super.onCreate(icicle);
	    prefs = getSharedPreferences("roses_settings", MODE_PRIVATE);
	    prevShowTime = prefs.getLong("prev_show_time", 0);
	    
	    // Pointing the PreferenceManager at "roses_settings" makes the settings screen write to
	    // the file the wallpaper engine reads and listens to.
	    getPreferenceManager().setSharedPreferencesName("roses_settings");
	    addPreferencesFromResource(R.xml.roses_settings);
	    paid = MenuActivity.checkPaid(prefs);	    
	    setContentView(R.layout.main);
	    
	    // Ads are set up only for unpaid users, so adView stays null when paid.
	    if (!paid) {
			UnityAds.init(this, getResources().getString(R.string.unity3d_id), this);
			UnityAds.setDebugMode(false);
			UnityAds.setTestMode(false);
	        // Lookup your adView in your activity's xml layout file
	        adView = findViewById(R.id.adView);
	        
	        // Initiate a generic request to load it with an ad
	        AdRequest adRequest = new AdRequest.Builder()
			.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
			.addTestDevice("D26A68FED648941623FC9D9F31461FC5")
	        .addTestDevice("8719465C6D14438C13CA5F0393EBB26D")
	        .build();
	        
	  		adView.loadAd(adRequest);
	    }

	    getPreferenceManager().getSharedPreferences()
	      .registerOnSharedPreferenceChangeListener(this);
	  }
	  
	  public void showUnityAds() {
		  currentTime = System.currentTimeMillis();
		  Log.i("currentTime= ", Time.getCurrentTime(currentTime));
		  Log.i("prevShowTime= ", Time.getTime(prevShowTime));
		  // Plays only when more than three minutes have passed: pressing Back two minutes after
		  // the last video gives 120000 ms, so nothing plays.
		  long sub = currentTime - prevShowTime;
		  Log.i("sub= ", Time.getStrTime(sub));
		  Log.i("showPeriod= ", Time.getStrTime(videoShowPeriod));
		  if (sub > videoShowPeriod) {
			  if (UnityAds.canShow()) {
				  Log.i("Video Show Started at= ", Long.toString(System.currentTimeMillis()));
				  prevShowTime = System.currentTimeMillis();
				  // The play time is updated only when a video is actually shown, and it is saved
				  // so the gap still holds after the activity is recreated.
				  prefs.edit().putLong("prev_show_time", prevShowTime).commit();
		  		  UnityAds.show();
		  	  }
		  }
	  }
	  
	 @Override
	 public void onBackPressed() {
		 // The video is requested before the activity finishes.
		 if (!paid) {showUnityAds();}
	    super.onBackPressed();
	 }
	 
	 @Override
	 protected void onResume() {
	     super.onResume();
	     if (!paid) {UnityAds.changeActivity(this);}

	 }	  
		
	  @Override
	  protected void onDestroy() {
	    getPreferenceManager().getSharedPreferences()
	      .unregisterOnSharedPreferenceChangeListener(this);
	    // Guarded by the same check as setup, since adView exists only for unpaid users.
	    if (!paid) {adView.destroy();}
	    
	    super.onDestroy(); 
	  }

	 @Override
	 public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
	}
	 
	@Override
	public void onFetchCompleted() {
	}

	@Override
	public void onFetchFailed() {
	}

	@Override
	public void onHide() {
	}

	@Override
	public void onShow() {
	}

	@Override
	public void onVideoCompleted(String videoId, boolean skipped) {
	}

	@Override
	public void onVideoStarted() {
	}  
	 
}
