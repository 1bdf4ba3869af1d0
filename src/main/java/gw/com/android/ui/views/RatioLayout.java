/*
 * Makes a FrameLayout take its height from its width and a ratio attribute (width divided by
 * height) read from the RatioLayout styleable. The height is rewritten only when the width is
 * exact, the height is not, and the ratio is positive; otherwise measuring is left unchanged.
 */
package gw.com.android.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import fx.com.android.R;

/**
 * 根据比例动态算出view的宽或者高
 * app:layout_constraintDimensionRatio的应用的是在ConstraintLayout中子view的
 * 没有办法在LinearLayout、FrameLayout等任然使用
 */

public class RatioLayout extends FrameLayout {
    /**
     * Read from styleable index 0, with -1 when the attribute is absent; the one-argument
     * constructor leaves it at 0. Either way, the positive check in onMeasure turns the sizing
     * off.
     */
    private float attributeFloatValue ;
    /**
     * Holds the last computed height; onMeasure's local height shadows it.
     */
    private int height;

    public RatioLayout(@NonNull Context context) {
        super(context);
    }

    public RatioLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public RatioLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RatioLayout);
        attributeFloatValue = typedArray.getFloat(0,-1);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Example: exact width 1000, horizontal padding 20 + 20, ratio 2, vertical padding 10 +
        // 10. That gives (960 / 2 + 0.5) truncated to 480, plus 20, for a height of 500. Adding
        // 0.5 before the int cast rounds positive values to the nearest pixel.
        if (widthMode == MeasureSpec.EXACTLY
                && heightMode != MeasureSpec.EXACTLY && attributeFloatValue > 0) {
            // 高度 = 内容宽度 / 比例 + 上下内边距
            this.height = (int) (((width - getPaddingLeft() - getPaddingRight()) / attributeFloatValue) + 0.5f) + getPaddingTop() + getPaddingBottom();
            // Making the height spec EXACTLY makes super measure this layout and its children at
            // the derived height.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(this.height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
