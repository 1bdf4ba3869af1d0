/*
 * Shows a popup sized by the caller, centred horizontally on the screen. It sits directly below an
 * anchor view when its measured content fits there, otherwise above it. setView must be called
 * before show, or show returns without doing anything. show dims the Activity window to 0.7 alpha,
 * and the dismiss listener set in the constructor restores full alpha.
 */
package gw.com.android.ui.views;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import www.com.library.util.DeviceUtil;

/**
 * 依附在锚点视图上的弹窗：锚点下方放得下就显示在下方，否则显示在上方，水平居中。
 * 显示时背景变暗，关闭时恢复。
 */
public class FitPopupWindow extends PopupWindow {

    private Activity mActivity;
    private View mAnchor;

    public FitPopupWindow(Activity activity, int width, int height) {
        super(width, height);
        mActivity = activity;
        // Focusable, outside-touchable and a non-null background together let a touch outside or
        // the back key dismiss the popup, which triggers the alpha restore.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1.0f);
            }
        });
    }

    public void setView(View contentView, View anchor) {
        setContentView(contentView);
        mAnchor = anchor;
    }

    public void show() {
        View content = getContentView();
        if (content == null || mAnchor == null || mActivity.isFinishing()) {
            return;
        }
        int screenWidth = DeviceUtil.instance().getScreenPixelsWidth(mActivity);
        int screenHeight = DeviceUtil.instance().getScreenPixelsHeight(mActivity);
        // A width of 0 or a negative layout constant such as MATCH_PARENT falls back to the full
        // screen width, so the content is measured at its on-screen width and the centring offset
        // x becomes 0.
        int width = getWidth() > 0 ? getWidth() : screenWidth;
        content.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int contentHeight = content.getMeasuredHeight();

        int[] location = new int[2];
        mAnchor.getLocationOnScreen(location);
        int x = (screenWidth - width) / 2;
        int y;
        // Example: anchor top at 1500, anchor height 100, content 400, screen 1920. Since 2000 >
        // 1920, y = 1100 and the popup goes above the anchor. Placement above is clamped at 0.
        if (location[1] + mAnchor.getHeight() + contentHeight <= screenHeight) {
            y = location[1] + mAnchor.getHeight();
        } else {
            y = Math.max(0, location[1] - contentHeight);
        }
        backgroundAlpha(0.7f);
        showAtLocation(mAnchor, Gravity.LEFT | Gravity.TOP, x, y);
    }

    private void backgroundAlpha(float alpha) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = alpha;
        mActivity.getWindow().setAttributes(lp);
    }
}
