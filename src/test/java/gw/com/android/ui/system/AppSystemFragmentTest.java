/*
 * Drives the me tab in Robolectric, with a new AppHost made in setUp before each test. The first
 * test opens the tab with a saved real-account login. It checks the header, the menu and the
 * balance masking, which survives a return to the main screen, then the URL of the deposit web
 * page. The second test opens the tab as a guest and checks the guest menu. It then checks that
 * the bulletin badge, fed by a stored notification count, goes away once the message centre has
 * been opened, and that the login row starts LoginActivity.
 */
package gw.com.android.ui.system;

import android.app.Activity;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import gw.com.android.AppHost;
import gw.com.android.app.GTConfig;
import gw.com.android.ui.MainActivity;
import gw.com.android.ui.WebPageActivity;
import gw.com.android.ui.account.LoginActivity;
import gw.com.android.ui.bulletin.BulletinActivity;

import static gw.com.android.AppHost.tapText;
import static gw.com.android.AppHost.visibleText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The tab "me" (AppSystemFragment). */
@RunWith(RobolectricTestRunner.class)
public class AppSystemFragmentTest {

    private AppHost host;

    @Before
    public void setUp() {
        host = new AppHost();
    }

    /** A real account: header, the menu of the config's real list, balance hiding, deposit page and the terminal's customer state. */
    @Test
    public void realAccountHeaderBalanceAndPages() {
        final MainActivity main = MeSteps.openMe(host, "80000002", "abc123");
        List<String> shown = visibleText(main);
        // The list of visible texts is the assertion message, so a failure prints everything that
        // was on screen.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("80000002", "真实账户", "¥70000.00", "入金", "取款",
                "消息中心", "价格预警", "智能盯盘", "我的活动", "优惠券", "资讯", "设置", "关于我们", "官方网站")));
        // A logged-in account must not be offered the login entry.
        assertFalse(shown.contains("登录"));

        // customer info and file status come from the terminal: status "N", files pending
        AppHost.waitFor("customer state", 5000, () -> !GTConfig.instance().hasCustomerInfoCompleted
                && "N".equals(GTConfig.instance().getStringValue("80000002real_Type")));

        // Tapping the balance text masks it and stores the choice.
        tapText(main, "¥70000.00");
        assertTrue(visibleText(main).contains("******"));
        // The default of true means the balance shows when the flag was never written, so false
        // here proves the tap stored the masking.
        assertFalse(GTConfig.instance().getBooleanValue("KeepAssetsshow", true));
        // Returning to the main screen has to read the stored flag again, which is why the balance
        // must still be masked afterwards.
        AppHost.backTo(main);
        assertTrue("the hidden balance stays hidden", visibleText(main).contains("******"));

        tapText(main, "入金");
        Activity web = host.waitTop(WebPageActivity.class);
        // loadedUrl stays null until the web page has loaded, so the check polls for up to 5000 ms
        // before reading it.
        AppHost.waitFor("deposit page", 5000, () -> AppHost.loadedUrl(web) != null);
        // The deposit URL must carry the logged-in account number.
        assertTrue(AppHost.loadedUrl(web), AppHost.loadedUrl(web).contains("/h5/deposit.html?account=80000002&ticket="));
    }

    /** A guest: the login button, the guest menu, the bulletin badge cleared on opening. */
    @Test
    public void guestMenuBadgeAndLogin() {
        // A stored count of 2 is set before the app starts, so the message centre row has a reason
        // to show its badge.
        GTConfig.instance().saveNotifiCount("notificationCount", 2);
        MainActivity main = MeSteps.openMe(host, null, null);
        List<String> shown = visibleText(main);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("登录", "消息中心", "价格预警", "资讯", "设置", "关于我们", "官方网站")));
        assertFalse(shown.contains("智能盯盘") || shown.contains("入金") || shown.contains("取款"));
        // MeSteps.row climbs from the text to the list row, so the badge found is the one of the
        // message centre row and not another row's.
        View badge = MeSteps.row(main, "消息中心").findViewById(com.fxmj01.fx.R.id.message_tips);
        assertEquals(View.VISIBLE, badge.getVisibility());

        tapText(main, "消息中心");
        host.waitTop(BulletinActivity.class);
        // Opening the bulletin screen resets the stored count to 0.
        assertEquals(0, GTConfig.instance().getNotifiCount("notificationCount"));
        // The bulletin screen is finished before going back, so that main is the screen being
        // checked.
        host.top().finish();
        AppHost.backTo(main);
        // The badge is looked up again from the current row, so the check reads the row as it is
        // shown after the return.
        badge = MeSteps.row(main, "消息中心").findViewById(com.fxmj01.fx.R.id.message_tips);
        assertEquals(View.GONE, badge.getVisibility());

        // The guest's login row must lead to the login screen.
        tapText(main, "登录");
        host.waitTop(LoginActivity.class);
    }
}
