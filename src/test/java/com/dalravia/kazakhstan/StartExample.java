/*
 * Renders the launcher screen offscreen: it resolves the app's launch intent, sets up
 * DesktopActivity with it, draws the decor view into a bitmap saved as a PNG, and prints each
 * title the activity's menu creation adds.
 */
package com.dalravia.kazakhstan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README): opens the launcher screen as a tap on the app's icon does, writes a picture
 * of it to target/launcher-screen.png and prints its menu. Left out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

	@Test
	public void start() throws Exception {
		Intent tapOnIcon = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.dalravia.kazakhstan");
		DesktopActivity activity = Robolectric.buildActivity(DesktopActivity.class, tapOnIcon).setup().get();
		View screen = activity.getWindow().getDecorView();
		// The decor view has its size from the layout done in setup; a zero width or height would
		// make createBitmap throw.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		// Relative to the working directory; the target folder must already exist or the stream
		// cannot be opened.
		File file = new File("target/launcher-screen.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality of 100 has no effect.
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Launcher screen: " + file.getAbsolutePath());
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			System.out.println("Menu: " + menu.getItem(i).getTitle());
		}
	}
}
