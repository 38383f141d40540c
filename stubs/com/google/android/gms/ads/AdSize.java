/*
 * Stand-in for the ad SDK's AdSize (the ad service is not rebuilt here): the size, in dp, of the
 * box an AdView draws. A width of -1 fills the parent's width.
 */
package com.google.android.gms.ads;

public final class AdSize {

	/**
	 * The SDK's SMART_BANNER has an automatic height of -2, not a fixed 50.
	 */
	public static final AdSize SMART_BANNER = new AdSize(-1, 50);
	public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

	private final int width;
	private final int height;

	public AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
