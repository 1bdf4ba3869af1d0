/*
 * Logs into the trade tab with a demo account through TradeTabTest.loginToTradeTab, selects its
 * fourth tab and taps the first row, which opens WebPageActivity. The test finds the
 * LoginWebFragment on that page, waits for its WebView to get an address, and checks that
 * address's parts: the account, the URL-encoded order_type_history string as the value, and the
 * fixed terminal and version ending.
 */
package gw.com.android.ui;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.fxmj01.fx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;

import gw.com.android.AppHost;
import gw.com.android.app.AppMain;
import gw.com.android.ui.positions.MainTradeFragment;
import gw.com.android.ui.positions.TradeTabTest;

import static org.junit.Assert.assertTrue;

/**
 * Trade history reports: a row of the trade tab's "more" page opens the web page, which asks the
 * terminal for the report's single-sign-on address and loads it.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeReportWebTest {

    @Test
    public void moreRowLoadsTheReportSsoPage() throws Exception {
        final AppHost host = new AppHost();
        MainTradeFragment trade = TradeTabTest.loginToTradeTab(host, "60000001", "demo123");
        ((TabLayout) trade.getView().findViewById(R.id.tabs)).getTabAt(3).select();
        AppHost.idle(600);
        RecyclerView rows = (RecyclerView) trade.getView().findViewById(R.id.list_view);
        rows.getChildAt(0).findViewById(R.id.item_layout).performClick();
        WebPageActivity page = host.waitTop(WebPageActivity.class);

        LoginWebFragment web = null;
        // The loop keeps the last LoginWebFragment among the page's fragments.
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof LoginWebFragment) {
                web = (LoginWebFragment) f;
            }
        }
        // The lambda below needs an effectively final variable, and web is reassigned inside the
        // loop, so it is copied here.
        final LoginWebFragment report = web;
        AppHost.waitFor("report page", 5000, () -> report.mWebView.getUrl() != null);
        String url = report.mWebView.getUrl();
        // The port comes from a system property and is 18080 when unset; the account in the query
        // is the one logged in above.
        assertTrue(url, url.startsWith("http://127.0.0.1:" + System.getProperty("standin.http.port", "18080")
                + "/h5/report.html?account=60000001&"));
        // The value is expected in URLEncoder's UTF-8 form, with spaces as "+", and it is checked
        // with the same encoding.
        assertTrue(url, url.contains("&value=" + URLEncoder.encode(AppMain.getAppString(R.string.order_type_history), "UTF-8")));
        assertTrue(url, url.endsWith("&terminal=android&version=120"));
        assertTrue(AppHost.visibleText(page.getWindow().getDecorView()).contains("成交"));
    }
}
