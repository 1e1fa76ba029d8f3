/*
 * Checks Luminance's weighted brightness and its contrast check.
 */
package com.fenbevan.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LuminanceTest {

    @Test
    public void lumWeighsRedGreenAndBlue() {
        // Weights of 0.299, 0.587 and 0.114 on a 0 to 255 scale: 100 of red gives 29.9, and white
        // gives 255 because the weights add to one.
        assertEquals(29.9, Luminance.lum(Color.rgb(100, 0, 0)), 1e-9);
        assertEquals(58.7, Luminance.lum(Color.rgb(0, 100, 0)), 1e-9);
        assertEquals(11.4, Luminance.lum(Color.rgb(0, 0, 100)), 1e-9);
        assertEquals(255, Luminance.lum(Color.WHITE), 1e-9);
    }

    @Test
    public void compatibleColoursAreAtLeast128Apart() {
        assertTrue(Luminance.compatible(Color.BLACK, Color.WHITE));
        // Grey at 129 is 129 away from black, enough at the cut of 128; grey at 127 is not.
        assertTrue(Luminance.compatible(Color.rgb(129, 129, 129), Color.BLACK));
        assertFalse(Luminance.compatible(Color.BLACK, Color.rgb(127, 127, 127)));
    }
}
