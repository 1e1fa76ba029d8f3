package com.fenbevan.ads;

import com.fenbevan.utils.Utilities;

/**
 * No native ad is made, so there is nothing to tear down when ads are disabled.
 */
public class AdmobNative {

	public static void disableNativeAd() {
		if (Utilities.debug) {
			Utilities.log("##### AdmobNative: disableNativeAd");
		}
	}

}
