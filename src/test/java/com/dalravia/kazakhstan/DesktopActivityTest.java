/*
 * Drives DesktopActivity through Robolectric and checks its effects in shared preferences, started
 * intents, shown dialogs and ad log lines. Tests put the launcher in a chosen state by writing
 * minutoEntry and rateIt and by setting AppState.entryMinute to now or to a minute ago before
 * launch; the controller kept by launch then pauses, resumes or destroys that same screen. Dialogs
 * come from delayed work, so every check of one first waits and idles the main looper.
 */
package com.dalravia.kazakhstan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.LabeledIntent;
import android.content.pm.ResolveInfo;
import android.os.Parcelable;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

public class DesktopActivityTest extends AppTest {

	/**
	 * The app's store page; the rate dialog, the rate menu item and the share text all lead to it.
	 */
	static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=com.dalravia.kazakhstan";

	private ActivityController<DesktopActivity> controller;

	private DesktopActivity launch() {
		// setup runs create, start, resume and the visible step, so the resume logic has already
		// run when this returns.
		controller = Robolectric.buildActivity(DesktopActivity.class).setup();
		return controller.get();
	}

	/** The launcher screen once the notice was seen, resumed within the minute of the last visit. */
	private DesktopActivity open() {
		// Any minutoEntry other than 100 counts as the notice already seen, and an entry minute
		// equal to now makes this resume fall in the same minute as the last visit, so it is not
		// counted.
		prefs().edit().putInt("minutoEntry", 5).commit();
		AppState.entryMinute = minute();
		return launch();
	}

	/** The launcher screen resumed a minute after the last visit, with the count at rateIt. */
	private DesktopActivity resumeAtCount(int rateIt) {
		prefs().edit().putInt("minutoEntry", 5).putInt("rateIt", rateIt).commit();
		// One minute back, wrapping at the hour: at minute 0 this stores 59, so the resume lands
		// on a different minute and counts as a new visit.
		AppState.entryMinute = (minute() + 59) % 60;
		return launch();
	}

	/** The dialog that a resume at this count shows: its Cancel schedules an interstitial. */
	private void assertCancelSchedulesAnInterstitial(int rateIt) throws InterruptedException {
		resumeAtCount(rateIt);
		waitAndIdle(3000);
		press(latestDialog(), AlertDialog.BUTTON_NEGATIVE);
		waitAndIdle(1000);
		// The flag turns true only once an interstitial's confirmation came back.
		assertTrue(prefs().getBoolean("adMobilecoreExitShown", false));
	}

	@Test
	public void openShowsSceneAndInitsAds() {
		// Preset to true so the assertion below shows that the launch itself resets it to false.
		prefs().edit().putBoolean("adMobilecoreExitShown", true).commit();
		DesktopActivity activity = launch();
		LinearLayout events = activity.findViewById(R.id.desktopeventsview);
		assertTrue(events.getChildAt(0) instanceof EventsBanner);
		assertTrue(adLogged("init [INTERSTITIAL, STICKEEZ]"));
		assertFalse(prefs().getBoolean("adMobilecoreExitShown", true));
	}

	@Test
	public void firstResumeShowsNoticeWhoseOkSchedulesAnInterstitial() throws Exception {
		// No minutoEntry is stored, so this first resume shows the notice after its delay.
		launch();
		waitAndIdle(1000);
		AlertDialog notice = latestDialog();
		assertEquals("Transparency notice", shadowOf(notice).getTitle());
		// Reading with a default of 100 shows that the launcher wrote -1 rather than leaving the
		// key unset.
		assertEquals(-1, prefs().getInt("minutoEntry", 100));
		assertTrue(adLogged("stickee shown at BOTTOM_LEFT over DesktopActivity"));
		press(notice, AlertDialog.BUTTON_POSITIVE);
		waitAndIdle(1000);
		assertTrue(prefs().getBoolean("adMobilecoreExitShown", false));
	}

