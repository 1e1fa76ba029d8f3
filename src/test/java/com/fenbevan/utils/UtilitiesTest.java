/*
 * Tests Utilities under Robolectric: network checks against a shadowed ConnectivityManager, the
 * email chooser intent and its failure, date strings, and version info from a reinstalled package.
 * It also covers the root cache directory, screenshots and a set of small helpers. Utilities keeps
 * static fields that outlive a test, so setUp turns debug off and the root-directory test clears
 * its cache fields by reflection before each check. DebugLog captures System.err, so the last test
 * can compare the whole log.
 */
package com.fenbevan.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.accessibility.AccessibilityEvent;

import com.fenbevan.DebugLog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

    /**
     * The service isNetworkAvailable is given.
     */
    public static class DeviceService extends AccessibilityService {
        @Override
        public void onAccessibilityEvent(AccessibilityEvent event) {
        }

        @Override
        public void onInterrupt() {
        }
    }

    @Rule
    public DebugLog debugLog = new DebugLog();

    private Activity activity;

    @Before
    public void setUp() {
        Utilities.debug = false;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void networkChecksFollowTheDeviceConnectivity() {
        AccessibilityService service = Robolectric.setupService(DeviceService.class);
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivityManager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Wi-Fi is set CONNECTED, so isNetworkAvailable on the service and isWifiConnected on the
        // activity are both true.
        assertTrue(Utilities.isNetworkAvailable(service));
        assertTrue(Utilities.isWifiConnected(activity));

        shadowOf(connectivityManager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        // A DISCONNECTED Wi-Fi entry turns isWifiConnected false.
        assertFalse(Utilities.isWifiConnected(activity));
        shadowOf(connectivityManager).clearAllNetworks();
        shadowOf(connectivityManager).setActiveNetworkInfo(null);
        // With all networks cleared and no active network info, isNetworkAvailable is false.
        assertFalse(Utilities.isNetworkAvailable(service));
    }

    @Test
    public void sendEmailOffersASendWithTheAttachment() {
        // The file is not written; only its Uri is checked in the intent.
        File attachment = new File(activity.getCacheDir(), "words.txt");

        Utilities.sendEmail("me@example.com", "Words", "Today's words", attachment, activity);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // sendEmail starts a chooser, with the send intent inside it as EXTRA_INTENT.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("me@example.com", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Words", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Today's words", email.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Uri.fromFile(attachment), email.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void sendEmailFailureIsLogged() {
        // checkActivities(true) makes starting an intent that no activity resolves throw
        // ActivityNotFoundException.
        shadowOf(activity.getApplication()).checkActivities(true);

        Utilities.sendEmail("me@example.com", "Words", "Today's words", null, activity);

        // The exception reaches AnalyticsManager, which keeps its stack trace under trace in
        // flurryMap.
        assertTrue(AnalyticsManager.flurryMap.get("trace").startsWith("android.content.ActivityNotFoundException"));
    }

    @Test
    public void datesAndVersion() throws Exception {
        // An argument of -3 gives the date three days before today, in LocalDate's year-month-day
        // form.
        assertEquals(LocalDate.now().minusDays(3).toString(), Utilities.getDateNDaysAgoString(-3));
        assertEquals(LocalDate.now().toString(), Utilities.getTodaysDate());

        PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
        info.versionName = "2.5";
        info.versionCode = 25;
        // Reinstalling the package with a new name and code lets setAppVersionInfo read them into
        // the static fields.
        shadowOf(activity.getPackageManager()).installPackage(info);
        Utilities.setAppVersionInfo(activity);
        assertEquals(activity.getPackageName(), Utilities.PACKAGE_NAME);
        assertEquals("2.5", Utilities.APP_VERSION_NAME);
        assertEquals(25, Utilities.APP_VERSION_CODE);
    }

    @Test
    public void rootDirIsTheFirstWritableCacheAndStays() throws Exception {
        resetRootDir();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // With the cache fields cleared and external storage mounted, the root is the external
        // cache dir.
        assertEquals(activity.getExternalCacheDir(), Utilities.getRootDir(activity));

        resetRootDir();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        File internal = Utilities.getRootDir(activity);
        // With storage removed, the root falls back to the internal cache dir.
        assertEquals(activity.getCacheDir(), internal);

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Mounting storage again changes nothing, because the chosen directory is kept and the
        // same File object comes back.
        assertSame(internal, Utilities.getRootDir(activity));
    }

    @Test
    public void screenshotWritesTheWindowToTheFile() {
        File screenshot = Utilities.takeScreenshot(activity);
        // The screenshot is written to screenshot.jpg in external storage and is not empty.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "screenshot.jpg"), screenshot);
        assertTrue(screenshot.length() > 0);
    }

    @Test
    public void checksAndHelpers() {
        assertFalse(Utilities.isXLargeScreen(activity));
        RuntimeEnvironment.setQualifiers("large");
        // New qualifiers apply to activities built afterwards, so a new one is built; large
        // already counts for isXLargeScreen.
        assertTrue(Utilities.isXLargeScreen(Robolectric.buildActivity(Activity.class).setup().get()));

        assertTrue(Utilities.isOfflineDictionarySupported());

        // A flavor such as amazonFree counts as an Amazon install, and googleFree does not.
        Utilities.BuildConfig_FLAVOR = "amazonFree";
        assertTrue(Utilities.isAmazonInstall());
        Utilities.BuildConfig_FLAVOR = "googleFree";
        assertFalse(Utilities.isAmazonInstall());

        // null and whitespace-only text are empty; text with a letter is not.
        assertTrue(Utilities.isEmpty(null));
        assertTrue(Utilities.isEmpty(" \t"));
        assertFalse(Utilities.isEmpty(" a "));

        assertEquals(3.14, Utilities.round(3.14159, 2), 0);
        // 3.14159 to two places gives 3.14, and 2.5 with no places gives 3.0 rather than the even
        // 2.0.
        assertEquals(3.0, Utilities.round(2.5, 0), 0);
        try {
            // Negative places throw IllegalArgumentException; fail() marks the case where nothing
            // is thrown.
            Utilities.round(1.5, -1);
            fail();
        } catch (IllegalArgumentException expected) {
        }

        Utilities.log("quiet");
        Utilities.debug = true;
        Utilities.log("heard");
        // Nothing is printed while debug is off, so the log holds only "heard" and one line
        // separator.
        assertEquals("heard" + System.lineSeparator(), debugLog.text());
    }

    private static void resetRootDir() throws Exception {
        for (String name : new String[]{"sRootDir", "sIsDiskCacheAvailable"}) {
            Field field = Utilities.class.getDeclaredField(name);
            field.setAccessible(true);
            // sRootDir goes back to null and sIsDiskCacheAvailable to false, so getRootDir chooses
            // again.
            field.set(null, name.equals("sRootDir") ? null : false);
        }
    }
}
