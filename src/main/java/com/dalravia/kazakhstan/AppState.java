/*
 * Holds process-wide static values that the screens use to time their dialogs, notices and ads
 * between visits; nothing here is saved, so all of them start over with the process.
 */
package com.dalravia.kazakhstan;

/**
 * State shared by the screens for as long as the process lives. A minute of -1 means no visit yet.
 */
public class AppState {

	public static int entryMinute = -1;
	public static int entrySecond = -1;
	public static int lastAdMinute = -1;
	public static boolean transparencyShown = false;
	public static boolean settingsOpened = false;
	/**
	 * Stored under "minutoEntry" once the notice was shown from the settings screen. Any value
	 * other than Preferences.defaultMinutes (100) keeps the notice from showing again.
	 */
	public static int transparencyEntry = -1;
}
