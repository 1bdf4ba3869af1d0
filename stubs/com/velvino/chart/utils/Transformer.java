/*
 * Stand-in for the project's chart library: maps (x index, value) to pixels of the content rect
 * for the visible window, and back.
 */
package com.velvino.chart.utils;

public class Transformer {

    private ViewPortHandler mViewPortHandler;
    private float mLowX = 0f;
    private float mXCount = 1f;
    private float mYMin = 0f;
    private float mYMax = 1f;

    public Transformer(ViewPortHandler viewPortHandler) {
        mViewPortHandler = viewPortHandler;
    }

    /**
     * lowX is the first visible x index, xCount the number of x slots across the content width.
     */
    public void prepare(float lowX, float xCount, float yMin, float yMax) {
        mLowX = lowX;
        mXCount = Math.max(1f, xCount);
        mYMin = yMin;
        mYMax = yMax == yMin ? yMin + 1f : yMax;
    }

    /**
     * Width of one x slot in pixels.
     */
    public float getXStep() {
        return mViewPortHandler.contentWidth() / mXCount;
    }

    /**
     * Converts x/y pairs in place; each x is placed at the centre of its slot.
     */
    public void pointValuesToPixel(float[] pts) {
        float step = getXStep();
        float height = mViewPortHandler.contentHeight();
        for (int i = 0; i + 1 < pts.length; i += 2) {
            pts[i] = mViewPortHandler.contentLeft() + (pts[i] - mLowX + 0.5f) * step;
            pts[i + 1] = mViewPortHandler.contentBottom() - (pts[i + 1] - mYMin) / (mYMax - mYMin) * height;
        }
    }

    /**
     * Inverse of pointValuesToPixel.
     */
    public void pixelsToValue(float[] pixels) {
        float step = getXStep();
        float height = mViewPortHandler.contentHeight();
        for (int i = 0; i + 1 < pixels.length; i += 2) {
            pixels[i] = (pixels[i] - mViewPortHandler.contentLeft()) / step - 0.5f + mLowX;
            pixels[i + 1] = mYMin + (mViewPortHandler.contentBottom() - pixels[i + 1]) / height * (mYMax - mYMin);
        }
    }
}
