/*
 * Tests AnalyticsManager under Robolectric, reading the debug log through DebugLog and inspecting
 * the public flurryMap directly. Each test sets Utilities.debug before init. The third test turns
 * debug back on after an init made with it off and finds nothing logged, so the value init sees
 * decides whether events are logged or sent to Flurry.
 */
package com.fenbevan.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenbevan.DebugLog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsManagerTest {

    @Rule
    public DebugLog debugLog = new DebugLog();

    @Test
    public void debugModeLogsEachEvent() {
        Utilities.debug = true;
        AnalyticsManager.init(RuntimeEnvironment.getApplication(), "api-key");
        Map<String, String> map = Collections.singletonMap("word", "hello");
        // An entry left in the shared flurryMap does not leak into the events below; their logged
        // maps hold only the word passed in.
        AnalyticsManager.flurryMap.put("shared", "map");

        AnalyticsManager.logEvent("plain");
        AnalyticsManager.logEvent("mapped", map);
        // Timed events are logged as the name, then -timerStart- or -timerEnd-, then the map.
        AnalyticsManager.logTimedEvent("timed", map);
        AnalyticsManager.endTimedEvent("timed", map);

        String log = debugLog.text();
        assertTrue(log.contains("AnalyticsManager: log: plain"));
        assertTrue(log.contains("AnalyticsManager: log: mapped{word=hello}"));
        assertTrue(log.contains("AnalyticsManager: log: timed-timerStart-{word=hello}"));
        assertTrue(log.contains("AnalyticsManager: log: timed-timerEnd-{word=hello}"));
    }

    @Test
    public void logExceptionCutsTextIntoTraces() {
        Utilities.debug = true;
        AnalyticsManager.init(RuntimeEnvironment.getApplication(), "api-key");
        // A new char array is all '\0', and replace turns each into 'x', giving 600 x's.
        String text = new String(new char[600]).replace('\0', 'x');

        AnalyticsManager.logException("failure", text, new IllegalStateException("broken"));

        Map<String, String> map = AnalyticsManager.flurryMap;
        // The text is cut into pieces of 248, 248 and 104 characters, which add up to 600, and the
        // exception's stack trace goes under trace.
        assertEquals(248, map.get("trace1").length());
        assertEquals(248, map.get("trace2").length());
        assertEquals(104, map.get("trace3").length());
        assertTrue(map.get("trace").startsWith("java.lang.IllegalStateException: broken"));
        assertTrue(debugLog.text().contains("AnalyticsManager: log: failure{"));

        AnalyticsManager.logException("failure", text.substring(0, 250), null);
        // map still refers to the object read earlier, so flurryMap is emptied and refilled in
        // place. With 250 characters and no exception it holds only trace1, uncut.
        assertEquals(Collections.singletonMap("trace1", text.substring(0, 250)), map);
    }

    @Test
    public void outsideDebugModeEventsGoToFlurry() {
        Utilities.debug = false;
        AnalyticsManager.init(RuntimeEnvironment.getApplication(), "api-key");
        // Debug is off only during init, so any log line could come only from the calls below.
        Utilities.debug = true;

        AnalyticsManager.logEvent("plain");
        AnalyticsManager.logTimedEvent("timed", Collections.singletonMap("word", "hello"));
        // endTimedEvent accepts a null map here without failing.
        AnalyticsManager.endTimedEvent("timed", null);

        assertFalse(debugLog.text().contains("AnalyticsManager"));
    }
}
