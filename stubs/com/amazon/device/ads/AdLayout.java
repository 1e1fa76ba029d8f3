// Stand-in for Amazon's banner view (the ad service is not rebuilt): a filled load shows a solid block.
package com.amazon.device.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdLayout extends FrameLayout implements Ad {

    private AdListener listener;

    public AdLayout(Context context) {
        super(context);
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public void setTimeout(int timeoutMillis) {
    }

    public boolean loadAd() {
        AdRegistration.answer(getContext(), this, listener, new Runnable() {
            @Override
            public void run() {
                removeAllViews();
                addView(AdRegistration.block(getContext(), "Amazon banner"),
                        new LayoutParams(LayoutParams.MATCH_PARENT, (int) (50 * getResources().getDisplayMetrics().density)));
            }
        });
        return true;
    }
}
