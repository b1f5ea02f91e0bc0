/*
 * Activity that only shows the desktopwallpaperconfig layout; DesktopActivity opens it when
 * starting a wallpaper intent throws.
 */
package com.dalravia.kazakhstan;

import android.app.Activity;
import android.os.Bundle;

public class DesktopWallpaperConfig extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.desktopwallpaperconfig);
	}
}
