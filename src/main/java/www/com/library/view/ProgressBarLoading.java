/*
 * Draws a bar filled from the left to mProgress percent of the view's width. setCurProgress
 * animates mProgress with a ValueAnimator, setNormalProgress sets it at once, and
 * hideProgressWithAnim fades the view out, then hides it and resets the progress. Both setters
 * first call cancelAnimator, which stops the value animation and any running fade. A pending fade
 * therefore cannot hide a bar that was just updated.
 */
package www.com.library.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

/**
 * 网页顶部的加载进度条（0~100），可动画走到指定进度，结束后淡出隐藏
 */
public class ProgressBarLoading extends View {

    public interface OnEndListener {
        void onEnd();
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mProgress = 0;
    /**
     * The running progress animation; null before the first one and after cancelAnimator.
     */
    private ValueAnimator mAnimator;

    public ProgressBarLoading(Context context) {
        this(context, null);
    }

    public ProgressBarLoading(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressBarLoading(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setColor(ContextCompat.getColor(context, android.R.color.holo_blue_light));
    }

    /**
     * 在 duration 毫秒内从当前进度走到 progress，结束时回调
     */
    public void setCurProgress(int progress, long duration, final OnEndListener listener) {
        cancelAnimator();
        // Restores full opacity, because an interrupted fade may have left the bar partly
        // transparent.
        setAlpha(1f);
        // Starts from the value currently drawn, so a new target continues from there, for example
        // from 40 to 90.
        mAnimator = ValueAnimator.ofInt(mProgress, progress);
        mAnimator.setDuration(duration);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (Integer) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            // Cancelling a ValueAnimator also calls onAnimationEnd. This flag keeps a cancelled
            // run from calling listener.onEnd.
            private boolean mCanceled = false;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCanceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mCanceled && listener != null) {
                    listener.onEnd();
                }
            }
        });
        mAnimator.start();
    }

    /**
     * 直接显示到 progress
     */
    public void setNormalProgress(int progress) {
        cancelAnimator();
        setAlpha(1f);
        mProgress = progress;
        invalidate();
    }

    /**
     * 淡出后隐藏（INVISIBLE）并归零
     */
    public void hideProgressWithAnim() {
        // Stops any earlier fade, whose listener then sees the cancel and skips its reset.
        animate().cancel();
        animate().alpha(0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
            private boolean mCanceled = false;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCanceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The view's ViewPropertyAnimator keeps its listener for later animate() calls, so
                // it is cleared here so later animations do not trigger this reset.
                animate().setListener(null);
                if (mCanceled) {
                    return;
                }
                // Nothing in this view sets it back to VISIBLE, so callers must do that before the
                // next load.
                setVisibility(INVISIBLE);
                // Alpha is reset only after hiding, so the bar is opaque when it is shown again.
                setAlpha(1f);
                mProgress = 0;
                invalidate();
            }
        }).start();
    }

    private void cancelAnimator() {
        animate().cancel();
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops both animations, so their listeners no longer change a view that has left the
        // window.
        cancelAnimator();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Clamps progress to 0..100, so out-of-range values draw nothing or a full bar. Width 1080
        // at progress 25 fills 270 pixels.
        float right = getWidth() * Math.max(0, Math.min(mProgress, 100)) / 100f;
        canvas.drawRect(0, 0, right, getHeight(), mPaint);
    }
}
