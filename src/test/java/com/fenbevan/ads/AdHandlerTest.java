/*
 * Drives the static AdHandler under Robolectric. The activity's content is a LinearLayout with a
 * fixed id, and the main looper's clock is stepped by hand so ad callbacks arrive in a known
 * order. setUp resets AdHandler's private statics by reflection and rebuilds the activity before
 * each test. setOnline swaps the active network in and out to make requests fail. The tests cover
 * the banner and its size by screen layout, the fallback between AdMob and Amazon banners and
 * interstitials, disabling ads, the five-minute spacing of interstitials and the single location
 * request.
 */
package com.fenbevan.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.amazon.device.ads.AdLayout;
import com.fenbevan.utils.PermissionsManager;
import com.fenbevan.utils.Utilities;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdHandlerTest {

    private static final int CONTAINER_ID = 4242;

    private Activity activity;
    private LinearLayout container;
    private NetworkInfo deviceNetwork;

    @Before
    public void setUp() throws Exception {
        // AdHandler keeps its state in statics, which outlive a test in Robolectric's sandbox.
        for (String name : new String[]{"admobAdView", "amazonAdView", "adViewContainer", "adRequest"}) {
            // With these nulled, no banner, container or request is left from a previous test.
            setStatic(name, null);
        }
        // hasLocationPermission goes back to -1 and lastInterstitialShowTime to 0, the values each
        // test starts from.
        setStatic("hasLocationPermission", -1);
        setStatic("lastInterstitialShowTime", 0L);
        Utilities.debug = false;
        setUpActivity();
    }

    @Test
    public void setupAdsPutsOneFilledBannerInTheContainer() {
        AdHandler.setupAds(activity, CONTAINER_ID);
        // Nothing is added synchronously; the banner joins the container only once the looper
        // runs.
        assertEquals(0, container.getChildCount());

        idle(1000);

        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof AdView);
        // The AdView holds one child, the ad it shows, so the request was filled and the view was
        // not just added empty.
        assertEquals(1, ((ViewGroup) container.getChildAt(0)).getChildCount());
    }

    @Test
    public void bannerSizeFollowsTheScreenLayout() {
        String[] qualifiers = {"small", "normal", "large", "xlarge"};
        AdSize[] sizes = {AdSize.BANNER, AdSize.BANNER, AdSize.FULL_BANNER, AdSize.LEADERBOARD};
        for (int i = 0; i < qualifiers.length; i++) {
            // New qualifiers apply to activities built afterwards, so setUpActivity follows and
            // each round finds a fresh container; normal gives BANNER, large FULL_BANNER and
            // xlarge LEADERBOARD.
            RuntimeEnvironment.setQualifiers(qualifiers[i]);
            setUpActivity();
            AdHandler.setupAds(activity, CONTAINER_ID);
            idle(1000);
            // The qualifier is the assertion message, so a failure names the layout that got the
            // wrong size.
            assertSame(qualifiers[i], sizes[i], ((AdView) container.getChildAt(0)).getAdSize());
        }
    }

    @Test
    public void failuresFallBackFromAdmobToAmazonAndBack() {
        setOnline(false);
        AdHandler.setupAds(activity, CONTAINER_ID);
        idle(100);
        // Both requests were made offline; the answers to them come once the network is back.
        setOnline(true);
        idle(300);
        // Amazon's failure put AdMob's banner back and reloaded it; AdMob's failure set Amazon up and loaded it.
        idle(300);

        // After both failures, the Amazon AdLayout is the one banner left, and it holds a filled
        // ad.
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof AdLayout);
        assertEquals(1, ((ViewGroup) container.getChildAt(0)).getChildCount());

        AdHandler.reloadAd(activity);
        // reloadAd empties the container at once; 300 ms later AdMob's banner is back, so a reload
        // starts again from AdMob.
        assertEquals(0, container.getChildCount());
        idle(300);
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof AdView);
    }

    @Test
    public void disableAdsTakesTheBannersOutForGood() {
        // Calling disableAds before setupAds does not keep banners out; the container still gets
        // one 400 ms later.
        AdHandler.disableAds(activity, CONTAINER_ID);
        setOnline(false);
        AdHandler.setupAds(activity, CONTAINER_ID);
        idle(400);
        // Amazon's failure put AdMob's banner in; AdMob's reload and a new Amazon banner are pending.
        assertEquals(1, container.getChildCount());

        AdHandler.disableAds(activity, CONTAINER_ID);
        // Disabling while AdMob's reload and a new Amazon banner are pending empties the
        // container, and neither pending answer adds a banner in the next second.
        idle(1000);
        assertEquals(0, container.getChildCount());

        setOnline(true);
        // Even online, a reload after disableAds adds nothing.
        AdHandler.reloadAd(activity);
        idle(1000);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void interstitialShowsAdmobsAtMostOncePerFiveMinutes() throws Exception {
        // As when AdHandler has just loaded: the first interstitial may come three minutes later.
        setStatic("lastInterstitialShowTime", System.currentTimeMillis() - 1000 * 120);
        AdHandler.showInterstitial(activity);
        idle(1000);
        // Two minutes since the last show is too soon, so no dialog appears.
        assertNull(ShadowDialog.getLatestDialog());

        setStatic("lastInterstitialShowTime", System.currentTimeMillis() - 1000 * 300);
        AdHandler.showInterstitial(activity);
        // Five minutes is enough, yet two calls in a row bring only one shown dialog.
        AdHandler.showInterstitial(activity);
        idle(1000);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(description(shown).startsWith("AdMob interstitial"));

        AdHandler.showInterstitial(activity);
        idle(1000);
        // A third call soon after leaves the same dialog latest, so no new one was shown.
        assertSame(shown, ShadowDialog.getLatestDialog());
    }

    @Test
    public void interstitialFallsBackToAmazons() {
        setOnline(false);
        AdHandler.showInterstitial(activity);
        // A short idle lets AdMob's request start while still offline. The request fails once the
        // network is back, and Amazon's interstitial then loads and shows.
        idle(2);
        setOnline(true);
        idle(300);
        idle(300);

        assertEquals("Amazon interstitial", description(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void interstitialAsksForCoarseLocationOnceAnswered() throws Exception {
        ShadowActivity shadowActivity = shadowOf(activity);
        AdHandler.showInterstitial(activity);
        idle(19000);
        assertNull(shadowActivity.getLastRequestedPermission());
        // Nothing is requested within 19 s; by 20 s the coarse location request has gone out.
        idle(1000);

        ShadowActivity.PermissionsRequest request = shadowActivity.getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, request.requestedPermissions[0]);
        // The denial is passed through PermissionsManager as the activity's result callback would
        // pass it.
        PermissionsManager.requestPermissionsResult(activity, request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});

        setStatic("lastInterstitialShowTime", 0L);
        AdHandler.showInterstitial(activity);
        idle(20000);
        // With the show time reset, a second interstitial runs. Twenty seconds later the last
        // request is still the same object, so location was not asked for again.
        assertSame(request, shadowActivity.getLastRequestedPermission());
    }

    private void setUpActivity() {
        // Builds a fresh, started activity with the container as its whole content; it is rebuilt
        // whenever the qualifiers change.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new LinearLayout(activity);
        container.setId(CONTAINER_ID);
        activity.setContentView(container);
    }

    private void setOnline(boolean online) {
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (deviceNetwork == null) {
            // The device's own network info is saved on the first call, so going online restores
            // it.
            deviceNetwork = connectivityManager.getActiveNetworkInfo();
        }
        // A null active network info is how this test makes ad requests fail.
        shadowOf(connectivityManager).setActiveNetworkInfo(online ? deviceNetwork : null);
    }

    private static String description(Dialog dialog) {
        // The shown ad is the first child of the dialog's content view; its description names the
        // network that served it.
        View content = ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        return content.getContentDescription().toString();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void setStatic(String name, Object value) throws Exception {
        Field field = AdHandler.class.getDeclaredField(name);
        // setAccessible lets the test write AdHandler's private fields; they are static, so the
        // target object passed to set is null.
        field.setAccessible(true);
        field.set(null, value);
    }
}
