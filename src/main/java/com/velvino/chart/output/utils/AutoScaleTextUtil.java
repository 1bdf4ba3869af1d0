/*
 * Finds a text size and horizontal scale that let a string fit a given pixel width on a TextPaint.
 * rescaleText first tries the maximum size. If that overflows, it binary-searches the size, raises
 * it to the minimum if needed, and then narrows the horizontal scale. The paint is left set to the
 * chosen values. The result is one reused AutoScaledSize, so each call overwrites the object
 * returned by the previous call.
 */
package com.velvino.chart.output.utils;

import android.text.TextPaint;

public class AutoScaleTextUtil {

    /**
     * Tolerance in pixels: the size search stops once the measured width is within this of the
     * target and does not overflow.
     */
    private static final float MIN_ACCEPTABLE_TEXT_WIDTH_DIFF = 2.f;
    private static final float MIN_ACCEPTABLE_TEXT_SIZE = 12.f;

    private float mMinTextSize = MIN_ACCEPTABLE_TEXT_SIZE;
    private float mMaxTextSize;
    /**
     * This is 0 until setTextScaleX is called, and it is applied to the paint as it is.
     */
    private float mTextScaleX;

    /**
     * 存放处理结果的缓存
     */
    private AutoScaledSize mScaledSize = new AutoScaledSize();

    public void setMinTextSize(float minSize) {
        mMinTextSize = minSize;
    }

    public void setMaxTextSize(float maxSize) {
        mMaxTextSize = maxSize;
    }

    public void setTextScaleX(float scale) {
        mTextScaleX = scale;
    }

    /**
     * 重新调整自适应的字体大小
     */
    public AutoScaledSize rescaleText(CharSequence text, final TextPaint textPaint, final float width) {
        // Returns null when there is no text or paint, no positive maximum size has been set, or
        // the width is not positive.
        if (text == null || textPaint == null || mMaxTextSize <= 0) {
            return null;
        }

        if (width <= 0) {
            return null;
        }

        // 文字的个数
        final int textLen = text.length();

        // autoText用来存放中间结果
        float autoText = mMaxTextSize;
        float autoTextX = mTextScaleX;
        textPaint.setTextSize(autoText);
        textPaint.setTextScaleX(autoTextX);
        // 文字的实际长度(像素)
        float actualTextWidth = textPaint.measureText(text, 0, textLen);

        // 文字长度大于指定长度
        if (actualTextWidth > width) {
            // 调整字号
            float step = autoText / 2;
            // The step starts at half the maximum size and halves on each pass while it is at
            // least 1. For example, a maximum of 40 gives steps 20, 10, 5, 2.5, 1.25, 0.625, and
            // then the step stays at 0.625.
            float diff = Math.abs(width - actualTextWidth);

            // The loop ends once the width is within 2px and fits, or once it fits while the step
            // is below 1. An exact match breaks out directly.
            while ((diff > MIN_ACCEPTABLE_TEXT_WIDTH_DIFF || actualTextWidth > width)
                    && !(actualTextWidth < width && step < 1)) {
                if (actualTextWidth > width) {
                    // 若文字的宽度大于指定长度，则缩小
                    autoText -= step;
                } else if (actualTextWidth < width) {
                    // 若文字的宽度小于指定长度，则增大
                    autoText += step;
                } else {
                    break;
                }

                if (step >= 1) {
                    step /= 2;
                }
                // 设置字号
                textPaint.setTextSize(autoText);
                // 重新测量
                actualTextWidth = textPaint.measureText(text, 0, textLen);
                diff = Math.abs(width - actualTextWidth);
            }

            // The search can go below the minimum size. When it does, the minimum is restored, and
            // the text may overflow again, which the scale loop below deals with.
            if (autoText < mMinTextSize) {
                autoText = mMinTextSize;
                textPaint.setTextSize(autoText);
                actualTextWidth = textPaint.measureText(text, 0, textLen);
            }

            // Narrows the glyphs in 0.05 steps from the starting scale and stops before going
            // below 0.5, so very long text can still be wider than the target.
            while (actualTextWidth > width) {
                autoTextX -= 0.05f;

                if (autoTextX < 0.5f) {
                    break;
                }

                textPaint.setTextScaleX(autoTextX);
                // 重新测量
                actualTextWidth = textPaint.measureText(text, 0, textLen);
            }

            mScaledSize.mTextSize = autoText;
            mScaledSize.mTextScaleX = autoTextX;
            mScaledSize.mMeasuredWidth = actualTextWidth;
        } else {
            // The text fits at full size, so the maximum size and the starting scale are reported
            // unchanged.
            mScaledSize.mTextSize = mMaxTextSize;
            mScaledSize.mTextScaleX = mTextScaleX;
            mScaledSize.mMeasuredWidth = actualTextWidth;
        }

        return mScaledSize;
    }

    public static class AutoScaledSize {
        public float mTextSize;
        public float mTextScaleX;
        public float mMeasuredWidth;
    }
}
