// Stand-in for AdMob's banner view (the ad service is not rebuilt): a filled load shows a solid block of the
// banner's size.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private AdSize adSize = AdSize.BANNER;
    private String adUnitId;
    private AdListener adListener;
    private final Handler answers = new Handler(Looper.getMainLooper());

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        // A missing ad unit ID is reported as a network error; AdMob instead throws
        // IllegalStateException when loadAd is called before the ad unit ID is set.
        final boolean filled = StandIn.online(getContext()) && adUnitId != null;
        answers.postDelayed(new Runnable() {
            @Override
            public void run() {
                // adListener is used without a null check, so a load without a listener throws
                // here; AdMob treats the listener as optional.
                if (filled) {
                    float density = getResources().getDisplayMetrics().density;
                    removeAllViews();
                    addView(StandIn.block(getContext(), "AdMob banner " + adUnitId),
                            new LayoutParams((int) (adSize.getWidth() * density), (int) (adSize.getHeight() * density)));
                    adListener.onAdLoaded();
                } else {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
                }
            }
        }, StandIn.ANSWER_DELAY_MS);
    }

    public void destroy() {
        answers.removeCallbacksAndMessages(null);
    }
}
