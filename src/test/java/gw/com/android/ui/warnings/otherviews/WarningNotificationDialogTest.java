/*
 * Fakes the push service's notification broadcast for a triggered alert and checks the
 * WarningNotificationDialog it raises. Pushes for a price, a change and a rebound alert are each
 * checked for the texts the dialog shows. 关闭 only dismisses the dialog. 去交易 sends a guest to the
 * login and, once logged in, opens OrderCreateActivity for the pushed product. The product's tick
 * is loaded before the first push.
 */
package gw.com.android.ui.warnings.otherviews;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import gw.com.android.AppHost;
import gw.com.android.model.DataManager;
import gw.com.android.ui.system.MeSteps;
import gw.com.android.ui.trade.OrderCreateActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The pop-up of a triggered alert's push: what it tells, and 去交易 to the order (after a login for a guest). */
@RunWith(RobolectricTestRunner.class)
public class WarningNotificationDialogTest {
    /**
     * Product code sent as ext2's uiCodeID and expected back as the order's uiCode.
     */
    private static final int XAUUSD = 3226001;

    /** The push service's broadcast of a triggered alert (the alert's record in ext2). */
    private static View push(String... alert) throws Exception {
        // ext2 always carries the product code and symbol; the alert's fields are appended as
        // key/value pairs, so the argument count must be even or alert[i + 1] throws.
        JSONObject ext2 = new JSONObject().put("uiCodeID", XAUUSD).put("symbol", "XAUUSD");
        for (int i = 0; i < alert.length; i += 2) {
            ext2.put(alert[i], alert[i + 1]);
        }
        Application app = RuntimeEnvironment.getApplication();
        // Action, category and package are all set to the app's own, so the broadcast reaches the
        // app's receiver.
        Intent intent = new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED").addCategory(app.getPackageName()).setPackage(app.getPackageName());
        intent.putExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", "价格预警");
        intent.putExtra("cn.jpush.android.ALERT", "伦敦金触发预警");
        // ext2 is nested as a JSON string, not an object, inside the EXTRA JSON alongside source,
        // msgType and contentType.
        intent.putExtra("cn.jpush.android.EXTRA", new JSONObject().put("source", "ims").put("msgType", "2").put("contentType", "1")
                .put("ext2", ext2.toString()).toString());
        app.sendBroadcast(intent);
        // Running pending tasks lets the receiver's dialog appear before it is looked up.
        AppHost.idle(0);
        Dialog dialog = AppHost.dialog(WarningNotificationDialog.class);
        return dialog.getWindow().getDecorView();
    }

    @Test
    public void tellsTheAlertAndLeadsToTheOrder() throws Exception {
        AppHost host = new AppHost();
        MeSteps.openMe(host, null, null);
        AppHost.waitFor("quotes", 10000, () -> DataManager.instance().getTickModel(XAUUSD) != null);

        // a price reached; a guest who wants to trade is sent to the login
        View shown = push("type", "1", "conditionType", "-1", "low", "2300", "high", "0");
        // A type 1 push with conditionType -1 and low 2300 reads 价格到达 2300.00; the zero high does
        // not appear.
        assertEquals(Arrays.asList("伦敦金", "价格到达", "2300.00", "关闭", "去交易"), AppHost.visibleText(shown));
        AppHost.tapText(shown, "去交易");
        // For a guest, 去交易 dismisses the dialog; the login is then completed through logIn.
        assertNull(AppHost.dialog(WarningNotificationDialog.class));
        host.logIn("80000001", "abc123");

        // a change: 关闭 only closes
        shown = push("type", "2", "conditionType", "1", "point", "500");
        // A type 2 push with conditionType 1 and 500 points reads 涨幅达到 500点.
        assertEquals(Arrays.asList("伦敦金", "涨幅达到", "500点", "关闭", "去交易"), AppHost.visibleText(shown));
        AppHost.tapText(shown, "关闭");
        assertNull(AppHost.dialog(WarningNotificationDialog.class));
        // After 关闭 no activity intent has been recorded, so it did nothing but dismiss.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // a rebound; logged in, 去交易 opens the product's order
        shown = push("type", "6", "conditionType", "1", "point", "300", "high", "2300");
        // Only the first three texts are checked: name, 已反弹 and the points.
        assertEquals(Arrays.asList("伦敦金", "已反弹", "300点"), AppHost.visibleText(shown).subList(0, 3));
        AppHost.tapText(shown, "去交易");
        OrderCreateActivity order = host.waitTop(OrderCreateActivity.class);
        assertEquals(XAUUSD, order.getIntent().getBundleExtra("params").getInt("uiCode"));
        assertFalse(order.isFinishing());
    }
}
