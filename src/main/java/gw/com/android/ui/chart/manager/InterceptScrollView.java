/*
 * Decides, on each touch move, whether this `ScrollView` takes the gesture from a nested chart
 * child. When the global `isChartTouch` flag is set, it takes only moves within 50 dp of the
 * screen's right edge. Otherwise it takes moves that are more vertical than horizontal. The last
 * touch position is kept between calls to measure each move.
 */
package gw.com.android.ui.chart.manager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import gw.com.android.app.GTConfig;

import www.com.library.app.Logger;
import www.com.library.util.DeviceUtil;

/**
 * 重写ScrollView，处理 ScrollView 嵌套 TimeChart 的滑动冲突
 */
public class InterceptScrollView extends ScrollView {

    private int mLastXIntercept;
    private int mLastYIntercept;

    public InterceptScrollView(Context context) {
        super(context);
        // Screen width in pixels and the 50 dp margin converted to pixels are read once per
        // construction; all three constructors do the same.
        xTouchInScreem = DeviceUtil.instance().getScreenPixelsWidth(context);
        xMargin = DeviceUtil.instance().dip2px(50, context);
    }

    public InterceptScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        xTouchInScreem = DeviceUtil.instance().getScreenPixelsWidth(context);
        xMargin = DeviceUtil.instance().dip2px(50, context);
    }

    public InterceptScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        xTouchInScreem = DeviceUtil.instance().getScreenPixelsWidth(context);
        xMargin = DeviceUtil.instance().dip2px(50, context);
    }

    private int xTouchInScreem;
    private int xMargin;

    /**
     * 此函数用来实现分时图的单独响应事件；如果小于设置的范围,就父ScrollView接受消息处理
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = false;
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                // Down events go to `ScrollView` so it can set up its own drag tracking, but
                // `false` is still returned so the child receives the gesture.
                super.onInterceptTouchEvent(ev);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Deltas are measured from the previous event seen here. A move from (100,200) to
                // (105,230) has |5| < |30| and is intercepted in the non-chart case.
                int deltaX = x - mLastXIntercept;
                int deltaY = y - mLastYIntercept;

                Logger.i("isChartTouch:::" + GTConfig.instance().isChartTouch);

                if (GTConfig.instance().isChartTouch) {
                    // On a 1080 px screen with a 150 px margin, x = 1000 leaves 80 < 150 and is
                    // intercepted, while x = 900 leaves 180 and stays with the chart.
                    if (xTouchInScreem - x < xMargin) {//在屏幕右侧设置范围内，由ScrollView拦截
                        intercepted = true;
                    }
                } else {
                    if (Math.abs(deltaX) < Math.abs(deltaY)) {
                        intercepted = true;
                    }
                }
                break;
            }
            default:
                break;
        }

        Logger.i("InterceptScrollView:::" + intercepted);

        // Stored after every event, including down, so the first move is measured from the
        // touch-down point.
        mLastXIntercept = x;
        mLastYIntercept = y;

        return intercepted;
    }
}
