/*
 * Drives the web page's native bridge on a WebFragment. Each pushNativePage call takes a JSON
 * command whose "func" picks a screen, and AppHost.started() returns the Intent the command
 * launched, or null when it launched nothing. It also covers links that the page's WebViewClient
 * intercepts, the page's goTrade, newBrowser and getInfo bridge methods, and the "tabbar" command,
 * which returns to the main screen and switches its tab. Whether a command opens a screen or asks
 * for a login depends on the session that AppHost and WebSteps set up before the page opens.
 */
package gw.com.android.presenter;

import android.content.Intent;
import android.webkit.WebView;

import com.fxmj01.fx.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.FutureTask;

import gw.com.android.AppHost;
import gw.com.android.app.AppMain;
import gw.com.android.model.ConfigType;
import gw.com.android.ui.MainActivity;
import gw.com.android.ui.WebFragment;
import gw.com.android.ui.WebPageActivity;
import gw.com.android.ui.WebSteps;
import gw.com.android.ui.account.LoginActivity;
import gw.com.android.ui.account.OpenAccountActivity;
import gw.com.android.ui.bulletin.BulletinActivity;
import gw.com.android.ui.chart.ChartActivity;
import gw.com.android.ui.chart.PropertyActivity;
import gw.com.android.ui.dialog.LoginDialog;
import gw.com.android.ui.news.NewsListActivity;
import gw.com.android.ui.quote2.addquote.QuoteAddSelfActivity;
import gw.com.android.ui.quote2.editquote.EditOptionalActivity;
import gw.com.android.ui.system.AppSettingActivity;
import gw.com.android.ui.system.MeSteps;
import gw.com.android.ui.trade.OrderCreateActivity;
import gw.com.android.ui.warnings.activity.IntelligentWarningActivity;
import www.com.library.util.AESCrypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Web to native commands, from the page's uiObject.pushNativePage and from intercepted links. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityPresenterTest {

    /** A guest's page: a real-account command asks to log in, "login" opens the login screen in the page's place. */
    @Test
    public void guestPageCommandsLeadToLogin() {
        // With no account and password, officialSite opens the page as a guest.
        AppHost host = new AppHost();
        WebPageActivity web = WebSteps.officialSite(host, null, null);
        WebFragment page = WebSteps.bridge(web);

        // Deposit needs a real account, so as a guest it starts no screen and shows a LoginDialog
        // with the error_not_real text.
        page.pushNativePage("{\"func\":\"deposit\"}");
        assertNull(AppHost.started());
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        assertTrue(AppHost.visibleText(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(AppMain.getAppString(R.string.error_not_real)));

        // The login screen gets the home tab as its curTag, and the web page finishes instead of
        // staying below it.
        page.pushNativePage("{\"func\":\"login\"}");
        LoginActivity login = host.waitTop(LoginActivity.class);
        assertEquals(ConfigType.TAB_HOME_TAG, login.getIntent().getStringExtra("curTag"));
        assertTrue(web.isFinishing());
    }

    /** Each command of a logged-in real account's page opens the screen it names. */
    @Test
    public void eachCommandOpensItsScreen() throws Exception {
        // Logs in as a real account, so every command in the table is allowed.
        AppHost host = new AppHost();
        WebPageActivity web = WebSteps.officialSite(host, "80000001", "abc123");
        WebFragment page = WebSteps.bridge(web);
        // Each row holds the text spliced after "func": and the expected screen class; rows that
        // open a WebPageActivity also hold the page key it must carry. Text such as
        // chart\",\"name\":\"EURUSD turns into {"func":"chart","name":"EURUSD"}, which is how
        // extra fields get into the command.
        Object[][] commands = {
                {"forgotpassword", WebPageActivity.class, ConfigType.FORGET_PWD_TAG},
                {"openaccount\",\"accounttype\":\"demo", OpenAccountActivity.class, null},
                {"live800", WebPageActivity.class, ConfigType.SERVICE_CENTER_TAG},
                {"chart\",\"name\":\"EURUSD", ChartActivity.class, null},
                {"market\",\"name\":\"EURUSD\",\"direction\":\"2", OrderCreateActivity.class, null},
                {"quoteinfo\",\"name\":\"EURUSD", PropertyActivity.class, null},
                {"addproduct", QuoteAddSelfActivity.class, null},
                {"editproduct", EditOptionalActivity.class, null},
                {"news", NewsListActivity.class, null},
                {"messagecenter", BulletinActivity.class, null},
                {"pricealert", IntelligentWarningActivity.class, null},
                {"setting", AppSettingActivity.class, null},
                {"deposit", WebPageActivity.class, ConfigType.DEPOSIT_TAG},
                {"draw", WebPageActivity.class, ConfigType.DRAW_TAG},
                {"myinfo", WebPageActivity.class, ConfigType.MY_INFO_TAG},
                {"coupon", WebPageActivity.class, ConfigType.COUPON_ACTIVE_TAG},
                {"report\",\"value\":\"tradeRecord", WebPageActivity.class, ConfigType.REPORT_TAG},
                {"webview\",\"url\":\"http://127.0.0.1/a.html", WebPageActivity.class, ConfigType.ADS_DETAIL_TAG},
                {"webview\",\"nativeFunc\":\"officialWebsite\",\"title\":\"官网", WebPageActivity.class, ConfigType.OFFICIAL_WEBSITE_KEY},
        };
        // Keeps the last started Intent, the official-site webview, so it can be launched below.
        Intent next = null;
        for (Object[] c : commands) {
            page.pushNativePage("{\"func\":\"" + c[0] + "\"}");
            next = AppHost.started();
            // The command text is the assertion message, so a failure names the command that
            // opened the wrong screen or none.
            assertEquals(c[0].toString(), ((Class<?>) c[1]).getName(), next == null ? null : next.getComponent().getClassName());
            if (c[2] != null) {
                assertEquals(c[0].toString(), c[2], WebSteps.pageKey(next));
            }
        }
        // the page opened last asks to go back: it closes, the page below stays
        WebPageActivity second = host.launch(next);
        // backAction called from the second page closes only that page.
        WebSteps.bridge(second).backAction();
        assertTrue(second.isFinishing());
        assertFalse(web.isFinishing());

        // the chart's product and the order's direction come from the page
        page.pushNativePage("{\"func\":\"market\",\"name\":\"XAUUSD\",\"direction\":\"2\"}");
        // The market command passes the product name and direction 2, and direction 2 arrives as
        // orderDir in the "params" bundle.
        Intent order = AppHost.started();
        assertEquals(2, order.getBundleExtra("params").getInt("orderDir"));
        // a link the page follows: intercepttag_<command>&<name>=<value>
        WebView view = AppHost.webView(web.getWindow().getDecorView());
        // An intercepted link carries the command after intercepttag_ and its fields as
        // &name=value pairs, so this link opens the chart for XAUUSD.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://127.0.0.1:18080/h5/intercepttag_chart&name=XAUUSD");
        Intent chart = AppHost.started();
        assertEquals(ChartActivity.class.getName(), chart.getComponent().getClassName());
        // The link's proCode matches the order's uiCode, so both paths turn the name XAUUSD into
        // the same product code.
        assertEquals(order.getBundleExtra("params").getInt("uiCode"), chart.getIntExtra("proCode", 0));
        // not a command: nothing opens
        page.pushNativePage("chart");
        // Text that is not a JSON command starts nothing.
        assertNull(AppHost.started());
        // the page's other bridge methods: trade a product, open a browser, read the account
        page.goTrade(chart.getIntExtra("proCode", 0));
        // goTrade passes the code on as uiCode in the "params" bundle.
        assertEquals(chart.getIntExtra("proCode", 0), AppHost.started().getBundleExtra("params").getInt("uiCode"));
        page.newBrowser("http://127.0.0.1:18080/h5/official.html");
        Intent browser = AppHost.started();
        // newBrowser hands the address to an external browser through a VIEW Intent in the
        // BROWSABLE category.
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertEquals("http://127.0.0.1:18080/h5/official.html", browser.getDataString());
        // getInfo returns the account name, the password AES-encrypted as token, accountType 1 for
        // the real account, and version 120.
        JSONObject info = new JSONObject(page.getInfo());
        assertEquals("80000001", info.getString("account"));
        assertEquals("abc123", AESCrypto.Decrypt(info.getString("token")));
        assertEquals(1, info.getInt("accountType"));
        assertEquals(120, info.getInt("version"));

        page.pushNativePage("{\"func\":\"tabbar\",\"tabbarKey\":\"trade\"}");
        AppHost.idle(100);
        // The tabbar command leaves only the main screen on the stack, with the trade tab current.
        assertEquals(1, host.stack().size());
        assertEquals(ConfigType.TAB_TRADE_TAG, ((MainActivity) host.top()).mCurrentTag);
    }

    /** A page in the main screen's tab: its script calls the bridge on the WebView's own thread, "tabbar" switches the tab. */
    @Test
    public void scriptTabbarSwitchesMainTab() throws Exception {
        // Opens the me tab logged in, then taps the live tab so a WebFragment sits inside
        // MainActivity.
        AppHost host = new AppHost();
        MainActivity main = MeSteps.openMe(host, "80000001", "abc123");
        AppHost.tapText(main, "直播");
        AppHost.idle(1000);
        WebFragment page = WebSteps.bridge(main);
        for (String tab : new String[]{ConfigType.TAB_QUOTE_TAG, ConfigType.TAB_TRADE_TAG, ConfigType.TAB_MYSELF_TAG}) {
            // The script runs pushNativePage on its own thread named JavaBridge, the way a WebView
            // calls bridge methods off the main thread. get() waits for it and rethrows any
            // exception, and idle(100) lets the tab switch posted to the main thread run.
            FutureTask<Void> script = new FutureTask<>(() -> page.pushNativePage("{\"func\":\"tabbar\",\"tabbarKey\":\"" + tab + "\"}"), null);
            new Thread(script, "JavaBridge").start();
            script.get();
            AppHost.idle(100);
            assertEquals(tab, main.mCurrentTag);
        }
    }
}
