/*
 * Shows a frameless progress dialog and tracks the most recently shown one in a static field. show
 * builds the dialog, skips displaying it when the owning Activity is finishing, and otherwise
 * records it. dismiss clears the record only when this dialog is the one recorded. showLoading and
 * hideLoading both act on that record.
 */
package www.com.library.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fxmj01.fx.R;

import www.com.library.app.Logger;

/**
 * 加载中对话框：转圈进度加一行文字（msg 为空时显示 title，都为空时不显示文字）。
 * instance() 为最近显示且未关闭的一个。
 */
public class LoadingDialog extends Dialog {

    private static LoadingDialog mInstance;

    public LoadingDialog(Context context) {
        super(context, R.style.dialog_loading_bar_no_frame);
        setContentView(R.layout.lib_loading_dialog);
        setCanceledOnTouchOutside(false);
    }

    public static LoadingDialog instance() {
        return mInstance;
    }

    public static LoadingDialog show(Context context, String title, String msg) {
        LoadingDialog dialog = new LoadingDialog(context);
        // A non-empty msg wins; a null or empty msg falls back to title.
        String text = msg != null && msg.length() > 0 ? msg : title;
        TextView textView = (TextView) dialog.findViewById(R.id.lib_loading_text);
        textView.setText(text);
        textView.setVisibility(text != null && text.length() > 0 ? View.VISIBLE : View.GONE);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            dialog.setOwnerActivity(activity);
            if (activity.isFinishing()) {
                // Returned without being shown or recorded, so instance() keeps pointing at any
                // earlier dialog.
                return dialog;
            }
        }
        dialog.show();
        mInstance = dialog;
        return dialog;
    }

    /**
     * 显示不可取消的加载框，替换已有的一个
     */
    public static void showLoading(Activity activity) {
        // Dismisses the recorded dialog first, so showLoading leaves at most one tracked dialog on
        // screen.
        hideLoading();
        // If the Activity is finishing, show returns an unshown dialog and nothing is recorded.
        show(activity, "", "").setCancelable(false);
    }

    public static void hideLoading() {
        if (mInstance != null) {
            mInstance.dismiss();
        }
    }

    @Override
    public void dismiss() {
        // Clears the static record only if it points at this dialog, so dismissing an older dialog
        // leaves the newer one tracked.
        if (mInstance == this) {
            mInstance = null;
        }
        try {
            super.dismiss();
        } catch (IllegalArgumentException e) {
            // 所属界面已销毁，窗口已不在
            Logger.e(e);
        }
    }
}
