/*
 * Anti-aliased text paint with a plain draw and an autoScaleDraw. autoScaleDraw lets
 * UIAutoScaleTextUtil choose a text size and horizontal scale for the available width, draws once
 * with them, then puts the paint back.
 */
package www.com.library.view;

import android.graphics.Canvas;
import android.text.TextPaint;

/**
 * 画文字的画笔，autoScaleDraw 在宽度不够时用 UIAutoScaleTextUtil 缩小字号或横向压缩
 */
public class UITextPaint extends TextPaint {

    private final UIAutoScaleTextUtil mScaleUtil = new UIAutoScaleTextUtil();

    public UITextPaint() {
        super(ANTI_ALIAS_FLAG);
    }

    public void draw(Canvas canvas, String text, float x, float y) {
        if (text == null || text.length() == 0) {
            return;
        }
        canvas.drawText(text, x, y, this);
    }

    /**
     * 在 availableWidth 内画出文字，返回实际所占宽度；画完恢复原字号和横向比例
     */
    public float autoScaleDraw(Canvas canvas, String text, float x, float y, float availableWidth) {
        if (text == null || text.length() == 0) {
            return 0;
        }
        float textSize = getTextSize();
        float scaleX = getTextScaleX();
        // The util is given the paint's current size and scale on every call, before rescaling.
        mScaleUtil.setMaxTextSize(textSize);
        mScaleUtil.setTextScaleX(scaleX);
        UIAutoScaleTextUtil.AutoScaledSize size = mScaleUtil.rescaleText(text, this, availableWidth);
        float width;
        if (size != null) {
            setTextSize(size.mTextSize);
            setTextScaleX(size.mTextScaleX);
            width = size.mMeasuredWidth;
        } else {
            // When the util returns no result, the text is drawn with the current settings and
            // measured directly.
            width = measureText(text);
        }
        canvas.drawText(text, x, y, this);
        // Restored so that the next draw with this paint starts from the caller's settings.
        setTextSize(textSize);
        setTextScaleX(scaleX);
        return width;
    }
}
