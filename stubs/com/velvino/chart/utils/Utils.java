/*
 * Stand-in for the project's chart library: unit helpers.
 */
package com.velvino.chart.utils;

import android.content.res.Resources;

public final class Utils {

    private Utils() {
    }

    public static float convertDpToPixel(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
