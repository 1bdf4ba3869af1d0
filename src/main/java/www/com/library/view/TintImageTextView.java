/*
 * TextView whose text and compound-drawable icons are colored from one ColorStateList built by
 * TintColors.create. setColorValue stores that list in mTint, and applyTint pushes it onto every
 * icon. setImageResource replaces an icon and reapplies mTint, so the icon keeps the current color
 * whichever of the two is called first. The text colors read at construction are restored when
 * coloring is cleared.
 */
package www.com.library.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * 图标加文字的控件（图标为 TextView 的复合图片），文字和图标按同一组颜色着色
 */
public class TintImageTextView extends AppCompatTextView {

    private ColorStateList mOriginalColors;
    private ColorStateList mTint;

    public TintImageTextView(Context context) {
        this(context, null);
    }

    public TintImageTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public TintImageTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mOriginalColors = getTextColors();
    }

    /**
     * 两个颜色都为 0 时恢复布局中的文字颜色并去掉图标着色；otherColor 为 0 时各状态都用 normalColor
     */
    public void setColorValue(int normalColor, int otherColor) {
        ColorStateList colors = TintColors.create(normalColor, otherColor);
        setTextColor(colors != null ? colors : mOriginalColors);
        mTint = colors;
        applyTint();
    }

    /**
     * 给各方向的图标着色（mTint 为 null 时去掉着色）
     */
    private void applyTint() {
        Drawable[] drawables = getCompoundDrawables();
        for (int i = 0; i < drawables.length; i++) {
            if (drawables[i] != null) {
                // mutate gives this view its own drawable state, so the tint does not change other
                // users of the same image resource.
                drawables[i] = DrawableCompat.wrap(drawables[i]).mutate();
                DrawableCompat.setTintList(drawables[i], mTint);
            }
        }
        // wrap and mutate can return different objects, so the view has to be handed them back.
        setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    /**
     * 替换图标，放在布局原来图标的位置（上下左右），原来没有图标时放在左侧
     */
    public void setImageResource(int resId) {
        Drawable drawable = resId == 0 ? null : ContextCompat.getDrawable(getContext(), resId);
        if (drawable != null) {
            // setCompoundDrawables draws with the bounds already set, so the intrinsic size is
            // assigned here.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        Drawable[] drawables = getCompoundDrawables();
        // The index order is left, top, right, bottom, and the first present icon is replaced.
        // With resId 0 that icon is removed, so a later call places its icon on the left.
        int index = 0;
        for (int i = 0; i < drawables.length; i++) {
            if (drawables[i] != null) {
                index = i;
                break;
            }
        }
        drawables[index] = drawable;
        setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
        applyTint();
    }
}
