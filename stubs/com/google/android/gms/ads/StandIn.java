// Helper of the AdMob stand-ins (the ad service is not rebuilt): a load is answered on the main thread after
// a network's round trip, filled only while the device has a connected active network; an ad shows as a
// solid block.
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

final class StandIn {

    static final int COLOR = 0xFF1565C0;
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    static final long ANSWER_DELAY_MS = 300;

    private StandIn() {
    }

    static boolean online(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    static View block(Context context, String description) {
        View block = new View(context);
        block.setBackgroundColor(COLOR);
        block.setContentDescription(description);
        return block;
    }

    static void showFullScreen(Context context, String description) {
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(block(context, description));
        dialog.show();
    }
}
