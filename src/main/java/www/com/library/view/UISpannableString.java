/*
 * Builds a string from appended segments, each tagged with a colour, and draws them left to right
 * through a UITextPaint. Segment records are pooled: append takes one from the free list or
 * creates one, and clear moves used ones back so later appends reuse them. draw advances x by each
 * segment's measured width. autoScaleDraw also shrinks the remaining width after each segment.
 */
package www.com.library.view;

import android.graphics.Canvas;

import java.util.LinkedList;
import java.util.List;

public class UISpannableString {

    /**
     * Most spans clear returns to the pool; any beyond this count are dropped.
     */
    private static final int MAX_COLOR_SPANS = 16;
    private List<UiColorSpan> mUsedColorSpans = new LinkedList<UiColorSpan>();
    private List<UiColorSpan> mFreeColorSpans = new LinkedList<UiColorSpan>();
    private String mText;

    public boolean isEmpty() {
        return (mText == null || mText.isEmpty());
    }

    public synchronized void clear() {
        int count = 0;
        for (UiColorSpan span : mUsedColorSpans) {
            mFreeColorSpans.add(span);
            count++;
            if (count >= MAX_COLOR_SPANS) {
                break;
            }
        }

        mUsedColorSpans.clear();
        mText = "";
    }

    public synchronized void append(String text, int color) {
        if (text == null || text.isEmpty()) {
            return;
        }

        if (this.mText == null) {
            this.mText = "";
        }

        int start = this.mText.length();
        // mEnd is inclusive: with text "ab", appending "cde" gives start 2 and end 4.
        int end = text.length() + start - 1;
        UiColorSpan span;
        if (mFreeColorSpans.size() > 0) {
            span = mFreeColorSpans.get(0);
        } else {
            span = new UiColorSpan();
            mFreeColorSpans.add(span);
        }

        // This removal applies to a reused span and to a newly created one alike, so neither stays
        // in the free list.
        mFreeColorSpans.remove(span);

        span.mColor = color;
        span.mStart = start;
        span.mEnd = end;
        span.mText = text;

        mUsedColorSpans.add(span);

        mText = mText + text;
    }

    public String getText() {
        return mText;
    }

    public void draw(Canvas canvas, float dx, float dy, UITextPaint textPaint) {
        // With no segments, the whole text is drawn in the paint's current colour.
        if (mUsedColorSpans.size() <= 0) {
            textPaint.draw(canvas, mText, dx, dy);
            return;
        }

        float x = dx;

        UiColorSpan span = mUsedColorSpans.get(0);
        if (span != null && span.mStart != 0) {
            String text = mText.substring(0, span.mStart);

            textPaint.draw(canvas, text, x, dy);

            x = textPaint.measureText(text);
        }

        for (UiColorSpan span1 : mUsedColorSpans) {
            // Each segment sets its colour on the paint, and the last colour stays set after
            // drawing.
            textPaint.setColor(span1.mColor);
            
            textPaint.draw(canvas, span1.mText, x, dy);
            
            float offset = textPaint.measureText(span1.mText);
            x += offset;
        }
    }

    public float autoScaleDraw(Canvas canvas, float dx, float dy, float extraSpaceWidth, UITextPaint textPaint) {
        if (mUsedColorSpans.size() <= 0) {
            return textPaint.autoScaleDraw(canvas, mText, dx, dy, extraSpaceWidth);
        }

        float x = dx;
        // Width still free for later segments; each segment gets only what the earlier ones left.
        float extraSpace = extraSpaceWidth;

        UiColorSpan span = mUsedColorSpans.get(0);
        if (span != null && span.mStart != 0) {
            String text = mText.substring(0, span.mStart);

            x = textPaint.autoScaleDraw(canvas, text, x, dy, extraSpace);
            extraSpace = extraSpaceWidth - x;
        }

        for (UiColorSpan span1 : mUsedColorSpans) {
            textPaint.setColor(span1.mColor);

            float offset = textPaint.autoScaleDraw(canvas, span1.mText, x, dy, extraSpace);

            x += offset;
            extraSpace -= offset;
        }

        // Total width used: with 100 available, segments using 30 and 50 leave 20, so 80 is
        // returned.
        float width = extraSpaceWidth - extraSpace;

        return width;
    }

    public static class UiColorSpan {
        public int mStart;
        public int mEnd;
        public int mColor;
        public String mText;

        /**
         * Copies all four fields from another span and returns this for chaining.
         */
        public UiColorSpan copy(UiColorSpan copyObj) {
            this.mStart = copyObj.mStart;
            this.mEnd = copyObj.mEnd;
            this.mColor = copyObj.mColor;
            this.mText = copyObj.mText;

            return this;
        }
    }

}
