/*
 * Logs in to a demo account and opens the modify form from the XAUUSD pending-order row. It types
 * a new price of 2290.00, submits, and checks the success text and that order 1000002 now stores
 * that price.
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

/** A pending order's modify button → new price → the order is moved. */
@RunWith(RobolectricTestRunner.class)
public class PendingModifyJobTest {

    @Test
    public void movePendingOrder() {
        AppHost host = new AppHost();
        Activity main = login(host, "60000001", "demo123");
        TradeOrderActivity modify = (TradeOrderActivity) open(host, rowButton(main, "XAUUSD", R.id.modify_btn));
        assertTrue(modify instanceof PendingOrderModifyActivity);
        // The price string is written exactly as the stored OrderPrice is expected to read.
        type(modify, R.id.morder_input_price, "2290.00");

        String result = submit(modify);
        assertTrue(result, result.contains("修改挂单成功"));
        // Order 1000002 is the order being moved, and its stored price must equal the typed
        // string.
        assertEquals("2290.00", DataManager.instance().getOrderModel(1000002).getString("OrderPrice"));
    }
}
