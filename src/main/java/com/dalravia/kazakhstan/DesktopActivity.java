/*
 * Runs the app's main screen: onCreate builds the layout with an events banner, starts the
 * MobileCore interstitial and stickee ad units and resets a stored exit-ad flag. On each return to
 * the foreground, onResume chooses between a transparency, share or rate dialog and a delayed
 * interstitial. Every delayed action follows one pattern: a new background thread sleeps for the
 * delay, then posts a Runnable to activityLayout so the dialog or ad runs on the UI thread. Visits
 * are counted in the "rateIt" preference, mirrored in rateItCount, and the static instance field
 * lets posted Runnables reach the live activity. isPastDay gates the ads and prompts by the
 * current calendar day.
 */
package com.dalravia.kazakhstan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ironsource.mobilcore.CallbackResponse;
import com.ironsource.mobilcore.MobileCore;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Random;

public class DesktopActivity extends Activity {

	public LinearLayout adView;
	public boolean adEnabled = false;
	public String[][] stringTable = new String[32][13];
	/**
	 * Loaded from Preferences.getMinutoEntry in onCreate and onResume; when it equals
	 * Preferences.defaultMinutes, onResume takes the transparency path and the transparency
	 * dialog's OK button may follow with an interstitial.
	 */
	int adMode = 1;
	EventsBanner eventsBanner;
	/**
	 * Set by the first exitApp call so that the second call finishes the activity directly.
	 */
	boolean exiting = false;
	/**
	 * Copied from showTransparencyDialog's showInterstitial argument and read only when OK is
	 * clicked, so the most recent call's value wins.
	 */
	boolean transparencyPending = false;
	/**
	 * Holds the delay of the most recent delayed-action call.
	 */
	int delayMillis = 3000;
	boolean wasShown = false;
	boolean adsLoaded = false;
	/**
	 * Static pointer to the live activity, set in onCreate and cleared in onDestroy, so posted
	 * Runnables can check for null or isFinishing before building dialogs.
	 */
	private static DesktopActivity instance = null;
	/**
	 * Overwritten by every isPastDay call, not only in onCreate.
	 */
	int dayOfYear;
	RelativeLayout activityLayout;
	boolean paused = false;

	/**
	 * Does nothing while isPastDay(0) is false, leaving the activity open; otherwise the activity
	 * finishes when the ad reports confirmation, or at once if no interstitial is ready or
	 * anything throws.
	 */
	private void showExitAd(boolean koinoAd) {
		try {
			if (isPastDay(0)) {
				CallbackResponse cb = new CallbackResponse() {
					@Override
					public void onConfirmation(TYPE arg0) {
						finish();
					}
				};

				if (MobileCore.isInterstitialReady()) {
					MobileCore.showInterstitial(instance, cb);
				}
				else {
					finish();
				}
			}
		}
		catch (Exception e) {
			finish();
		}
	}
	
	/**
	 * Queues an interstitial one second out once the 10-day gate has passed; the catch branch
	 * repeats the same attempt if the first call throws.
	 */
	private void scheduleAdDelayed() {
		try {
			if (isPastDay(10)) {
				showDelayedInterstitial(1000);
			}
		}
		catch (Exception e) {
			if (isPastDay(10)) {
				showDelayedInterstitial(1000);
			}
		}
	}
	
