// Stand-in for AdMob's AdListener (the ad service is not rebuilt): the answers to a load.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
