/*
 * Drives the Preferences screen through Robolectric, opened either from the launcher menu or by
 * the wallpaper's double tap, and checks stored settings, the entries' started intents, dialogs
 * and ad log lines. Whether a visit shows the first-visit rate dialog or schedules an interstitial
 * depends on firstAccessForSettings and on AppState.lastAdMinute, which the helpers set before
 * launch. The controller kept by launch drives later pauses and resumes of the same screen.
 */
package com.dalravia.kazakhstan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.res.Resources;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.SeekBarPreference;
import android.widget.ListView;

import com.ironsource.mobilcore.MobileCore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class PreferencesTest extends AppTest {

	private ActivityController<Preferences> controller;

	private Preferences launch(Intent intent) {
		// A null intent opens the screen as the launcher menu does, without the double-tap extra.
		controller = Robolectric.buildActivity(Preferences.class, intent).setup();
		return controller.get();
	}

	/** The settings screen opened from the launcher's menu, once the launcher screen started the ads. */
	private Preferences openFromMenu() {
		Preferences settings = launch(null);
		// Called after setup, so the screen's own create and resume ran before any ad unit was on.
		MobileCore.init(settings, "key", MobileCore.LOG_TYPE.PRODUCTION, MobileCore.AD_UNITS.INTERSTITIAL, MobileCore.AD_UNITS.STICKEEZ);
		return settings;
	}

	/** As openFromMenu, after the first visit, within the minute of the last ad. */
	private Preferences open() {
		// A false firstAccessForSettings skips the first-visit dialog, and an ad minute of now
		// keeps this visit from scheduling an interstitial.
		prefs().edit().putBoolean("firstAccessForSettings", false).putInt("minutoEntry", 5).commit();
		AppState.lastAdMinute = minute();
		return openFromMenu();
	}

	/** A tap on the entry in the settings list. */
	private static void click(Preferences settings, String key) {
		ListView list = settings.getListView();
		// Clicks every row whose key matches; an unknown key clicks nothing and fails no assertion
		// here.
		for (int i = 0; i < list.getCount(); i++) {
			if (key.equals(((Preference) list.getItemAtPosition(i)).getKey())) {
				list.performItemClick(null, i, i);
			}
		}
	}

	private static String nextStarted(Preferences settings) {
		Intent intent = shadowOf(settings).getNextStartedActivity();
		// An intent with no data gives the text null, so the expected strings for such starts end
		// in " null".
		return intent.getAction() + " " + intent.getDataString();
	}

	@Test
	public void settingsListStoresWhatTheGettersReadBack() {
		Preferences settings = open();
		Resources res = settings.getResources();
		ListPreference photo = (ListPreference) settings.findPreference("changeFotoList");
		assertArrayEquals(res.getStringArray(R.array.textofoto), photo.getEntries());
		assertArrayEquals(res.getStringArray(R.array.codigofoto), photo.getEntryValues());
		// Defaults before any change: photo "1" and speed 40.
		assertEquals("1", photo.getValue());
		SeekBarPreference speed = (SeekBarPreference) settings.findPreference("speedBar");
		assertEquals(40, speed.getProgress());
		for (String key : new String[] { "desktopwallpaperconfig", "desktopday_app", "desktopnew_apps", "transparency_to_users_tittle_id", "action_share", "action_rate", "desktopour_apps" }) {
			assertNotNull(key, settings.findPreference(key));
		}

		// Setting the widgets stores the values, which the static getters then read back from the
		// same preferences.
		photo.setValue("4");
		speed.setProgress(70);
		((CheckBoxPreference) settings.findPreference("interactive")).setChecked(false);
		((CheckBoxPreference) settings.findPreference("transparent")).setChecked(false);
		assertEquals("4", Preferences.getChangeFotoList(settings));
		assertEquals(70, Preferences.getSpeedBar(settings));
		assertFalse(Preferences.isInteractive(settings));
		assertFalse(Preferences.isTransparent(settings));
	}

	@Test
	public void entriesShowAdsWallpaperNoticeShareStoreAndDeveloperPage() throws Exception {
		Preferences settings = open();
		for (String key : new String[] { "desktopday_app", "desktopnew_apps" }) {
			prefs().edit().putBoolean("adMobilecoreExitShown", false).commit();
			click(settings, key);
			waitAndIdle(1);
			assertTrue(key, prefs().getBoolean("adMobilecoreExitShown", false));
		}
		click(settings, "desktopwallpaperconfig");
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER + " null", nextStarted(settings));
		click(settings, "transparency_to_users_tittle_id");
		assertEquals("Transparency notice", shadowOf(latestDialog()).getTitle());
		click(settings, "action_share");
		assertEquals(Intent.ACTION_CHOOSER + " null", nextStarted(settings));
		click(settings, "action_rate");
		assertEquals(Intent.ACTION_VIEW + " " + DesktopActivityTest.STORE_PAGE, nextStarted(settings));
		// The rate entry also freezes the count at -100.
		assertEquals(-100, prefs().getInt("rateIt", 0));
		click(settings, "desktopour_apps");
		assertEquals(Intent.ACTION_VIEW + " https://play.google.com/store/apps/developer?id=Example+Developer", nextStarted(settings));
	}

	@Test
	public void firstVisitShowsRateDialogOnceThenVisitsAMinuteApartScheduleAnInterstitial() throws Exception {
		Preferences settings = openFromMenu();
		// The first-visit flag is cleared as soon as the screen opens, before its delayed rate
		// dialog shows.
		assertFalse(Preferences.isFirstAccessForSettings(settings));
		waitAndIdle(2000);
		assertTrue(adLogged("stickee shown at BOTTOM_RIGHT over Preferences"));
		AlertDialog rate = latestDialog();
		assertEquals("Do you like it?", shadowOf(rate).getTitle());
		press(rate, AlertDialog.BUTTON_POSITIVE);
		assertEquals(Intent.ACTION_VIEW + " " + DesktopActivityTest.STORE_PAGE, nextStarted(settings));
		// Accepting here stores -20, unlike the -100 of the launcher's dialog and of the rate
		// entry.
		assertEquals(-20, prefs().getInt("rateIt", 0));

		prefs().edit().putInt("minutoEntry", 5).commit();
		// A minute before now, so the next resume finds a gap since the last ad.
		AppState.lastAdMinute = (minute() + 59) % 60;
		controller.pause().resume();
		waitAndIdle(2000);
		// The same dialog object is still the latest, so this resume showed no second rate dialog.
		assertSame(rate, latestDialog());
		assertTrue(prefs().getBoolean("adMobilecoreExitShown", false));
	}

	@Test
	public void rateDialogNoThanksSchedulesAnInterstitial() throws Exception {
		// Back before the delay ends closes the screen with no dialog shown.
		openFromMenu().onBackPressed();
		waitAndIdle(1000);
		assertNull(latestDialog());

		// Removing the key makes the next open a first visit again, and -1 marks no earlier ad.
		prefs().edit().remove("firstAccessForSettings").commit();
		AppState.lastAdMinute = -1;
		openFromMenu();
		waitAndIdle(1000);
		press(latestDialog(), AlertDialog.BUTTON_NEGATIVE);
		waitAndIdle(2000);
		assertTrue(prefs().getBoolean("adMobilecoreExitShown", false));
	}

	@Test
	public void firstVisitWaitsForAGapSinceTheLastAd() {
		// An ad in the current minute makes the first visit wait: the flag stays true.
		AppState.lastAdMinute = minute();
		Preferences settings = launch(null);
		assertTrue(Preferences.isFirstAccessForSettings(settings));
	}

	@Test
	public void doubleTapOpeningInitsAdsShowsNoticeAndExitsThroughAnInterstitial() {
		// Preset to true so the assertion below shows the double-tap opening clears it.
		prefs().edit().putBoolean("adMobilecoreExitShown", true).commit();
		Intent doubleTap = new Intent(RuntimeEnvironment.getApplication(), Preferences.class).putExtra("DOUBLE_CLICK_ACCESS", "DOUBLE_CLICK_ACCESS");
		Preferences settings = launch(doubleTap);
		assertTrue(adLogged("init [INTERSTITIAL, STICKEEZ]"));
		assertFalse(prefs().getBoolean("adMobilecoreExitShown", true));
		// Checked without waiting, so this opening shows the notice at once.
		assertEquals("Transparency notice", shadowOf(latestDialog()).getTitle());
		assertEquals(AppState.transparencyEntry, Preferences.getMinutoEntry(settings));
		settings.onBackPressed();
		assertTrue(adLogged("interstitial shown over Preferences"));
		assertTrue(settings.isFinishing());
	}

	@Test
	public void openedFromTheMenuBackFinishesWithoutAnAd() {
		Preferences settings = open();
		settings.onBackPressed();
		// Only the double-tap opening leaves through an interstitial.
		assertFalse(adLogged("interstitial shown"));
		assertTrue(settings.isFinishing());
	}
}