	/**
	 * MobileCore is called only from the Runnable posted to activityLayout, so it runs on the UI
	 * thread after the background sleep; if no interstitial is ready nothing is shown, and UI-side
	 * exceptions are swallowed.
	 */
	private void showDelayedInterstitial(final int delay) {
		if (isPastDay(0)) {
			delayMillis = delay;
			Runnable adRunnable = new Runnable() {
				@Override
				public void run() {
					try {
						// An interrupted sleep only prints the trace and carries on, so the ad is
						// still attempted, just earlier.
						Thread.sleep(delay);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					activityLayout.post(new Runnable() {
						@Override
				        public void run() {
							try {

								CallbackResponse cb = new CallbackResponse() {
									@Override
									public void onConfirmation(TYPE arg0) {
						   				SharedPreferences sharedPref;
						   				SharedPreferences.Editor edit;
										sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
										edit = sharedPref.edit();
										// Marks that an interstitial was confirmed; onCreate and
										// exitApp reset this flag to false.
										edit.putBoolean("adMobilecoreExitShown", true);
										edit.commit();
									}
								};

								if (MobileCore.isInterstitialReady()) {

									MobileCore.showInterstitial(instance, cb);
								}
							}
							catch (Exception e) {

							}
						}
					});
				}
			};
			Thread adThread = new Thread(adRunnable);
			adThread.start();
		}
	}
	
	/**
	 * Exit takes two calls, from the back key or the menu: the first clears adMobilecoreExitShown,
	 * sets exiting and, past the day gate, tries the exit interstitial; the second finishes
	 * directly. Before the gate day the first call leaves the activity open.
	 */
	public void exitApp() {
		try {
   			if (exiting) {
   				paused = true;
   	   			finish();
   			}
   			else {
   				paused = true;
   				SharedPreferences sharedPref;
   				SharedPreferences.Editor edit;
   				sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
   				edit = sharedPref.edit();
   				edit.putBoolean("adMobilecoreExitShown", false);
   				edit.commit();
   				exiting = true;
   				if (isPastDay(0)) {
   					showExitAd(false);
   				}
   			}
		}
		catch (Exception e) {
			finish();
		}
	}
	
	/**
	 * After the delay the rateIt counter is bumped and stored before the dialog is built; OK opens
	 * the store page and stores -100, far below the counts onResume prompts at, while Cancel falls
	 * back to a delayed interstitial.
	 */
	public void showRateDialog(final int delay) {
		delayMillis = delay;
		Runnable adRunnable = new Runnable() {
			@Override
			public void run() {
				try { 
					Thread.sleep(delay); 
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				activityLayout.post(new Runnable() {
					@Override
			        public void run() {
						// Runs on the UI thread, like every other rateItCount update in this
						// class.
						rateItCount++;
						SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
						SharedPreferences.Editor edit = sharedPref.edit();
						edit.putInt("rateIt", rateItCount);
						edit.commit();
						// Checked after the preference write, so the count still advances when the
						// activity is gone and no dialog appears.
						if (instance == null || instance.isFinishing()) { return; }
				   		AlertDialog.Builder builder = new AlertDialog.Builder(instance);
						builder.setTitle(instance.getString(R.string.rate_it_tittle))
							   .setMessage(instance.getString(R.string.rate_it_message))
							   .setPositiveButton(instance.getString(R.string.rate_ok), new DialogInterface.OnClickListener() {
							       public void onClick(DialogInterface dialog, int id) {
										Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
										startActivity(marketIntent);
										SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
										SharedPreferences.Editor edit = sharedPref.edit();
										// -100 restarts counting well below every prompt count, so
										// onResume's increments take many visits to reach one
										// again.
										edit.putInt("rateIt", -100);
										edit.commit();
							       }
							   })
							   .setNegativeButton(instance.getString(R.string.cancel), new DialogInterface.OnClickListener() {
							       public void onClick(DialogInterface dialog, int id) {
										if (isPastDay(10)) {
											scheduleAdDelayed();
										}
							       }
							   })
							   .show();
		        }
		    });
		  }
		};
		Thread adThread = new Thread(adRunnable);
		adThread.start();
	}
	
	/**
	 * Writes AppState.entryMinute under minutoEntry before the finishing check, so the value is
	 * stored even when the dialog is skipped; the dialog has only an OK button.
	 */
	public void showTransparencyDialog(boolean showInterstitial, final int delay, boolean transparencyShown) {
		delayMillis = delay;
		transparencyPending = showInterstitial;
		Runnable adRunnable = new Runnable() {
			@Override
			public void run() {
				try { 
					Thread.sleep(delay); 
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				activityLayout.post(new Runnable() {
					@Override
			        public void run() {
   						SharedPreferences sharedPref;
   						SharedPreferences.Editor edit;
   						sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
   						edit = sharedPref.edit();
   						// Per the onResume comment, once minutoEntry is written adMode stops
   						// matching defaultMinutes and later resumes use the share, rate and ad
   						// logic.
   						edit.putInt("minutoEntry", AppState.entryMinute);
   						edit.commit();
						if (instance == null || instance.isFinishing()) { return; }
				   		AlertDialog.Builder builder = new AlertDialog.Builder(instance);
						builder.setTitle(instance.getString(R.string.transparency_to_users_tittle))
							   .setMessage(instance.getString(R.string.transparency_to_users_text_1) + " " + instance.getString(R.string.transparency_to_users_text_2))
							   .setPositiveButton(instance.getString(R.string.transparency_to_users_ok), new DialogInterface.OnClickListener() {
							       public void onClick(DialogInterface dialog, int id) {
										// An interstitial follows only if the caller asked for one
										// (onResume passes true, the menu passes false), adMode
										// still equals defaultMinutes when OK is clicked and the
										// 10-day gate has passed.
										if ((transparencyPending) && (adMode == Preferences.defaultMinutes) && (isPastDay(10))) {
											showDelayedInterstitial(1000);
										}
							       }
							   })
							   .show();
		        }
		    });
		  }
		};
		Thread adThread = new Thread(adRunnable);
		adThread.start();
	}
	
	/**
	 * Builds a chooser around an email-type ACTION_SEND intent and adds, as initial intents, a
	 * text/plain ACTION_SEND aimed at each installed activity whose package name contains one of a
	 * fixed list of strings; all carry the same subject and store-link text.
	 */
	public void shareApp() {
		Resources resources = getResources();
		Intent emailIntent = new Intent();
		emailIntent.setAction(Intent.ACTION_SEND);
		emailIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_test_it_text) + " " + "https://play.google.com/store/apps/details?id=" + getPackageName());
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, (getString(R.string.app_test_it_subject)) + " " + getString(R.string.app_name) + " ... ");
		emailIntent.setType("message/rfc822");
		// main only serves the query for activities that accept text/plain sends; it is never
		// started.
		final PackageManager pm = getPackageManager();
        final Intent main=new Intent(Intent.ACTION_SEND);
        main.setType("text/plain");

        final Intent chooserIntent=Intent.createChooser(emailIntent, resources.getString(R.string.app_name));       
        List<ResolveInfo> resInfo = pm.queryIntentActivities(main, 0);
        List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();
	        for (int i = 0; i < resInfo.size(); i++) {
	            // Repackage each supported share target in a LabeledIntent with its label
	            ResolveInfo ri = resInfo.get(i);
	            String packageName = ri.activityInfo.packageName;
	            // A matching email package only pins the email intent to that package and is not
	            // added to the list; with several matches, the last one queried wins.
	            if (packageName.contains("android.email")) {
	            	emailIntent.setPackage(packageName);
	            }
	            else if (packageName.contains("com.twitter.android") 	||
	            		packageName.contains("com.facebook.katana") 	||
	            		packageName.contains("com.whatsapp") 			||
	            		packageName.contains("android.gm") 				||
	            		packageName.contains("jp.naver.line.android")	||
	            		packageName.contains("com.viber.voip")			||
	            		packageName.contains("com.tencent.mm")			||
	            		packageName.contains("org.telegram.messenger")	||
	            		packageName.contains("android.email")) {
	                Intent intent = new Intent();
	                intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
	                intent.setAction(Intent.ACTION_SEND);
	                intent.setType("text/plain");
	        		intent.putExtra(Intent.EXTRA_SUBJECT, (getString(R.string.app_test_it_subject)) + " " + getString(R.string.app_name) + " ... ");
	        		intent.putExtra(Intent.EXTRA_TEXT, (getString(R.string.app_test_it_text)) + " " + "https://play.google.com/store/apps/details?id=" + getPackageName());
	                // Each entry keeps the target's own label and icon so the chooser shows it
	                // like a normal app.
	                intentList.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
	            }
	       }
	    // The array is sized to the list, so toArray fills it without allocating another.
	    LabeledIntent[] extraIntents = intentList.toArray( new LabeledIntent[ intentList.size() ]);        
	    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
	    startActivity(chooserIntent);
	}
	
