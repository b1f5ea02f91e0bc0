/*
 * Gives the Robolectric screen tests a reset AppState before each test and helpers for the default
 * preferences, the current minute, delayed dialog and ad work, dialog buttons and the ad library's
 * log lines.
 */
package com.dalravia.kazakhstan;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Calendar;
import java.util.GregorianCalendar;

/** What the screen tests share: a fresh process state, the settings, and the delayed work. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/**
	 * AppState's fields are static, so each test first puts the visit and ad minutes back to -1,
	 * the no-visit value.
	 */
	@Before
	public void freshProcess() {
		AppState.entryMinute = -1;
		AppState.entrySecond = -1;
		AppState.lastAdMinute = -1;
	}

	static SharedPreferences prefs() {
		Context context = RuntimeEnvironment.getApplication();
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Tests derive "a minute ago" as (minute() + 59) % 60, so minute 0 gives 59.
	 */
	static int minute() {
		return new GregorianCalendar().get(Calendar.MINUTE);
	}

	/** The dialogs and ads wait on their own threads, then post to the screen. */
	static void waitAndIdle(int millis) throws InterruptedException {
		// The extra 600 ms is a margin over the delay: waitAndIdle(3000) sleeps 3.6 s, then runs
		// whatever the threads posted.
		Thread.sleep(millis + 600);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static AlertDialog latestDialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	/** A dialog's button hands its click on through the main looper. */
	static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static boolean adLogged(String message) {
		// Matches by prefix on INFO entries under the tag, so a longer message with the same start
		// also counts.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobileCore")) {
			if (item.type == Log.INFO && item.msg.startsWith(message)) {
				return true;
			}
		}
		return false;
	}
}
