/*
 * Base for full-width dialogs anchored to the bottom of the screen, typically holding a
 * RecyclerView list. initPopWindow stores the activity, anchor view and click callback, then
 * inflates the given layout. It hands the inflated view to the createPopWindow hook before adding
 * it as content. Finally it pins the window to the bottom at full width and content height with no
 * decor padding. A static mInstance slot is shared by all subclasses.
 */
package gw.com.android.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fxmj01.fx.R;

import www.com.library.view.RecyclerClickListener;

public class BaseBottomDialog extends Dialog {

    /**
     * Shared by all subclasses. This class only reads it in instance() and clears it in hidden().
     */
    protected static BaseBottomDialog mInstance = null;
    protected RecyclerClickListener callback;
    protected RecyclerView popListView;
    protected TextView mTitleView;
    protected RecyclerView.Adapter modeListAdapter;
    public Activity activity;
    protected View view = null;

    public BaseBottomDialog(Context context) {
        super(context, R.style.dialog_loading_bar_no_frame);
    }

    public static BaseBottomDialog instance() {
        return mInstance;
    }


    public void initPopWindow(Activity context, View view, int id, RecyclerClickListener callback) {
        this.activity = context;
        this.view = view;
        this.callback = callback;
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentViewTv = inflater.inflate(id, null, false);

        // Both back-press and touch-outside close the dialog.
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        // Subclasses bind their views here. The hook runs before the view is added as content, and
        // the base version does nothing.
        createPopWindow(contentViewTv);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addContentView(contentViewTv, params);

        Window win = getWindow();
        win.setGravity(Gravity.BOTTOM);

        View decorView = win.getDecorView();
        // Clearing the decor padding lets the content reach both screen edges.
        decorView.setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams wlp = win.getAttributes();
        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        win.setAttributes(wlp);
    }

    public void createPopWindow(View contentViewTv) {

    }

    /**
     * Returns the adapter when set, otherwise null.
     */
    public RecyclerView.Adapter getAdapter() {
        if (modeListAdapter != null) return modeListAdapter;
        return null;
    }


    public boolean hasShowing() {
        return isShowing();
    }


    public void hidden() {
        // The shared slot is cleared before dismissing, so instance() returns null afterwards.
        mInstance = null;
        dismiss();
    }
}
