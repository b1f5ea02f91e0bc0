/*
 * Stand-in for the MobileCore ad SDK's callback, which no registry serves. Only what the app calls.
 */
package com.ironsource.mobilcore;

public interface CallbackResponse {

	enum TYPE { INTERSTITIAL_CONFIRMED }

	void onConfirmation(TYPE type);
}
