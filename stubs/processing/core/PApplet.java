/*
 * Stand-in for Processing's Android core (processing.core.PApplet), which no registry serves here.
 * Only what the sketch calls: an Activity that runs setup() once and draw() every frame on the main
 * looper, drawing into a bitmap that a plain View shows, and handing on its touches and keys.
 */
package processing.core;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

public class PApplet extends Activity {
	public static final int PORTRAIT = 1;

	public int width, height;
	public int mouseX, mouseY;
	public boolean mousePressed;

	private final long start = SystemClock.uptimeMillis();
	private final Handler loop = new Handler(Looper.getMainLooper());
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	/**
	 * 1000 / 60 truncates to 16 ms, so frames come about 62.5 times a second, slightly faster than
	 * Processing's default of 60.
	 */
	private long frameMillis = 1000 / 60;
	private boolean setupDone;
	private View view;
	private Bitmap bitmap;
	private Canvas canvas;

	private final Runnable frame = new Runnable() {
		public void run() {
			if (bitmap == null || bitmap.getWidth() != width || bitmap.getHeight() != height) {
				bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				canvas = new Canvas(bitmap);
			}
			if (!setupDone) {
				setupDone = true;
				setup();
			}
			draw();
			view.invalidate();
			if (!isFinishing()) loop.postDelayed(this, frameMillis);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		width = getResources().getDisplayMetrics().widthPixels;
		height = getResources().getDisplayMetrics().heightPixels;
		view = new View(this) {
			@Override
			protected void onSizeChanged(int w, int h, int oldw, int oldh) {
				width = w;
				height = h;
			}

			@Override
			protected void onDraw(Canvas c) {
				if (bitmap != null) c.drawBitmap(bitmap, 0, 0, null);
			}

			@Override
			public boolean onTouchEvent(MotionEvent e) {
				// Only position and pressed state are kept; Processing also tracks pmouseX and
				// pmouseY and calls mousePressed() and mouseReleased().
				mouseX = (int) e.getX();
				mouseY = (int) e.getY();
				int action = e.getActionMasked();
				mousePressed = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
				return true;
			}
		};
		setContentView(view);
	}

	@Override
	public void onResume() {
		super.onResume();
		loop.post(frame);
	}

	@Override
	public void onPause() {
		loop.removeCallbacks(frame);
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return surfaceKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return surfaceKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
	}

	public boolean surfaceKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	public boolean surfaceKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	public void setup() {
	}

	public void draw() {
	}

	public void frameRate(float fps) {
		frameMillis = (long) (1000 / fps);
	}

	public int millis() {
		return (int) (SystemClock.uptimeMillis() - start);
	}

	public void orientation(int which) {
		setRequestedOrientation(which == PORTRAIT ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
				: ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}

	public void exit() {
		finish();
	}

	public void background(float gray) {
		background(gray, gray, gray);
	}

	public void background(float r, float g, float b) {
		canvas.drawColor(Color.rgb((int) r, (int) g, (int) b));
	}

	public void tint(float gray, float alpha) {
		tint(gray, gray, gray, alpha);
	}

	/** Multiplies the colours and alpha of the images drawn next, each 0 to 255. */
	public void tint(float r, float g, float b, float alpha) {
		paint.setColorFilter(new PorterDuffColorFilter(Color.argb((int) alpha, (int) r, (int) g, (int) b),
				PorterDuff.Mode.MULTIPLY));
	}

	public void noTint() {
		paint.setColorFilter(null);
	}

	public void image(PImage img, float x, float y, float w, float h) {
		canvas.drawBitmap(img.bitmap, null, new RectF(x, y, x + w, y + h), paint);
	}

	/** Reads an image from the app's assets, where a sketch keeps its data. */
	public PImage loadImage(String name) {
		try (InputStream in = getAssets().open(name)) {
			return new PImage(BitmapFactory.decodeStream(in));
		} catch (IOException e) {
			// A missing asset throws here, whereas Processing's loadImage prints an error and
			// returns null.
			throw new RuntimeException(e);
		}
	}

	public static int parseInt(float f) {
		return (int) f;
	}

	public static String[] concat(String[] a, String[] b) {
		String[] both = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, both, a.length, b.length);
		return both;
	}

	/** On Android the system starts the sketch from the manifest, so there is nothing to do here. */
	public static void main(String[] args) {
	}
}
