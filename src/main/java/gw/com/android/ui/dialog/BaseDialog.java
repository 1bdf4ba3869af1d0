/*
 * Base for framed dialogs: a subclass content layout above a bar of up to two buttons. The
 * constructor fills in the default button texts and then calls initParam. The views are built only
 * in onCreate, which applies the stored button settings, lets initButtonView restyle them,
 * inflates mCustomViewResId and hands it to inflaterCustomView, then sizes the window. Button
 * setters called before onCreate only store their values; after it they update the views at once.
 * A click on either button dismisses the dialog and then reports that button's view id to the
 * BtnClickListener.
 */
package gw.com.android.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.fxmj01.fx.R;

import gw.com.android.app.AppMain;

import www.com.library.view.BtnClickListener;
import www.com.library.view.TintTextView;

/**
 * 对话框基类：子类的内容布局(mCustomViewResId) + 底部一个或两个按钮。
 * 子类在 initParam 中设置布局、按钮文字和边距；视图在第一次 show 时才创建，
 * 所以构造之后改动的按钮设置也会生效。mInstance 保存最后一个创建的对话框。
 */
public abstract class BaseDialog extends Dialog implements View.OnClickListener {

    /**
     * Static slot read through instance(); dismiss() clears it only when it still points at the
     * dialog being dismissed.
     */
    protected static BaseDialog mInstance;

    protected Activity mOwnerAct;
    protected int mCustomViewResId;
    protected String mBtnPosText;
    protected String mBtnNegText;
    protected boolean mHasPosButton = true;
    protected boolean mHasNegButton = true;
    protected TintTextView mBtnPos;
    protected TintTextView mBtnNeg;
    protected View mBtnLayout;
    protected OnPreDismissListener mPreDismissListener;
    protected OnDismissedListener mDimissedListener;

    private View mBtnDivider;
    private BtnClickListener mBtnClickListener;
    /**
     * Left, top, right and bottom in pixels, all 0 by default, applied as decor view padding.
     */
    private int[] mPadding = new int[4];

    public interface OnPreDismissListener {
        void onPreDismiss(Dialog dialog);
    }

    public interface OnDismissedListener {
        void onDismissed(Dialog dialog);
    }

    public BaseDialog(Context context) {
        super(context, R.style.dialog_loading_bar_no_frame);
        if (context instanceof Activity) {
            mOwnerAct = (Activity) context;
        }
        // The defaults are set before initParam so a subclass can replace them there.
        mBtnPosText = AppMain.getAppString(R.string.btn_confirm);
        mBtnNegText = AppMain.getAppString(R.string.btn_cancel);
        // This runs inside the constructor, so subclass field initializers have not run yet when
        // initParam executes.
        initParam();
    }

    public static BaseDialog instance() {
        return mInstance;
    }

    /**
     * 设置布局、按钮文字等参数，在构造时调用
     */
    public abstract void initParam();

    /**
     * 内容布局加载后调用，此时按钮已经可用
     */
    public abstract void inflaterCustomView(View customView);

    /**
     * 按钮文字和显示状态设置之后调用，子类可在此改变按钮样式
     */
    protected void initButtonView() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View root = inflater.inflate(R.layout.dialog_base_frame, null, false);
        mBtnLayout = root.findViewById(R.id.action_btn_layout);
        mBtnPos = (TintTextView) root.findViewById(R.id.action_btn_pos);
        mBtnNeg = (TintTextView) root.findViewById(R.id.action_btn_neg);
        mBtnDivider = root.findViewById(R.id.action_btn_divider);
        mBtnPos.setOnClickListener(this);
        mBtnNeg.setOnClickListener(this);
        applyButtons();
        initButtonView();

        ViewGroup content = (ViewGroup) root.findViewById(R.id.dialog_custom_content);
        // Inflating against content gives the view its layout params without attaching it; addView
        // then attaches it once.
        View customView = inflater.inflate(mCustomViewResId, content, false);
        content.addView(customView);
        inflaterCustomView(customView);

        setContentView(root);
        Window win = getWindow();
        if (win != null) {
            win.setGravity(Gravity.CENTER);
            win.getDecorView().setPadding(mPadding[0], mPadding[1], mPadding[2], mPadding[3]);
            WindowManager.LayoutParams lp = win.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            win.setAttributes(lp);
        }
    }

    /**
     * 按钮文字和显示状态，只剩一个按钮时隐藏中间分隔线
     */
    private void applyButtons() {
        // Before onCreate there are no views; onCreate applies the stored texts and flags instead.
        if (mBtnPos == null) {
            return;
        }
        mBtnPos.setText(mBtnPosText);
        mBtnNeg.setText(mBtnNegText);
        mBtnPos.setVisibility(mHasPosButton ? View.VISIBLE : View.GONE);
        mBtnNeg.setVisibility(mHasNegButton ? View.VISIBLE : View.GONE);
        mBtnDivider.setVisibility(mHasPosButton && mHasNegButton ? View.VISIBLE : View.GONE);
        // With both buttons hidden the whole bar is gone.
        mBtnLayout.setVisibility(mHasPosButton || mHasNegButton ? View.VISIBLE : View.GONE);
    }

    /**
     * 左右上下边距（像素），对话框宽度为屏幕宽度减去左右边距
     */
    public void setPadding(int left, int top, int right, int bottom) {
        mPadding = new int[]{left, top, right, bottom};
        // After onCreate the new padding takes effect at once; before it, onCreate reads it from
        // mPadding.
        if (mBtnPos != null && getWindow() != null) {
            getWindow().getDecorView().setPadding(left, top, right, bottom);
        }
    }

    public void setPositiveBtnText(String text, boolean isShow) {
        mBtnPosText = text;
        mHasPosButton = isShow;
        applyButtons();
    }

    public void setNegativeBtnText(String text, boolean isShow) {
        mBtnNegText = text;
        mHasNegButton = isShow;
        applyButtons();
    }

    public void setBtnClickListener(BtnClickListener listener) {
        mBtnClickListener = listener;
    }

    /**
     * 默认按钮处理：先关闭对话框，再把按钮 id 交给监听器
     */
    @Override
    public void onClick(View v) {
        // Dismiss runs before the listener, so the listener sees a closed dialog; it receives
        // action_btn_pos or action_btn_neg as the id.
        dismiss();
        if (mBtnClickListener != null) {
            mBtnClickListener.onBtnClick(v.getId());
        }
    }

    @Override
    public void dismiss() {
        if (mInstance == this) {
            mInstance = null;
        }
        super.dismiss();
    }
}
