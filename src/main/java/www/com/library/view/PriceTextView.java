/*
 * Shows a price string and enlarges one run of its digits chosen by a zoom rule. updateWithPrice
 * asks zoomRange for the span bounds. When it gets them, it applies a RelativeSizeSpan of
 * ZOOM_SCALE, and optionally bold, over that range; when it gets null, it sets the plain text.
 */
package www.com.library.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;

/**
 * 报价显示：按 ZoomRule 放大价格中的点位数字。
 * ZoomRule 为 "m#n"：从价格末尾数起，跳过 m 位数字后的 n 位数字放大（小数点不计位），
 * 如 1.12345 配 "1#2" 放大 "34"。规则为空、"#"、n 为 0 或格式不对时按原样显示。
 */
public class PriceTextView extends AppCompatTextView {

    private static final float ZOOM_SCALE = 1.4f;

    public PriceTextView(Context context) {
        super(context);
    }

    public PriceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PriceTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param bold 放大的数字是否同时加粗
     */
    public void updateWithPrice(String price, String zoomRule, boolean bold) {
        if (price == null) {
            price = "";
        }
        int[] range = zoomRange(price, zoomRule);
        if (range == null) {
            setText(price);
            return;
        }
        SpannableString text = new SpannableString(price);
        text.setSpan(new RelativeSizeSpan(ZOOM_SCALE), range[0], range[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (bold) {
            text.setSpan(new StyleSpan(Typeface.BOLD), range[0], range[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(text);
    }

    /**
     * 返回放大部分在 price 中的 [start, end)，不放大时返回 null
     */
    private static int[] zoomRange(String price, String zoomRule) {
        if (zoomRule == null) {
            return null;
        }
        // "#" splits into zero parts and "1#2#3" into three, so both fall back to plain text.
        String[] parts = zoomRule.split("#");
        if (parts.length != 2) {
            return null;
        }
        int skip;
        int count;
        try {
            skip = Integer.parseInt(parts[0].trim());
            count = Integer.parseInt(parts[1].trim());
        } catch (NumberFormatException e) {
            return null;
        }
        if (count <= 0 || skip < 0) {
            return null;
        }
        int end = -1;
        int start = -1;
        int digits = 0;
        // Walks backwards from the last character and counts digits only, so the decimal point and
        // any other characters are skipped without using up the count.
        for (int i = price.length() - 1; i >= 0; i--) {
            if (!Character.isDigit(price.charAt(i))) {
                continue;
            }
            // For "1.12345" with "1#2": '5' is digit 0, and '4' is digit 1, which sets end to 6.
            // '3' is digit 2, which sets start to 4, giving [4, 6).
            if (digits == skip) {
                end = i + 1;
            }
            if (digits == skip + count - 1) {
                start = i;
                break;
            }
            digits++;
        }
        // If the price has fewer than skip + count digits, a bound stays -1 and no span is
        // applied.
        if (start < 0 || end < 0) {
            return null;
        }
        return new int[]{start, end};
    }
}
