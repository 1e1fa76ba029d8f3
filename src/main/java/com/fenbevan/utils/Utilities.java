/*
 * Collects static helpers shared across the app: debug-gated logging, network checks, an email
 * chooser, date strings, version info, rounding, screen-size checks, screenshots and a lazily
 * chosen disk cache directory. Several public static fields, such as debug, the version info and
 * the flavor, are set from outside and read by the helpers, so they must be assigned before the
 * helpers that use them are called. getRootDir, initializeCacheDir and checkCacheWritable keep
 * their result in two static fields and report failures through AnalyticsManager's shared
 * flurryMap.
 */
package com.fenbevan.utils;

import android.accessibilityservice.AccessibilityService;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;

public class Utilities {

    public final static String EMPTY = "";
    public final static String NEWLINE = "\n";
    public final static String SPACE = " ";

    /**
     * Keeps this default until setAppVersionInfo succeeds.
     */
    public static String APP_VERSION_NAME = "Unknown";
    public static int APP_VERSION_CODE = -9999;
    public static String PACKAGE_NAME;
    /**
     * Must be assigned before isAmazonInstall is called, which tests whether it starts with
     * "amazon".
     */
    public static String BuildConfig_FLAVOR;
    private static String APP_DISPLAY_NAME = "Talking Translator/Dictionary";
    /**
     * One shared formatter, so every date string from this class uses the yyyy-MM-dd pattern.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    /**
     * Gates log and the extra diagnostic logging below; AnalyticsManager copies it in init.
     */
    public static boolean debug;

    public static Timer timer = new Timer();
    public static Handler handler = new Handler();

    public static void log(String string) {
        if (debug) {
            System.err.println(string);
        }
    }

