/*
 * Runs the order form's checks on a real account with quotes frozen. It covers lot bounds, the
 * stop-loss distance, the market deviation popup (whose value is stored per product and read back
 * by the next form), the pending price range and a product's lot step. The helper refused shows
 * that a form with an error stays on its tag after the confirm tap, so nothing was sent.
 */
package gw.com.android.ui.trade;

import android.app.Activity;
import android.widget.TextView;

import com.fxmj01.fx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gw.com.android.AppHost;
import gw.com.android.app.GTConfig;
import gw.com.android.model.DataManager;

import static gw.com.android.AppHost.*;
import static gw.com.android.ui.trade.OrderFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The order forms' rules: lot bounds and steps, stop distances, pending price ranges (a refused
 * form sends nothing), and the market deviation window, whose value goes with the order and is kept
 * for the product.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderRulesTest {

    /**
     * Gives the error text only while the error view is shown, and "" otherwise, so leftover text
     * in a hidden view does not count.
     */
    private static String error(Activity order) {
        TextView view = (TextView) order.findViewById(R.id.order_error_view);
        return view.isShown() ? view.getText().toString() : "";
    }

    /**
     * Checks the expected error, taps confirm and waits 1 s. The form's tag must be unchanged,
     * meaning no result page followed because no request went out.
     */
    private static void refused(TradeOrderActivity order, String form, String message) {
        assertEquals(message, error(order));
        tap(shown(order.getWindow().getDecorView(), R.id.btn_custom_confirm));
        AppHost.idle(1000);
        assertEquals(form, order.mCurrentTag);
    }

    @Test
    public void formsCheckLotsStopsPendingPricesAndKeepDeviation() {
        AppHost host = new AppHost();
        Activity main = login(host, "80000001", "abc123");
        // 报价不动：价格偏差、挂单价范围（默认价在其边上）按固定的报价检查
        AppHost.freezeQuotes();
        TradeOrderActivity order = (TradeOrderActivity) open(host, main.findViewById(R.id.title_right_btn));
        // The form opened from the title button starts on product 3226001.
        assertEquals(3226001, order.mUiCode);

        // A lot of 31 is above the 30.00 maximum.
        type(order, R.id.morder_input_lot, "31");
        refused(order, "create_order", "手数需在0.01 ~ 30.00之间");
        type(order, R.id.morder_input_lot, "0.1");
        // A stop-loss of 50 points is below the 100 minimum.
        type(order, R.id.bottom_loss_input, "50");
        refused(order, "create_order", "止损点数需在100 ~ 50000之间");
        // An empty stop-loss is allowed, so clearing it removes the error.
        type(order, R.id.bottom_loss_input, "");
        assertEquals("", error(order));

        TextView deviation = (TextView) shown(order.getWindow().getDecorView(), R.id.deviation_type);
        assertEquals("100", deviation.getText().toString());
        // Each pair is the value typed and the value the label then shows: after typing 500 the
        // label still shows 100, while 20 is taken as typed.
        for (String[] input : new String[][]{{"500", "100"}, {"20", "20"}}) {
            tap(deviation);
            android.view.View window = popupView();
            ((gw.com.android.ui.views.NumericEdit) window.findViewById(R.id.deviation_input)).getNumericInput().setText(input[0]);
            tap(window.findViewById(R.id.deviation_confirm));
            assertEquals(input[1], deviation.getText().toString());
        }
        assertTrue(submit(order).contains("市价开仓成功"));
        // The deviation chosen is stored for product 3226001; "100" is only the fallback when
        // nothing was stored.
        assertEquals("20", GTConfig.instance().getProductRange(3226001, "100"));
        order.finish();

        order = (TradeOrderActivity) open(host, main.findViewById(R.id.title_right_btn));
        // A newly opened form reads the stored deviation of 20 and not the default of 100.
        assertEquals("20", ((TextView) shown(order.getWindow().getDecorView(), R.id.deviation_type)).getText().toString());
        tap(findText(order.getWindow().getDecorView(), "挂单"));
        String ask = DataManager.instance().getTickModel(3226001).getString("BuyPrice");
        // The ask at the frozen quote lies outside the allowed pending range, so an error starting
        // with the range text appears.
        type(order, R.id.morder_input_price, ask);
        assertTrue(error(order), error(order).startsWith("挂单价需在"));
        // The error just read is passed back as the expected message; only the refusal itself is
        // tested here.
        refused(order, "pending_order", error(order));
        // No pending order reached DataManager.
        assertEquals(0, DataManager.instance().mOrderInfoList.getDataCount());

        // The product is switched through the search popup, and the 300 ms idle lets the list
        // filter before US30 is tapped.
        tap(shown(order.getWindow().getDecorView(), R.id.proNameLayout));
        ((android.widget.EditText) popupView().findViewById(R.id.searchEditText)).setText("US30");
        AppHost.idle(300);
        tap(findText(popupView(), "US30"));
        assertEquals(3227001, order.mUiCode);
        type(order, R.id.morder_input_lot, "0.15");
        // US30 (code 3227001) takes lots in steps of 0.10, so 0.15 is refused.
        refused(order, "pending_order", "手数需为0.10的整数倍");
    }
}
