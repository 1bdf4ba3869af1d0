/*
 * Logs in through `OrderFlow.login`, cancels the XAUUSD pending order from its row, confirms in
 * the dialog, and waits until the terminal's pending list is empty and the page shows its
 * no-orders text.
 */
package gw.com.android.ui.positions;

import android.app.Activity;

import com.fxmj01.fx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gw.com.android.AppHost;
import gw.com.android.model.DataManager;

import static gw.com.android.AppHost.*;
import static gw.com.android.ui.trade.OrderFlow.*;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import org.robolectric.shadows.ShadowDialog;

/** A pending order's cancel button → confirm → the order leaves the list. */
@RunWith(RobolectricTestRunner.class)
public class CancelPendingJobTest {

    @Test
    public void cancelPendingOrder() {
        AppHost host = new AppHost();
        Activity main = login(host, "60000001", "demo123");
        // `rowButton` locates the cancel button inside the row that shows "XAUUSD".
        tap(rowButton(main, "XAUUSD", R.id.cancel_btn));
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm dialog names the order by its id.
        assertTrue(AppHost.visibleText(confirm.getWindow().getDecorView()).contains("#1000002撤单"));
        tap(confirm.findViewById(R.id.action_btn_pos));
        // Waits up to 10 s for the pending order list in `DataManager` to become empty.
        AppHost.waitFor("order cancelled", 10000, () -> DataManager.instance().mOrderInfoList.getDataCount() == 0);
        // Gives the list time to redraw, so its empty-state text is visible.
        AppHost.idle(500);
        assertTrue(visibleText(main).toString().contains("暂无挂单"));
    }
}
