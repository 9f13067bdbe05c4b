/*
 * Lets the user adjust seven integer settings with seek bars and saves them to the shared
 * preference file the wallpaper service reads. onCreate loads each value from preferences, or its
 * default, into static fields and then positions each bar from those fields. The seek bar
 * callbacks copy the moved bar's position into its field and relabel two text views. onClick
 * either saves the current fields or resets them to defaults and saves, closes the screen, and
 * shows an interstitial ad if one has finished loading; an ad is requested on creation and again
 * after each close.
 */
package com.alex.shinystars;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class Settings extends Activity implements SeekBar.OnSeekBarChangeListener{
	
	SeekBar Bar2;
	SeekBar Bar3;
	SeekBar Bar4;
	SeekBar Bar6;
	SeekBar Bar8;
	SeekBar Bar9;
	SeekBar Bar10;
	/**
	 * Current values, shared statically with LwpService and changed live as bars move; they reach
	 * preferences only through onClick.
	 */
	public static int Arg2;
	public static int Arg3;
	public static int Arg4;
	public static int Arg6;
	public static int Arg8;
	public static int Arg9;
	public static int Arg10;
	/**
	 * Defaults, reassigned in both this activity's onCreate and the service's onCreate.
	 */
	public static int Arg02;
	public static int Arg03;
	public static int Arg04;
	public static int Arg06;
	public static int Arg08;
	public static int Arg09;
	public static int Arg010;
	/**
	 * File and key names; LwpService reads the same keys, so renaming one here leaves the service
	 * falling back to its default for that value.
	 */
	public static final String APP_PREFERENCES = "mysettings";
	public static final String APP_PREFERENCES_ARG2 = "arg2";
	public static final String APP_PREFERENCES_ARG3 = "arg3";
	public static final String APP_PREFERENCES_ARG4 = "arg4";
	public static final String APP_PREFERENCES_ARG6 = "arg6";
	public static final String APP_PREFERENCES_ARG8 = "arg8";
	public static final String APP_PREFERENCES_ARG9 = "arg9";
	public static final String APP_PREFERENCES_ARG10 = "arg10";
	/**
	 * Static so the service can also install it; whichever onCreate runs last sets it.
	 */
	static SharedPreferences mSettings;
	InterstitialAd mInterstitialAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.options);
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

		// Requesting a new ad on close keeps one loading for the next onClick, since an
		// interstitial is shown once per load.
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				requestNewInterstitial();
			}
		});

		requestNewInterstitial();

		Arg02 = 4;
		Arg03 = 9;
		Arg04 = 12;
		Arg06 = 5;
		Arg08 = 1;
		Arg09 = 4;
		Arg010 = 5;


		// Same load-or-default pattern as LwpService.onCreate; running it again here overwrites
		// any unsaved values left in the static fields from an earlier visit.
		mSettings = getSharedPreferences(APP_PREFERENCES,  Context.MODE_PRIVATE);
		if (mSettings.contains(APP_PREFERENCES_ARG2)) {
		      
		        Arg2 = mSettings.getInt(APP_PREFERENCES_ARG2, 0);
		      } else {
		        Arg2 = Arg02;
		      }
		if (mSettings.contains(APP_PREFERENCES_ARG3)) {
		      
		        Arg3 = mSettings.getInt(APP_PREFERENCES_ARG3, 0);
		      } else {
		        Arg3 = Arg03;
		      }
		if (mSettings.contains(APP_PREFERENCES_ARG4)) {
		      
		        Arg4 = mSettings.getInt(APP_PREFERENCES_ARG4, 0);
		      } else {
		        Arg4 = Arg04;
		      }
		if (mSettings.contains(APP_PREFERENCES_ARG6)) {
		      
		        Arg6 = mSettings.getInt(APP_PREFERENCES_ARG6, 0);
		      } else {
		        Arg6 = Arg06;
		      }
		if (mSettings.contains(APP_PREFERENCES_ARG8)) {
		      
		        Arg8 = mSettings.getInt(APP_PREFERENCES_ARG8, 0);
		      } else {
		        Arg8 = Arg08;
		      }
		if (mSettings.contains(APP_PREFERENCES_ARG9)) {
		      
		        Arg9 = mSettings.getInt(APP_PREFERENCES_ARG9, 0);
		      } else {
		        Arg9 = Arg09;
		      }
		if (mSettings.contains(APP_PREFERENCES_ARG10)) {
		      
		        Arg10 = mSettings.getInt(APP_PREFERENCES_ARG10, 0);
		      } else {
		        Arg10 = Arg010;
		      }
		

	// Listeners are attached before the setProgress calls below, so setting the initial positions
	// can fire onProgressChanged, which writes the same value back into its field.
	Bar2 = (SeekBar) findViewById(R.id.seekBar2);

	Bar2.setOnSeekBarChangeListener(this);
	Bar3 = (SeekBar) findViewById(R.id.seekBar3);

	Bar3.setOnSeekBarChangeListener(this);

	Bar4 = (SeekBar) findViewById(R.id.seekBar4);

	Bar4.setOnSeekBarChangeListener(this);

	Bar6 = (SeekBar) findViewById(R.id.seekBar6);

	Bar6.setOnSeekBarChangeListener(this);

	Bar8 = (SeekBar) findViewById(R.id.seekBar8);

	Bar8.setOnSeekBarChangeListener(this);
	
	Bar9 = (SeekBar) findViewById(R.id.seekBar9);

	Bar9.setOnSeekBarChangeListener(this);
	
	Bar10 = (SeekBar) findViewById(R.id.seekBar10);

	Bar10.setOnSeekBarChangeListener(this);
	
		Bar2.setProgress(Arg2);
	
	Bar3.setProgress(Arg3);
	
	Bar4.setProgress(Arg4);
	
	Bar6.setProgress(Arg6);
	
	Bar8.setProgress(Arg8);
	
	
	Bar9.setProgress(Arg9);
	
	
	Bar10.setProgress(Arg10);
	
	// Labels show the value plus one, so Arg3 = 9 displays "Color Stars 10" and Arg8 = 1 displays
	// "Background 2".
	TextView t3 = (TextView) findViewById(R.id.textView3);
	  t3.setText("Color Stars " + String.valueOf(Arg3 + 1));
	  
	  TextView t8 = (TextView) findViewById(R.id.textView8);
	  t8.setText("Background " + String.valueOf(Arg8 + 1));
	}

	private void requestNewInterstitial() {
		// Builds a request with no extra options and starts loading in the background; onClick
		// checks isLoaded() before showing.
		AdRequest adRequest = new AdRequest.Builder().build();

		mInterstitialAd.loadAd(adRequest);
	}

	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Dispatches on the view id because one listener serves all seven bars; fromUser is
		// ignored, so programmatic setProgress calls update the fields too.
		switch (seekBar.getId()) {
	    case R.id.seekBar2:
	    	Arg2 = Bar2.getProgress();
	      break;
	    case R.id.seekBar3:
	    	Arg3 = Bar3.getProgress();
	    	  // Only bars 3 and 8 have labels, and they are refreshed on every change.
	    	  TextView t3 = (TextView) findViewById(R.id.textView3);
	    	  t3.setText("Color Stars " + String.valueOf(Arg3 + 1));
	      break;
	    case R.id.seekBar4:
	 	  Arg4 = Bar4.getProgress();
	      break;
	    case R.id.seekBar6:
	      Arg6 = Bar6.getProgress();
	      break;
	    case R.id.seekBar8:
	      Arg8 = Bar8.getProgress();
	      TextView t8 = (TextView) findViewById(R.id.textView8);
	  	  t8.setText("Background " + String.valueOf(Arg8 + 1));
	      break;
	    case R.id.seekBar9:
	      Arg9 = Bar9.getProgress();
	     break;
	    case R.id.seekBar10:
	      Arg10 = Bar10.getProgress();
	     break;
	    default:
	      break;}
		
	}

	/**
	 * Whenever any bar is touched, every bar and both labels are re-synced from the static fields
	 * before the drag starts; each setProgress may again fire onProgressChanged with the same
	 * value.
	 */
	public void onStartTrackingTouch(SeekBar seekBar) {
		Bar2.setProgress(Arg2);
		Bar3.setProgress(Arg3);
		
		TextView t3 = (TextView) findViewById(R.id.textView3);
  	    t3.setText("Color Stars " + String.valueOf(Arg3 + 1));
		
		Bar4.setProgress(Arg4);
		
		Bar6.setProgress(Arg6);
		
		Bar8.setProgress(Arg8);
		
		TextView t8 = (TextView) findViewById(R.id.textView8);
	  	  t8.setText("Background " + String.valueOf(Arg8 + 1));
		
		Bar9.setProgress(Arg9);
		Bar10.setProgress(Arg10);
		
		
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
		// Repeats the onProgressChanged assignment for the released bar, so its field ends at the
		// position where the drag stopped.
		switch (seekBar.getId()) {
	    case R.id.seekBar2:
	    	Arg2 = Bar2.getProgress();
	    	
	      break;
	    case R.id.seekBar3:
	    	Arg3 = Bar3.getProgress();
	    	  TextView t3 = (TextView) findViewById(R.id.textView3);
	    	  t3.setText("Color Stars " + String.valueOf(Arg3 + 1));
	      break;
	    case R.id.seekBar4:
	      Arg4 = Bar4.getProgress();
	      break;
	    case R.id.seekBar6:
	      Arg6 = Bar6.getProgress();
	      break;
	    case R.id.seekBar8:
	      Arg8 = Bar8.getProgress();
	      
	      TextView t8 = (TextView) findViewById(R.id.textView8);
	  	  t8.setText("Background " + String.valueOf(Arg8 + 1));
	      break;
	    case R.id.seekBar9:
		     Arg9 = Bar9.getProgress();
		     
		     break;
	    case R.id.seekBar10:
		     Arg10 = Bar10.getProgress();
		     
		     break;
	    default:
	      break;}
		
	}

	/**
	 * SharedPreferences.Editor.apply(), used below, exists from API level 9, which this annotation
	 * declares.
	 */
	@TargetApi(9)
	public void onClick(View v){
		
		// One editor serves both buttons; for any other view id nothing is written and the editor
		// is discarded.
		SharedPreferences.Editor editor = mSettings.edit();
		switch (v.getId()) {
	    case R.id.button1:
	    	// Writes all seven fields, not only the changed ones, and apply() saves them
	    	// asynchronously under the keys LwpService.onCreate reads.
	    	editor.putInt(APP_PREFERENCES_ARG2, Arg2);
	        editor.putInt(APP_PREFERENCES_ARG3, Arg3);
	        editor.putInt(APP_PREFERENCES_ARG4, Arg4);
	        editor.putInt(APP_PREFERENCES_ARG6, Arg6);
	        editor.putInt(APP_PREFERENCES_ARG8, Arg8);
	        editor.putInt(APP_PREFERENCES_ARG9, Arg9);
	        editor.putInt(APP_PREFERENCES_ARG10, Arg10);
	        editor.apply();
	        finish();
	   
	      break;
	    case R.id.button2:
	    	
	    	 // Resets the static fields first, so both the values written below and any code
	    	 // reading the fields see the defaults.
	    	 Arg2 = Arg02;
	    	 Arg3 = Arg03;
	    	 Arg4 = Arg04;
	    	 Arg6 = Arg06;
	    	 Arg8 = Arg08;
	    	 Arg9 = Arg09;
	    	 Arg10 = Arg010;
	    	
	    	 editor.putInt(APP_PREFERENCES_ARG2, Arg2);
		     editor.putInt(APP_PREFERENCES_ARG3, Arg3);
		     editor.putInt(APP_PREFERENCES_ARG4, Arg4);
		     editor.putInt(APP_PREFERENCES_ARG6, Arg6);
		     editor.putInt(APP_PREFERENCES_ARG8, Arg8);
		     editor.putInt(APP_PREFERENCES_ARG9, Arg9);
		     editor.putInt(APP_PREFERENCES_ARG10, Arg10);
		     editor.apply();
		     
	        
	        finish();
	      break;
	    
	    default:
	      break;}

		// Runs after either button and for any other view id; if no ad has finished loading yet,
		// nothing is shown.
		if (mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
		}


	}
}
