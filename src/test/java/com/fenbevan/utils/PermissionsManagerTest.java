/*
 * Tests PermissionsManager under Robolectric with a callback that appends each call to a
 * StringBuilder, so assertions read the exact callback sequence as one string. answer takes the
 * request Robolectric recorded for the activity and feeds its code and permissions back to
 * requestPermissionsResult with a chosen result. The tests cover an already granted permission, a
 * grant, and a denial that may still show a rationale. They also cover a permanent denial with and
 * without rationale text, and a finishing activity.
 */
package com.fenbevan.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PermissionsManagerTest {

    private static final String CAMERA = Manifest.permission.CAMERA;

    /**
     * An empty string means no callback ran at all.
     */
    private final StringBuilder calls = new StringBuilder();
    private final PermissionsManager.PermissionsCallback callback = new PermissionsManager.PermissionsCallback() {
        @Override
        public void onPermissionGranted() {
            calls.append("granted");
        }

        @Override
        public void hasPermissions() {
            calls.append("has");
        }

        @Override
        public void onPermissionDenied(boolean somePermissionPermanentlyDenied) {
            // The flag follows the colon, so "denied:true" is a permanent denial.
            calls.append("denied:").append(somePermissionPermanentlyDenied);
        }
    };
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void grantedPermissionNeedsNoRequest() {
        shadowOf(activity.getApplication()).grantPermissions(CAMERA);

        PermissionsManager.requestPermission(CAMERA, null, callback, activity);

        assertEquals("has", calls.toString());
        // With the permission held, hasPermissions runs at once and no request reaches the
        // activity.
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void askedPermissionIsGranted() {
        PermissionsManager.requestPermission(CAMERA, "rationale", callback, activity);
        answer(PackageManager.PERMISSION_GRANTED);

        // Rationale text does not get in the way of a grant; granted is the only call.
        assertEquals("granted", calls.toString());
    }

    @Test
    public void denialWithRationaleShownAgainIsNotPermanent() {
        // With the rationale still to be shown after a denial, the user may be asked again, so the
        // denial is not permanent and no settings dialog appears.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);

        PermissionsManager.requestPermission(CAMERA, "rationale", callback, activity);
        answer(PackageManager.PERMISSION_DENIED);

        assertEquals("denied:false", calls.toString());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void permanentDenialOpensTheSettingsDialog() {
        // The rationale becomes the message of the dialog shown after a permanent denial.
        PermissionsManager.requestPermissions(new String[]{CAMERA}, "The camera takes the picture", callback, activity);
        answer(PackageManager.PERMISSION_DENIED);

        assertEquals("denied:true", calls.toString());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("The camera takes the picture", shadowOf(dialog).getMessage().toString());
        // Drains any started activity, so the next read can only be the one the dialog's button
        // starts.
        shadowOf(activity).getNextStartedActivityForResult();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the click posted to the main looper before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        // The settings screen is opened for a result with request code 8910.
        assertEquals(8910, settings.requestCode);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        // A data Uri of "package:" plus the app's package name points the settings screen at this
        // app.
        assertEquals("package:" + activity.getPackageName(), settings.intent.getDataString());
    }

    @Test
    public void permanentDenialWithoutRationaleShowsNoDialog() {
        PermissionsManager.requestPermission(CAMERA, null, callback, activity);
        answer(PackageManager.PERMISSION_DENIED);

        // With no rationale, a permanent denial still reports denied:true but opens no dialog.
        assertEquals("denied:true", calls.toString());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void finishingActivityAsksNothing() {
        activity.finish();

        PermissionsManager.requestPermission(CAMERA, null, callback, activity);

        assertNull(shadowOf(activity).getLastRequestedPermission());
        // A finishing activity gets no request, and the callback gets no call.
        assertEquals("", calls.toString());
    }

    private void answer(int grantResult) {
        // Relies on the test having made a request; its code is passed back unchanged.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(CAMERA, request.requestedPermissions[0]);
        PermissionsManager.requestPermissionsResult(activity, request.requestCode, request.requestedPermissions, new int[]{grantResult});
    }
}
