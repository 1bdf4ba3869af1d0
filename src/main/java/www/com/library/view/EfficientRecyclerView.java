/*
 * A RecyclerView that exposes two public flags for outside code to read. mIsOnTouch is updated as
 * touches are dispatched, and mIsScrolling as the scroll state changes.
 */
package www.com.library.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 记录是否正在触摸或滚动的 RecyclerView，调用方据此在用户操作时跳过刷新
 */
public class EfficientRecyclerView extends RecyclerView {

    public boolean mIsOnTouch = false;
    public boolean mIsScrolling = false;

    public EfficientRecyclerView(Context context) {
        super(context);
    }

    public EfficientRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EfficientRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Uses the masked action, so an extra finger's POINTER_DOWN or POINTER_UP leaves the flag
        // alone. The flag spans from the first finger down to the last finger up, or to a cancel.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mIsOnTouch = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // After a fling, mIsOnTouch is false while mIsScrolling stays true until the list
                // settles to idle.
                mIsOnTouch = false;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Both dragging and settling count as scrolling.
        mIsScrolling = state != SCROLL_STATE_IDLE;
    }
}
