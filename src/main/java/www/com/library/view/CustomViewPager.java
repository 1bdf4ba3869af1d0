/*
 * A ViewPager whose swipe paging can be switched off with setNoScroll.
 */
package www.com.library.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可禁止左右滑动的 ViewPager，禁止后只能通过 setCurrentItem 切换
 */
public class CustomViewPager extends ViewPager {

    private boolean mNoScroll = false;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        mNoScroll = noScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While paging is off, the pager never intercepts, so child views keep receiving their
        // touches.
        return !mNoScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false without calling super makes the pager ignore the gesture, so it cannot
        // be dragged.
        return !mNoScroll && super.onTouchEvent(ev);
    }
}
