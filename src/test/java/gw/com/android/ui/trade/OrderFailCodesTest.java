/*
 * Checks the failure page of the order form. A 1-lot order on a demo account is refused by the
 * terminal for margin, and no deposit button is shown. The form is then reopened from the failure
 * page and fail replies are injected through DataListener. A reply carrying another sequence
 * number must leave the form in place, while one carrying the form's own sequence must show the
 * failure page with the text for code 1 or code 89.
 */
package gw.com.android.ui.trade;

import android.app.Activity;

import com.fxmj01.fx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gw.com.android.AppHost;
import gw.com.android.ui.trade.Fragment.BaseOrderFragment;
import gw.com.jni.library.terminal.DataListener;
import gw.com.jni.library.terminal.TradeTerminal;

import static gw.com.android.AppHost.*;
import static gw.com.android.ui.trade.OrderFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Fail codes on the failure page: the terminal's margin refusal on a demo account (no deposit
 * button), then refusals reported for the form's request: code 1 reads as "not tradable", 89
 * names the minimum lot; a reply to another request is ignored.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderFailCodesTest {

    /**
     * Feeds a P_ORDER_FAIL reply with the given code and sequence straight into DataListener, as
     * the terminal would deliver it. It idles 100 ms so the page can switch, then returns the
     * visible texts.
     */
    private static String refuse(TradeOrderActivity order, int seq, int code) {
        DataListener.instance.onServerResponse(TradeTerminal.P_ORDER_FAIL, code, seq, "");
        AppHost.idle(100);
        return visibleText(order).toString();
    }

    @Test
    public void failurePageNamesEachCode() {
        AppHost host = new AppHost();
        Activity main = login(host, "60000002", "demo123");
        TradeOrderActivity order = (TradeOrderActivity) open(host, main.findViewById(R.id.title_right_btn));
        // One lot is more than this demo account's margin allows, which brings the terminal's own
        // refusal.
        type(order, R.id.morder_input_lot, "1");
        String result = submit(order);
        assertTrue(result, result.contains("市价开仓失败") && result.contains("可用保证金不足"));
        // shown returns null for a view that is not on screen, so this proves a demo account gets
        // no deposit button.
        assertNull(shown(order.getWindow().getDecorView(), R.id.btn_custom_right));

        // mSeq of the create_order fragment is the sequence number of the request the form sent,
        // and replies are matched against it.
        int seq = ((BaseOrderFragment) order.getSupportFragmentManager().findFragmentByTag("create_order")).mSeq;
        String[][] cases = {{"1", "该产品当前不可交易"}, {"89", "交易手数不能小于0.01手"}};
        for (String[] c : cases) {
            // The left button leads back from the failure page to the order form, as the next
            // assertion confirms.
            tap(shown(order.getWindow().getDecorView(), R.id.btn_custom_left));
            assertEquals("create_order", order.mCurrentTag);
            // seq + 1 belongs to no request of this form, so the reply is ignored and no failure
            // text appears.
            assertFalse(refuse(order, seq + 1, Integer.parseInt(c[0])).contains("失败"));
            // Only a reply carrying the form's own sequence brings the failure page with the
            // code's text.
            result = refuse(order, seq, Integer.parseInt(c[0]));
            assertTrue(result, result.contains("市价开仓失败") && result.contains(c[1]));
        }
    }
}
