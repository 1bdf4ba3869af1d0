/*
 * Logs in to a demo account and taps the close button on the EURUSD position row. It then submits
 * the close form without typing anything into it. It checks that the result page reports a market
 * close selling 1.00 lots, that position 1000001 has left DataManager, and that the close list now
 * holds exactly one entry.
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A position's close button → close form filled with the whole volume → the position is closed. */
@RunWith(RobolectricTestRunner.class)
public class CloseOrderJobTest {

    @Test
    public void closeWholePosition() {
        AppHost host = new AppHost();
        Activity main = login(host, "60000001", "demo123");
        // rowButton climbs from the EURUSD text to its RecyclerView row, so the close button
        // tapped belongs to that position.
        TradeOrderActivity close = (TradeOrderActivity) open(host, rowButton(main, "EURUSD", R.id.close_btn));
        assertTrue(close instanceof OrderCloseActivity);

        String result = submit(close);
        assertTrue(result, result.contains("市价平仓成功") && result.contains("卖出 1.00手"));
        // null means the closed position was removed from the position model.
        assertNull(DataManager.instance().getPositionModel(1000001));
        assertEquals(1, DataManager.instance().mCloseList.getDataCount());
    }
}
