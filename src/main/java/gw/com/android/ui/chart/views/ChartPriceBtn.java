/*
 * Shows the latest sell and buy prices of one quote tick and turns a tap on either half into an
 * order. setTickData stores the tick that order() later reads, so taps do nothing until a non-null
 * tick has arrived. order() sends guests back to login and stops if the pre-order check on the
 * tick's Zone and TradeState fails. Otherwise it opens the order screen with the tick and the
 * direction.
 */
package gw.com.android.ui.chart.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fxmj01.fx.R;

import gw.com.android.app.ActivityManager;
import gw.com.android.app.GTConfig;
import gw.com.android.model.ConfigType;
import gw.com.android.ui.trade.TradeBusiness;

import www.com.library.model.DataItemDetail;
import www.com.library.util.CommonUtils;

/**
 * 图表底部的卖出/买入按钮，显示卖价与买价，点击进入下单（游客先去登录）
 */
public class ChartPriceBtn extends LinearLayout {

    private TextView mSellPrice, mBuyPrice;
    private DataItemDetail mTick;

    public ChartPriceBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.view_chart_price_btn, this, true);
        mSellPrice = (TextView) findViewById(R.id.sell_price);
        mBuyPrice = (TextView) findViewById(R.id.buy_price);
        findViewById(R.id.sell_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sell side passes direction 2 and the buy side passes 1.
                order(2);
            }
        });
        findViewById(R.id.buy_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                order(1);
            }
        });
    }

    public void setTickData(DataItemDetail tick) {
        // A null tick is ignored, so the shown prices and the tick used for orders stay as they
        // were.
        if (tick == null) {
            return;
        }
        mTick = tick;
        mSellPrice.setText(tick.getString("SellPrice"));
        mBuyPrice.setText(tick.getString("BuyPrice"));
    }

    /**
     * @param orderDir 1 买入，2 卖出
     */
    private void order(int orderDir) {
        // With no tick yet there is nothing to order.
        if (mTick == null || CommonUtils.isFastDoubleClick()) {
            return;
        }
        Activity activity = (Activity) getContext();
        // Account type 0 takes the guest path: back to login, tagged with the quote tab.
        if (GTConfig.instance().getAccountType() == 0) {
            ActivityManager.backLogin(activity, false, ConfigType.TAB_QUOTE_TAG);
            return;
        }
        if (!TradeBusiness.PreOrderCheck(activity, mTick.getInt("Zone"), mTick.getInt("TradeState"), true, false)) {
            return;
        }
        ActivityManager.showOrderActivity(activity, mTick, orderDir, 1);
    }
}
