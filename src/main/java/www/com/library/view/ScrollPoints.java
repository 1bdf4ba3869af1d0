/*
 * Row of page indicator dots. initPoints rebuilds all child ImageViews with the normal image and
 * stores both image ids. changeSelectedPoint then swaps images so that at most one dot shows the
 * selected image, and tracks that dot in mSelected.
 */
package www.com.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 翻页指示点
 */
public class ScrollPoints extends LinearLayout {

    private int mNormalRes;
    private int mSelectedRes;
    private int mSelected = -1;

    public ScrollPoints(Context context) {
        super(context);
    }

    public ScrollPoints(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 建立 count 个点并选中第 selected 个；showSingle 为 false 时只有一页则不显示
     */
    public void initPoints(Context context, int count, int selected, int normalRes, int selectedRes, boolean showSingle) {
        removeAllViews();
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        mNormalRes = normalRes;
        mSelectedRes = selectedRes;
        // 4dp side margins converted to pixels, so neighbouring dots sit 8dp apart.
        int margin = (int) (4 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            ImageView point = new ImageView(context);
            point.setImageResource(normalRes);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.leftMargin = margin;
            params.rightMargin = margin;
            addView(point, params);
        }
        // Hidden when there are no dots, and also with a single dot unless showSingle is set.
        setVisibility(count > 1 || (showSingle && count == 1) ? VISIBLE : GONE);
        // Clears the old index first, since it may point past the new children or at a dot that
        // was already recreated with the normal image.
        mSelected = -1;
        changeSelectedPoint(selected);
    }

    public void changeSelectedPoint(int position) {
        // Out-of-range positions are ignored and leave the current selection as it is.
        if (position < 0 || position >= getChildCount()) {
            return;
        }
        if (mSelected >= 0 && mSelected < getChildCount()) {
            ((ImageView) getChildAt(mSelected)).setImageResource(mNormalRes);
        }
        ((ImageView) getChildAt(position)).setImageResource(mSelectedRes);
        mSelected = position;
    }
}
