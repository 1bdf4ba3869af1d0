/*
 * Logs in to a real account and submits a 30-lot gold order that its margin cannot cover. It
 * checks that the failure page names the margin refusal, that no position was opened, and that the
 * page's deposit button is shown and leads to WebPageActivity.
 */
package gw.com.android.ui.trade;

import android.app.Activity;
import android.view.View;

import com.fxmj01.fx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gw.com.android.AppHost;
import gw.com.android.model.DataManager;

import static gw.com.android.AppHost.*;
import static gw.com.android.ui.trade.OrderFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** A margin refusal: 30 lots of gold exceed a 10000 USD real account's margin; the failure page offers a deposit. */
@RunWith(RobolectricTestRunner.class)
public class OrderFailJobTest {

    @Test
    public void marginRefusalShowsFailurePageWithDeposit() {
        AppHost host = new AppHost();
        Activity main = login(host, "80000001", "abc123");
        TradeOrderActivity order = (TradeOrderActivity) open(host, main.findViewById(R.id.title_right_btn));
        // Thirty lots is beyond the account's margin, so the terminal refuses the order.
        type(order, R.id.morder_input_lot, "30");

        String result = submit(order);
        assertTrue(result, result.contains("市价开仓失败") && result.contains("可用保证金不足"));
        // A refused order must not leave a position in DataManager.
        assertEquals(0, DataManager.instance().mPositionInfoList.getDataCount());
        // shown yields null when the button is not visible, and the result texts act as the
        // message if the assertion fails.
        View deposit = shown(order.getWindow().getDecorView(), R.id.btn_custom_right);
        assertNotNull(result, deposit);
        tap(deposit);
        // followStarts lets the activity started by the deposit tap come up before the top screen
        // is read.
        host.followStarts();
        assertEquals("WebPageActivity", host.top().getClass().getSimpleName());
    }
}
