/*
 * Shows a small popup with a screenshot image loaded from a path; tapping anywhere on it opens the
 * service-center contact with the tag "screenShot" and hides the popup. The window wraps its
 * content and is placed by show() at the full screen width horizontally, 150 pixels above the
 * vertical middle.
 */
package gw.com.android.ui.dialog;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fxmj01.fx.R;

import gw.com.android.model.ConfigSettingDeal;
import gw.com.android.model.ConfigType;

import www.com.library.dialog.BasePopWindow;
import www.com.library.util.DeviceUtil;

public class ScreenShotPopWindow extends BasePopWindow {

    private FragmentActivity mOwnerAct;
    private ImageView screenShotImageView;
    /**
     * Image source for Glide; set before initPopWindow because createPopWindow reads it.
     */
    private String path;

    public ScreenShotPopWindow(Activity activity, String path) {
        mOwnerAct = (FragmentActivity)activity;
        this.path = path;
        initPopWindow(activity, view, R.layout.dialog_layout, callback);
        popWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Returning false consumes no touch, so events go on to normal dispatch.
        popWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }

    @Override
    public void createPopWindow(View popView) {
        screenShotImageView = (ImageView)popView.findViewById(R.id.iv);
        // The whole inflated view is the click target, so a tap on the image or its margin starts
        // the contact flow.
        popView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new ConfigSettingDeal().openContact(mOwnerAct, ConfigType.SERVICE_CENTER_TAG,"screenShot");
                hidden();
            }
        });
        Glide.with(mOwnerAct).load(path).into(screenShotImageView);
    }

    @Override
    public void show() {
        //显示
        if(hasShowing()) {
            return;
        }
        if (!activity.isFinishing()) {
            view = activity.getWindow().getDecorView();
            int screenHeight = DeviceUtil.instance().getScreenPixelsHeight(activity);
            int screenWidth = DeviceUtil.instance().getScreenPixelsWidth(activity);
            // Example: on a 1080×1920 screen the origin is x = 1080, y = 1920 / 2 − 150 = 810.
            // Unlike the other popups, no background alpha is applied.
            popWindow.showAtLocation(view, Gravity.START | Gravity.TOP, screenWidth,  screenHeight / 2 - 150);
        }
    }
}
