/*
 * ImageView that tints its image through ImageViewCompat with a list from TintColors.create; when
 * both colors are 0 the list is null and the tint is cleared.
 */
package www.com.library.view;

import android.content.Context;
import android.support.v4.widget.ImageViewCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 可按主题色给图片着色的 ImageView：普通状态一种颜色，按下/选中另一种颜色
 */
public class TintImageView extends AppCompatImageView {

    public TintImageView(Context context) {
        super(context);
    }

    public TintImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TintImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 两个颜色都为 0 时去掉着色
     */
    public void setColorValue(int normalColor, int otherColor) {
        // With otherColor 0, the pressed, selected and checked states use normalColor too.
        ImageViewCompat.setImageTintList(this, TintColors.create(normalColor, otherColor));
    }
}
