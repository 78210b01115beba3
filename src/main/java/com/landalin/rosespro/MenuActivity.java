/*
 * Runs the menu screen of the wallpaper app. On create it works out the paid state from the
 * roses_settings preferences, and for unpaid users only it loads a banner ad and starts Unity Ads.
 * One click handler serves four buttons: it opens the live wallpaper chooser, writes a support
 * email, shares a store link, or exits. For unpaid users, back and exit may first show an
 * interstitial if one is ready, and the resume and destroy hooks keep the ad SDKs in step with
 * this activity.
 */
package com.landalin.rosespro;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.unity3d.ads.android.IUnityAdsListener;
import com.unity3d.ads.android.UnityAds;

public class MenuActivity extends Activity implements View.OnClickListener, IUnityAdsListener {

	Button setButton,shareButton,contactButton, appsButton,panButton,rateButton,exitButton;
	
    Button myAdsButton,proButton;
	 LinearLayout layout;
		SharedPreferences prefs = null;
	  String landalinPage,myAdAppName;

	 Intent intent;
    String market="Google";
    String siteLink;
    String marketLink;
    String myAppName;
	boolean paid;
	
	 AdView adView;
	    
	    // Paid state is cached in "paid"; older installs that stored a theme count as paid.
	    public static boolean checkPaid(SharedPreferences prefs){
	    	boolean paid=false;
	    	// A stored flag wins outright; only when it is absent does the theme key decide, and
	    	// that result is saved so every later call takes this branch.
	    	if (prefs.contains("paid")){
	        	paid=prefs.getBoolean("paid",false);
	        } else {
	        	if (prefs.contains("flowers_themes")) {
		            paid = true;
		            String bTheme = prefs.getString("flowers_themes", "Red");
		            // commit writes synchronously, so the flag is saved by the time this method
		            // returns.
		            prefs.edit().putBoolean("paid", true).commit();
		            Log.i("flowers_themes= ", bTheme);
		           } else  { 
		        	   paid=false; 
		        	   prefs.edit().putBoolean("paid", false).commit();
		        	   Log.i("No theme", "Theme not present");
		           }
	        }
	    	return paid;
	    	
	    }

	 @Override
	 public void onCreate(Bundle savedInstanceState)  {
	  super.onCreate(savedInstanceState);

	  	 prefs = getSharedPreferences("roses_settings", MODE_PRIVATE);
	  	// The flag is read once here and every later ad call branches on it; adView is assigned
	  	// only when it is false, so the same check must guard every use of adView.
	  	paid=checkPaid(prefs);
	  	marketLink="https://play.google.com/store/apps/details?id=";
	  	myAppName=getPackageName();
	  setContentView(R.layout.menu);
	  
	  if (!paid) {
		  adView = findViewById(R.id.adView);

			// The emulator and the listed device ids receive test ads rather than live ones.
			AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .addTestDevice("D26A68FED648941623FC9D9F31461FC5")
                    .addTestDevice("8719465C6D14438C13CA5F0393EBB26D")
                    .build();

			// Загрузка adView
			adView.loadAd(adRequest);
            // This activity is passed as the listener, so the empty callbacks at the end of the
            // class receive the SDK's events.
            UnityAds.init(this, getResources().getString(R.string.unity3d_id), this);
            UnityAds.setDebugMode(false);
            UnityAds.setTestMode(false);
	  }
	  
	  // All buttons share this activity as their click listener, and onClick tells them apart.
	  setButton=findViewById(R.id.setButton);
	  setButton.setClickable(true);
	  setButton.setOnClickListener(this);
	
	    contactButton=findViewById(R.id.contactButton);
	    contactButton.setClickable(true);
	    contactButton.setOnClickListener(this);
	    
	    shareButton=findViewById(R.id.shareButton);
	    shareButton.setClickable(true);
	    shareButton.setOnClickListener(this);
	    
	    exitButton=findViewById(R.id.exitButton);
	    exitButton.setClickable(true);
	    exitButton.setOnClickListener(this);
	    
	 }


    @Override
    public void onBackPressed() {
        // An ad is shown only when the SDK reports one is ready; the back press goes ahead either
        // way.
        if (!paid && UnityAds.canShow()) {
            UnityAds.show();
        }
        super.onBackPressed();
    }

    @Override
	 public void onDestroy() {
		 // When paid is true, adView was never assigned, so this check keeps the call off a null
		 // field.
		 if (!paid) adView.destroy();
		 super.onDestroy();
	 }
	    @Override
	    public void onResume() {
	        super.onResume();
	        // For unpaid users, Unity Ads is given the activity again on each resume.
	        if (!paid) UnityAds.changeActivity(this);
	    }
		 
		 public void onClick(View v) {
		    // The branches compare view ids.
		    int id=v.getId();
		    if  (id==setButton.getId()){
		    // The toast tells the user what to pick before the system wallpaper chooser opens over
		    // this screen.
		    Toast toast = Toast.makeText(this, getResources().getString(R.string.choose_message),Toast.LENGTH_LONG);
			 toast.show();
		    	 Intent set = new Intent();
	 			set.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
	 			this.startActivity(set);
		    } else
		    if  (id==contactButton.getId()){
		    	// Builds a plain-text email with a fixed subject and an empty body to the support
		    	// address and lets the user pick the app.
		    	Intent sendIntent = new Intent(Intent.ACTION_SEND);
	   	         sendIntent.setType("text/plain");
	         	         String subject = "Roses wallpaper";
	         	         String text ="";
	        	         sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
	               sendIntent.putExtra(Intent.EXTRA_TEXT, text);
	               sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@example.com"});
	               startActivity(Intent.createChooser(sendIntent, "Share via"));

	          } else
		    	if  (id==shareButton.getId()){
			    	Intent sendIntent = new Intent(Intent.ACTION_SEND);
		   	         sendIntent.setType("text/plain");
		   	         // The text is the share message followed by the store URL and this app's
		   	         // package name, forming a store details link.
		   	         String text=getResources().getString(R.string.share_message)+ marketLink+myAppName;
		         	         String subject = "Roses wallpaper";
		        	         sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		               sendIntent.putExtra(Intent.EXTRA_TEXT, text);
		               startActivity(Intent.createChooser(sendIntent, "Share via"));
              
		               }
		    	else 
		    	if  (id==exitButton.getId()){
                    // A ready interstitial may show first, but finish runs in every case.
                    if (!paid && UnityAds.canShow()) {
                        UnityAds.show();
                    }
		    		 finish();
		    	}
		 }

            /**
             * The Unity Ads listener callbacks are required by the interface and do nothing.
             */
            @Override
            public void onHide() {
            }

            @Override
            public void onShow() {
            }

            @Override
            public void onVideoStarted() {
            }

            @Override
            public void onVideoCompleted(String s, boolean b) {
            }

            @Override
            public void onFetchCompleted() {
            }

            @Override
            public void onFetchFailed() {
            }
        }
