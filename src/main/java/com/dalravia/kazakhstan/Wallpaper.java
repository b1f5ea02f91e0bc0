/*
 * Runs one draw loop per engine. Visibility changes resume or pause the engine's EventsBanner and
 * start or stop a handler that redraws every FRAME_MILLIS: lock the surface's canvas, paint black,
 * then draw the banner. The banner is never attached to a window, so its size comes only from the
 * layout call in onSurfaceChanged.
 */
package com.dalravia.kazakhstan;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

/**
 * The live wallpaper. Its engine draws the same scene as the launcher screen onto the surface while
 * it is visible; a double tap opens the settings when the interactive setting is on.
 */
public class Wallpaper extends WallpaperService {

	private static final int FRAME_MILLIS = 40;

	@Override
	public Engine onCreateEngine() {
		return new SceneEngine();
	}

	class SceneEngine extends Engine {

		private final Handler handler = new Handler();
		private final EventsBanner eventsBanner = new EventsBanner(Wallpaper.this);
		private boolean visible = false;

		private final Runnable drawRunnable = new Runnable() {
			@Override
			public void run() {
				drawFrame();
			}
		};

		private final GestureDetector gestureDetector = new GestureDetector(Wallpaper.this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (Preferences.isInteractive(Wallpaper.this)) {
					Intent intent = new Intent(Wallpaper.this, Preferences.class);
					intent.putExtra("DOUBLE_CLICK_ACCESS", "DOUBLE_CLICK_ACCESS");
					// A service has no activity task of its own, so starting an activity from it
					// needs this flag.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
				// Returning true either way consumes every double tap, even when the interactive
				// setting is off.
				return true;
			}
		});

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			// Without this the engine's onTouchEvent is not called and taps never reach the
			// gesture detector.
			setTouchEventsEnabled(true);
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			eventsBanner.layout(0, 0, width, height);
			drawFrame();
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			this.visible = visible;
			if (visible) {
				eventsBanner.onResume();
				drawFrame();
			}
			else {
				eventsBanner.onPause();
				handler.removeCallbacks(drawRunnable);
			}
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			// Reuses the hidden path, so the banner pauses and no frame stays queued on the
			// handler after the engine is gone.
			onVisibilityChanged(false);
		}

		@Override
		public void onTouchEvent(MotionEvent event) {
			gestureDetector.onTouchEvent(event);
		}

		void drawFrame() {
			// Drawing is started from surface changes, visibility changes and the runnable itself;
			// clearing first keeps at most one frame queued.
			handler.removeCallbacks(drawRunnable);
			if (!visible) {
				return;
			}
			SurfaceHolder holder = getSurfaceHolder();
			// There is no canvas while the surface is not ready (nor under Robolectric).
			Canvas canvas = holder.lockCanvas();
			if (canvas != null) {
				try {
					drawScene(canvas);
				}
				finally {
					holder.unlockCanvasAndPost(canvas);
				}
			}
			// Queued even when no canvas was available, so drawing begins by itself once the
			// surface is ready.
			handler.postDelayed(drawRunnable, FRAME_MILLIS);
		}

		void drawScene(Canvas canvas) {
			canvas.drawColor(Color.BLACK);
			eventsBanner.draw(canvas);
		}
	}
}
