package com.fenbevan.ads;

/**
 * Holds the Amazon app key that AdHandler registers before Amazon ads are requested.
 */
public class AmazonAdapter {

	public static String getAmazonId() {
		return "YOUR_AMAZON_APP_KEY";
	}

}
