/*
 * Manages AdMob and Amazon banner ads and interstitials, with all state held in static fields.
 * setupAds later looks up the container, starts an Amazon banner load, and creates and loads an
 * AdMob banner. The listener of whichever banner loads swaps that view into the container. An
 * Amazon failure falls back to AdMob, and an AdMob banner failure rebuilds the Amazon banner.
 * showInterstitial allows one AdMob interstitial per five minutes, falls back to an Amazon
 * interstitial on failure, and may schedule a coarse location permission request.
 */
package com.fenbevan.ads;

import android.Manifest;
import android.app.Activity;
import android.content.res.Configuration;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.fenbevan.utils.LocationProvider;
import com.fenbevan.utils.PermissionsManager;
import com.fenbevan.utils.Utilities;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AdHandler {
	
	private static AdView admobAdView;
	private static AdLayout amazonAdView;
	private static ViewGroup adViewContainer;
	private static AdRequest adRequest;
	/**
	 * Only the permission callbacks change it, so while it stays -1, each unthrottled
	 * showInterstitial schedules another request.
	 */
	private static int hasLocationPermission = -1; //-1 is initial state, 0 denied and 1 allowed
	/**
	 * Starting two minutes in the past means the first interstitial passes the throttle 300000 -
	 * 120000 = 180000 ms after class load.
	 */
	private static long lastInterstitialShowTime = System.currentTimeMillis() - 1000 * 120; //minus two minutes from last showtime
	/**
	 * 1000 * 60 * 5 = 300000 ms.
	 */
	private static final long FIVE_MINUTES = 1000 * 60 * 5; //five minutes interval for interstitial
	
	/**
	 * The work runs on Utilities.handler 100 ms later, so the container is looked up then, not at
	 * call time.
	 */
	public static void setupAds(final Activity activity, final int adContainerId) {
		Utilities.handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				setupAdsWorker(activity, adContainerId);
			}
		}, 100);
		
	}
	
	/**
	 * The AdMob view goes back into the container only when AdmobListener.onAdLoaded reports the
	 * new load; nothing loads before createAdmobAdView has run.
	 */
	public static void reloadAd(Activity activity) {
		if (amazonAdView != null && adViewContainer != null) {
			adViewContainer.removeView(amazonAdView);
		}
		showAdmobAd(activity);
	}
	
	public static void disableAds(Activity activity, int adContainerId) {
		if (Utilities.debug) {
			Utilities.log("##### AdHandler: disableAds");
		}
		AdmobNative.disableNativeAd();
		// With no banner created, only native ads are disabled.
		if (admobAdView == null) return;
		amazonAdView.removeAllViews();
		admobAdView.setVisibility(View.GONE);
		admobAdView.destroy();
		LinearLayout parent = activity.findViewById(adContainerId);
		parent.removeView(admobAdView);
		// With the container cleared, both listeners' callbacks return before touching any views.
		adViewContainer = null;
	}
	
	private static void setupAdsWorker(Activity activity, final int adContainerId) {
		if (Utilities.debug) {
			Utilities.log("##### AdHandler: setupAds: adViewContainer = " + adViewContainer + ", amazonAdView = " + amazonAdView);
		}
		// Views from an earlier setup are emptied before the static references are replaced.
		if (admobAdView != null) {
			admobAdView.removeAllViews();
		}
		if (amazonAdView != null) {
			amazonAdView.removeAllViews();
		}
		adViewContainer = activity.findViewById(adContainerId);
		// Both banners load at once; each successful load removes both views and adds its own, so
		// the last one to load is the one shown.
		setupAmazonAds(activity);
		createAdmobAdView(activity);
		showAdmobAd(activity);
	}
	
	private static void setupAmazonAds(Activity activity) {
		AdRegistration.setAppKey(AmazonAdapter.getAmazonId());
		AdRegistration.enableLogging(Utilities.debug);
		AdRegistration.enableTesting(Utilities.debug);
		amazonAdView = new AdLayout(activity);
		LinearLayout.LayoutParams amzLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		amazonAdView.setLayoutParams(amzLayoutParams);
		amazonAdView.setTimeout(5000);
		amazonAdView.setListener(new AmazonAdListener(activity));
		amazonAdView.loadAd();
		if (Utilities.debug) Utilities.log("##### AdHandler: setupAmazonAds: done");
	}
	
	private static void showAdmobAd(final Activity activity) {
		// Null before createAdmobAdView has run.
		if (admobAdView == null) {
			return;
		}
		admobAdView.loadAd(getAdMobRequest(activity));
	}
	
	static AdRequest getAdMobRequest(Activity activity) {
		// The request is built once; the location and test-device setting from the first build are
		// reused for every later load.
		if (adRequest != null) {
			return adRequest;
		}
		AdRequest.Builder builder = new AdRequest.Builder();
		builder.setLocation(LocationProvider.getLocation(activity));
		if (Utilities.debug) {
			String android_id = Settings.Secure.getString(activity.getContentResolver(),Settings.Secure.ANDROID_ID);
			// Registers this device as a test device by the uppercase MD5 hex of its ANDROID_ID.
			builder.addTestDevice(md5(android_id).toUpperCase());
		}
		adRequest = builder.build();
		return adRequest;
	}
	
	public static void showInterstitial(final Activity activity) {
		// Throttle check. The timestamp is updated here, so a second call before the posted task
		// runs is throttled too.
		if (System.currentTimeMillis() - lastInterstitialShowTime < FIVE_MINUTES) return;
		lastInterstitialShowTime = System.currentTimeMillis();
		// The interstitial load runs on the handler 2 ms later, after the permission check below
		// has been scheduled.
		Utilities.handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				showAdmobInterstitial(activity);
			}
		}, 2);
		checkLocationPermission(activity);
	}
	
	private static void checkLocationPermission(final Activity activity) {
		try {
			if (hasLocationPermission == -1) {
				// The request is posted 20000 ms (20 s) later. Any of the three callbacks sets the
				// state, so once an answer arrives no further requests are scheduled.
				Utilities.handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						PermissionsManager.requestPermission(Manifest.permission.ACCESS_COARSE_LOCATION, null,
								new PermissionsManager.PermissionsCallback() {
									@Override
									public void onPermissionDenied(boolean neverAskAgainChecked) {
										hasLocationPermission = 0;
									}
									
									@Override
									public void onPermissionGranted() {
										hasLocationPermission = 1;
									}

									@Override
									public void hasPermissions() {
										hasLocationPermission = 1;
									}
								}, activity);
					}
				}, 20000);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	static void showAdmobInterstitial(Activity activity) {
		String unitId = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";
		if (Utilities.debug) {
			unitId = "YOUR_ADMOB_TEST_INTERSTITIAL_UNIT_ID"; //testing
		}
		// A new interstitial is built for each call; its listener shows it once loaded or falls
		// back to Amazon.
		InterstitialAd interstitial = new InterstitialAd(activity);
		interstitial.setAdUnitId(unitId);
		interstitial.loadAd(getAdMobRequest(activity));
		interstitial.setAdListener(new AdmobListener(activity, interstitial));
	}
	
	private static AdSize getAdmobAdSize(Activity activity) {
		// The mask keeps only the screen-size bits. Large gives FULL_BANNER, xlarge LEADERBOARD,
		// and normal, small or anything else BANNER.
		int layoutSize = activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		if (Utilities.debug) {
			Utilities.log("##### AdHandler: getAdmobAdSize: screenlayout = " + layoutSize);
		}
		switch(layoutSize) {
			case Configuration.SCREENLAYOUT_SIZE_NORMAL:
				return AdSize.BANNER;
			case Configuration.SCREENLAYOUT_SIZE_LARGE:
				return AdSize.FULL_BANNER;
			case Configuration.SCREENLAYOUT_SIZE_XLARGE:
				return AdSize.LEADERBOARD;
			case Configuration.SCREENLAYOUT_SIZE_SMALL:
				return AdSize.BANNER;
			default:
				return AdSize.BANNER;
		}
	}
	
	/**
	 * The view is configured here but not added to the container or loaded; showAdmobAd loads it
	 * and AdmobListener adds it.
	 */
	private static void createAdmobAdView(final Activity activity) {
		AdSize adSize = getAdmobAdSize(activity);
		String ADMOB_AD_UNIT_ID = "YOUR_ADMOB_BANNER_UNIT_ID";
		if (Utilities.debug) {
			ADMOB_AD_UNIT_ID = "YOUR_ADMOB_TEST_BANNER_UNIT_ID"; //Testing
		}
		admobAdView = new AdView(activity);
		admobAdView.setVisibility(View.VISIBLE);
		admobAdView.setAdSize(adSize);
		admobAdView.setAdUnitId(ADMOB_AD_UNIT_ID);
		admobAdView.setAdListener(new AdmobListener(activity));
	}
	
	
	private static class AmazonAdListener implements com.amazon.device.ads.AdListener {
		
		private Activity activity;
		
		AmazonAdListener(Activity activity) {
			this.activity = activity;
		}
		
		@Override
		public void onAdLoaded(Ad ad, AdProperties adProperties) {
			if (Utilities.debug) {
				Utilities.log("### AdHandler: AmazonAdListener: onAdLoaded ad = " + ad + ", adProperties = " + adProperties);
			}
			if (adViewContainer == null) return;
			// Both views are removed before one is added, because addView throws if the child
			// already has a parent.
			adViewContainer.removeView(admobAdView);
			adViewContainer.removeView(amazonAdView);
			adViewContainer.addView(amazonAdView);
		}
		
		@Override
		public void onAdFailedToLoad(Ad ad, AdError error) {
			if (Utilities.debug) {
				Utilities.log("### AdHandler: AmazonAdListener: onAdFailedToLoad ad = " + ad.toString() + ", code = " + error.getCode() +
						", error message = " + error.getMessage());
			}
			if (adViewContainer == null) return;
			adViewContainer.removeView(admobAdView);
			adViewContainer.removeView(amazonAdView);
			// The AdMob view is placed in the container before it is reloaded, so it may show
			// nothing until that load completes.
			adViewContainer.addView(admobAdView);
			AdHandler.showAdmobAd(activity);
		}
		
		@Override
		public void onAdCollapsed(Ad ad) {
			if (Utilities.debug) {
				Utilities.log("### AdHandler: AmazonAdListener: onAdCollapsed ad = " + ad);
			}
		}
		
		@Override
		public void onAdDismissed(Ad ad) {
			if (Utilities.debug) {
				Utilities.log("### AdHandler: AmazonAdListener: onAdDismissed ad = " + ad);
			}
		}
		
		@Override
		public void onAdExpanded(Ad ad) {
			if (Utilities.debug) {
				Utilities.log("### AdHandler: AmazonAdListener: onAdExpanded ad = " + ad);
			}
		}
		
	}
	
	
	/**
	 * Serves both the banner, built with an activity, and an interstitial, built with the activity
	 * and the ad. A non-null interstitial decides the branch taken.
	 */
	private static class AdmobListener extends AdListener {
		
		private Activity activity;
		private InterstitialAd interstitial;
		
		AdmobListener(Activity activity) {
			this.activity = activity;
		}
		
		AdmobListener(Activity activity, InterstitialAd interstitial) {
			this.activity = activity;
			this.interstitial = interstitial;
		}
		
		@Override
	    public void onAdFailedToLoad(int errorCode) {
			if (Utilities.debug) {
				Utilities.log("##### AdmobListener: onAdFailedToLoad: errorCode = " + errorCode);
			}
			if (interstitial != null) {
				// Together with AmazonAdListener.onAdFailedToLoad, banner failures alternate
				// between the two networks until one of them loads.
				AmazonInterstitialAd.create(activity);
			}
			else {
				// setupAmazonAds builds a fresh AdLayout and replaces amazonAdView.
				setupAmazonAds(activity);
			}
			super.onAdFailedToLoad(errorCode);
		}
		
		@Override
		public void onAdLoaded() {
			if (Utilities.debug) {
				Utilities.log("##### AdmobListener: onAdLoaded: _interstitial.adapter = " + (interstitial != null ?
						interstitial.getMediationAdapterClassName() : "Interstitial is null"));
			}
			// For the banner the interstitial is null, so this branch swaps the AdMob view into
			// the container, unless disableAds has cleared it.
			if (interstitial != null && interstitial.isLoaded()) {
				interstitial.show();
			}
			else if (adViewContainer != null) {
				adViewContainer.removeView(admobAdView);
				adViewContainer.removeView(amazonAdView);
				adViewContainer.addView(admobAdView);
			}
			super.onAdLoaded();
		}
		
	}
	
	/**
	 * Returns the lowercase hex MD5 of the string's bytes in the platform default charset. The 16
	 * digest bytes give 32 characters, and an empty string comes back if MD5 is unavailable.
	 */
	private static String md5(final String s) {
	    try {
	        // Create MD5 Hash
	        MessageDigest digest = MessageDigest.getInstance("MD5");
	        digest.update(s.getBytes());
	        byte messageDigest[] = digest.digest();
	        // Create Hex String
	        StringBuilder sb = new StringBuilder();
	        for (byte b : messageDigest) {
	            // Masking with 0xFF turns the signed byte into 0–255, so byte -1 becomes "ff" and
	            // 0x0a is padded to "0a".
	            String h = Integer.toHexString(0xFF & b);
	            while (h.length() < 2)
	                h = "0" + h;
	            sb.append(h);
	        }
	        return sb.toString();
	    } catch (NoSuchAlgorithmException e) {
	        e.printStackTrace();
	    }
	    return "";
	}
	
}
