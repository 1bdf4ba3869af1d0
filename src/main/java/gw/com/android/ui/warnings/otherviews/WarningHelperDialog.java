/*
 * Shows a one-time help overlay for creating a warning, pinned to the bottom-right of the window.
 * A stored boolean flag decides whether it appears, and a touch that reaches the dialog's
 * onTouchEvent sets that flag and closes it, so later calls to showWarningHelperDialog show
 * nothing.
 */
package gw.com.android.ui.warnings.otherviews;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.fxmj01.fx.R;

import gw.com.android.app.GTConfig;

/**
 * 新建警报自定义帮助页面
 */

public class WarningHelperDialog extends Dialog {

    private WarningHelperDialog(@NonNull Context context) {
        super(context, R.style.userhelp_Dialog);

        initView();
    }
    public static void showWarningHelperDialog(Context activity){
        if (!GTConfig.instance().getBooleanValue("warningHelpTag")) {
            new WarningHelperDialog(activity).show();
        }
    }

    private void initView() {
        LayoutInflater inflater;
        inflater = this.getLayoutInflater();
        if (inflater != null){
            this.setContentView(inflater.inflate(R.layout.warning_help_dialog, null, false));
        }
    }


    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // The flag is saved before dismissing, so every later show call is skipped.
        GTConfig.instance().setBooleanValue("warningHelpTag", true);
        dismiss();
        return super.onTouchEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        this.getWindow().getWindowManager().getDefaultDisplay();

        this.getWindow().setAttributes(lp);
        // Zero offsets together with right and bottom gravity place the window flush against the
        // bottom-right corner.
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);
    }

}
