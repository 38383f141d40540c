/*
 * Stand-in for the ad SDK's AdRequest (the ad service is not rebuilt here): an empty request,
 * made through its Builder.
 */
package com.google.android.gms.ads;

public final class AdRequest {

	private AdRequest() {
	}

	/**
	 * Unlike the SDK's Builder, this one sets nothing.
	 */
	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
