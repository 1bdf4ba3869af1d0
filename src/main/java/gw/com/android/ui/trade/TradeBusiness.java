/*
 * Holds the static trading rules shared by the order screens: gate checks that show a prompt
 * dialog and return false on the first failing rule, a cap on positions plus pending orders, and
 * the computation of allowed price ranges written into a TradeRangeModel in place. The three range
 * methods each load product settings with range.setData, choose a base price from the tick, and
 * hand off to fillLossAndWin. The validators return an empty string on success, so callers such as
 * OrderBottomView compare the result against "".
 */
package gw.com.android.ui.trade;

import android.app.Activity;
import android.widget.TextView;

import com.fxmj01.fx.R;

import gw.com.android.app.AppMain;
import gw.com.android.app.GTConfig;
import gw.com.android.model.DataManager;
import gw.com.android.terminal.GTSDataListener;
import gw.com.android.ui.dialog.PopupConfirmDialog;

import java.math.BigDecimal;

import www.com.library.model.DataItemDetail;
import www.com.library.util.DoubleConverter;

/**
 * 交易规则：下单前检查，止损止盈及挂单价格范围，手数和价格校验
 */
public class TradeBusiness {

    /** 持仓单与挂单合计上限 */
    public static final int MAX_ORDER_NUM = 100;

    public static boolean PreOrderCheck(Activity activity, int zone, int tradeState, boolean isOpen) {
        return PreOrderCheck(activity, zone, tradeState, isOpen, true);
    }

    /**
     * 下单前检查
     * @param isOpen 开仓、挂单或改挂单为true；平仓、改止损止盈、撤单为false
     * @param checkAccount 检查账号是否被踢下线或未登录（入口处已检查账号时传false）
     * TradeState 1 可交易，2 休市，其他为不可交易；Zone 3 的产品不能新开仓
     */
    public static boolean PreOrderCheck(Activity activity, int zone, int tradeState, boolean isOpen, boolean checkAccount) {
        // Account checks come first, so a kicked-out or logged-out user sees that reason rather
        // than a market message; account type 0 counts as not logged in.
        if (checkAccount) {
            if (GTConfig.instance().mHasKickOut) {
                PopupConfirmDialog.getKickOut(activity, GTSDataListener.instance().mContent);
                return false;
            }
            if (GTConfig.instance().getAccountType() == 0) {
                PopupConfirmDialog.NotifyPrompt(activity, AppMain.getAppString(R.string.error_not_login));
                return false;
            }
        }
        // A closed market blocks every operation, including closing and cancelling, while other
        // non-tradable states block only opening operations in the next check.
        if (tradeState == 2) {
            PopupConfirmDialog.NotifyPrompt(activity, AppMain.getAppString(R.string.trade_error_market_closed));
            return false;
        }
        // Example: zone 3 with tradeState 1 refuses a new position, but with isOpen false an
        // existing one can still be closed or modified.
        if (isOpen && (zone == 3 || tradeState != 1)) {
            PopupConfirmDialog.NotifyPrompt(activity, AppMain.getAppString(R.string.error_product_not_user));
            return false;
        }
        return true;
    }

    /**
     * 持仓单与挂单合计达到上限时不能再下单
     */
    public static boolean getPositionNum(Activity activity) {
        // Positions and pending orders are counted together; at 100 the next order is refused.
        int num = DataManager.instance().mPositionInfoList.getDataCount() + DataManager.instance().mOrderInfoList.getDataCount();
        if (num >= MAX_ORDER_NUM) {
            PopupConfirmDialog.NotifyPrompt(activity, AppMain.getAppString(R.string.trade_error_order_num, MAX_ORDER_NUM));
            return false;
        }
        return true;
    }

    /**
     * 市价开仓：以下单价（买入用买价，卖出用卖价）为基准计算止损止盈范围
     */
    public static void calLossAndWin(DataItemDetail tick, DataItemDetail symbol, TradeRangeModel range, int tradeDir) {
        // A buy fills at BuyPrice and a sell at SellPrice, so the same price is both the range
        // base and the reference mSysPrice used for points and profit.
        String price = tradeDir == 1 ? tick.getString("BuyPrice") : tick.getString("SellPrice");
        range.setData(symbol);
        fillLossAndWin(tick, range, tradeDir, price, price);
    }

