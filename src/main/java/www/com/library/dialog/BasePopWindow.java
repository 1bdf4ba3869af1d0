/*
 * Base for popups shown at the bottom of the screen. A subclass calls initPopWindow from its
 * constructor. That call inflates the layout, builds the PopupWindow, passes the content view to
 * createPopWindow and then stores the object in the static mInstance. show places the window at
 * the bottom of the activity's decor view, and hidden dismisses it; both check hasShowing first,
 * so repeated calls do nothing. On dismissal the listener clears mInstance only if it still points
 * at this popup, resets the window alpha to 1 and then notifies the DialogDismissedListener.
 */
package www.com.library.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import www.com.library.view.RecyclerClickListener;

/**
 * PopupWindow 弹窗基类。子类在构造时调用 initPopWindow，在 createPopWindow 中初始化内容视图。
 * instance() 返回最近初始化且未关闭的弹窗。
 */
public abstract class BasePopWindow {

    /**
     * Shared by every subclass. It holds the popup whose initPopWindow finished last, and it is
     * reset only when that same popup is dismissed.
     */
    protected static BasePopWindow mInstance;

    public Activity activity;
    public PopupWindow popWindow = null;
    /** 显示位置的锚点 */
    protected View view = null;
    /** 弹窗的内容视图（initPopWindow 填充的布局） */
    protected View dialogView = null;
    protected RecyclerClickListener callback;
    protected RecyclerView popListView;
    protected RecyclerView.Adapter modeListAdapter;

    private DialogDismissedListener mDismissedListener;

    public static BasePopWindow instance() {
        return mInstance;
    }

    /**
     * 填充布局并创建弹窗：宽度充满，高度自适应，可获取焦点，点外部关闭。
     * 关闭时恢复界面透明度并回调 DialogDismissedListener。
     */
    protected void initPopWindow(Activity activity, View anchor, int layoutResId, RecyclerClickListener callback) {
        this.activity = activity;
        this.view = anchor;
        this.callback = callback;
        View contentView = LayoutInflater.from(activity).inflate(layoutResId, null);
        dialogView = contentView;
        popWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popWindow.setOutsideTouchable(true);
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // A newer popup may have replaced mInstance before this one closes; the identity
                // check keeps this dismissal from clearing the newer one.
                if (mInstance == BasePopWindow.this) {
                    mInstance = null;
                }
                // Sets alpha back to 1 and clears the dim flag, whatever value backgroundAlpha
                // last applied.
                backgroundAlpha(BasePopWindow.this.activity, 1.0f);
                if (mDismissedListener != null) {
                    mDismissedListener.onDismissed();
                }
            }
        });
        // createPopWindow runs before mInstance is assigned, so instance() still returns the
        // previous popup while the subclass builds its views; if createPopWindow throws, mInstance
        // is never set to this object.
        createPopWindow(contentView);
        mInstance = this;
    }

    public abstract void createPopWindow(View contentView);

    /**
     * 默认在界面底部显示，子类按需重写
     */
    public void show() {
        if (hasShowing()) {
            return;
        }
        // Nothing is shown while the activity is finishing; the call returns quietly.
        if (!activity.isFinishing()) {
            // The anchor passed to initPopWindow is replaced here by the decor view, so any later
            // read of view sees the decor view.
            view = activity.getWindow().getDecorView();
            popWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        }
    }

    public boolean hasShowing() {
        return popWindow != null && popWindow.isShowing();
    }

    public void hidden() {
        if (hasShowing()) {
            popWindow.dismiss();
        }
    }

    public void setOnDismissedListener(DialogDismissedListener listener) {
        mDismissedListener = listener;
    }

    /**
     * 设置界面蒙版透明度，1 为不透明并清除蒙版
     */
    protected void backgroundAlpha(Activity context, float bgAlpha) {
        if (context == null) {
            return;
        }
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        // This is an exact compare: only the value 1 clears FLAG_DIM_BEHIND, and any other value,
        // including one above 1, turns dimming on.
        if (bgAlpha == 1) {
            context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        context.getWindow().setAttributes(lp);
    }
}
