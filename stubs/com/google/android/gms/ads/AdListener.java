/*
 * Stand-in for the ad SDK's AdListener (the ad service is not rebuilt here): AdView calls
 * onAdLoaded once a loadAd has finished.
 */
package com.google.android.gms.ads;

/**
 * Unlike the SDK's class, this has no failure or click callbacks.
 */
public abstract class AdListener {

	public void onAdLoaded() {
	}
}
