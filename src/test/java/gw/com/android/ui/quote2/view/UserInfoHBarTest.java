/*
 * Walks the quote tab's account bar through guest, demo and real accounts. As a guest it offers
 * login and account opening. After a demo login it shows six fund values and a menu that switches
 * to real. A real login makes its button open the deposit page, and the menu then switches back to
 * the saved demo account. After each login or switch, the fragment and the bar are fetched again
 * from what QuoteSteps returns instead of reusing earlier views.
 */
package gw.com.android.ui.quote2.view;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fxmj01.fx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import gw.com.android.AppHost;
import gw.com.android.app.GTConfig;
import gw.com.android.model.DataManager;
import gw.com.android.ui.WebPageActivity;
import gw.com.android.ui.account.OpenAccountActivity;
import gw.com.android.ui.quote2.NewQuoteFragment;
import gw.com.android.ui.quote2.QuoteSteps;

import static gw.com.android.AppHost.tap;
import static gw.com.android.AppHost.tapText;
import static gw.com.android.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The quote tab's account bar: login, open account, deposit, switch real/demo. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoHBarTest {

    @Test
    public void guestLogsInThenSwitchesBetweenDemoAndReal() {
        AppHost host = QuoteSteps.freshStart();
        NewQuoteFragment quote = QuoteSteps.openQuoteTab(host);

        // 游客：显示“游客”、登录提示和“开户”，开户打开开户页
        View bar = quote.getView().findViewById(R.id.user_info_bar);
        // A guest sees the login prompt layout instead of the fund values, and the deposit button
        // is labelled 开户 and opens account opening.
        assertEquals("游客", text(bar, R.id.tv_up));
        assertEquals(View.VISIBLE, bar.findViewById(R.id.troust_layout).getVisibility());
        assertEquals(View.GONE, bar.findViewById(R.id.user_profit_view).getVisibility());
        assertEquals("开户", text(bar, R.id.btn_to_deposit));
        tap(bar.findViewById(R.id.btn_to_deposit));
        assertEquals(OpenAccountActivity.class.getName(), AppHost.started().getComponent().getClassName());

        // 登录模拟账户：横条显示账户资金，当前为“模拟”，展开后可切到“真实”
        quote = QuoteSteps.loginFromBar(host, quote, "60000001", "demo123");
        bar = quote.getView().findViewById(R.id.user_info_bar);
        assertEquals(View.VISIBLE, bar.findViewById(R.id.user_profit_view).getVisibility());
        RecyclerView values = bar.findViewById(R.id.user_profit_view);
        // A logged-in bar lists six values, and the first row's first visible text is the 可用资金
        // label.
        assertEquals(6, values.getAdapter().getItemCount());
        assertEquals("可用资金", AppHost.visibleText(values.findViewHolderForAdapterPosition(0).itemView).get(0));
        // tv_down names the current account type. The other option stays hidden in one_layout
        // until two_layout is tapped, and then tv_up labels it 真实.
        assertEquals("模拟", text(bar, R.id.tv_down));
        assertEquals(View.GONE, bar.findViewById(R.id.one_layout).getVisibility());
        tap(bar.findViewById(R.id.two_layout));
        assertEquals("真实", text(bar, R.id.tv_up));

        // 没有保存的真实账户：提示去登录，登录真实账户后“入金”打开入金页
        tap(bar.findViewById(R.id.one_layout));
        assertTrue(AppHost.visibleText(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("该功能仅对真实账户开放，请登录真实账户"));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.action_btn_pos));
        quote = QuoteSteps.login(host, "80000001", "abc123");
        bar = quote.getView().findViewById(R.id.user_info_bar);
        assertEquals("真实", text(bar, R.id.tv_down));
        // The logged-in account name in DataManager must be the real login, which the deposit
        // button depends on.
        assertEquals("80000001", DataManager.instance().mAccount.getString("Name"));
        tap(bar.findViewById(R.id.btn_to_deposit));
        Intent deposit = AppHost.started();
        assertEquals(WebPageActivity.class.getName(), deposit.getComponent().getClassName());

        // 一键切回已登录过的模拟账户
        tap(bar.findViewById(R.id.two_layout));
        // Tapping 模拟 in the expanded menu switches accounts without another login form. The wait
        // polls until DataManager's account name is the demo login.
        tapText(bar, "模拟");
        AppHost.waitFor("switched to demo", 5000, () -> "60000001".equals(DataManager.instance().mAccount.getString("Name")));
        // Idles 600 ms so the screen can settle, then getAccountType must read 2 and the bar is
        // fetched again from the top activity.
        AppHost.idle(600);
        assertEquals(2, GTConfig.instance().getAccountType());
        bar = QuoteSteps.quoteTab(host.top()).getView().findViewById(R.id.user_info_bar);
        assertEquals("模拟", text(bar, R.id.tv_down));
    }
}
