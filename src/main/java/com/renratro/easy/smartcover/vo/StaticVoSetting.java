/*
 * Holds three public static, non-final ad unit identifier strings for the AdMob setup, which other
 * code reads through the class name.
 */
package com.renratro.easy.smartcover.vo;

public class StaticVoSetting {

    // --------------------------------
    // Admob Setting Value
    // --------------------------------
	public static String publisherId    = "ca-app-pub-0000000000000000/0000000000";
	public static String publisherRecId = "ca-app-pub-0000000000000000/0000000000";
	public static String publisherQuitId = "ca-app-pub-0000000000000000/0000000000";
	
}
