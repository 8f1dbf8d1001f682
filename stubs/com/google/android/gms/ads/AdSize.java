/* Stand-in for an ad size of Google's ads SDK, which no registry serves here: width and height in dp. */
package com.google.android.gms.ads;

public final class AdSize {
	public static final AdSize BANNER = new AdSize(320, 50);

	final int width, height;

	/**
	 * Package-private here, while the SDK's AdSize constructor is public.
	 */
	AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