	@Test
	public void resumesCountUpOnlyAMinuteApartAndNotWhenFrozen() throws Exception {
		// The count goes from 2 to 3 on a resume a minute after the last visit; the pause and
		// resume that follow fall in the current minute, so it stays at 3.
		resumeAtCount(2);
		assertEquals(3, prefs().getInt("rateIt", 0));
		controller.pause().resume();
		assertEquals(3, prefs().getInt("rateIt", 0));
		// The counted resume also schedules an interstitial, confirmed within the 1.6 s waited
		// here.
		waitAndIdle(1000);
		assertTrue(prefs().getBoolean("adMobilecoreExitShown", false));

		// A negative count is not raised at all.
		resumeAtCount(-5);
		assertEquals(-5, prefs().getInt("rateIt", 0));
	}

	@Test
	public void rateDialogAtCountFourOpensStoreOrSchedulesAnInterstitial() throws Exception {
		// Leaving before the delayed dialog posts means it never shows.
		resumeAtCount(4).onBackPressed();
		waitAndIdle(3000);
		assertNull(latestDialog());

		DesktopActivity activity = resumeAtCount(4);
		waitAndIdle(3000);
		AlertDialog rate = latestDialog();
		assertEquals("Do you like it?", shadowOf(rate).getTitle());
		// The count was raised from 4 to 5 on this resume, before the dialog showed.
		assertEquals(5, prefs().getInt("rateIt", 0));
		press(rate, AlertDialog.BUTTON_POSITIVE);
		assertEquals(STORE_PAGE, shadowOf(activity).getNextStartedActivity().getDataString());
		// Accepting stores -100, a negative count, which later resumes no longer raise.
		assertEquals(-100, prefs().getInt("rateIt", 0));

		// Count 11 brings the same dialog, this time dismissed with Cancel.
		assertCancelSchedulesAnInterstitial(11);
	}

	@Test
	public void shareDialogAtCountThreeOpensChooserOrSchedulesAnInterstitial() throws Exception {
		DesktopActivity activity = resumeAtCount(3);
		waitAndIdle(3000);
		AlertDialog share = latestDialog();
		assertEquals("Share it", shadowOf(share).getTitle());
		assertEquals(4, prefs().getInt("rateIt", 0));
		press(share, AlertDialog.BUTTON_POSITIVE);
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());

