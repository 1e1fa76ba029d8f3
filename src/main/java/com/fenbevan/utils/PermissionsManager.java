/*
 * Wraps EasyPermissions so callers can request runtime permissions and get answers through a
 * PermissionsCallback. The request methods store the callback and rationale in static fields, then
 * either answer at once through hasPermissions or start a system request. The activity must
 * forward its permission results to requestPermissionsResult, which passes them to EasyPermissions
 * with the single shared instance so that onPermissionsGranted or onPermissionsDenied runs.
 * Because the callback is static, a newer request replaces the one an older pending request would
 * report to.
 */
package com.fenbevan.utils;

import android.app.Activity;
import android.support.annotation.NonNull;

import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class PermissionsManager implements EasyPermissions.PermissionCallbacks {

    private static final int MY_PERMISSIONS_REQUEST = 76;

    private static PermissionsManager permissionsManager = new PermissionsManager();
    /**
     * Set only by requestPermissionsResult; onPermissionsDenied uses it to check for permanent
     * denial and to show the settings dialog.
     */
    private Activity activity;

    private static PermissionsCallback _permissionsCallback;
    private static String _rationaleMessage;

    public static void requestPermission(String permission, String rationaleMessage, PermissionsCallback permissionsCallback, Activity activity) {
        requestPermissions(new String[]{permission}, rationaleMessage, permissionsCallback, activity);
    }

    public static void requestPermissions(String[] permissions, String rationaleMessage, PermissionsCallback permissionsCallback, Activity activity) {
        // Stored before the finishing check, so even a skipped request replaces the previous
        // callback and rationale.
        _permissionsCallback = permissionsCallback;
        _rationaleMessage = rationaleMessage;
        if (activity.isFinishing()) {
            return;
        }
        if (EasyPermissions.hasPermissions(activity, permissions)) {
            permissionsCallback.hasPermissions();
        } else {
            try {
                // If this throws, the exception is only printed and the callback is not called.
                EasyPermissions.requestPermissions(activity, rationaleMessage, MY_PERMISSIONS_REQUEST, permissions);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void requestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        permissionsManager.activity = activity;
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, permissionsManager);
    }

    private PermissionsManager() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (_permissionsCallback != null) {
            _permissionsCallback.onPermissionGranted();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // (Optional) Check whether the user denied any permissions and checked "NEVER ASK AGAIN."
        // This will display a dialog directing them to enable the permission in app settings.
        boolean permanentlyDeniedPermissions = EasyPermissions.somePermissionPermanentlyDenied(activity, perms);
        // A null rationale suppresses the settings dialog, but the callback below still runs and
        // gets the permanent-denial flag.
        if (permanentlyDeniedPermissions && _rationaleMessage != null) {
            new AppSettingsDialog.Builder(activity, _rationaleMessage)
                    .setTitle("Permission required")
                    .setPositiveButton("Open Settings")
                    .setNegativeButton("Cancel", null /* click listener */)
                    .setRequestCode(8910)
                    .build().show();
        }
        if (_permissionsCallback != null) {
            _permissionsCallback.onPermissionDenied(permanentlyDeniedPermissions);
        }
    }

    public interface PermissionsCallback {
        void onPermissionGranted();

        void hasPermissions();

        void onPermissionDenied(boolean somePermissionPermanentlyDenied);
    }
}
