/*
 * WebView subclass whose initView prepares the content view that a given web view returns from
 * getView. It turns off overscroll and, depending on a static flag shared by all instances,
 * installs or removes a touch listener. The flag is read only inside initView, so
 * setSmallWebViewEnabled must be called before initView to affect that view.
 */
package www.com.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.tencent.smtt.sdk.WebView;

/**
 * X5 内核 WebView（没有 X5 内核时 SDK 自动用系统 WebView）。
 * setSmallWebViewEnabled(true) 表示网页嵌在界面的一部分（图表区、标签页）中：
 * 之后 initView 的网页在手指按下期间不让外层 ViewPager/ScrollView 拦截滑动，网页自己滚动。
 */
public class X5WebView extends WebView {

    private static boolean sSmallWebViewEnabled = false;

    public X5WebView(Context context) {
        super(context);
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public X5WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static void setSmallWebViewEnabled(boolean enabled) {
        sSmallWebViewEnabled = enabled;
    }

    /**
     * 通用初始化：去掉边缘回弹效果，按 setSmallWebViewEnabled 处理滑动冲突
     */
    public void initView(final WebView webView) {
        View content = webView.getView();
        if (content == null) {
            return;
        }
        content.setOverScrollMode(View.OVER_SCROLL_NEVER);
        if (sSmallWebViewEnabled) {
            // While a finger is down, the parent chain is told not to intercept, so outer
            // scrolling containers leave the gesture to the page; UP and CANCEL lift that request.
            content.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ViewParent parent = webView.getParent();
                    if (parent != null) {
                        int action = event.getActionMasked();
                        parent.requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
                    }
                    // Returning false lets the content view still handle the event itself.
                    return false;
                }
            });
        } else {
            content.setOnTouchListener(null);
        }
    }
}
