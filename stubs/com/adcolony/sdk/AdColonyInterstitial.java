// Stand-in for AdColony's SDK (the ad service is not rebuilt): a filled video ad, shown as a full-screen
// solid dialog; left unshown, it expires after an hour.
package com.adcolony.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

public class AdColonyInterstitial {

    static final long EXPIRY_MS = 60 * 60 * 1000L;

    private final Activity activity;
    private final String zoneId;
    private final AdColonyInterstitialListener listener;
    private boolean done;

    private final Runnable expiry = new Runnable() {
        @Override
        public void run() {
            done = true;
            listener.onExpiring(AdColonyInterstitial.this);
        }
    };

    AdColonyInterstitial(Activity activity, String zoneId, AdColonyInterstitialListener listener) {
        this.activity = activity;
        this.zoneId = zoneId;
        this.listener = listener;
        AdColony.MAIN.postDelayed(expiry, EXPIRY_MS);
    }

    public boolean show() {
        if (done) {
            return false;
        }
        done = true;
        AdColony.MAIN.removeCallbacks(expiry);
        View video = new View(activity);
        video.setBackgroundColor(0xFF2E7D32);
        video.setContentDescription("AdColony video " + zoneId);
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(video);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface closed) {
                listener.onClosed(AdColonyInterstitial.this);
            }
        });
        dialog.show();
        listener.onOpened(this);
        // The reward is sent as soon as the dialog opens, always marked successful; AdColony
        // reports the reward only after the video has finished playing.
        if (AdColony.rewardListener != null) {
            AdColony.rewardListener.onReward(new AdColonyReward(zoneId, true));
        }
        return true;
    }

    @Override
    public String toString() {
        return "AdColonyInterstitial for zone " + zoneId;
    }
}
