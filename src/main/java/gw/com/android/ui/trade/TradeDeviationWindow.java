/*
 * Shows a full-screen popup where the user enters a whole number of deviation points from 0 to
 * mRange, prefilled with the current value. Every close target, including the confirm button and
 * the outer layout, only hides the window; the caller reads the result afterwards through
 * getDeviationValue, which falls back to the starting value and clamps to the range.
 */
package gw.com.android.ui.trade;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fxmj01.fx.R;

import gw.com.android.app.AppMain;
import gw.com.android.ui.views.NumericEdit;

import www.com.library.dialog.BasePopWindow;
import www.com.library.view.RecyclerClickListener;

/**
 * 市价单成交偏差设置：允许成交价与下单价相差0~Range点
 */
public class TradeDeviationWindow extends BasePopWindow {

    private int mRange;
    private String mValue;
    private NumericEdit mInputView;

    public TradeDeviationWindow(Activity activity, View parentView, int range, String currentValue, RecyclerClickListener callback) {
        mRange = range;
        mValue = currentValue;
        initPopWindow(activity, parentView, R.layout.order_deviation_dialog, callback);
    }

    @Override
    public void createPopWindow(View view) {
        ((TextView) view.findViewById(R.id.deviation_tips)).setText(AppMain.getAppString(R.string.trade_deviation_tips, mRange));
        mInputView = (NumericEdit) view.findViewById(R.id.deviation_input);
        mInputView.setDigits(String.valueOf(mRange));
        // Bounds 0..mRange with step 1 keep entries to whole points inside the allowed deviation.
        mInputView.setMin(0);
        mInputView.setMax(mRange);
        mInputView.setMinSteps(1);
        mInputView.setText(mValue);
        View.OnClickListener closeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidden();
            }
        };
        view.findViewById(R.id.title_btn_close).setOnClickListener(closeListener);
        view.findViewById(R.id.deviation_confirm).setOnClickListener(closeListener);
        view.findViewById(R.id.pop_layout).setOnClickListener(closeListener);
    }

    @Override
    public void show() {
        // An already visible window is not shown a second time.
        if (hasShowing()) {
            return;
        }
        popWindow.setAnimationStyle(R.style.popwindow_anim_style);
        popWindow.setFocusable(true);
        popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        // Nothing is shown while the activity is finishing; otherwise the window is anchored to
        // the decor view and fills the screen.
        if (!activity.isFinishing()) {
            view = activity.getWindow().getDecorView();
            popWindow.showAtLocation(view, Gravity.FILL, 0, 0);
        }
    }

    /**
     * 设置的偏差点数，未输入时保持原值，超出范围时取边界值
     */
    public String getDeviationValue() {
        // Before the view is created, or with an empty field, the value given to the constructor
        // is returned.
        if (mInputView == null || mInputView.isEmpty()) {
            return mValue;
        }
        // Example with mRange 30: 45.6 rounds to 46 and clamps to "30"; -2 clamps to "0".
        long value = Math.round(mInputView.getValue());
        return String.valueOf(Math.max(0, Math.min(mRange, value)));
    }
}
