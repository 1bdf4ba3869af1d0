/*
 * Shows a message in a non-focusable popup centred on the activity's decor view, then dismisses it
 * on the main thread after SHOW_TIME milliseconds. The window is built once in the constructor,
 * and each call to show posts its own dismiss task.
 */
package www.com.library.dialog;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fxmj01.fx.R;

import www.com.library.app.Logger;

/**
 * 界面中部的提示框，显示 2 秒后自动关闭
 */
public class ToastPopWindow {

    private static final long SHOW_TIME = 2000;

    private final Activity mActivity;
    private final PopupWindow mPopWindow;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public ToastPopWindow(Activity activity, String msg) {
        mActivity = activity;
        View root = LayoutInflater.from(activity).inflate(R.layout.lib_toast_pop, null);
        ((TextView) root.findViewById(R.id.lib_toast_text)).setText(msg);
        mPopWindow = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // The popup takes no touch events, so taps reach whatever lies beneath it.
        mPopWindow.setTouchable(false);
    }

    public void show() {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        try {
            mPopWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // During the 2000 ms wait the activity may finish or the popup may already be
                    // closed; both checks keep dismiss from running in those states.
                    if (mPopWindow.isShowing() && !mActivity.isFinishing()) {
                        mPopWindow.dismiss();
                    }
                }
            }, SHOW_TIME);
        } catch (WindowManager.BadTokenException e) {
            // Raised when the decor view has no window token yet; the message is then dropped and
            // only a log line is written.
            Logger.e("当前activity还未绘制好视图");
        }
    }
}
