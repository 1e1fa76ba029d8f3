/*
 * Configures AdColony with an app id and zone id, registers a reward listener, and requests an
 * interstitial for that zone at once. The interstitial listener stores each filled ad in _ad,
 * which playVideoAd shows. When an ad closes or is expiring, a new request is made for the same
 * zone with the same options, so a later fill replaces the stored ad. Debug output goes to
 * standard error while debug is true.
 */
package com.fenbevan.ads;

import android.app.Activity;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyZone;

public class AdColonyAdapter {
	
	private boolean debug = true;
	/**
	 * Kept so the listener can re-request for the same zone after a close or expiry.
	 */
	private String AD_COLONY_ZONE_ID;
	/**
	 * Null until the first request fills; each later fill overwrites it.
	 */
	private AdColonyInterstitial _ad;
	private AdColonyAdOptions _adOptions;
	
	public AdColonyAdapter(Activity activity, String appId, String zoneId) {
		AD_COLONY_ZONE_ID = zoneId;
		// AdColony is configured and the reward listener is set before the first request below is
		// made.
		AdColony.configure(activity, new AdColonyAppOptions(), appId, zoneId);
		AdColony.setRewardListener(_adColonyRewardListener);
		// Built once and reused by every request, including the re-requests from onClosed and
		// onExpiring.
		_adOptions = new AdColonyAdOptions().enableResultsDialog(true);
		AdColony.requestInterstitial(zoneId, _adColonyInterstitialListener, _adOptions);
	}
	
	/**
	 * Does nothing until a request has filled, because _ad is assigned only in onRequestFilled.
	 */
	public void playVideoAd() {
		if (debug) System.err.println("#### AdColonyAdapter: playVideoAd: going to play video isVideoAdAvailable = " + _ad);
		if (_ad != null) _ad.show();
	}
	
	private AdColonyRewardListener _adColonyRewardListener = new AdColonyRewardListener() {
		@Override
		public void onReward(AdColonyReward reward) {
			if (debug) System.err.println("#### AdColonyAdapter: onAdColonyV4VCReward: success = " +
					reward.success() + ", reward = " + reward);
			reward.success();
		}
	};
	
	private AdColonyInterstitialListener _adColonyInterstitialListener = new AdColonyInterstitialListener() {
		@Override
		public void onRequestFilled(AdColonyInterstitial ad) {
			if (debug) System.err.println("#### AdColonyAdapter: onRequestFilled: ad = " + ad);
			_ad = ad;
		}

		@Override
		public void onRequestNotFilled(AdColonyZone zone) {
			if (debug) System.err.println("#### AdColonyAdapter: onRequestNotFilled: zone = " + zone);
		}
		
		@Override
		public void onOpened(AdColonyInterstitial ad) {
			if (debug) System.err.println("#### AdColonyAdapter: onOpened: ad = " + ad);
		}
		
		@Override
		public void onClosed(AdColonyInterstitial ad) {
			// Passing this listener means the next fill again reaches onRequestFilled and is
			// stored in _ad.
			AdColony.requestInterstitial(AD_COLONY_ZONE_ID, this, _adOptions);
		}
		
		@Override
		public void onExpiring(AdColonyInterstitial ad) { 
			// The replacement is requested before the expiring ad goes away, so a new fill can be
			// stored in _ad.
			AdColony.requestInterstitial(AD_COLONY_ZONE_ID, this, _adOptions);
			if (debug) System.err.println("#### AdColonyAdapter: onExpiring: ad = " + ad);
		}
	};
	
}
