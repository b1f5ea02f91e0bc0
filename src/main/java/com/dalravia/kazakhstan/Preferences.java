/*
 * Runs the wallpaper's settings screen and uses it to trigger MobileCore interstitial and stickee
 * ads, a rate dialog and a transparency notice. Static getters read single values from the default
 * SharedPreferences, so other classes can query settings without an instance. onCreate loads the
 * preference XML and records the time. Only when the screen is started with the
 * DOUBLE_CLICK_ACCESS extra does it initialise MobileCore and possibly show the notice. onResume
 * then picks either the rate dialog or an interstitial, using AppState.lastAdMinute to space them
 * out. The schedule methods sleep on a worker thread and post back through preferencesLayout and
 * activeInstance, so they rely on onCreate having set both; every ad path checks isPastStartDate.
 */
package com.dalravia.kazakhstan;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ironsource.mobilcore.CallbackResponse;
import com.ironsource.mobilcore.MobileCore;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Random;

public class Preferences extends PreferenceActivity {

	public static int defaultLimit = 100;
	/**
	 * Also the default that getMinutoEntry returns, so a stored minutoEntry equal to this value
	 * cannot be told apart from none stored.
	 */
	public static int defaultMinutes = 100;
	public static int defaultHours = 100;
	public static int transparencyMinutes = 367;

	/**
	 * Default for isFirstAccessForSettings; being true leaves the rate-dialog branch of onResume
	 * open on a fresh install.
	 */
	public static boolean firstAccessDefault = true;

	public LinearLayout adsContainer;
	/**
	 * Static handle that the delayed runnables use to show ads and dialogs, because they outlive
	 * the call that scheduled them.
	 */
	private static Preferences activeInstance = null;
	RelativeLayout preferencesLayout;
	int screenWidth;
	String packageName = "";
	int entryMinute = 1;
	boolean doubleClickAccess = false;
	boolean finishing = false;
	boolean backPressedOnce = false;

	/**
	 * Shows an interstitial if one is ready and finishes from its confirmation callback; with no
	 * ad ready, or on any exception, it finishes at once, so a back press always leads to closing.
	 */
	private void exitWithAd(boolean activeExitInstance) {
		try {
			CallbackResponse callback = new CallbackResponse() {
				@Override
				public void onConfirmation(TYPE arg0) {
					finish();
				}
			};

			if (MobileCore.isInterstitialReady()) {
				MobileCore.showInterstitial(activeInstance, callback);
			} else {
				finish();
			}
		} catch (Exception err) {
			finish();
		}
	}

	/**
	 * Filled in onCreate; hourOfDay is later saved by the interstitial callback, while
	 * isPastStartDate overwrites dayOfYear and year on every call.
	 */
	Calendar calendar;
	int seconds;
	int hourOfDay;
	int dayOfYear;
	int month;
	int year;

	/**
	 * Defaults to 40 when speedBar has never been saved.
	 */
	public static int getSpeedBar(Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return(preferences.getInt("speedBar", 40));
	}

	/**
	 * Sleeps on a new thread, then posts to the main thread through preferencesLayout and shows an
	 * interstitial only if one is ready; nothing is retried otherwise. On confirmation it stores
	 * the onCreate hour under mobilecoreHourShown and sets adMobilecoreExitShown.
	 */
	private void scheduleInterstitial(final int milliseconds) {
		if (isPastStartDate()) {
			// The background thread sleeps for this call's milliseconds, not for this shared field.
			delayMillis = milliseconds;
			Runnable runnable =
				new Runnable() {
					public void run() {
						// An interrupted sleep is only logged, and the ad step still runs right
						// away.
						try { Thread.sleep(milliseconds); } catch (InterruptedException e) { e.printStackTrace(); }
						// Hands the ad call back to the main thread, since UI work cannot run on
						// this worker thread.
						preferencesLayout.post(new Runnable() {
							public void run() {
								try {
									CallbackResponse callback =
										new CallbackResponse() {
											@Override
											public void onConfirmation(TYPE arg0) {
												SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
												SharedPreferences.Editor editor = preferences.edit();
												editor.putInt("mobilecoreHourShown", hourOfDay);
												editor.commit();

												editor.putBoolean("adMobilecoreExitShown", true);
												editor.commit();
											}
										};

										if (MobileCore.isInterstitialReady()) {
											MobileCore.showInterstitial(activeInstance, callback);
										}
									} catch (Exception err) {
								}
							}
						});
					}
				};

			(new Thread(runnable)).start();
		}
	}

	public static boolean isInteractive(Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return(preferences.getBoolean("interactive", true));
	}

	public static boolean isTransparent(Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return(preferences.getBoolean("transparent", true));
	}

	public static int getMinutoEntry(Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return(preferences.getInt("minutoEntry", defaultMinutes));
	}

