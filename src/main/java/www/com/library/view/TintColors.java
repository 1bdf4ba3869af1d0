/*
 * Builds the shared state table and ColorStateList the tint views use, giving pressed, selected
 * and checked one color and all other states another.
 */
package www.com.library.view;

import android.content.res.ColorStateList;

/**
 * Tint 系列控件共用的颜色状态表：按下/选中/勾选为 otherColor，其余为 normalColor
 */
class TintColors {

    /**
     * Order matters: a ColorStateList takes the first matching entry, so the empty catch-all must
     * stay last.
     */
    static final int[][] STATES = new int[][]{
            new int[]{android.R.attr.state_pressed},
            new int[]{android.R.attr.state_selected},
            new int[]{android.R.attr.state_checked},
            new int[]{}
    };

    /**
     * 两个颜色都为 0 时返回 null（不着色）
     */
    static ColorStateList create(int normalColor, int otherColor) {
        if (normalColor == 0 && otherColor == 0) {
            return null;
        }
        if (otherColor == 0) {
            otherColor = normalColor;
        }
        return new ColorStateList(STATES, new int[]{otherColor, otherColor, otherColor, normalColor});
    }
}
