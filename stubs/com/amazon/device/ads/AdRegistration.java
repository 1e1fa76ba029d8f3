// Stand-in for Amazon's mobile ads (the ad service is not rebuilt): the app key that every request names.
package com.amazon.device.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public final class AdRegistration {

    private static String appKey;

    private AdRegistration() {
    }

    public static void setAppKey(String key) {
        appKey = key;
    }

    public static void enableLogging(boolean enable) {
    }

    public static void enableTesting(boolean enable) {
    }

    /**
     * Works out a request's answer when it is made and gives it to the listener on the main thread after a
     * network's round trip: a fill while an app key is set and the device has a connected active network.
     */
    static void answer(Context context, final Ad ad, final AdListener listener, final Runnable onFill) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        final AdError error = appKey == null ? new AdError(AdError.ErrorCode.NO_FILL, "No app key is set")
                : info == null || !info.isConnected() ? new AdError(AdError.ErrorCode.NETWORK_ERROR, "No network")
                : null;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.onAdFailedToLoad(ad, error);
                } else {
                    onFill.run();
                    listener.onAdLoaded(ad, new AdProperties());
                }
            }
        }, 300);
    }

    static View block(Context context, String description) {
        View block = new View(context);
        block.setBackgroundColor(0xFFFF9900);
        block.setContentDescription(description);
        return block;
    }
}
