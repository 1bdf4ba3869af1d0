/*
 * Shows a stop-loss / take-profit header made of a title, a secondary title line, a range text and
 * a floating-profit text, all inflated from one layout. Construction inflates the layout into this
 * LinearLayout, binds the four fields and starts with the range and profit rows hidden. Callers
 * then fill the texts through the setters and toggle range and profit together with
 * rangViewVisible, which hasCalProfit mirrors. They also switch all four texts between the theme's
 * default colours and red.
 */
package gw.com.android.ui.trade.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fxmj01.fx.R;

import gw.com.android.app.AppMain;
import gw.com.android.model.DataManager;
import gw.com.android.ui.trade.TradeBusiness;
import gw.com.android.utils.ColorThemeUtil;

/**
 * 止损止盈View
 */
public class LossWinView extends LinearLayout {

    @BindView(R.id.title_view)
    TextView mTitleView;//标题text
    @BindView(R.id.title_view_min)
    TextView mTitleMinView;//标题
    @BindView(R.id.title_view_range)
    TextView mRangeView;//范围text
    @BindView(R.id.title_view_profit)
    TextView mProfitView;//浮动盈利text

    public boolean hasCalProfit = false;//范围是否显示

    public LossWinView(Context context) {
        super(context);
        init(context);
    }

    public LossWinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LossWinView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // With attachToRoot true, the layout's views become children of this view and the returned
        // view is this view itself, so binding against it finds the child ids.
        View view = LayoutInflater.from(context).inflate(R.layout.order_loss_win_view, this, true);
        ButterKnife.bind(this, view);

        // Starting hidden also empties both texts and sets hasCalProfit to false.
        rangViewVisible(false);
    }

    /**
     * 范围是否显示
     */
    public void rangViewVisible(boolean visible) {
        // Showing only changes visibility and keeps any existing text. Hiding empties both texts
        // and uses GONE, so the rows take no space.
        if (visible) {
            if (mRangeView != null) {
                mRangeView.setVisibility(View.VISIBLE);
            }
            if (mProfitView != null) {
                mProfitView.setVisibility(View.VISIBLE);
            }
            hasCalProfit = true;
        } else {
            if (mRangeView != null) {
                mRangeView.setText("");
                mRangeView.setVisibility(View.GONE);
            }
            if (mProfitView != null) {
                mProfitView.setText("");
                mProfitView.setVisibility(View.GONE);
            }
            hasCalProfit = false;
        }
    }

    public void setTitleView(int resid) {
        if (mTitleView != null) {
            mTitleView.setText(AppMain.getAppString(resid));
        }
    }

    public void setTitleWinView(String prefix, String postfix, boolean isMin, boolean isInputTextView) {
        if (mTitleMinView != null) {
            // With isMin, only postfix is used, in the minimum-range tip string. Otherwise prefix,
            // postfix and isInputTextView go to TradeBusiness.createPrice, which fills the view.
            if (isMin) {
                mTitleMinView.setText(AppMain.getAppString(R.string.order_range_min_tips, postfix));
            } else {
                TradeBusiness.createPrice(mTitleMinView, prefix, postfix, isInputTextView);
            }
        }
    }

    public void setRangeView(String text) {
        if (mRangeView != null) {
            mRangeView.setText(text);
        }
    }

    public void hideRangeView(){
        if (mRangeView != null) {
            mRangeView.setText("");
            // Unlike rangViewVisible(false), this leaves the profit view untouched and uses
            // INVISIBLE, so the range row keeps its space in the layout.
            mRangeView.setVisibility(INVISIBLE);
        }
    }


    public void setProfitView(String text) {
        if (mProfitView != null) {

            // When the text holds a minus sign, the currency symbol goes right after it. For
            // example, "-12.5" becomes "-$12.5", or "-￥12.5" when DataManager reports CNY. Every
            // "-" in the text is replaced, not only a leading one. Without a minus, the symbol is
            // prefixed, so "8" becomes "$8". Both results are formatted into order_profit_tips.
            if (text.contains("-")) {
                if (DataManager.instance().isCNY()) {
                    text = text.replace("-", "-￥");
                } else {
                    text = text.replace("-", "-$");
                }
                text = AppMain.getAppString(R.string.order_profit_tips, text);
                mProfitView.setText(text);
            } else {
                if (DataManager.instance().isCNY()) {
                    mProfitView.setText(AppMain.getAppString(R.string.order_profit_tips, "￥" + text));
                } else {
                    mProfitView.setText(AppMain.getAppString(R.string.order_profit_tips, "$" + text));
                }
            }
        }
    }

    /**
     * 设置默认颜色
     */
    public void setDefalutColor() {
        // Unlike the text setters, these colour setters use the bound fields without null checks,
        // so all four views must be bound before they are called.
        mTitleView.setTextColor(ColorThemeUtil.instance().color_b);
        mTitleMinView.setTextColor(ColorThemeUtil.instance().color_h);
        mRangeView.setTextColor(ColorThemeUtil.instance().color_h);
        mProfitView.setTextColor(ColorThemeUtil.instance().color_h);
    }

    /**
     * 错误颜色
     */
    public void setErrorColor(){
        // The error state paints every text red, including the secondary title, which uses color_h
        // in the default state.
        mTitleView.setTextColor(ColorThemeUtil.instance().color_red);
        mRangeView.setTextColor(ColorThemeUtil.instance().color_red);
        mTitleMinView.setTextColor(ColorThemeUtil.instance().color_red);
        mProfitView.setTextColor(ColorThemeUtil.instance().color_red);
    }
}
