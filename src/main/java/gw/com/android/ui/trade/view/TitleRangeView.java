/*
 * Compound title-and-range row: each constructor inflates a layout into this LinearLayout and
 * binds its two TextViews, and callers then push text and colours in through the setters. Title
 * and range text can come from a string resource, a plain string, a formatted bid/ask pair, or
 * TradeBusiness for a pending order. Colours switch between a default theme pair and an all-red
 * error state.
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
import gw.com.android.ui.trade.TradeBusiness;
import gw.com.android.ui.trade.TradeRangeModel;
import gw.com.android.utils.ColorThemeUtil;

public class TitleRangeView extends LinearLayout {

    @BindView(R.id.title_view)
    TextView mTitleView;
    @BindView(R.id.title_view_range)
    TextView mRangeView;

    public TitleRangeView(Context context) {
        super(context);
        init(context);
    }

    public TitleRangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TitleRangeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context cxt) {
        // attachToRoot is true, so the inflated children become children of this view and
        // ButterKnife.bind can find title_view and title_view_range under it.
        View view = LayoutInflater.from(cxt).inflate(R.layout.order_title_range_view, this, true);
        ButterKnife.bind(this, view);
    }

    public void setTitleView(int resourceId) {
        if (mTitleView != null) {
            mTitleView.setText(AppMain.getAppString(resourceId));
        }
    }

    public void setTitleView(String title) {
        if (mTitleView != null) {
            mTitleView.setText(title);
        }
    }

    public void setRangeView(String range) {
        if (mRangeView != null) {
            mRangeView.setText(range);
        }
    }

    /**
     * Fills the two prices into the order_range_tips format string, bid first and then ask.
     */
    public void setRangeView(String bid, String ask) {
        if (mRangeView != null) {
            mRangeView.setText(AppMain.getAppString(R.string.order_range_tips, bid, ask));
        }
    }

    /**
     * Delegates to TradeBusiness.pendingPriceRange and passes mRangeView, so that method works on
     * the view directly.
     */
    public void setSingleRangeView(String pendingType, TradeRangeModel tradeRangeModel, int bid, int ask) {
        if (mRangeView != null) {
            TradeBusiness.pendingPriceRange(mRangeView, pendingType, tradeRangeModel, bid, ask);
        }
    }

    public void setDefalutColor() {
        mTitleView.setTextColor(ColorThemeUtil.instance().color_b);
        mRangeView.setTextColor(ColorThemeUtil.instance().color_h);
    }

    public void setErrorColor() {
        mTitleView.setTextColor(ColorThemeUtil.instance().color_red);
        mRangeView.setTextColor(ColorThemeUtil.instance().color_red);
    }
}
