// Stand-in for AdMob's interstitial (the ad service is not rebuilt): shown as a full-screen solid dialog.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private final Context context;
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        final boolean filled = StandIn.online(context) && adUnitId != null;
        StandIn.MAIN.postDelayed(new Runnable() {
            @Override
            public void run() {
                loaded = filled;
                if (filled) {
                    adListener.onAdLoaded();
                } else {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
                }
            }
        }, StandIn.ANSWER_DELAY_MS);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded) {
            loaded = false;
            StandIn.showFullScreen(context, "AdMob interstitial " + adUnitId);
        }
    }

    /**
     * Always null here; AdMob gives the adapter class name once an ad is loaded.
     */
    public String getMediationAdapterClassName() {
        return null;
    }
}
