/*
 * Item decoration that draws one divider drawable after each RecyclerView child. getItemOffsets
 * reserves a strip below the child, or to its right when horizontal, and onDraw paints the
 * drawable into that same strip. Both methods share skip, which leaves out the header and footer
 * of an XRecyclerView and, when showLast is false, the last adapter position. They also share
 * size, which gives the strip's thickness from the drawable.
 */
package www.com.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 分割线。默认用主题的 listDivider，也可传入图片；
 * showLast 为 false 时最后一项下面不画分割线。
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {

    /**
     * Only LinearLayoutManager.HORIZONTAL switches to side dividers; any other value is treated as
     * vertical.
     */
    private final int mOrientation;
    private final boolean mShowLast;
    private Drawable mDivider;

    public RecycleViewDivider(Context context, int orientation) {
        this(context, orientation, true);
    }

    public RecycleViewDivider(Context context, int orientation, boolean showLast) {
        // Reads the theme's listDivider; if the theme has none, the drawable is null and both the
        // offsets and the drawing are turned off.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        mDivider = a.getDrawable(0);
        a.recycle();
        mOrientation = orientation;
        mShowLast = showLast;
    }

    public RecycleViewDivider(Context context, int orientation, int drawableId) {
        this(context, orientation, drawableId, true);
    }

    public RecycleViewDivider(Context context, int orientation, int drawableId, boolean showLast) {
        mDivider = ContextCompat.getDrawable(context, drawableId);
        mOrientation = orientation;
        mShowLast = showLast;
    }

    private boolean isVertical() {
        return mOrientation != LinearLayoutManager.HORIZONTAL;
    }

    /**
     * Decides per child. With showLast false, a null adapter skips every child; otherwise only the
     * child whose adapter position equals itemCount - 1 is skipped.
     */
    private boolean skip(View child, RecyclerView parent) {
        if (parent instanceof XRecyclerView && ((XRecyclerView) parent).isHeaderOrFooter(child)) {
            return true;
        }
        if (mShowLast) {
            return false;
        }
        RecyclerView.Adapter adapter = parent.getAdapter();
        int position = parent.getChildAdapterPosition(child);
        return adapter == null || position == adapter.getItemCount() - 1;
    }

    /**
     * 没有固定尺寸的图片（如纯色）按 1 像素画
     */
    private int size() {
        int size = isVertical() ? mDivider.getIntrinsicHeight() : mDivider.getIntrinsicWidth();
        return size > 0 ? size : 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Offsets and onDraw must use the same skip and size rules, or the painted strip would
        // overlap item content or leave an empty gap.
        if (mDivider == null || skip(view, parent)) {
            outRect.set(0, 0, 0, 0);
        } else if (isVertical()) {
            outRect.set(0, 0, 0, size());
        } else {
            outRect.set(0, 0, size(), 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            return;
        }
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            if (skip(child, parent)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (isVertical()) {
                int left = parent.getPaddingLeft();
                int right = parent.getWidth() - parent.getPaddingRight();
                // The divider starts below the bottom margin and follows translationY, so it moves
                // with animating items; e.g. bottom 100, margin 8, translationY 0 and a 2px
                // drawable give bounds from 108 to 110.
                int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
                mDivider.setBounds(left, top, right, top + size());
            } else {
                int top = parent.getPaddingTop();
                int bottom = parent.getHeight() - parent.getPaddingBottom();
                int left = child.getRight() + params.rightMargin + Math.round(child.getTranslationX());
                mDivider.setBounds(left, top, left + size(), bottom);
            }
            mDivider.draw(c);
        }
    }
}