	public static int getRateIt(Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return(preferences.getInt("rateIt", 0));
	}

	public static boolean isFirstAccessForSettings(Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return(preferences.getBoolean("firstAccessForSettings", firstAccessDefault));
	}

	/**
	 * List preferences keep their values as strings, hence the "1" default rather than an int.
	 */
	public static String getChangeFotoList(Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return(preferences.getString("changeFotoList", "1"));
	}

	public static String getAutoAd(Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return(preferences.getString("autoAd", "-1"));
	}

	/**
	 * Writes AppState.transparencyEntry into minutoEntry before the dialog appears, so the notice
	 * counts as seen even if it is cancelled instead of confirmed. The flag is kept in
	 * transparencyPending because the OK listener runs later; with true, OK schedules an
	 * interstitial 2 s out. Both callers here pass false.
	 */
	public void showTransparencyNotice(boolean showInterstitial) {
		transparencyPending = showInterstitial;

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("minutoEntry", AppState.transparencyEntry);
		editor.commit();

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.transparency_to_users_tittle)).setMessage(getString(R.string.transparency_to_users_text_1)+" "+getString(R.string.transparency_to_users_text_2))
		.setPositiveButton(getString(R.string.transparency_to_users_ok),
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dlg, int which) {
					if (transparencyPending) {
						if (isPastStartDate()) {
							scheduleInterstitial(2000);
						}
					}
				}
			}
		).show();
	}

	/**
	 * Builds a chooser around an email-type ACTION_SEND and adds, as initial intents, one
	 * text/plain ACTION_SEND for each installed activity whose package name contains one of a
	 * fixed set of fragments. Each labelled intent is pinned to that activity's component and
	 * carries the same subject and store link.
	 */
	public void shareApp() {
		Resources resources = getResources();
		Intent emailIntent = new Intent();
		emailIntent.setAction(Intent.ACTION_SEND);

		emailIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_test_it_text) + " " + "https://play.google.com/store/apps/details?id=" + getPackageName());
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_test_it_subject) + " " + getString(R.string.app_name) + " ... ");
		emailIntent.setType("message/rfc822");

		PackageManager pm = getPackageManager();
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");

		Intent openInChooser = Intent.createChooser(emailIntent, resources.getString(R.string.app_name));
		// The separate text/plain query lists apps that would not match the message/rfc822 type of
		// the base intent.
		List<ResolveInfo> resInfo = pm.queryIntentActivities(sendIntent, 0);
		List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();
		for (int i = 0; i < resInfo.size(); i++) {
			ResolveInfo ri = resInfo.get(i);
			String packageName = ri.activityInfo.packageName;

			// A package matching android.email is not added to the list; instead the base intent
			// itself is pinned to it, so the chooser's main entry targets that email app.
			if (packageName.contains("android.email")) {
				emailIntent.setPackage(packageName);

			} else if (packageName.contains("com.twitter.android") || packageName.contains("com.facebook.katana")
				|| packageName.contains("com.whatsapp") || packageName.contains("android.gm")
				|| packageName.contains("jp.naver.line.android") || packageName.contains("com.viber.voip")
				|| packageName.contains("com.tencent.mm") || packageName.contains("org.telegram.messenger")
				|| packageName.contains("android.email")) {

				Intent intent = new Intent();
				intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
				intent.setAction(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT,getString(R.string.app_test_it_subject) + " " + getString(R.string.app_name) + " ... ");
				intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_test_it_text) + " " + "https://play.google.com/store/apps/details?id="+getPackageName());
				intentList.add(new LabeledIntent(intent,packageName, ri.loadLabel(pm), ri.icon));
			}
		}

		openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new LabeledIntent[intentList.size()]));

		startActivity(openInChooser);
	}

	/**
	 * Unlike scheduleInterstitial, the date check runs after the delay on the main thread, so
	 * every caller's request stays gated even when its own check was skipped.
	 */
	public void scheduleStickee(final int milliseconds) {
		MobileCore.setStickeezPosition(MobileCore.EStickeezPosition.BOTTOM_RIGHT);
		delayMillis = milliseconds;
		Runnable runnable =
			new Runnable() {
				public void run() {
					try { Thread.sleep(milliseconds); } catch (InterruptedException e) { e.printStackTrace(); }
					preferencesLayout.post(new Runnable() {
						public void run() {
							try {
								if (isPastStartDate()) {
									if (MobileCore.isStickeeReady()) {
										MobileCore.showStickee(activeInstance);
									}
								}
							} catch (Exception err) {
							}
						}
					});
				}
			};

		(new Thread(runnable)).start();
	}

	/**
	 * After the delay, builds the rate dialog on activeInstance and returns early if that activity
	 * is gone or finishing, since a dialog on a closed window would fail. Rate opens the store
	 * page and stores -20 in rateIt; the decline button schedules an interstitial 2 s later.
	 */
	public void scheduleRateDialog(final int milliseconds) {
		if (isPastStartDate()) {
			delayMillis = milliseconds;
			Runnable runnable =
				new Runnable() {
					public void run() {
						try { Thread.sleep(milliseconds); } catch (InterruptedException e) { e.printStackTrace(); }
						preferencesLayout.post(new Runnable() {
							public void run() {
								if (activeInstance == null || activeInstance.isFinishing()) { return; }
								AlertDialog.Builder builder = new AlertDialog.Builder(activeInstance);
								builder.setTitle(activeInstance.getString(R.string.rate_it_tittle)).setMessage(activeInstance.getString(R.string.rate_it_message) )
								.setPositiveButton(activeInstance.getString(R.string.rate_it),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dlg, int which) {
											Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
											startActivity(intent);

											SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
											SharedPreferences.Editor editor = preferences.edit();
											editor.putInt("rateIt", -20);
											editor.commit();
										}
									}
								)
								.setNegativeButton(activeInstance.getString(R.string.moreappsnothanks),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dlg, int which) {
											if (isPastStartDate()) {
												scheduleInterstitial(2000);
											}
										}
									}
								).show();
							}
						});
					}
				};

			(new Thread(runnable)).start();
		}
	}

	private void scheduleInterstitialIfEligible() {
		try {
			// The catch branch repeats the same gated call, so an exception gives exactly one more
			// attempt.
			if (isPastStartDate()) { scheduleInterstitial(2000); }
		} catch (Exception err) { if (isPastStartDate()) { scheduleInterstitial(2000); } }
	}

	private void scheduleStickeeIfEligible() {
		try {
			if (isPastStartDate()) {
				scheduleStickee(2000);
			}
		} catch (Exception err) {
			// Called without a date check here; scheduleStickee's own posted check still keeps the
			// stickee gated.
			scheduleStickee(2000);
		}
	}

	boolean transparencyPending = false;
	/**
	 * Records the most recent requested delay; the worker threads use their own parameter instead.
	 */
	int delayMillis = 3000;
	boolean pendingAd = false;

	// Ads and dialogs are only enabled from day 344 of 2015 onward.
	public boolean isPastStartDate() {
		int triggerDayOfYear = 344;
		int triggerYear = 2015;
		Calendar cal = new GregorianCalendar();
		// Overwrites the dayOfYear and year fields set in onCreate as a side effect.
		dayOfYear = cal.get(Calendar.DAY_OF_YEAR);
		year = cal.get(Calendar.YEAR);

		// For example, day 300 of the trigger year gives false, while any day of any other year,
		// earlier or later, gives true.
		return (((year!=triggerYear) || (dayOfYear>=triggerDayOfYear)));
	}

	@Override
	public void onBackPressed() {
		// A second press always finishes directly, so the user never has to wait for an exit ad
		// twice.
		if (backPressedOnce == true) {
			finishing = true;
			finish();
		} else {
			backPressedOnce = true;
			// The first press shows an exit ad only when the screen was opened with
			// DOUBLE_CLICK_ACCESS and the start date has passed; otherwise it finishes at once.
			if (doubleClickAccess == false || isPastStartDate() == false) {
				finishing = true;
				finish();
			} else {
				finishing = true;
				exitWithAd(false);
			}
		}

		finishing = true;
		return;
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		addPreferencesFromResource(R.xml.settings);
		AppState.settingsOpened = true;
		DisplayMetrics metrics = new DisplayMetrics();
		screenWidth = metrics.widthPixels;
		packageName = getPackageName();

		int triggerYear = 2015;

		try {
			calendar = new GregorianCalendar();
			seconds = calendar.get(Calendar.SECOND);
			hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
			dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
			month = calendar.get(Calendar.MONTH);
			year = calendar.get(Calendar.YEAR);
		} catch (Exception err) {
			Random rand = new Random();
			seconds = rand.nextInt(60);
			hourOfDay = rand.nextInt(365);
			year = triggerYear;
			month = rand.nextInt(12);
		}

		entryMinute = getMinutoEntry(getApplicationContext());

		// Set before any scheduling so that delayed runnables and dialogs have an activity to
		// attach to.
		activeInstance = this;
		Bundle bundleExtras = getIntent().getExtras();
		if (bundleExtras!= null) {
			try {
				// Comparing from the literal avoids a NullPointerException when the extra is
				// absent; MobileCore.init and the exit-ad flag reset happen only on this path.
				if ("DOUBLE_CLICK_ACCESS".equals(bundleExtras.getString("DOUBLE_CLICK_ACCESS"))) {
					doubleClickAccess = true;

					MobileCore.init(this, "YOUR_MOBILECORE_DEV_HASH", MobileCore.LOG_TYPE.PRODUCTION, MobileCore.AD_UNITS.INTERSTITIAL, MobileCore.AD_UNITS.STICKEEZ);

					SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
					SharedPreferences.Editor editor = preferences.edit();
					// Resets the flag for this session; the interstitial confirmation callback
					// sets it back to true.
					editor.putBoolean("adMobilecoreExitShown", false);
					editor.commit();

					// defaultMinutes is the value returned while minutoEntry has never been
					// written. The notice therefore appears automatically until it has stored
					// AppState.transparencyEntry.
					if (entryMinute == defaultMinutes) {
						showTransparencyNotice(false);
					}
				}
			} catch (Exception e) {}
		}

		// Called after addPreferencesFromResource, this replaces the content with settingsads;
		// preferencesLayout is only non-null from here on, which the posted runnables depend on.
		setContentView(R.layout.settingsads);
		adsContainer = findViewById(R.id.prefsadswiew);
		preferencesLayout = findViewById(R.id.relative_layout_preferences);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		finishing = true;
		// Clears the static handle only if it still points at this instance, so a newer
		// Preferences activity keeps its handle when an older one is destroyed.
		if (activeInstance == this) { activeInstance = null; }
	}

	@Override
	protected void onPause() {
		super.onPause();
		finishing = true;
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen arg0, Preference preference) {
		boolean action = true;
		if (preference.getKey().equals("desktopday_app")) {
			if (isPastStartDate()) {
				scheduleInterstitial(1);
			}

		} else if (preference.getKey().equals("desktopnew_apps")) {
			if (isPastStartDate()) {
				scheduleInterstitial(1);
			}

		} else if (preference.getKey().equals("desktopwallpaperconfig")) {
			try {
				// From Jelly Bean on, this asks the system to preview this app's Wallpaper service
				// directly, falling back to the general live wallpaper chooser. If every attempt
				// throws, it opens DesktopWallpaperConfig instead.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					try {
						Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
						intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(this, Wallpaper.class));
						startActivity(intent);
					} catch (Exception err) {
						Intent intent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
						startActivity(intent);
					}
				} else {
					Intent intent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
					startActivity(intent);
				}
			} catch (Exception err) {
				Intent intent = new Intent(this, DesktopWallpaperConfig.class);
				startActivity(intent);
			}
			action = false;
		} else if (preference.getKey().equals("transparency_to_users_tittle_id")) {
			showTransparencyNotice(false);
			action = false;
		} else if (preference.getKey().equals("action_share")) {
			shareApp();
		} else if (preference.getKey().equals("action_rate")) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+getPackageName()));
			startActivity(intent);

			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			SharedPreferences.Editor editor = preferences.edit();
			// The menu rate action stores -100, which differs from the -20 written by the delayed
			// dialog's rate button.
			editor.putInt("rateIt", -100);
			editor.commit();
			action = false;

		} else if (preference.getKey().equals("desktopour_apps")) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer"));
			startActivity(intent);
		} else {
			action = false;
		}

		return(action);
	}

	@Override
	protected void onResume() {
		super.onResume();
		finishing = false;

		// Picks at most one of two ad paths per resume, comparing wall-clock minutes with
		// AppState.lastAdMinute, where -1 means no ad yet. With lastAdMinute 58 and the current
		// minute 1, the difference is -57, which the < 0 test accepts as an hour rollover.
		Calendar cal = new GregorianCalendar();
		int minuto = cal.get(Calendar.MINUTE);

		entryMinute = Preferences.getMinutoEntry(getApplicationContext());

		scheduleStickeeIfEligible();

		// The rate dialog needs more than 2 minutes since the last ad (last 10, now 13 passes; now
		// 12 does not). It also clears firstAccessForSettings, so this branch cannot run again.
		if ((isPastStartDate()) && (Preferences.isFirstAccessForSettings(getApplicationContext()) == true) && ((AppState.lastAdMinute==-1) || (minuto-AppState.lastAdMinute>2) || (minuto-AppState.lastAdMinute < 0))) {
			AppState.lastAdMinute = minuto;
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("firstAccessForSettings", false);
			editor.commit();
			scheduleRateDialog(1000);
		} else if (entryMinute != defaultMinutes) {
			// This branch needs a gap of only 1 minute. It runs only once minutoEntry differs from
			// defaultMinutes, which is the value read before the transparency notice has
			// stored anything.
			if ((AppState.lastAdMinute==-1) || (minuto-AppState.lastAdMinute>=1) || (minuto-AppState.lastAdMinute < 0)) {
				AppState.lastAdMinute = minuto;
				scheduleInterstitialIfEligible();
			}
		}
	}
}
