/*
 * Builds a reusable title bar from a layout resource and exposes setters that change the text,
 * icons and visibility of its left button, two right buttons, close button, title and two-tab
 * switch. All four bar buttons route through one onClick. A registered BtnClickListener receives
 * the clicked view id. Without one, the left and close buttons finish the hosting Activity when
 * the context is an Activity. The nested SwitchView owns the two tabs, keeps one styled as
 * selected, and reports tab changes through its own separate listener.
 */
package gw.com.android.ui.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fxmj01.fx.R;

import gw.com.android.app.AppMain;

import www.com.library.util.DeviceUtil;
import www.com.library.view.BtnClickListener;
import www.com.library.view.TintTextView;

/**
 * 公共标题栏：状态栏占位、左按钮(默认返回图标)、关闭按钮、标题或双页签切换、右侧两个按钮。
 * 没有设置监听器时，左按钮和关闭按钮关闭所在的 Activity。
 */
public class CommonTitleBar extends LinearLayout implements View.OnClickListener {

    public TintTextView mLeftBtn;
    public TintTextView mRightBtn;
    public TextView mTitleView;
    public SwitchView mSwitchView;

    private TintTextView mRightBtn2;
    private View mCloseView;
    private View mTopView;
    /**
     * When set, this replaces the default finish behaviour for every bar button, including the
     * left and close buttons, so a listener that still wants to go back must finish the Activity
     * itself.
     */
    private BtnClickListener mListener;

    public CommonTitleBar(Context context) {
        this(context, null);
    }

    public CommonTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // A background given in XML attributes is kept; only a bar with none gets white.
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        // The inflated children are attached to this view, so the findViewById calls below search
        // them; those calls must run after this line.
        LayoutInflater.from(context).inflate(R.layout.view_common_title_bar, this, true);
        mTopView = findViewById(R.id.title_top_view);
        mLeftBtn = (TintTextView) findViewById(R.id.title_left_btn);
        mRightBtn = (TintTextView) findViewById(R.id.title_right_btn);
        mRightBtn2 = (TintTextView) findViewById(R.id.title_right_btn2);
        mCloseView = findViewById(R.id.title_btn_close);
        mTitleView = (TextView) findViewById(R.id.title_view);
        // The SwitchView constructor selects the left tab immediately, so the tab layout starts
        // with the left tab styled as selected.
        mSwitchView = new SwitchView(findViewById(R.id.title_switch_view));

        // 页面内容延伸到状态栏下面，用占位视图留出状态栏高度
        mTopView.getLayoutParams().height = DeviceUtil.instance().getDimenHeight(context);
        mLeftBtn.setOnClickListener(this);
        mRightBtn.setOnClickListener(this);
        mRightBtn2.setOnClickListener(this);
        mCloseView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The listener takes priority over the default. The right buttons do nothing without a
        // listener. The left and close buttons finish the page only when there is no listener and
        // the context passes the instanceof check; a context that merely wraps an Activity does
        // nothing.
        if (mListener != null) {
            mListener.onBtnClick(v.getId());
        } else if ((v.getId() == R.id.title_left_btn || v.getId() == R.id.title_btn_close)
                && getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }

    public void setBtnClickListener(BtnClickListener listener) {
        mListener = listener;
    }

    public void setAppTitle(String title) {
        mTitleView.setText(title);
    }

    public void setAppTitle(int resId) {
        mTitleView.setText(AppMain.getAppString(resId));
    }

    /**
     * 只改左按钮文字，保留图标
     */
    public void setLeftResource(String str) {
        mLeftBtn.setText(str);
    }

    public void setLeftResource(int strRes) {
        mLeftBtn.setText(AppMain.getAppString(strRes));
    }

    /**
     * 图标和文字，0 表示没有
     */
    public void setLeftResource(int iconRes, int strRes) {
        // An iconRes of 0 clears the icon and a strRes of 0 clears the text; both are applied on
        // every call.
        mLeftBtn.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        mLeftBtn.setText(strRes == 0 ? "" : AppMain.getAppString(strRes));
    }