    // TODO: make sure the parameters to isNetworkAvailable is correct context.
    public static boolean isNetworkAvailable(AccessibilityService accessibilityService) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                accessibilityService.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        boolean isAvailable = activeNetworkInfo != null && activeNetworkInfo.isConnected();
        // Starts from the active network; any network reported as CONNECTED then also makes the
        // result true.
        NetworkInfo[] networkInfoArray = connectivityManager.getAllNetworkInfo();
        if (networkInfoArray != null) {
            for (NetworkInfo info : networkInfoArray) {
                if (info.getState() == NetworkInfo.State.CONNECTED) {
                    isAvailable = true;
                    break;
                }
            }
        }
        return isAvailable;
    }

    public static void sendEmail(String emailAddresses, String subject, String text, File file, Activity activity) {
        try {
            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.setType("text/plain");
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);
            // The address string goes in as a one-element array, the form EXTRA_EMAIL takes.
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{emailAddresses});
            emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (file != null) {
                emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            }
            activity.startActivity(Intent.createChooser(emailIntent, "Email:"));
        } catch (Exception e) {
            // Failures are logged under the tag "refer", with the country code as the event text.
            AnalyticsManager.logException("refer", LocationProvider.getCountryCode(activity), e);
            e.printStackTrace();
        }
    }

    /**
     * @param days: negative for days prior to today, positive for days into the future
     */
    public static String getDateNDaysAgoString(int days) {
        Calendar calendar = Calendar.getInstance(Locale.US);
        // Negative days move back; for example, -7 gives the date a week before today.
        calendar.add(Calendar.DATE, days);
        return dateFormat.format(calendar.getTime());
    }

    public static String getTodaysDate() {
        try {
            Calendar calendar = Calendar.getInstance(Locale.US);
            Date date = calendar.getTime();
            String today = dateFormat.format(date);
            if (debug) {
                log("Word: isTodaysDate: today = " + today);
            }
            return today;
        } catch (Exception e) {
            // Returns null on failure, so callers must handle a null date string.
            AnalyticsManager.logException("Exception-Word-getTodaysDate", null, e);
            e.printStackTrace();
            return null;
        }
    }

    public static void setAppVersionInfo(Context context) {
        try {
            // Assigned first, so it stays set even when the package lookup below fails and the
            // version fields keep their defaults.
            PACKAGE_NAME = context.getPackageName();
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(PACKAGE_NAME, 0);
            APP_VERSION_NAME = pInfo.versionName;
            APP_VERSION_CODE = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            AnalyticsManager.logException("Exception-Utilities-getAppVersionName", null, e);
            e.printStackTrace();
        }
    }

    public static boolean isEmpty(String word) {
        // Whitespace-only strings count as empty, so "  " returns true.
        return word == null || word.trim().length() == 0;
    }

    public static boolean isOfflineDictionarySupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean isAmazonInstall() {
        return BuildConfig_FLAVOR.startsWith("amazon");
    }


    /**
     * True once a candidate directory was found to exist; together with sRootDir it marks the
     * cache as settled.
     */
    private static boolean sIsDiskCacheAvailable;
    /**
     * Chosen cache directory. checkCacheWritable sets it for every non-null candidate it checks,
     * whether or not that candidate exists.
     */
    private static File sRootDir;

    private static void initializeCacheDir(Activity activity) {
        // The cache already resolved to an existing directory, so the search is not repeated.
        if (sIsDiskCacheAvailable && sRootDir != null) {
            return;
        }
        // Candidates are tried in order: the external cache dir (only while external storage is
        // mounted), the internal cache dir, then a folder under the public Downloads directory.
        // The first one that exists wins.
        sIsDiskCacheAvailable = false;
        File cacheDir = null;
        if (debug) {
            log("##### Utilities: initializeCacheDir: Environment.getExternalStorageState() = " + Environment.getExternalStorageState());
        }
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cacheDir = activity.getExternalCacheDir();
        }
        checkCacheWritable(cacheDir, activity);
        if (debug) {
            log("##### Utilities: initializeCacheDir: sIsDiskCacheAvailable = " + sIsDiskCacheAvailable + ", getExternalCacheDir() = " + activity.getExternalCacheDir());
        }
        if (sIsDiskCacheAvailable) {
            return;
        }
        checkCacheWritable(activity.getCacheDir(), activity);
        if (debug) {
            log("##### Utilities: initializeCacheDir: sIsDiskCacheAvailable = " + sIsDiskCacheAvailable + ", activity.getCacheDir() = " + activity.getCacheDir());
        }
        if (sIsDiskCacheAvailable) {
            return;
        }
        cacheDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), ".nomedia");
        checkCacheWritable(cacheDir, activity);
        if (debug) {
            log("##### Utilities: initializeCacheDir: sIsDiskCacheAvailable = " + sIsDiskCacheAvailable + ", exernal storage dir = " + cacheDir);
        }
        if (sIsDiskCacheAvailable) {
            return;
        }
        // All three candidates failed, so the storage state, country and last sRootDir are
        // reported as one event.
        AnalyticsManager.flurryMap.clear();
        AnalyticsManager.flurryMap.put("storage-state", Environment.getExternalStorageState());
        AnalyticsManager.flurryMap.put("country", LocationProvider.getCountryCode(activity));
        AnalyticsManager.flurryMap.put("sRootDir", "" + sRootDir);
        AnalyticsManager.logEvent("Exception-no-cache", AnalyticsManager.flurryMap);
    }

    private static void checkCacheWritable(File cacheDir, Activity activity) {
        if (debug) {
            log("##### Utilities: checkCacheWritable: rootDir = " + cacheDir);
        }
        if (cacheDir == null) {
            return;
        }
        if (debug) {
            log("##### Utilities: checkCacheWritable: rootDir.mkdirs() = " + cacheDir.mkdirs());
        }
        // mkdirs returns true only when it creates the directory now, so the .nomedia file is
        // written only into fresh directories. An existing directory goes straight to the exists
        // check.
        if (cacheDir.mkdirs()) {
            File nomedia = new File(cacheDir.getAbsolutePath(), ".nomedia");
            try {
                nomedia.createNewFile();
                // The marker file is scheduled for deletion when the VM exits normally.
                nomedia.deleteOnExit();
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("GreenLife-cache", "Failed creating .nomedia file!", e);
                AnalyticsManager.flurryMap.clear();
                AnalyticsManager.flurryMap.put("storage-state", Environment.getExternalStorageState());
                AnalyticsManager.flurryMap.put("country", LocationProvider.getCountryCode(activity));
                AnalyticsManager.flurryMap.put("rootDir", "" + cacheDir);
                AnalyticsManager.flurryMap.put("mkdirs", "" + cacheDir.exists());
                AnalyticsManager.flurryMap.put("mkdirs", "" + cacheDir.mkdirs());
                StringWriter sw = new StringWriter();
                e.printStackTrace(new PrintWriter(sw));
                AnalyticsManager.flurryMap.put("exception", sw.toString());
                AnalyticsManager.logEvent("Exception-no-cache", AnalyticsManager.flurryMap);
                // Returning here leaves sIsDiskCacheAvailable and sRootDir unchanged, so
                // initializeCacheDir moves on to the next candidate.
                return;
            }
        }
        sIsDiskCacheAvailable = cacheDir.exists();
        sRootDir = cacheDir;
    }

    public static File getRootDir(Activity activity) {
        // Only a null sRootDir starts the search, so once any candidate has been recorded it is
        // returned from then on.
        if (sRootDir == null) {
            initializeCacheDir(activity);
        }
        return sRootDir;
    }

    public static boolean isWifiConnected(Context activity) {
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return wifiInfo.isConnected();
    }

    public static double round(double value, int places) {
        if (places < 0) {
            throw new IllegalArgumentException();
        }

        // Example: round(3.14159, 2) uses factor 100, rounds 314.159 to 314 and returns 3.14.
        // Negative places are rejected above.
        long factor = (long) Math.pow(10, places);
        value = value * factor;
        return (double) Math.round(value) / factor;
    }

    public static boolean isXLargeScreen(Activity activity) {
        // True for both large and extra-large screen layouts, since any size at or above
        // SCREENLAYOUT_SIZE_LARGE passes.
        return ((activity.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE);
    }

    public static File takeScreenshot(Activity activity) {
        return takeScreenshot("/screenshot.jpg", activity);
    }

    public static File takeScreenshot(String filePath, Activity activity) {

        // The path is appended as text to the external storage directory, so it should begin with
        // a separator, as "/screenshot.jpg" does.
        filePath = Environment.getExternalStorageDirectory().toString() + filePath;

        View rootView = activity.getWindow().getDecorView().getRootView();

        rootView.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(rootView.getDrawingCache());
        rootView.setDrawingCacheEnabled(false);

        File imageFile = new File(filePath);
        // Scheduled for deletion when the VM exits normally, so the file does not persist across
        // runs.
        imageFile.deleteOnExit();

        try (OutputStream outputStream = new FileOutputStream(imageFile)) {
            int quality = 90;
            // Writes a JPEG at quality 90; an IOException while writing makes the method return
            // null instead of the file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            outputStream.flush();

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return imageFile;

    }
}
