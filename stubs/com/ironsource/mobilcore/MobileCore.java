/*
 * Stand-in for the MobileCore ad SDK, which no registry serves and which is not rebuilt: it shows
 * no ads. init turns on the units it names; a shown interstitial is logged and confirmed at once;
 * the stickee's position and whether it shows are kept and logged. Only what the app calls.
 */
package com.ironsource.mobilcore;

import android.app.Activity;
import android.util.Log;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Set;

public class MobileCore {

	public enum LOG_TYPE { PRODUCTION }

	public enum AD_UNITS { INTERSTITIAL, STICKEEZ }

	public enum EStickeezPosition { BOTTOM_LEFT, BOTTOM_RIGHT }

	private static final String TAG = "MobileCore";
	private static final Set<AD_UNITS> units = EnumSet.noneOf(AD_UNITS.class);
	private static EStickeezPosition stickeePosition = EStickeezPosition.BOTTOM_LEFT;
	private static boolean stickeeShown = false;

	public static void init(Activity activity, String key, LOG_TYPE logType, AD_UNITS... adUnits) {
		units.addAll(Arrays.asList(adUnits));
		Log.i(TAG, "init " + units);
	}

	public static boolean isInterstitialReady() {
		return units.contains(AD_UNITS.INTERSTITIAL);
	}

	public static void showInterstitial(Activity activity, CallbackResponse callback) {
		Log.i(TAG, "interstitial shown over " + activity.getClass().getSimpleName());
		callback.onConfirmation(CallbackResponse.TYPE.INTERSTITIAL_CONFIRMED);
	}

	public static void setStickeezPosition(EStickeezPosition position) {
		stickeePosition = position;
		Log.i(TAG, "stickee position " + position);
	}

	public static boolean isStickeeReady() {
		return units.contains(AD_UNITS.STICKEEZ);
	}

	public static void showStickee(Activity activity) {
		stickeeShown = true;
		Log.i(TAG, "stickee shown at " + stickeePosition + " over " + activity.getClass().getSimpleName());
	}

	public static void hideStickee() {
		stickeeShown = false;
		Log.i(TAG, "stickee hidden");
	}
}
