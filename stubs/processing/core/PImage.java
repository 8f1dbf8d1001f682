/*
 * Stand-in for Processing's image (processing.core.PImage), which no registry serves here:
 * a loaded bitmap and its size.
 */
package processing.core;

import android.graphics.Bitmap;

/**
 * Unlike Processing's PImage, this class has no pixels array and no loadPixels().
 */
public class PImage {
	public int width, height;
	public Bitmap bitmap;

	public PImage(Bitmap bitmap) {
		this.bitmap = bitmap;
		width = bitmap.getWidth();
		height = bitmap.getHeight();
	}
}
