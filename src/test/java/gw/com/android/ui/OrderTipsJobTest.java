/*
 * Hands deal reports straight to DataListener the way the trade terminal sends them, and checks
 * the fill banner, vibration and sound on the logged-in screen. report builds one deal JSON with
 * the chosen DealType and idles 100 ms so the report is handled before the assertions. DealType 8
 * shows nothing, while 2 shows the OrderPopWindow banner, vibrates and plays the sound.
 */
package gw.com.android.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

import com.fxmj01.fx.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVibrator;

import java.util.Arrays;

import gw.com.android.AppHost;
import gw.com.android.app.GTConfig;
import gw.com.android.ui.dialog.OrderPopWindow;
import gw.com.jni.library.terminal.DataListener;
import gw.com.jni.library.terminal.TradeTerminal;

import static gw.com.android.ui.trade.OrderFlow.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The terminal reports a fill of the held buy limit; the open screen shows the banner,
 * rings and vibrates. A manual close's deal shows nothing. (A fill comes when the random market
 * crosses the order, so the report is handed to the listener the way the terminal sends it.)
 */
@RunWith(RobolectricTestRunner.class)
public class OrderTipsJobTest {

    private static void report(int dealType) throws Exception {
        String deal = new JSONObject().put("Id", 2000001).put("PosId", 1000002).put("CodeId", 3226001)
                .put("SubSymbolName", "XAUUSD").put("SymbolNameGB", "伦敦金").put("SymbolNameBIG", "倫敦金")
                .put("DealType", dealType).put("Direction", 1).put("Volume", "0.50").put("DealPrice", "2300.00").toString();
        // The JSON text goes in under P_DEAL_ADD with the deal id, offset 0 and its length.
        DataListener.instance.onServerResponse(2000001, TradeTerminal.P_DEAL_ADD, deal, 0, deal.length());
        AppHost.idle(100);
    }

    @Test
    public void fillShowsBannerWithSoundAndVibration() throws Exception {
        AppHost host = new AppHost();
        BaseActivity main = (BaseActivity) login(host, "60000001", "demo123");
        ShadowVibrator vibrator = shadowOf((Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE));

        report(8);
        // After DealType 8, no banner instance exists and the vibrator is idle.
        assertNull(OrderPopWindow.instance());
        assertFalse(vibrator.isVibrating());

        report(2);
        assertTrue(OrderPopWindow.instance().hasShowing());
        // The banner's first visible line is built from the Chinese product name, the order kind,
        // the volume and the deal price.
        assertEquals("挂单成交：伦敦金 限价单 0.50手@2300.00",
                AppHost.visibleText(OrderPopWindow.instance().popWindow.getContentView()).get(0));
        // The vibration pattern is 100, 400, 100, 400 in milliseconds.
        assertTrue(Arrays.equals(new long[]{100, 400, 100, 400}, vibrator.getPattern()));
        // The test marks the sound resource as loaded by hand, and the play check follows that
        // signal.
        shadowOf(main.mSoundPool).notifyResourceLoaded(R.raw.dingdong1, true);
        AppHost.idle(100);
        assertTrue(shadowOf(main.mSoundPool).wasResourcePlayed(R.raw.dingdong1));

        OrderPopWindow banner = OrderPopWindow.instance();
        // Tapping the banner body dismisses it.
        banner.popWindow.getContentView().findViewById(R.id.rl_order_hint).performClick();
        assertFalse(banner.hasShowing());
    }
}
