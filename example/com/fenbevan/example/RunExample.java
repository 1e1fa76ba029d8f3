/*
 * Runs ExampleActivity as a Robolectric test. It gives the settings an ANDROID_ID, then builds and
 * starts the activity. Next it advances the main looper's clock by two seconds so the posted ad
 * work can run. Finally it prints each view in the ad container, with that view's class and what
 * its first child shows.
 */
package com.fenbevan.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Starts ExampleActivity under Robolectric, lets the clock run and prints what its ad container holds.
 */
@RunWith(RobolectricTestRunner.class)
public class RunExample {

    @Test
    public void run() {
        // A device has an ANDROID_ID; Robolectric's has none.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        // Without idling, the container would still be empty, as AdHandlerTest finds right after
        // setupAds; the banner arrives through delayed main-looper callbacks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        ViewGroup container = activity.findViewById(ExampleActivity.AD_CONTAINER_ID);
        System.out.println("The ad container holds " + container.getChildCount() + " view(s):");
        for (int i = 0; i < container.getChildCount(); i++) {
            ViewGroup adView = (ViewGroup) container.getChildAt(i);
            View ad = adView.getChildAt(0);
            System.out.println("  " + adView.getClass().getName() + " showing "
                    + (ad == null ? "nothing" : "\"" + ad.getContentDescription() + "\", " + ad.getLayoutParams().width + "x" + ad.getLayoutParams().height + " px"));
        }
    }
}
