/*
 * Logs in to a demo account, opens the modify form from the EURUSD position row and types a
 * take-profit derived from the current quote. After submitting, it checks the success text, that
 * position 1000001 stores exactly that take-profit, and that its stop-loss is still 1.07000.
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

/** A position's modify button → set a take-profit → the position carries it, stop-loss kept. */
@RunWith(RobolectricTestRunner.class)
public class ModifyOrderJobTest {

    @Test
    public void setTakeProfitOnPosition() {
        AppHost host = new AppHost();
        Activity main = login(host, "60000001", "demo123");
        TradeOrderActivity modify = (TradeOrderActivity) open(host, rowButton(main, "EURUSD", R.id.modify_btn));
        assertTrue(modify instanceof OrderModifyActivity);
        // The take-profit is SellPrice of tick 3225001 plus 0.01, written with five decimals under
        // Locale.US so the separator is a dot; for example 1.08500 gives "1.09500". It must match
        // the stored StopProfit string character for character.
        String win = String.format(java.util.Locale.US, "%.5f",
                Double.parseDouble(DataManager.instance().getTickModel(3225001).getString("SellPrice")) + 0.01);
        type(modify, R.id.bottom_win_input, win);

        String result = submit(modify);
        assertTrue(result, result.contains("修改止损止盈成功"));
        assertEquals(win, DataManager.instance().getPositionModel(1000001).getString("StopProfit"));
        // Only the take-profit was typed, so the stop-loss must keep the value the position
        // already had.
        assertEquals("1.07000", DataManager.instance().getPositionModel(1000001).getString("StopLoss"));
    }
}