		assertCancelSchedulesAnInterstitial(9);
	}

	@Test
	public void menuSettingsOpensPreferences() {
		DesktopActivity activity = open();
		shadowOf(activity).clickMenuItem(R.id.desktopsettings);
		assertEquals(Preferences.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void setWallpaperPreviewsThisWallpaperElseChooserElseConfigScreen() {
		DesktopActivity activity = open();
		// Robolectric lets any start succeed by default, so the first choice, the preview of this
		// wallpaper, is recorded.
		shadowOf(activity).clickMenuItem(R.id.desktopwallpaperconfig);
		Intent preview = shadowOf(activity).getNextStartedActivity();
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview.getAction());
		assertEquals(new ComponentName(activity, Wallpaper.class), preview.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

		// With activity checks on, a start that resolves to nothing fails; nothing handles the
		// preview or the chooser action here, so the screen falls back to its own config screen.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		shadowOf(activity).clickMenuItem(R.id.desktopwallpaperconfig);
		assertEquals(DesktopWallpaperConfig.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		ComponentName chooser = new ComponentName("org.example.picker", "org.example.picker.Chooser");
		ShadowPackageManager pm = shadowOf(activity.getPackageManager());
		pm.addActivityIfNotPresent(chooser);
		IntentFilter filter = new IntentFilter(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
		// An implicit start only matches filters that carry the DEFAULT category.
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		pm.addIntentFilterForActivity(chooser, filter);
		shadowOf(activity).clickMenuItem(R.id.desktopwallpaperconfig);
		assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void newAppsAndAppOfTheDayShowAnInterstitialWhoseConfirmationIsStored() throws Exception {
		DesktopActivity activity = open();
		for (int item : new int[] { R.id.desktopnewapps, R.id.desktopdayapp }) {
			// Cleared before each item, so each one must bring its own confirmation.
			prefs().edit().putBoolean("adMobilecoreExitShown", false).commit();
			shadowOf(activity).clickMenuItem(item);
			waitAndIdle(1);
			assertTrue(prefs().getBoolean("adMobilecoreExitShown", false));
		}
	}

	@Test
	public void shareOffersEmailWithTheListedAppsAsLabelledIntents() {
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		// Three apps answer a plain-text send; the assertions show the email app becomes the
		// chooser's main intent, the second app a labelled extra with its own component and label,
		// and the third is offered nowhere.
		for (String app : new String[] { "com.android.email", "com.whatsapp", "org.example.notes" }) {
			ResolveInfo info = new ResolveInfo();
			info.activityInfo = new ActivityInfo();
			info.activityInfo.packageName = app;
			info.activityInfo.name = app + ".Send";
			info.nonLocalizedLabel = app + " label";
			pm.addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
		}
		DesktopActivity activity = open();
		shadowOf(activity).clickMenuItem(R.id.action_share);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals("com.android.email", email.getPackage());
		assertEquals("Try Photo Live Wallpaper ... ", email.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).endsWith(" " + STORE_PAGE));
		Parcelable[] apps = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
		assertEquals(1, apps.length);
		LabeledIntent whatsapp = (LabeledIntent) apps[0];
		assertEquals(new ComponentName("com.whatsapp", "com.whatsapp.Send"), whatsapp.getComponent());
		assertEquals("com.whatsapp label", whatsapp.getNonLocalizedLabel());
	}

	@Test
	public void menuRateOpensStorePage() {
		DesktopActivity activity = open();
		shadowOf(activity).clickMenuItem(R.id.action_rate);
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(STORE_PAGE, store.getDataString());
		assertEquals(-100, prefs().getInt("rateIt", 0));
	}

	@Test
	public void menuTransparencyShowsNotice() throws Exception {
		DesktopActivity activity = open();
		shadowOf(activity).clickMenuItem(R.id.transparency_to_users_tittle_menu_id);
		waitAndIdle(1);
		assertEquals("This app is free and shows ads. The ads keep it free.", shadowOf(latestDialog()).getMessage());
	}

	@Test
	public void exitAndBackShowTheExitInterstitialThenFinish() {
		for (boolean back : new boolean[] { false, true }) {
			prefs().edit().putBoolean("adMobilecoreExitShown", true).commit();
			DesktopActivity activity = open();
			if (back) {
				activity.onBackPressed();
			}
			else {
				shadowOf(activity).clickMenuItem(R.id.desktopexit);
			}
			// The launch already clears this flag, as openShowsSceneAndInitsAds shows, so the log
			// line below is what proves the exit interstitial.
			assertFalse(prefs().getBoolean("adMobilecoreExitShown", true));
			assertTrue(adLogged("interstitial shown over DesktopActivity"));
			assertTrue(activity.isFinishing());
		}
	}

	@Test
	public void leavingResetsTheVisitAndHidesTheStickee() {
		open();
		// Destroying the screen resets the entry minute, so the next launch is a fresh visit, and
		// hides the stickee.
		controller.pause().stop().destroy();
		assertEquals(-1, AppState.entryMinute);
		assertTrue(adLogged("stickee hidden"));
	}

	@Test
	public void configScreenTellsHowToPickTheWallpaper() {
		DesktopWallpaperConfig config = Robolectric.setupActivity(DesktopWallpaperConfig.class);
		ViewGroup content = config.findViewById(android.R.id.content);
		// The config screen's first content child is a text view holding the explanation string.
		assertEquals(config.getString(R.string.desktopwallpaperconfig_text), ((TextView) content.getChildAt(0)).getText().toString());
	}
}
