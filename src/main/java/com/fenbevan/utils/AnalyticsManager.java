/*
 * Routes analytics events either to FlurryAgent or, when debug mode is on, to the debug log
 * through Utilities.log. The choice is made once per process in init. Plain, parameterised and
 * timed events pass straight through, while logException flattens a text and a stack trace into
 * flurryMap before sending it. flurryMap is a public static map that Utilities also clears and
 * fills, so each user empties it first and its contents last only until the next such call.
 */
package com.fenbevan.utils;

import android.content.Context;

import com.flurry.android.FlurryAgent;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

public class AnalyticsManager {

    /**
     * Chunk threshold for textToMap; each chunk stored before the last is two characters shorter
     * than this.
     */
    private static int MAX = 250;
    private static boolean debug;

    public final static Map<String, String> flurryMap = new HashMap<String, String>();

    public static void init(Context context, String apiKey) {
        // Read once, so Utilities.debug must be set before init runs. Until init runs, debug is
        // false and events go to FlurryAgent.
        AnalyticsManager.debug = Utilities.debug;
        if (!debug) {
            new FlurryAgent.Builder().withLogEnabled(debug).build(context, apiKey);
        }
    }

    public static void logEvent(String tag) {
        if (debug) {
            log(tag);
        } else {
            FlurryAgent.logEvent(tag);
        }
    }

    public static void logEvent(String tag, Map<String, String> map) {
        if (debug) {
            log(tag + map);
        } else {
            FlurryAgent.logEvent(tag, map);
        }
    }

    public static void logTimedEvent(String tag, Map<String, String> map) {
        if (debug) {
            log(tag + "-timerStart-" + map);
        } else {
            FlurryAgent.logEvent(tag, map, true);
        }
    }

    public static void endTimedEvent(String tag, Map<String, String> map) {
        if (debug) {
            log(tag + "-timerEnd-" + map);
        } else {
            // A null map selects the one-argument overload instead of passing null parameters on.
            if (map == null) {
                FlurryAgent.endTimedEvent(tag);
            } else {
                FlurryAgent.endTimedEvent(tag, map);
            }
        }
    }

    @Deprecated
    public static void logException(String tag, String text, Throwable e) {
        flurryMap.clear();
        if (!Utilities.isEmpty(text)) {
            textToMap(text);
        }
        addStackTraceToMap(e);
        if (debug) {
            log(tag + flurryMap);
        } else {
            FlurryAgent.logEvent(tag, flurryMap);
        }
    }

    public static void addStackTraceToMap(Throwable e) {
        if (e == null) {
            return;
        }
        StringWriter sw = new StringWriter();
        e.printStackTrace(new PrintWriter(sw));
        flurryMap.put("trace", sw.toString());
    }

    private static void textToMap(String text) {
        int n = 1;
        if (text == null) {
            flurryMap.put("trace" + n, "Null");
        } else {
            // Example: 600 characters give trace1 and trace2 of 248 characters each, and trace3
            // with the last 104.
            while (text.length() > MAX) {
                String part = text.substring(0, MAX - 2);
                flurryMap.put("trace" + n, part);
                text = text.substring(MAX - 2);
                n++;
            }
            flurryMap.put("trace" + n, text);
        }
    }

    private static void log(String string) {
        Utilities.log("### AnalyticsManager: log: " + string);
    }

}
