// Stand-in for Amazon's interstitial (the ad service is not rebuilt): shown as a full-screen solid dialog.
package com.amazon.device.ads;

import android.app.Dialog;
import android.content.Context;

public class InterstitialAd implements Ad {

    private final Context context;
    private AdListener listener;
    private boolean ready;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean loadAd() {
        AdRegistration.answer(context, this, listener, new Runnable() {
            @Override
            public void run() {
                ready = true;
            }
        });
        return true;
    }

    public boolean showAd() {
        if (!ready) {
            return false;
        }
        ready = false;
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(AdRegistration.block(context, "Amazon interstitial"));
        // No dismiss listener is set, so onAdDismissed is never called; Amazon's interstitial
        // reports it when the ad is closed.
        dialog.show();
        return true;
    }
}