    /**
     * 持仓改止损止盈：范围以平仓价（买仓用卖价，卖仓用买价）为基准，盈亏以开仓价为基准
     */
    public static void calLossAndWin2(DataItemDetail tick, String openPrice, DataItemDetail symbol, TradeRangeModel range, int direction) {
        // The range is measured from the price the position would close at, while mSysPrice is the
        // open price, so displayed points and profit are relative to entry.
        String closePrice = direction == 1 ? tick.getString("SellPrice") : tick.getString("BuyPrice");
        range.setData(symbol);
        fillLossAndWin(tick, range, direction, closePrice, openPrice);
    }

    /**
     * 挂单：先算挂单价范围（限价买、止损卖在现价下方，限价卖、止损买在现价上方，距现价MinPIP~MaxPIP点），
     * 再以输入的挂单价（未输入时为默认挂单价）为基准计算止损止盈范围
     * @param priceType 2 限价，4 止损
     */
    public static void calPendingLossAndWin(DataItemDetail tick, DataItemDetail symbol, TradeRangeModel range, String inputPrice, int tradeDir, int priceType) {
        range.setData(symbol);
        double price = DoubleConverter.toDoubleData(tradeDir == 1 ? tick.getString("BuyPrice") : tick.getString("SellPrice"));
        // Pip counts become price distances; e.g. minPips "10", maxPips "100" and pointToPrice
        // 0.0001 give min 0.001 and max 0.01.
        double min = DoubleConverter.toDoubleData(range.minPips) * range.pointToPrice;
        double max = DoubleConverter.toDoubleData(range.maxPips) * range.pointToPrice;
        // With market 1.10000 and the distances above, a buy limit gets 1.09000 to 1.09900 and a
        // buy stop 1.10100 to 1.11000.
        if (isBelow(tradeDir, priceType)) {
            range.minRangePrice = format(range, price - max);
            range.maxRangePrice = format(range, price - min);
            // The default is the edge nearest the market, 1.09900 in the example; the upper branch
            // likewise takes its lower bound.
            range.defalutPrice = range.maxRangePrice;
        } else {
            range.minRangePrice = format(range, price + min);
            range.maxRangePrice = format(range, price + max);
            range.defalutPrice = range.minRangePrice;
        }
        // Unless the entered price converts to a positive number, the default pending price
        // becomes the base for the stop-loss/take-profit range.
        String orderPrice = DoubleConverter.toDoubleData(inputPrice) > 0 ? inputPrice : range.defalutPrice;
        fillLossAndWin(tick, range, tradeDir, orderPrice, orderPrice);
    }

    /**
     * 买单止损在基准价下方、止盈在上方，卖单相反，距基准价MinPIP~MaxPIP点
     */
    private static void fillLossAndWin(DataItemDetail tick, TradeRangeModel range, int dir, String basePrice, String sysPrice) {
        range.mCode = tick.getInt("CodeId");
        range.zoomRule = tick.getString("ZoomRule");
        range.mTradeDir = dir;
        range.mSysPrice = sysPrice;
        double price = DoubleConverter.toDoubleData(basePrice);
        double min = DoubleConverter.toDoubleData(range.minPips) * range.pointToPrice;
        double max = DoubleConverter.toDoubleData(range.maxPips) * range.pointToPrice;
        // Example buy at base 1.10000 with min 0.001 and max 0.01: loss 1.09000 to 1.09900, win
        // 1.10100 to 1.11000; the sell branch mirrors this around the base.
        if (dir == 1) {
            range.minRangeLoss = format(range, price - max);
            range.maxRangeLoss = format(range, price - min);
            range.minRangeWin = format(range, price + min);
            range.maxRangeWin = format(range, price + max);
            // Defaults are the edges nearest the base price, 1.09900 for loss and 1.10100 for win
            // in the example.
            range.defalutLossPrice = range.maxRangeLoss;
            range.defalutWinPrice = range.minRangeWin;
        } else {
            range.minRangeLoss = format(range, price + min);
            range.maxRangeLoss = format(range, price + max);
            range.minRangeWin = format(range, price - max);
            range.maxRangeWin = format(range, price - min);
            range.defalutLossPrice = range.minRangeLoss;
            range.defalutWinPrice = range.maxRangeWin;
        }
    }

