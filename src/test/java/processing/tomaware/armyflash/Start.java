/*
 * Saves a picture of the running app to check by eye, reusing ArmyFlashLightTest's launch, run and
 * screen helpers and asserting nothing.
 */
package processing.tomaware.armyflash;

import java.io.File;
import java.io.FileOutputStream;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app, as Android does on a phone; here Robolectric is the host. It declares the camera
 * flash, launches the manifest's launcher Activity, runs three seconds of frames and writes the screen
 * to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		Activity app = ArmyFlashLightTest.launch(true).get();
		ArmyFlashLightTest.run(3000);
		// The path is relative to the working directory; if no target folder exists there,
		// FileOutputStream throws FileNotFoundException.
		File file = new File("target/screen.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality argument 100 is ignored.
			ArmyFlashLightTest.screen(app).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println(file.getAbsolutePath());
	}
}
