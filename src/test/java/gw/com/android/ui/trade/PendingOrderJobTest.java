/*
 * Logs in to a real account and opens the order form from the trade tab's title button, then
 * switches it to the pending tab. It types a buy-limit price 50 below the current ask and submits.
 * It checks that exactly one pending order exists with that price and that no position was opened.
 */
package gw.com.android.ui.trade;

import android.app.Activity;

import com.fxmj01.fx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gw.com.android.AppHost;
import gw.com.android.model.DataManager;

import static gw.com.android.AppHost.*;
import static gw.com.android.ui.trade.OrderFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A pending order: the trade tab's order button, pending tab: a buy limit below the market becomes a pending order. */
@RunWith(RobolectricTestRunner.class)
public class PendingOrderJobTest {

    @Test
    public void buyLimitFromTradeTabBecomesPendingOrder() {
        AppHost host = new AppHost();
        Activity main = login(host, "80000001", "abc123");
        TradeOrderActivity order = (TradeOrderActivity) open(host, main.findViewById(R.id.title_right_btn));
        tap(findText(order.getWindow().getDecorView(), "挂单"));
        // The price is BuyPrice minus 50, written with two decimals under Locale.US; for example
        // 2340.25 gives "2290.25". That string is later compared with the stored OrderPrice.
        String price = String.format(java.util.Locale.US, "%.2f",
                Double.parseDouble(DataManager.instance().getTickModel(order.mUiCode).getString("BuyPrice")) - 50);
        type(order, R.id.morder_input_price, price);

        String result = submit(order);
        assertTrue(result, result.contains("挂单成功"));
        assertEquals(1, DataManager.instance().mOrderInfoList.getDataCount());
        assertEquals(price, DataManager.instance().mOrderInfoList.getItem(0).getString("OrderPrice"));
        // A limit below the market waits as an order, so the position list stays empty.
        assertEquals(0, DataManager.instance().mPositionInfoList.getDataCount());
    }
}