    private static boolean isBelow(int tradeDir, int priceType) {
        // Buy limit (1, 2) and sell stop (other direction, not 2) compare equal and lie below the
        // market; buy stop and sell limit lie above. Any priceType other than 2 is handled as a
        // stop.
        return (tradeDir == 1) == (priceType == 2);
    }

    private static String format(TradeRangeModel range, double price) {
        return DoubleConverter.toStringData(price, range.mDigit);
    }

    /**
     * 手数校验，正确时返回""
     */
    public static String getLotErrorMsg(String min, String max, String step, String lot) {
        String label = AppMain.getAppString(R.string.trade_label_lot);
        if (lot == null || lot.length() < 1) {
            return AppMain.getAppString(R.string.trade_error_empty, label);
        }
        // BigDecimal.valueOf goes through the double's decimal string, so lot 0.3 with step 0.1
        // leaves an exact remainder of 0, which a double remainder would not.
        BigDecimal value = BigDecimal.valueOf(DoubleConverter.toDoubleData(lot));
        if (value.compareTo(BigDecimal.valueOf(DoubleConverter.toDoubleData(min))) < 0
                || value.compareTo(BigDecimal.valueOf(DoubleConverter.toDoubleData(max))) > 0) {
            return AppMain.getAppString(R.string.trade_error_range, label, min, max);
        }
        BigDecimal stepValue = BigDecimal.valueOf(DoubleConverter.toDoubleData(step));
        // A zero or negative step skips this check. Example: lot 0.25 with step 0.1 leaves 0.05
        // and is rejected; the min/max bounds above are inclusive.
        if (stepValue.signum() > 0 && value.remainder(stepValue).signum() != 0) {
            return AppMain.getAppString(R.string.trade_error_step, label, step);
        }
        return "";
    }

    /**
     * 挂单价校验，正确时返回""
     */
    public static String getApplyPriceErrorMsg(String minPrice, String maxPrice, String price) {
        return getRangeErrorMsg(AppMain.getAppString(R.string.trade_label_price), minPrice, maxPrice, price);
    }

    /**
     * 数值需在[min, max]之间，正确时返回""
     */
    public static String getRangeErrorMsg(String label, String min, String max, String value) {
        if (value == null || value.length() < 1) {
            return AppMain.getAppString(R.string.trade_error_empty, label);
        }
        // Bounds are inclusive: a value equal to min or max passes.
        BigDecimal v = BigDecimal.valueOf(DoubleConverter.toDoubleData(value));
        if (v.compareTo(BigDecimal.valueOf(DoubleConverter.toDoubleData(min))) < 0
                || v.compareTo(BigDecimal.valueOf(DoubleConverter.toDoubleData(max))) > 0) {
            return AppMain.getAppString(R.string.trade_error_range, label, min, max);
        }
        return "";
    }

    /**
     * 价格提示，如"≤1.23456"；输入框显示为提示文字
     */
    public static void createPrice(TextView textView, String prefix, String postfix, boolean isInputTextView) {
        if (isInputTextView) {
            textView.setHint(prefix + postfix);
        } else {
            textView.setText(prefix + postfix);
        }
    }

    /**
     * 挂单价范围提示：限价买、止损卖为"≤最高价"，限价卖、止损买为"≥最低价"
     */
    public static void pendingPriceRange(TextView textView, String zoomRule, TradeRangeModel range, int tradeDir, int priceType) {
        // Below-market ranges show their upper bound as a ceiling and above-market ones their
        // lower bound as a floor, matching the default pending price chosen in
        // calPendingLossAndWin.
        if (isBelow(tradeDir, priceType)) {
            createPrice(textView, "≤", range.maxRangePrice, false);
        } else {
            createPrice(textView, "≥", range.minRangePrice, false);
        }
    }
}
