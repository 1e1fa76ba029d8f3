/*
 * Tests AdColonyAdapter under Robolectric. The DebugLog rule reads its debug log, and advancing
 * the main looper delivers its callbacks. The tests check that a video plays only after its
 * request is filled and plays again after its dialog is dismissed. They also check that an
 * expiring ad is requested a second time and that, with no active network, the request is not
 * filled.
 */
package com.fenbevan.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;

import com.fenbevan.DebugLog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdColonyAdapterTest {

    @Rule
    public DebugLog debugLog = new DebugLog();

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void filledVideoAdPlaysAndRewardsEachTime() {
        AdColonyAdapter adapter = new AdColonyAdapter(activity, "app-id", "zone-id");
        // Before the request fills there is nothing to play.
        adapter.playVideoAd();
        assertNull(ShadowDialog.getLatestDialog());
        // Advancing the clock delivers the fill callback; only after it does playVideoAd show a
        // dialog.
        idle(Duration.ofSeconds(1));
        assertTrue(debugLog.text().contains("onRequestFilled"));

        adapter.playVideoAd();

        // The video is the first child of the dialog's content view and is described with the zone
        // id.
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        assertEquals("AdColony video zone-id", content.getChildAt(0).getContentDescription());
        assertTrue(debugLog.text().contains("onOpened"));
        assertTrue(debugLog.text().contains("onAdColonyV4VCReward: success = true"));

        Dialog first = ShadowDialog.getLatestDialog();
        first.dismiss();
        // After the dismissal a new request is filled, so the third play opens a dialog other than
        // the first.
        idle(Duration.ofSeconds(1));
        adapter.playVideoAd();
        assertNotSame(first, ShadowDialog.getLatestDialog());
    }

    @Test
    public void expiringAdIsRequestedAgain() {
        new AdColonyAdapter(activity, "app-id", "zone-id");
        idle(Duration.ofSeconds(1));
        // An hour on the clock brings the expiring callback, and the adapter asks again, so the
        // fill is logged twice.
        idle(Duration.ofHours(1));

        assertTrue(debugLog.text().contains("onExpiring"));
        // A limit of -1 keeps trailing empty pieces, so pieces minus one counts each occurrence:
        // two occurrences give three pieces, even when the log ends with the word.
        assertEquals(2, debugLog.text().split("onRequestFilled", -1).length - 1);
    }

    @Test
    public void requestWithoutNetworkIsNotFilled() {
        // A null active network info makes the request come back not filled.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        new AdColonyAdapter(activity, "app-id", "zone-id");
        idle(Duration.ofSeconds(1));

        assertTrue(debugLog.text().contains("onRequestNotFilled: zone = AdColonyZone zone-id"));
        assertFalse(debugLog.text().contains("onRequestFilled"));
    }

    private static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }
}
