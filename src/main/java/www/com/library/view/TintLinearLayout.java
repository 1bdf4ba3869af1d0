/*
 * LinearLayout whose background is a StateListDrawable of two solid colors, rebuilt on each
 * setColorValue call.
 */
package www.com.library.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 可按主题色设置背景的 LinearLayout：普通状态一种颜色，按下/选中另一种颜色
 */
public class TintLinearLayout extends LinearLayout {

    public TintLinearLayout(Context context) {
        super(context);
    }

    public TintLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TintLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * otherColor 为 0 时各状态都用 normalColor
     */
    public void setColorValue(int normalColor, int otherColor) {
        if (otherColor == 0) {
            otherColor = normalColor;
        }
        StateListDrawable background = new StateListDrawable();
        // Stops before the last, empty state of TintColors.STATES so the catch-all entry is added
        // last with normalColor, because a StateListDrawable uses the first match.
        for (int i = 0; i < TintColors.STATES.length - 1; i++) {
            background.addState(TintColors.STATES[i], new ColorDrawable(otherColor));
        }
        // Unlike TintColors.create, both colors 0 are still applied here, as a fully transparent
        // background.
        background.addState(new int[]{}, new ColorDrawable(normalColor));
        setBackground(background);
    }
}
