/*
 * Turns a press-and-hold into repeated calls of the given click listener, driven by one Runnable
 * re-posted on a main-thread Handler. ACTION_DOWN arms the first run after the hold delay. Each
 * run re-posts itself at the repeat interval until up or cancel removes it. Returning false lets
 * the view handle ordinary clicks; after repeats, the view is fed a cancel instead.
 */
package gw.com.android.ui.views;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

/**
 * 按住按钮时重复触发点击：按下 500ms 后开始，每 100ms 一次，抬起或取消时停止。
 * 短按交给按钮自己的点击处理；已经重复触发过的那次抬起不再算一次点击。
 */
public class OnTouchHoldListener implements View.OnTouchListener {

    private static final long HOLD_DELAY = 500;
    private static final long REPEAT_INTERVAL = 100;

    private final View.OnClickListener mClickListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private View mTouchView;
    private boolean mHasRepeated;

    private final Runnable mRepeatRunnable = new Runnable() {
        @Override
        public void run() {
            // The chain stops without re-posting if the touch has ended or the view was disabled
            // mid-hold.
            if (mTouchView == null || !mTouchView.isEnabled()) {
                return;
            }
            mHasRepeated = true;
            mClickListener.onClick(mTouchView);
            mHandler.postDelayed(this, REPEAT_INTERVAL);
        }
    };

    public OnTouchHoldListener(View.OnClickListener clickListener) {
        mClickListener = clickListener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchView = v;
                mHasRepeated = false;
                // Clears any pending run from an earlier press before arming a fresh one, so only
                // one chain exists.
                mHandler.removeCallbacks(mRepeatRunnable);
                mHandler.postDelayed(mRepeatRunnable, HOLD_DELAY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mHandler.removeCallbacks(mRepeatRunnable);
                mTouchView = null;
                if (mHasRepeated) {
                    // 按钮收到取消而不是抬起，不会再多触发一次点击
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    v.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
            default:
                break;
        }
        // False leaves the event to the view, which keeps its pressed state and ordinary click
        // handling.
        return false;
    }
}
