/*
 * Logs in to a real account, opens the quotes tab and buys from the menu of a quote row. It
 * submits the order form as it opens and checks that the result page reports a market open. It
 * also checks that a single new position exists, with its direction, its volume and its id
 * matching the order number on the page.
 */
package gw.com.android.ui.trade;

import android.app.Activity;

import com.fxmj01.fx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gw.com.android.AppHost;
import gw.com.android.model.DataManager;
import www.com.library.model.DataItemDetail;

import static gw.com.android.AppHost.*;
import static gw.com.android.ui.trade.OrderFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A market order: a quote row's menu → buy opens the order form; the order becomes a position. */
@RunWith(RobolectricTestRunner.class)
public class MarketOrderJobTest {

    @Test
    public void buyFromQuoteMenuOpensPosition() {
        AppHost host = new AppHost();
        Activity main = login(host, "80000001", "abc123");
        tap(findText(main.getWindow().getDecorView(), "行情"));
        // shown finds the product menu button that is on screen, and the menu it opens is a popup.
        tap(shown(main.getWindow().getDecorView(), R.id.product_menu));
        // Because the menu is a popup window, the buy entry is searched in popupView and not in
        // the activity's views.
        Activity order = open(host, findText(popupView(), "买入"));
        assertTrue(order instanceof OrderCreateActivity);

        String result = submit((TradeOrderActivity) order);
        assertTrue(result, result.contains("市价开仓成功"));
        assertEquals(1, DataManager.instance().mPositionInfoList.getDataCount());
        DataItemDetail position = DataManager.instance().mPositionInfoList.getItem(0);
        // Direction 1 is the value this buy leaves on the position.
        assertEquals(1, position.getInt("Direction"));
        // Nothing was typed into the form, so the volume is the form's default lot of 0.10.
        assertEquals("0.10", position.getString("Volume"));
        // The order number printed on the result page must be the new position's Id.
        assertTrue(result, result.contains("单号：" + position.getInt("Id")));
    }
}
