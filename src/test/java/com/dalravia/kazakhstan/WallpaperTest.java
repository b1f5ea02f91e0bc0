/*
 * Checks the wallpaper engine's double tap and the scene's photo, alpha and motion, using a canvas
 * that records the scene's bitmap draws instead of painting them. The engine is driven by calling
 * its callbacks directly in the order the system would; the scene is driven through the launcher
 * screen's lifecycle.
 */
package com.dalravia.kazakhstan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class WallpaperTest extends AppTest {

	/** Keeps what the scene last drew: the photo, where its second copy starts, and its alpha. */
	static class SceneCanvas extends Canvas {
		Bitmap photo;
		float left;
		int alpha;

		SceneCanvas() {
			// Backed by a real 200 by 100 bitmap, so calls it does not override, such as
			// drawColor, still work.
			super(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
		}

		@Override
		public void drawBitmap(Bitmap bitmap, Rect src, RectF dst, Paint paint) {
			// The banner draws its two copies in turn, so the second call wins and left holds the
			// offset itself.
			photo = bitmap;
			left = dst.left;
			alpha = paint.getAlpha();
		}

		int photoColor() {
			return photo.getPixel(photo.getWidth() / 2, photo.getHeight() / 2);
		}
	}

	private static void tap(Wallpaper.SceneEngine engine, long downTime) {
		// A down and an up 50 ms apart make one tap; two taps 150 ms apart fall within the
		// detector's double-tap window.
		engine.onTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, 50, 50, 0));
		engine.onTouchEvent(MotionEvent.obtain(downTime, downTime + 50, MotionEvent.ACTION_UP, 50, 50, 0));
	}

	@Test
	public void doubleTapOpensSettingsWhenInteractive() {
		Wallpaper service = Robolectric.setupService(Wallpaper.class);
		Wallpaper.SceneEngine engine = (Wallpaper.SceneEngine) service.onCreateEngine();
		// Touch is enabled in onCreate, and onSurfaceChanged lays the banner out at 200 by 100
		// before visibility starts it moving.
		engine.onCreate(engine.getSurfaceHolder());
		engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, 200, 100);
		engine.onVisibilityChanged(true);
		SceneCanvas canvas = new SceneCanvas();
		engine.drawScene(canvas);
		assertEquals(Color.rgb(220, 40, 40), canvas.photoColor());

		long now = SystemClock.uptimeMillis();
		tap(engine, now);
		tap(engine, now + 150);
		Intent settings = shadowOf(service).getNextStartedActivity();
		assertEquals(Preferences.class.getName(), settings.getComponent().getClassName());
		assertEquals("DOUBLE_CLICK_ACCESS", settings.getStringExtra("DOUBLE_CLICK_ACCESS"));
		assertTrue((settings.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		// Read at each double tap, so turning it off applies without recreating the engine.
		prefs().edit().putBoolean("interactive", false).commit();
		tap(engine, now + 1000);
		tap(engine, now + 1150);
		assertNull(shadowOf(service).getNextStartedActivity());
		engine.onDestroy();
	}

	@Test
	public void sceneShowsTheChosenPhotoAndMovesOnlyWhileResumed() {
		// The scene reads the settings when it is built, so they are written before setup.
		prefs().edit().putString("changeFotoList", "3").putBoolean("transparent", false).commit();
		ActivityController<DesktopActivity> controller = Robolectric.buildActivity(DesktopActivity.class).setup();
		EventsBanner scene = (EventsBanner) ((LinearLayout) controller.get().findViewById(R.id.desktopeventsview)).getChildAt(0);
		SceneCanvas canvas = new SceneCanvas();
		scene.draw(canvas);
		assertEquals(Color.rgb(40, 80, 220), canvas.photoColor());
		assertEquals(255, canvas.alpha);
		float start = canvas.left;
		// At the default speed of 40, half a second moves the offset 40 pixels before the modulo,
		// far beyond the tolerance.
		SystemClock.sleep(500);
		scene.draw(canvas);
		assertNotEquals(start, canvas.left, 0.5f);

		controller.pause();
		scene.draw(canvas);
		float paused = canvas.left;
		SystemClock.sleep(500);
		scene.draw(canvas);
		assertEquals(paused, canvas.left, 0f);

		// New values take effect only through the reread on resume.
		prefs().edit().putString("changeFotoList", "5").putBoolean("transparent", true).commit();
		controller.resume();
		scene.draw(canvas);
		assertEquals(Color.rgb(140, 50, 180), canvas.photoColor());
		assertEquals(128, canvas.alpha);
	}
}
