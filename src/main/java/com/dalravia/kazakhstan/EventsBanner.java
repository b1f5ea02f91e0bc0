/*
 * Keeps the scene's settings and scroll state inside the view. readSettings loads photo, speed and
 * alpha at construction and again on every onResume, so a changed setting shows only after a
 * resume. While moving is set, each onDraw advances the offset by the uptime elapsed and requests
 * the next frame itself; after onPause the view still draws, at a frozen offset.
 */
package com.dalravia.kazakhstan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.View;

/**
 * The scene: the photo chosen in the settings, filling the view and sliding sideways at the
 * chosen speed, half see-through when the transparent setting is on. DesktopActivity shows it, and
 * the Wallpaper engine draws it onto its surface.
 */
public class EventsBanner extends View {

	// Value n of the array codigofoto is drawable foto n.
	private static final int[] PHOTOS = { R.drawable.foto1, R.drawable.foto2, R.drawable.foto3, R.drawable.foto4, R.drawable.foto5 };

	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final RectF frame = new RectF();
	private Bitmap photo;
	private int speed;
	private boolean moving = false;
	private float offset = 0;
	private long lastFrame;

	public EventsBanner(Context context) {
		super(context);
		readSettings();
	}

	private void readSettings() {
		Context context = getContext();
		// A stored value of "3" gives index 2, so foto3; a value outside 1 to 5, or one that is
		// not a number, throws here.
		photo = BitmapFactory.decodeResource(getResources(), PHOTOS[Integer.parseInt(Preferences.getChangeFotoList(context)) - 1]);
		speed = Preferences.getSpeedBar(context);
		paint.setAlpha(Preferences.isTransparent(context) ? 128 : 255);
	}

	public void onResume() {
		readSettings();
		moving = true;
		// Restarting the clock keeps the paused time from being added as one jump on the next
		// frame.
		lastFrame = SystemClock.uptimeMillis();
		invalidate();
	}

	public void onPause() {
		moving = false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		if (moving && width > 0) {
			// The speed setting, 0 to 100, is the pace in pixels per half second.
			long now = SystemClock.uptimeMillis();
			// At speed 40 and 16 ms since the last frame the photo moves 40 * 16 / 500 = 1.28
			// pixels; the modulo keeps the offset below the width.
			offset = (offset + speed * (now - lastFrame) / 500f) % width;
			lastFrame = now;
			postInvalidateOnAnimation();
		}
		// Two copies side by side, so the photo wraps around as it slides.
		frame.set(offset - width, 0, offset, getHeight());
		canvas.drawBitmap(photo, null, frame, paint);
		// With width 200 and offset 50 the first copy spans -150 to 50, and this shift moves the
		// rectangle to 50 to 250, so together they cover the view.
		frame.offset(width, 0);
		canvas.drawBitmap(photo, null, frame, paint);
	}
}
