/*
 * Wraps one SpannableStringBuilder that reset clears and each append grows, with each append
 * coloring only its own text. getBuilder hands out that same instance every time.
 */
package www.com.library.view;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;

/**
 * 可复用的带颜色文字拼接：reset 后依次追加着色的文字，getBuilder 交给 TextView 显示
 */
public class UISpannableStringBuilder {

    private final SpannableStringBuilder mBuilder = new SpannableStringBuilder();

    public void reset() {
        mBuilder.clear();
        mBuilder.clearSpans();
    }

    /**
     * 追加文字，文字颜色为 color
     */
    public void setForegroundColorSpanString(String text, int color) {
        append(text, new ForegroundColorSpan(color));
    }

    /**
     * 追加文字，背景颜色为 color
     */
    public void setBackgroundColorSpanString(String text, int color) {
        append(text, new BackgroundColorSpan(color));
    }

    private void append(String text, Object span) {
        if (text == null || text.length() == 0) {
            return;
        }
        int start = mBuilder.length();
        mBuilder.append(text);
        // Exclusive on both ends, so text appended later does not take this color; e.g. appending
        // "ab" and then "cd" gives spans 0 to 2 and 2 to 4.
        mBuilder.setSpan(span, start, mBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public SpannableStringBuilder getBuilder() {
        return mBuilder;
    }
}