    public void setRightResource(int iconRes, int strRes) {
        setButtonResource(mRightBtn, iconRes, strRes);
    }

    public void setRightResource2(int iconRes, int strRes) {
        setButtonResource(mRightBtn2, iconRes, strRes);
    }

    /**
     * Shared by both right buttons. Besides setting icon and text, it always makes the button
     * visible, so a later setRightButton(false) or setRightButton2(false) is needed to hide it
     * again.
     */
    private void setButtonResource(TintTextView btn, int iconRes, int strRes) {
        btn.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        btn.setText(strRes == 0 ? "" : AppMain.getAppString(strRes));
        btn.setVisibility(VISIBLE);
    }

    public void setRightButton(boolean isShow) {
        mRightBtn.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void setRightButton2(boolean isShow) {
        mRightBtn2.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void setLeftButtonVisible(boolean isShow) {
        mLeftBtn.setVisibility(isShow ? VISIBLE : GONE);
    }

    /**
     * 状态栏占位，弹窗里使用时隐藏
     */
    public void setTopViewVisible(boolean isShow) {
        mTopView.setVisibility(isShow ? VISIBLE : GONE);
    }

    /**
     * Only shows the close view; clicks on it follow the same rule as the left button in onClick.
     */
    public void setCloseViewShow() {
        mCloseView.setVisibility(VISIBLE);
    }

    public void setTabLeftResource(int strRes) {
        mSwitchView.mLeftTab.setText(AppMain.getAppString(strRes));
    }

    public void setTabRightResource(int strRes) {
        mSwitchView.mRightTab.setText(AppMain.getAppString(strRes));
    }

    /**
     * Takes a View visibility constant directly and applies it to the whole tab layout.
     */
    public void mSwitchViewVisibility(int visibility) {
        mSwitchView.mLayout.setVisibility(visibility);
    }

    public void mTitleViewVisibility(int visibility) {
        mTitleView.setVisibility(visibility);
    }

    /**
     * 标题位置的双页签，默认选中左边。点击切换选中并回调页签 id，checkedButton 只切换不回调。
     */
    public class SwitchView implements View.OnClickListener {
        private View mLayout;
        private TintTextView mLeftTab;
        private TintTextView mRightTab;
        private View mRightIcon;
        /**
         * Separate from the bar's mListener: tab clicks never reach the bar-level listener.
         */
        private BtnClickListener mTabListener;

        SwitchView(View layout) {
            mLayout = layout;
            mLeftTab = (TintTextView) layout.findViewById(R.id.main_top_left_tab);
            mRightTab = (TintTextView) layout.findViewById(R.id.main_top_right_tab);
            mRightIcon = layout.findViewById(R.id.main_top_right_icon);
            mLeftTab.setOnClickListener(this);
            mRightTab.setOnClickListener(this);
            checkedButton(R.id.main_top_left_tab);
        }

        public void setBtnClickListener(BtnClickListener listener) {
            mTabListener = listener;
        }

        /**
         * Example: passing the left tab id gives left true and right false. An id that matches
         * neither tab deselects both.
         */
        public void checkedButton(int id) {
            setTabSelected(mLeftTab, id == R.id.main_top_left_tab);
            setTabSelected(mRightTab, id == R.id.main_top_right_tab);
        }

        public void showRightIcon(int visibility) {
            mRightIcon.setVisibility(visibility);
        }

        private void setTabSelected(TintTextView tab, boolean selected) {
            tab.setSelected(selected);
            // Selection is shown three ways at once: the selected state, a bold typeface and the
            // pressed navigation colour. The null typeface keeps the default font family.
            tab.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
            tab.setTextColor(ContextCompat.getColor(getContext(),
                    selected ? R.color.color_nav_font_p : R.color.color_nav_font));
        }

        @Override
        public void onClick(View v) {
            // 点击已选中的页签不回调
            if (v.isSelected()) {
                return;
            }
            // The selection changes before the listener runs, so a listener that reads tab state
            // sees the new tab.
            checkedButton(v.getId());
            if (mTabListener != null) {
                mTabListener.onBtnClick(v.getId());
            }
        }
    }
}
