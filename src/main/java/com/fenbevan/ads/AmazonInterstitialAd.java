/*
 * Wraps one Amazon InterstitialAd. Creating the wrapper registers the app key, makes the ad for
 * the activity, makes itself the ad's listener and starts the load. The load callback shows the ad
 * at once. The failure callback and the other callbacks only write to the debug log when
 * Utilities.debug is on.
 */
package com.fenbevan.ads;

import android.app.Activity;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.InterstitialAd;
import com.fenbevan.utils.Utilities;

/**
 * Amazon's interstitial, the fallback when AdMob's fails to load: it is loaded for the activity and shown
 * once it has loaded.
 */
public class AmazonInterstitialAd implements AdListener {
	
	private final InterstitialAd interstitialAd;
	
	private AmazonInterstitialAd(Activity activity) {
		// The app key is set before the InterstitialAd is made and loaded, so the request goes out
		// under it.
		AdRegistration.setAppKey(AmazonAdapter.getAmazonId());
		interstitialAd = new InterstitialAd(activity);
		// The listener is set before loadAd, so the outcome of this load reaches this object.
		interstitialAd.setListener(this);
		interstitialAd.loadAd();
	}
	
	public static void create(Activity activity) {
		// Nothing is returned or stored; after this, the object is reached only through its ad's
		// callbacks.
		new AmazonInterstitialAd(activity);
	}
	
	@Override
	public void onAdLoaded(Ad ad, AdProperties adProperties) {
		if (Utilities.debug) {
			Utilities.log("### AmazonInterstitialAd: onAdLoaded ad = " + ad + ", adProperties = " + adProperties);
		}
		interstitialAd.showAd();
	}
	
	@Override
	public void onAdFailedToLoad(Ad ad, AdError error) {
		if (Utilities.debug) {
			Utilities.log("### AmazonInterstitialAd: onAdFailedToLoad ad = " + ad + ", code = " + error.getCode() +
					", error message = " + error.getMessage());
		}
	}
	
	@Override
	public void onAdCollapsed(Ad ad) {
		if (Utilities.debug) {
			Utilities.log("### AmazonInterstitialAd: onAdCollapsed ad = " + ad);
		}
	}
	
	@Override
	public void onAdDismissed(Ad ad) {
		if (Utilities.debug) {
			Utilities.log("### AmazonInterstitialAd: onAdDismissed ad = " + ad);
		}
	}
	
	@Override
	public void onAdExpanded(Ad ad) {
		if (Utilities.debug) {
			Utilities.log("### AmazonInterstitialAd: onAdExpanded ad = " + ad);
		}
	}
	
}
