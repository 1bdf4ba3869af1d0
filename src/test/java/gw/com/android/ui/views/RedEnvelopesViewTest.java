/*
 * Starts the app as a guest and follows the floating red envelope on the home tab. It collapses to
 * an icon, expands on a tap, opens its activity link and collapses again. Switching to the me tab
 * must swap in the me tab's envelope. After typing a login on the trade tab's login screen, the
 * envelope link carries the account, and the order screen shows its ad, whose tap opens the ad's
 * activity page with its title. Links are read with getNextStartedActivity, which returns the
 * started intent without running the web page.
 */
package gw.com.android.ui.views;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.fxmj01.fx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;

import gw.com.android.AppHost;
import gw.com.android.ui.MainActivity;
import gw.com.android.ui.WebPageActivity;
import gw.com.android.ui.account.LoginActivity;
import gw.com.android.ui.trade.OrderCreateActivity;
import www.com.library.model.DataItemDetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The floating red envelope of the home and me tabs (seats 05/06 and 07/09) and the
 * in-flow ad of the order screen (seat 10, not for guests).
 */
@RunWith(RobolectricTestRunner.class)
public class RedEnvelopesViewTest {

    @Test
    public void envelopeFollowsTheTabHidesAndOpensItsLinkAndOrderScreenShowsItsAd() throws Exception {
        AppHost host = new AppHost();
        final Activity main = host.startMain();
        // The 6 s wait lets the envelope data load and outlasts the envelope's expanded time, so
        // the checks below see the collapsed state.
        AppHost.idle(6000);
        View home = main.findViewById(R.id.envelopes_view1);
        View me = main.findViewById(R.id.envelopes_view2);
        // 首页：红包展开 3 秒后收起，只留小图标
        assertEquals(View.VISIBLE, home.getVisibility());
        assertEquals(View.GONE, me.getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.rl_envelopes).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_expand).getVisibility());
        // Tapping the small icon expands the envelope and hides the icon.
        home.findViewById(R.id.iv_expand).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_envelopes).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.iv_expand).getVisibility());
        home.findViewById(R.id.iv_redenvelopes).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebPageActivity.class.getName(), web.getComponent().getClassName());
        DataItemDetail item = web.getParcelableExtra("mItem");
        // The link opens the activity page with id ad-1002 followed by a key parameter.
        assertTrue(item.getString("url"), item.getString("url").matches("http://127\\.0\\.0\\.1:\\d+/h5/activity\\.html\\?id=ad-1002&key=.*"));
        // Another 4 s lets the expanded envelope collapse again.
        AppHost.idle(4000);
        assertEquals(View.GONE, home.findViewById(R.id.rl_envelopes).getVisibility());

        // 我的：换成“我的”红包
        AppHost.tapText(main.getWindow().getDecorView(), "我的");
        // On the me tab the home envelope is hidden and the me tab's envelope shows.
        assertEquals(View.GONE, home.getVisibility());
        assertEquals(View.VISIBLE, me.getVisibility());

        // 模拟账户下单页的广告位
        AppHost.tapText(main.getWindow().getDecorView(), "交易");
        main.findViewById(R.id.btn_to_login).performClick();
        // followStarts runs inside the poll, so the login screen started by the tap comes up while
        // the wait is still running.
        AppHost.waitFor("login", 5000, () -> { host.followStarts(); return host.top() instanceof LoginActivity; });
        Activity login = host.top();
        ((EditText) login.findViewById(R.id.loginnameEditText)).setText("60000001");
        ((EditText) login.findViewById(R.id.password)).setText("demo123");
        login.findViewById(R.id.sign_in_button).performClick();
        // A successful sign-in starts a new MainActivity, so the wait also requires a screen other
        // than the first main.
        AppHost.waitFor("main", 10000, () -> { host.followStarts(); return host.top() instanceof MainActivity && host.top() != main; });
        Activity main2 = host.top();
        AppHost.idle(2000);
        // 登录后红包链接的 @encrypName@ 填入加密的账户名，活动页显示解密出的账户
        main2.findViewById(R.id.envelopes_view1).findViewById(R.id.iv_redenvelopes).performClick();
        // The link is read from the intent of the envelope tap on the new main screen.
        String link = shadowOf(main2).getNextStartedActivity().<DataItemDetail>getParcelableExtra("mItem").getString("url");
        // The link's path and query are requested through AppHost, and the returned page must show
        // the logged-in account.
        assertTrue(link, AppHost.standInGet(new URL(link).getFile()).contains("账户：60000001"));
        main2.findViewById(R.id.title_right_btn).performClick();
        host.followStarts();
        AppHost.idle(500);
        Activity order = host.top();
        assertTrue(order instanceof OrderCreateActivity);
        View ad = order.findViewById(R.id.iv_ad);
        // The logged-in account's order screen shows the ad, which guests are not given.
        assertEquals(View.VISIBLE, ad.getVisibility());
        ad.performClick();
        item = shadowOf(order).getNextStartedActivity().getParcelableExtra("mItem");
        // The ad link carries id ad-1004 and nothing after it.
        assertTrue(item.getString("url"), item.getString("url").matches("http://127\\.0\\.0\\.1:\\d+/h5/activity\\.html\\?id=ad-1004"));
        assertEquals("交易赠金活动", item.getString("title"));
    }
}
