/*
 * Finds a text size and horizontal scale at which a string fits a given width, and writes them
 * into one reused result object. rescaleText measures at the maximum size first; if that is too
 * wide, it binary-searches the size, raises it to the minimum if needed, then narrows the
 * horizontal scale. setMaxTextSize must give a positive value or rescaleText returns null, and the
 * passed TextPaint is left set to the chosen size and scale.
 */
package www.com.library.view;

import android.text.TextPaint;

public class UIAutoScaleTextUtil {

    /**
     * Gap in measured width, in the pixels measureText returns, within which the search treats the
     * text as fitting.
     */
    private static final float MIN_ACCEPTABLE_TEXT_WIDTH_DIFF = 2.0f;
    private static final float MIN_ACCEPTABLE_TEXT_SIZE = 12.0f;

    private float mMinTextSize = MIN_ACCEPTABLE_TEXT_SIZE;
    private float mMaxTextSize;
    private float mTextScaleX;

    /**
     * The same instance is returned by every successful call, so each call overwrites what a
     * caller got from the previous one.
     */
    private AutoScaledSize mScaledSize = new AutoScaledSize();

    public void setMinTextSize(float minSize) {
        mMinTextSize = minSize;
    }

    public void setMaxTextSize(float maxSize) {
        mMaxTextSize = maxSize;
    }

    public void setTextScaleX(float textScaleX) {
        mTextScaleX = textScaleX;
    }

    public AutoScaledSize rescaleText(CharSequence text, TextPaint textPaint, float extraSpaceWidth) {
        if (text != null && textPaint != null) {
            if (mMaxTextSize <= 0) {
                return null;
            }
            if (extraSpaceWidth <= 0) {
                return null;
            }

            final int textLength = text.length();

            float targetTextSize = mMaxTextSize;
            float textScaleX = mTextScaleX;

            textPaint.setTextSize(targetTextSize);
            textPaint.setTextScaleX(textScaleX);

            float needWidth = textPaint.measureText(text, 0, textLength);

            if (needWidth > extraSpaceWidth) {
                // Binary search on the text size until the width fits closely enough
                float criticalValue = targetTextSize / 2;
                float diff = Math.abs(extraSpaceWidth - needWidth);

                // Keeps going while the text is too wide or more than 2 off, and stops once it is
                // narrower and the step is below 1. Example, if width is proportional to size: max
                // 40 measures 160 against 100; size 20 gives 80, 30 gives 120, 25 gives 100 and
                // the loop ends.
                while ((diff > MIN_ACCEPTABLE_TEXT_WIDTH_DIFF || needWidth > extraSpaceWidth) && (!(needWidth < extraSpaceWidth) || !(criticalValue < 1.0))) {
                    if (needWidth > extraSpaceWidth) {
                        targetTextSize -= criticalValue;
                    } else if (needWidth < extraSpaceWidth) {
                        targetTextSize += criticalValue;
                    } else {
                        break;
                    }

                    // The step halves only while it is at least 1, so it settles on one value
                    // below 1 (1.5 becomes 0.75 and stays) for the final steps.
                    if (criticalValue >= 1.0) {
                        criticalValue /= 2;
                    }

                    textPaint.setTextSize(targetTextSize);

                    needWidth = textPaint.measureText(text, 0, textLength);
                    diff = Math.abs(extraSpaceWidth - needWidth);
                }

                // The search can go below the floor; raising the size back and remeasuring can
                // make the text too wide again.
                if (targetTextSize < mMinTextSize) {
                    targetTextSize = mMinTextSize;
                    textPaint.setTextSize(targetTextSize);
                    needWidth = textPaint.measureText(text, 0, textLength);
                }

                // Still too wide: squeeze horizontally, down to half scale
                while (needWidth > extraSpaceWidth) {
                    textScaleX -= 0.05f;
                    // Stops before applying a scale under 0.5, even if the text still overflows.
                    if (textScaleX < 0.5f) {
                        break;
                    }

                    textPaint.setTextScaleX(textScaleX);

                    needWidth = textPaint.measureText(text, 0, textLength);
                }

                mScaledSize.mTextSize = targetTextSize;
                mScaledSize.mTextScaleX = textScaleX;
                mScaledSize.mMeasuredWidth = needWidth;
            } else {
                // The text already fits, so the configured size and scale are reported unchanged.
                mScaledSize.mTextSize = mMaxTextSize;
                mScaledSize.mTextScaleX = mTextScaleX;
                mScaledSize.mMeasuredWidth = needWidth;
            }

            return mScaledSize;
        }

        return null;
    }

    public static class AutoScaledSize {
        public float mTextSize;
        public float mTextScaleX;
        public float mMeasuredWidth;
    }
}
