/*
 * Logs in, opens the settings popup from the title's left button, and switches close mode to
 * one-tap after a confirm dialog. It checks the per-account flag in `GTConfig`, then closes
 * position 1000001 from its EURUSD row with a single tap. The test waits for the terminal to drop
 * the position and for a success toast, and expects that no new screen has opened.
 */
package gw.com.android.ui.positions;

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
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;
import gw.com.android.app.GTConfig;
import org.robolectric.shadows.ShadowDialog;

/** The close-mode window switches to one-tap close; the row's button then closes at once. */
@RunWith(RobolectricTestRunner.class)
public class OneTapCloseJobTest {

    @Test
    public void oneTapClose() {
        AppHost host = new AppHost();
        Activity main = login(host, "60000001", "demo123");
        assertEquals("设置", AppHost.text(main.getWindow().getDecorView(), R.id.title_left_btn));
        tap(main.findViewById(R.id.title_left_btn));
        // `popupView()` returns the popup that is showing; its title confirms it is the settings
        // popup.
        assertEquals("设置", AppHost.text(popupView(), R.id.title_view));
        tap(popupView().findViewById(R.id.close_auto_layout));
        Dialog confirm = ShadowDialog.getLatestDialog();
        tap(confirm.findViewById(R.id.action_btn_pos));
        // The setting is stored under a key that ends with the account name, so it applies to that
        // login only.
        assertTrue(GTConfig.instance().getBooleanValue("tradeCloseAuto60000001", false));
        // Closes the settings popup through its own left title button before going back to the
        // list.
        tap(popupView().findViewById(R.id.title_left_btn));

        View closeButton = rowButton(main, "EURUSD", R.id.close_btn);
        // With one-tap mode on, the row's close button reads "一键平仓".
        assertEquals("一键平仓", ((TextView) closeButton).getText().toString());
        tap(closeButton);
        // Waits up to 10 s until `DataManager` no longer holds position 1000001.
        AppHost.waitFor("position closed", 10000, () -> DataManager.instance().getPositionModel(1000001) == null);
        AppHost.waitFor("close toast", 5000, () -> AppHost.visibleText(popupView()).toString().contains("平仓成功"));
        // The close happens in place: the top activity is still the main screen.
        assertTrue(host.top() == main);
    }
}
