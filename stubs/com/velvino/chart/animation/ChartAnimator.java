/*
 * Stand-in for the project's chart library: the stand-in does not animate, so the x phase stays 1.
 */
package com.velvino.chart.animation;

public class ChartAnimator {

    public float getPhaseX() {
        return 1f;
    }
}
