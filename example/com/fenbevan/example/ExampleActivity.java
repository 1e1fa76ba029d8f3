/*
 * Builds an activity whose only content is a LinearLayout with a fixed id. It then turns on debug
 * logging, records the app's version, starts analytics and hands that id to AdHandler, which
 * places banners in the layout. Permission answers are passed on to PermissionsManager.
 */
package com.fenbevan.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.fenbevan.ads.AdHandler;
import com.fenbevan.utils.AnalyticsManager;
import com.fenbevan.utils.PermissionsManager;
import com.fenbevan.utils.Utilities;

/**
 * An app's activity that shows a banner in its ad container.
 */
public class ExampleActivity extends Activity {

    static final int AD_CONTAINER_ID = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout adContainer = new LinearLayout(this);
        adContainer.setId(AD_CONTAINER_ID);
        // setContentView comes first, so a view with this id exists when setupAds is given it.
        setContentView(adContainer);

        Utilities.debug = true;
        Utilities.setAppVersionInfo(this);
        AnalyticsManager.init(this, "YOUR_FLURRY_API_KEY");
        AdHandler.setupAds(this, AD_CONTAINER_ID);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionsManager.requestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
