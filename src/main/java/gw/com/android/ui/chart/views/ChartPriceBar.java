/*
 * Fills the title bar's text views from one of two sources. setTickData copies live quote fields
 * and colors the price and change by the sign of the percent string. setCursorData formats a
 * chosen bar's prices with the given digits and computes the change and percent against preClose.
 * setCursorData also sets isCursor, which makes setTickData ignore ticks until the flag is
 * cleared. setExpiryTime separately shows an expiry line read from the product's property JSON,
 * caching the product code so that repeat calls for the same product do nothing.
 */
package gw.com.android.ui.chart.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fxmj01.fx.R;
import com.velvino.chart.output.utils.GTTKDataModel;

import org.json.JSONException;
import org.json.JSONObject;

import gw.com.android.app.AppMain;
import gw.com.android.terminal.AppTerminal;
import gw.com.android.utils.ColorThemeUtil;

import www.com.library.app.Logger;
import www.com.library.model.DataItemDetail;
import www.com.library.util.DoubleConverter;
import www.com.library.util.StringFormatter;

/**
 * 图表标题栏的价格：现价、涨跌、开高低与昨收、时间、到期时间。
 * 游标状态(isCursor)时显示游标所在K线的数据，不随行情推送刷新
 */
public class ChartPriceBar extends LinearLayout {

    /**
     * While true, tick updates are dropped so the cursor values stay on screen; tick updates
     * resume only after the flag is set back to false.
     */
    public boolean isCursor = false;

    private TextView mPriceView, mChangeView, mTimeView;
    private TextView mOpenView, mHighView, mLowView, mCloseLabel, mCloseView;
    private TextView mExpiryView;
    /**
     * Product whose expiry was last loaded. -1 means none, so the next zone 4 or 5 call always
     * loads.
     */
    private int mExpiryCode = -1;

    public ChartPriceBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_chart_price_bar, this, true);
        mPriceView = (TextView) findViewById(R.id.bar_price);
        mChangeView = (TextView) findViewById(R.id.bar_change);
        mTimeView = (TextView) findViewById(R.id.bar_time);
        mOpenView = (TextView) findViewById(R.id.bar_open);
        mHighView = (TextView) findViewById(R.id.bar_high);
        mLowView = (TextView) findViewById(R.id.bar_low);
        mCloseLabel = (TextView) findViewById(R.id.bar_close_label);
        mCloseView = (TextView) findViewById(R.id.bar_close);
        mExpiryView = (TextView) findViewById(R.id.bar_expiry);
    }

    public void setTickData(DataItemDetail tick) {
        if (tick == null || isCursor) {
            return;
        }
        String percent = tick.getString("Percent");
        // The sign is taken from the text: "-0.52" gives -1, "+1.20" gives 1, and an unsigned
        // value gives 0 for the neutral color.
        int sign = percent.startsWith("-") ? -1 : (percent.startsWith("+") ? 1 : 0);
        mPriceView.setText(tick.getString("CurPrice"));
        mChangeView.setText(tick.getString("Rise") + "  " + percent + "%");
        ColorThemeUtil.instance().setPriceColor(mPriceView, sign);
        ColorThemeUtil.instance().setPriceColor(mChangeView, sign);
        mTimeView.setText(StringFormatter.instance().secToTime(tick.getInt("Time")));
        mOpenView.setText(tick.getString("OpenPrice"));
        mHighView.setText(tick.getString("HighPrice"));
        mLowView.setText(tick.getString("LowPrice"));
        // The close label is set back to the tick label each time, since setCursorData replaces
        // it.
        mCloseLabel.setText(R.string.chart_price_pre_close);
        mCloseView.setText(tick.getString("ClosePrice"));
    }

    /**
     * 游标所在K线：收盘价、相对前收的涨跌、开高低收与K线时间
     */
    public void setCursorData(GTTKDataModel model, double preClose, int digits) {
        isCursor = true;
        double change = model.lastPrice - preClose;
        int sign = change > 0 ? 1 : (change < 0 ? -1 : 0);
        mPriceView.setText(DoubleConverter.toStringData(model.lastPrice, digits));
        mChangeView.setText(DoubleConverter.toStringData(change, digits) + "  "
                + DoubleConverter.toStringData(preClose == 0 ? 0 : change / preClose * 100, 2) + "%");
        ColorThemeUtil.instance().setPriceColor(mPriceView, sign);
        ColorThemeUtil.instance().setPriceColor(mChangeView, sign);
        mTimeView.setText(StringFormatter.instance().secToDateTime(model.priceTime));
        mOpenView.setText(DoubleConverter.toStringData(model.openPrice, digits));
        mHighView.setText(DoubleConverter.toStringData(model.highPrice, digits));
        mLowView.setText(DoubleConverter.toStringData(model.lowPrice, digits));
        mCloseLabel.setText(R.string.chart_price_last);
        mCloseView.setText(DoubleConverter.toStringData(model.lastPrice, digits));
    }

    /**
     * 有到期日的商品（zone 4、5）显示到期时间，取自商品属性
     */
    public void setExpiryTime(int uiCode, int zoneType) {
        // Other zones hide the line and forget the cached code, so a later expiring product always
        // loads.
        if (zoneType != 4 && zoneType != 5) {
            mExpiryView.setVisibility(View.GONE);
            mExpiryCode = -1;
            return;
        }
        if (uiCode == mExpiryCode) {
            return;
        }
        // The code is cached before parsing, so a failed parse is not retried for the same
        // product.
        mExpiryCode = uiCode;
        int expireTime = 0;
        try {
            expireTime = new JSONObject(AppTerminal.instance().getProtertyModel(uiCode)).optInt("ExpireTime");
        } catch (JSONException e) {
            Logger.e(e);
        }
        // A missing ExpireTime (optInt gives 0) or a parse failure leaves 0 and hides the line.
        if (expireTime > 0) {
            mExpiryView.setText(AppMain.getAppString(R.string.chart_expiry_time, StringFormatter.instance().secToDateTime(expireTime)));
            mExpiryView.setVisibility(View.VISIBLE);
        } else {
            mExpiryView.setVisibility(View.GONE);
        }
    }
}
