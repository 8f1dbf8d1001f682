/*
 * Robolectric tests that start the app from its manifest's launcher intent and drive it as a user
 * would, with touches at fractions of the sketch's panel, Back key presses and lifecycle steps.
 * Time passes only through run(). Each test then checks the sketch's fields, the camera's flash
 * mode, the vibrator, the banner's visibility, the row saved in the setup table or the drawn
 * pixels. start waits 500 ms before returning, so a test's presses and reads come after setup()
 * and the first frames.
 */
package processing.tomaware.armyflash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.Looper;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArmyFlashLightTest {

	/** Starts the app as Android would: the manifest's launcher intent, on a device with or without a flash. */
	static ActivityController<? extends Activity> launch(boolean flash) throws ClassNotFoundException {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, flash);
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The class comes from the intent rather than being named, so the test starts whatever the
		// manifest launches; asSubclass throws ClassCastException if it is not an Activity.
		Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(activity, intent).setup();
	}

	/** The window as it is shown. */
	static Bitmap screen(Activity activity) {
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		return bitmap;
	}

	static ArmyFlashLight start(boolean flash) throws ClassNotFoundException {
		ArmyFlashLight sketch = (ArmyFlashLight) launch(flash).get();
		// Half a second of frames, so that setup(), which PApplet runs from its first frame, and
		// some draw() calls are done before the caller reads fields.
		run(500);
		return sketch;
	}

	static void run(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	static ViewGroup content(Activity activity) {
		return activity.findViewById(android.R.id.content);
	}

	static View adView(Activity activity) {
		// Assumes the content view's second child is a ViewGroup with the banner first; another
		// layout breaks the cast or returns some other view.
		return ((ViewGroup) content(activity).getChildAt(1)).getChildAt(0);
	}

	/** Touches the sketch's view at a fraction of its panel, for that long. */
	static void press(ArmyFlashLight sketch, double x, double y, long millis) {
		View view = content(sketch).getChildAt(0);
		// Fractions map linearly onto the panel: with posX 0, dX 600, posY 145 and dY 1000, x 0.5
		// and y 0.05 give the point 300, 195.
		float px = (float) (sketch.posX + x * sketch.dX), py = (float) (sketch.posY + y * sketch.dY);
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, px, py, 0));
		// The looper runs while the finger is down, so every frame in that span sees mousePressed
		// true at px, py.
		run(millis);
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, px, py, 0));
		// A short idle after the release lets frames see mousePressed false, so two calls in a row
		// count as two separate presses.
		run(50);
	}

	static void back(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	static int saved(ArmyFlashLight sketch, String column) {
		// Reads only the first row of setup; assertTrue fails the test on an empty table, and
		// getInt throws on an unknown column.
		sketch.db.query("SELECT * FROM setup");
		assertTrue(sketch.db.next());
		return sketch.db.getInt(column);
	}

	@Test
	public void startDrawsTheMainScreenAndFadesTheInstructions() throws Exception {
		ArmyFlashLight sketch = start(true);
		assertEquals(10, sketch.state);
		assertTrue(sketch.db.tableExists("setup"));
		assertEquals(220, sketch.navodstav);
		run(3000);
		assertEquals(0, sketch.navodstav);
		// Compares the drawn window at the panel's centre with the centre pixel of baterkaOff's
		// bitmap, so any tint or overlay still drawn there fails it.
		int middle = screen(sketch).getPixel(sketch.posX + sketch.dX / 2, sketch.posY + sketch.dY / 2);
		assertEquals(sketch.baterkaOff.bitmap.getPixel(sketch.baterkaOff.width / 2, sketch.baterkaOff.height / 2), middle);
	}

	@Test
	public void tapInTheTopBandTogglesTheTorchOncePerPress() throws Exception {
		ArmyFlashLight sketch = start(true);
		// Held 400 ms, so many frames see the touch, yet only one 50 ms vibration and one switch
		// to torch are expected.
		press(sketch, 0.5, 0.05, 400);
		assertEquals(50, shadowOf(sketch.getSystemService(Vibrator.class)).getMilliseconds());
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, sketch.camCamera.getParameters().getFlashMode());
		assertEquals(1, saved(sketch, "onoff"));
		run(200);
		press(sketch, 0.5, 0.05, 50);
		press(sketch, 0.5, 0.05, 50);
		assertFalse(sketch.On);
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, sketch.camCamera.getParameters().getFlashMode());
		assertEquals(0, saved(sketch, "onoff"));

		// A second launch in the same test, now without the flash feature: the state still toggles
		// and saves, but no Camera is opened.
		ArmyFlashLight withoutFlash = start(false);
		press(withoutFlash, 0.5, 0.05, 50);
		assertTrue(withoutFlash.On);
		assertEquals(1, saved(withoutFlash, "onoff"));
		assertNull(withoutFlash.camCamera);
	}

	@Test
	public void slidersSetTheColourFromTheTrack() throws Exception {
		ArmyFlashLight sketch = start(true);
		press(sketch, 0.17, 0.70, 50);
		press(sketch, 0.47, 0.50, 50);
		press(sketch, 0.77, 0.93, 50);
		assertEquals(0.5, sketch.PosR, 0.02);
		assertEquals(0, sketch.PosB, 0);
		assertEquals(1, sketch.PosG, 0);
	}

	@Test
	public void colourModeZoomsInAndOut() throws Exception {
		ArmyFlashLight sketch = start(true);
		press(sketch, 0.5, 0.3, 50);
		// The state is 19 within 50 ms of the tap and 20 only after 400 ms more, so the change
		// spans frames; the banner is checked once it ends.
		assertEquals(19, sketch.state);
		run(400);
		assertEquals(20, sketch.state);
		assertEquals(View.GONE, adView(sketch).getVisibility());
		assertEquals(100, saved(sketch, "red"));
		press(sketch, 0.5, 0.5, 50);
		assertEquals(21, sketch.state);
		run(400);
		assertEquals(10, sketch.state);
		assertEquals(View.VISIBLE, adView(sketch).getVisibility());
	}

	@Test
	public void backZoomsOutThenExits() throws Exception {
		ActivityController<? extends Activity> host = launch(true);
		ArmyFlashLight sketch = (ArmyFlashLight) host.get();
		run(500);
		press(sketch, 0.5, 0.3, 50);
		run(400);
		back(sketch);
		assertEquals(21, sketch.state);
		run(400);
		assertEquals(10, sketch.state);
		back(sketch);
		// Not finishing straight after the key events but finishing after 50 ms of frames, so
		// finish() has to come from a frame.
		assertFalse(sketch.isFinishing());
		run(50);
		assertTrue(sketch.isFinishing());
		host.pause().stop().destroy();
		assertTrue(shadowOf(sketch.camCamera).isReleased());
	}

	@Test
	public void aNewStartRestoresTheSavedSettings() throws Exception {
		ArmyFlashLight first = start(true);
		first.PosR = 1.5f;
		first.PosG = -0.2f;
		first.PosB = 0.4f;
		first.On = true;
		// The second start opens the same app database and must return 1.5 as 1, -0.2 as 0 and 0.4
		// unchanged, and turn the torch on.
		first.SaveConf();
		ArmyFlashLight second = start(true);
		assertEquals(1, second.PosR, 0);
		assertEquals(0, second.PosG, 0);
		assertEquals(0.4, second.PosB, 0.001);
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, second.camCamera.getParameters().getFlashMode());
	}

	@Test
	public void thePanelFitsUnderTheBannerAndFollowsTheViewSize() throws Exception {
		ArmyFlashLight sketch = start(true);
		assertEquals(sketch.dX * 5 / 3, sketch.dY, 1);
		assertTrue(sketch.posY >= sketch.AdOffset && sketch.posY + sketch.dY <= sketch.height);
		// layout changes the view's size, which PApplet's onSizeChanged copies into width and
		// height; the next frame must then rebuild the panel as 600 wide and 600 * 5 / 3 = 1000
		// tall.
		content(sketch).getChildAt(0).layout(0, 0, 600, 1200);
		run(50);
		assertEquals(600, sketch.dX);
		assertEquals(1000, sketch.dY);
		assertEquals(0, sketch.posX);
		assertEquals(145, sketch.posY);
	}
}
