/*
 * Computes a weighted brightness from a color's red, green and blue channels, 0 for black and 255
 * for white. Two colors count as compatible when their brightness differs by at least 128; black
 * and white differ by 255.
 */
package com.fenbevan.utils;

import android.graphics.Color;

public class Luminance {

    public static double lum(int color) {
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        double lum = 0.299 * r + 0.587 * g + 0.114 * b;
        if (Utilities.debug) {
            System.err.println("### Preferences: lum: r = " + r + ", g = " + g + ", b = " + b + ", lum = " + lum);
        }
        return lum;
    }

    public static boolean compatible(int color1, int color2) {
        return Math.abs(lum(color1) - lum(color2)) >= 128;
    }

}
