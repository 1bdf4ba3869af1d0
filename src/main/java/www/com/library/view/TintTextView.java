/*
 * TextView that recolors its text with a TintColors list. It keeps the layout's text colors, read
 * in the constructor, and restores them when both colors are 0. setDrawableRight swaps only the
 * right compound drawable.
 */
package www.com.library.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * 可按主题色设置文字颜色的 TextView：普通状态一种颜色，按下/选中另一种颜色
 */
public class TintTextView extends AppCompatTextView {

    private ColorStateList mOriginalColors;

    public TintTextView(Context context) {
        this(context, null);
    }

    public TintTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public TintTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Read after super, so it holds the colors from the XML attributes and style.
        mOriginalColors = getTextColors();
    }

    /**
     * 两个颜色都为 0 时恢复布局中的颜色；otherColor 为 0 时各状态都用 normalColor
     */
    public void setColorValue(int normalColor, int otherColor) {
        ColorStateList colors = TintColors.create(normalColor, otherColor);
        setTextColor(colors != null ? colors : mOriginalColors);
    }

    /**
     * 设置右侧图片，保留其他方向的图片，null 时去掉
     */
    public void setDrawableRight(Drawable drawable) {
        if (drawable != null) {
            // The bounds must be set here, since setCompoundDrawables does not size the drawable.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        Drawable[] drawables = getCompoundDrawables();
        // Indices 0, 1 and 3 are left, top and bottom, and are kept as they are.
        setCompoundDrawables(drawables[0], drawables[1], drawable, drawables[3]);
    }
}
