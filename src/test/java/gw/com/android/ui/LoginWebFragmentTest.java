/*
 * Opens sign-on pages from a logged-in main screen and reads the URLs they load. The video tab's
 * URL carries a token. eachKeyGetsItsSsoPage checks that the ticket from the last sign-on page
 * equals the token the video page then uses. open builds the menu item ActivityManager needs,
 * waits for the load, finishes the page and returns its URL, so pages are opened one after another
 * from the same main screen.
 */
package gw.com.android.ui;

import android.view.View;

import com.fxmj01.fx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import gw.com.android.AppHost;
import gw.com.android.app.ActivityManager;
import gw.com.android.app.AppMain;
import gw.com.android.app.GTConfig;
import gw.com.android.model.ConfigType;
import gw.com.android.ui.system.MeSteps;
import www.com.library.model.DataItemDetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Single-sign-on pages (LoginWebFragment) and the live-video tab. */
@RunWith(RobolectricTestRunner.class)
public class LoginWebFragmentTest {

    /**
     * Local server root with a fixed port, against which each loaded URL is matched.
     */
    private static final String BASE = "http://127.0.0.1:18080/h5/";

    /** The video tab asks the terminal for a login token and loads the page with it; another sign-on page leaves it be. */
    @Test
    public void videoTabLoadsThePageWithTheLoginToken() {
        AppHost host = new AppHost();
        MainActivity main = MeSteps.openMe(host, "80000001", "abc123");
        AppHost.tapText(main, "直播");
        LoginWebFragment video = (LoginWebFragment) main.mCurrentFragment;
        AppHost.waitFor("the video page", 5000, () -> AppHost.loadedUrl(main) != null);
        String url = AppHost.loadedUrl(main);
        // Pattern.quote keeps the dots and question mark of the base literal, and the token must
        // be lowercase hex.
        assertTrue(url, url.matches(Pattern.quote(BASE + "video.html?token=") + "[0-9a-f]+&deviceId=.*"));
        assertTrue(url, url.endsWith("&AccountSessionID=" + GTConfig.instance().accountSessionID + "&terminal=android&version=120"));

        // Visiting the deposit page and coming back must leave the video tab as it was: visible,
        // no error view, and the same URL as before.
        AppHost.tapText(main, "我的");
        AppHost.tapText(main, "入金");
        WebPageActivity deposit = host.waitTop(WebPageActivity.class);
        AppHost.waitFor("deposit page", 5000, () -> AppHost.loadedUrl(deposit) != null);
        deposit.onBackPressed();
        AppHost.backTo(main);
        AppHost.tapText(main, "直播");
        assertEquals(View.VISIBLE, video.mWebView.getVisibility());
        assertEquals(View.GONE, video.mErrorView.getVisibility());
        assertEquals(url, AppHost.loadedUrl(main));
    }

    /** Each single-sign-on key gets its page from the terminal; other keys get the login token put in. */
    @Test
    public void eachKeyGetsItsSsoPage() {
        AppHost host = new AppHost();
        MainActivity main = MeSteps.openMe(host, "80000001", "abc123");
        // Each pair is a menu key and the page name expected in its URL.
        String[][] pages = {{ConfigType.DEPOSIT_TAG, "deposit"}, {ConfigType.DRAW_TAG, "draw"}, {ConfigType.MY_INFO_TAG, "myInfo"},
                {ConfigType.MY_BANK_INFO_TAG, "bankInfo"}, {ConfigType.MY_UPLOAD_INFO_TAG, "uploadInfo"},
                {ConfigType.MY_DEPOSIT_FILE_TAG, "depositfile"}, {ConfigType.MY_ACTIVITY_TAG, "myActivity"}};
        String ticket = null;
        for (String[] page : pages) {
            String url = open(host, main, page[0]);
            Matcher m = Pattern.compile(Pattern.quote(BASE + page[1] + ".html?account=80000001&ticket=") + "(\\w+)&deviceId=.*&AccountSessionID=.*").matcher(url);
            assertTrue(url, m.matches());
            // Only the last page's ticket is kept. It must equal the token in the video URL opened
            // next.
            ticket = m.group(1);
        }
        String video = open(host, main, ConfigType.TAB_ONLIVE_TAG);
        assertTrue(video, video.startsWith(BASE + "video.html?token=" + ticket + "&"));
    }

    private static String open(AppHost host, MainActivity main, String key) {
        DataItemDetail item = new DataItemDetail();
        // Key, type and title are the only fields set, with the type marking the item as a URL
        // entry.
        item.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, key);
        item.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_URL_RGS_TAG);
        item.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, key);
        ActivityManager.showWebPageActivity(main, item, AppMain.getAppString(R.string.main_menu_item_my));
        WebPageActivity web = host.waitTop(WebPageActivity.class);
        AppHost.waitFor(key + " page", 5000, () -> AppHost.loadedUrl(web) != null);
        // Finished before returning so that the next open starts from the main screen. The URL is
        // still read from the finished activity.
        web.finish();
        return AppHost.loadedUrl(web);
    }
}