	/**
	 * Same delay, post and rateIt increment as showRateDialog; OK runs shareApp and Cancel
	 * schedules the delayed interstitial.
	 */
	public void showShareDialog(final int delay) {
		delayMillis = delay;
		Runnable adRunnable = new Runnable() {
			@Override
			public void run() {
				try { 
					Thread.sleep(delay); 
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				activityLayout.post(new Runnable() {
					@Override
			        public void run() {
						rateItCount++;
						SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
						SharedPreferences.Editor edit = sharedPref.edit();
						edit.putInt("rateIt", rateItCount);
						edit.commit();
						if (instance == null || instance.isFinishing()) { return; }
				   		AlertDialog.Builder builder = new AlertDialog.Builder(instance);
						builder.setTitle(instance.getString(R.string.share_it_tittle))
							   .setMessage(instance.getString(R.string.share_it_message))
							   .setPositiveButton(instance.getString(R.string.share_ok), new DialogInterface.OnClickListener() {
							       public void onClick(DialogInterface dialog, int id) {
										shareApp();
							       }
							   })
							   .setNegativeButton(instance.getString(R.string.cancel), new DialogInterface.OnClickListener() {
							       public void onClick(DialogInterface dialog, int id) {
										if (isPastDay(10)) {
											scheduleAdDelayed();
										}
							       }
							   })
							   .show();
		        }
		    });
		  }
		};
		Thread adThread = new Thread(adRunnable);
		adThread.start();
	}
	
	/**
	 * The stickee position is set right away; the stickee itself appears only after the delay, on
	 * the UI thread.
	 */
	public void showStickeeDelayed(final int delay) {
		MobileCore.setStickeezPosition(MobileCore.EStickeezPosition.BOTTOM_LEFT);
		delayMillis = delay;
		Runnable adRunnable = new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(delay);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				activityLayout.post(new Runnable() {
					@Override
			        public void run() {
						try {

							// Shown only if the day gate has passed and MobileCore reports the
							// stickee ready; any exception is ignored.
							if (isPastDay(0)) {
								if (MobileCore.isStickeeReady()) {
									MobileCore.showStickee(instance);
								}
							}
						}
						catch (Exception e) {

						}
		        }
		    });
		  }
		};
		Thread adThread = new Thread(adRunnable);
		adThread.start();
	}
	
	/**
	 * Reloaded from Preferences.getAutoAd on every onResume.
	 */
	String autoAd;
	String packageName;
	/**
	 * In-memory copy of the rateIt preference, reloaded in onResume; each increment in this class
	 * is written back at once with commit.
	 */
	int rateItCount;
	
	// True unless it is 2015 and fewer than dayCalendar days have passed since day 344
	public boolean isPastDay(int dayCalendar) {
    	Calendar calendar = new GregorianCalendar();
        // Side effect: the shared dayOfYear field now holds today's day.
        dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
		
        // Example with dayCalendar 10: the cut-off is day 354, so in that year day 350 gives false
        // and day 354 gives true; any other year gives true.
        if ((calendar.get(Calendar.YEAR) == 2015) && (dayOfYear < 344 + dayCalendar)) {
        	return false;
        }
        
        return true;
	}
	
	@Override
	public void onBackPressed() {
		// Back does not close the screen at once; exitApp needs a second call to finish.
		exitApp();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	   super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// The banner is created before the layout is inflated and attached to desktopeventsview
		// after setContentView.
		eventsBanner = new EventsBanner(this);
		instance = this;
		packageName = getPackageName();
		GregorianCalendar calendar;
		// If reading the calendar throws, a random entry minute from 0 to 59 is stored and
		// dayOfYear falls back to 365.
		try {
			calendar = new GregorianCalendar();
			dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
		}
		catch (Exception e) {
			AppState.entryMinute = new Random().nextInt(60);
			dayOfYear = 365;
		}
		adMode = Preferences.getMinutoEntry(getApplicationContext());
		// Must come before the findViewById calls, which return views from this layout.
		setContentView(R.layout.desktopactivity);
		LinearLayout eventsViewLayout = findViewById(R.id.desktopeventsview);
		eventsViewLayout.addView(eventsBanner);
		adView = findViewById(R.id.desktopadView); 
		activityLayout = findViewById(R.id.relative_layout_activity);
		

		// Both ad units used here, interstitial and stickee, are requested at start-up.
		MobileCore.init(this, "YOUR_MOBILECORE_APP_KEY", MobileCore.LOG_TYPE.PRODUCTION, MobileCore.AD_UNITS.INTERSTITIAL, MobileCore.AD_UNITS.STICKEEZ);
		SharedPreferences sharedPref;
		SharedPreferences.Editor edit;
		sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		edit = sharedPref.edit();
		// Each launch starts with the exit-ad flag cleared.
		edit.putBoolean("adMobilecoreExitShown", false);
		edit.commit();
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Add items to the action bar if it is present.
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		paused = true;
		// Cleared only if it still points at this activity, so a newer activity's pointer is not
		// wiped.
		if (instance == this) { instance = null; }
		try {
			// With entryMinute at -1, the next onResume counts its visit whatever the minute is.
			AppState.entryMinute = -1;
			AppState.entrySecond = -1;
			System.gc();
			MobileCore.hideStickee();
			finish();
		}
		catch (Exception e){
			finish();
		}
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		// The desktopourapps id is found by reflection over R.id rather than a case label; if no
		// such field exists the value stays -100 and the default branch returns false.
		Field[] fields = R.id.class.getDeclaredFields();
		R.id id = new R.id();
		int _desktopourapps = -100;
		for (Field field : fields) {
		    if ("desktopourapps".equals(field.getName())) {
		        try {
		            _desktopourapps = (Integer) field.get(id);
		        } catch (IllegalArgumentException e) {
		            e.printStackTrace();
		        } catch (IllegalAccessException e) {
		            e.printStackTrace();
		        }
		    }
		}
        switch (item.getItemId()) {
        case R.id.desktopsettings:
    		startActivity(new Intent(DesktopActivity.this, Preferences.class));
    		return true;
        case R.id.desktopwallpaperconfig:
    		try {
    			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
    	    		startActivity(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER));
    			}
    			else {
    				try {
    		    		final Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
    		            intent.putExtra(
    		                    WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
    		                    new ComponentName(DesktopActivity.this, Wallpaper.class));
    		            startActivity(intent);
    				}
    				catch (Exception e) {
    	    			DesktopActivity.this.startActivity(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER));
    				}
    			}
    		}
    		catch (Exception e) {
    			// Runs if starting either wallpaper intent throws.
    			startActivity(new Intent(DesktopActivity.this, DesktopWallpaperConfig.class));
    		}
            return true;
        case R.id.desktopnewapps:
    		showDelayedInterstitial(1);
    		return true;
        case R.id.desktopdayapp:
			showDelayedInterstitial(1);
			return true;
        case R.id.transparency_to_users_tittle_menu_id:
    		showTransparencyDialog(false, 1, false);
    		return true;
        case R.id.action_share:
        	shareApp();
            return true;
        case R.id.action_rate:
   			// Stores -100 in rateIt, as the rate dialog's OK does, then returns false.
   			Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
   			startActivity(marketIntent);
			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			SharedPreferences.Editor edit = sharedPref.edit();
			edit.putInt("rateIt", -100);
			edit.commit();
   	        return false;
        case R.id.desktopexit:
        	exitApp();
   	        return true;
   	    default:
   	    	if (item.getItemId() == _desktopourapps) {
   	   			DesktopActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer")));
   	   			return true;
   	    	}
	   	    else {
	   	    	return false;
	   	    }
        }
    }
	
	@Override
    protected void onPause() {
        super.onPause();
        paused = true;
        eventsBanner.onPause();
    }

	@Override
    protected void onResume() {
        super.onResume();
		paused = false;
        eventsBanner.onResume();
        // Current minute of the hour (0 to 59), compared below with the stored entry minute.
        int minute = new GregorianCalendar().get(Calendar.MINUTE);
        rateItCount = Preferences.getRateIt(getApplicationContext());
        autoAd = Preferences.getAutoAd(getApplicationContext());
        adMode = Preferences.getMinutoEntry(getApplicationContext());
		SharedPreferences sharedPref;
		SharedPreferences.Editor edit;
		sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		edit = sharedPref.edit();
		// While minutoEntry has never been written, adMode is Preferences.defaultMinutes and the
		// transparency dialog replaces the share, rate and ad logic below.
		if (adMode == Preferences.defaultMinutes) {
			AppState.transparencyShown = true;
			showTransparencyDialog(true, 1000, true);
		}
		else if (AppState.entryMinute == -1 || (minute - AppState.entryMinute >= 1 || minute - AppState.entryMinute < 0)) {
   			AppState.entryMinute = minute;
   			// After the 35-day gate, prompts come at counts 3 or 9 (share) and 4 or 11 (rate);
   			// before it, at 0 or 5 (share) and 1 (rate).
   			if (isPastDay(35)) {
   	   			// The share and rate dialogs increment rateIt themselves, so only the ad branch
   	   			// increments here, and a count of -5 is never advanced.
   	   			if ((isPastDay(0)) && (rateItCount == 3 || rateItCount == 9)) {
   	   				showShareDialog(3000);
   	   			}
   	   			else if ((isPastDay(0)) && (rateItCount == 4 || rateItCount == 11)) {
   					showRateDialog(3000);
   	   			}
   	   			else {
   	   				if (rateItCount != -5) {
   	   					rateItCount++;
   	   					sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
   	   					edit = sharedPref.edit();
   						edit.putInt("rateIt", rateItCount);
   						edit.commit();
   	   				}
   	   		    	
   		        	if (isPastDay(10)) {
   		        		scheduleAdDelayed();
   		        	}
   	   			}
   			}
   			else {
	   	   		if ((isPastDay(0)) && (rateItCount == 0 || rateItCount == 5)) {
	   				showShareDialog(3000);
	   			}
	   	   		else if ((isPastDay(0)) && rateItCount == 1) {
   					showRateDialog(3000);
	   			}
	   	   		else {
	   	   			if (rateItCount != -5) {
	   	   				rateItCount++;
	   	   				sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
	   	   				edit = sharedPref.edit();
	   					edit.putInt("rateIt", rateItCount);
	   					edit.commit();
	   	   			}
	   	   			
   		        	if (isPastDay(10)) {
   		        		scheduleAdDelayed();
   		        	}
	   			}
   			}
		}
        // The stickee is scheduled on every resume, whichever branch ran above.
        showStickeeDelayed(1000);
    }
}
