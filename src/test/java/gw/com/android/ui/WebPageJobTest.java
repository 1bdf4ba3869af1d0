/*
 * Tests the in-app web page opened by WebSteps.officialSite: the address it loads, how its
 * WebViewClient handles links, the back button, and a local copy. The first test calls
 * shouldOverrideUrlLoading directly and reads each started intent back through AppHost.started.
 * The second writes an edited function config to the cache and clears ConfigUtil's loaded copy
 * before opening the page, so the start downloads the zip and the page loads the unpacked index
 * file.
 */
package gw.com.android.ui;

import android.content.Intent;
import android.webkit.WebView;

import com.fxmj01.fx.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import gw.com.android.AppHost;
import gw.com.android.app.AppMain;
import gw.com.android.model.ConfigType;
import gw.com.android.model.ConfigUtil;
import gw.com.android.presenter.LocalHtmlPresenter;
import gw.com.android.ui.news.NewsListActivity;
import gw.com.android.utils.CacheUtils;
import www.com.library.util.DeviceUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The in-app web page (WebPageActivity with WebFragment): its address, local copy, links and back key. */
@RunWith(RobolectricTestRunner.class)
public class WebPageJobTest {

    @Test
    public void pageLoadsItsAddressAndHandlesItsLinks() {
        AppHost host = new AppHost();
        WebPageActivity web = WebSteps.officialSite(host, null, null);
        // The pattern allows an empty deviceId (\w*) and requires the fixed terminal and version
        // parameters.
        assertTrue(AppHost.loadedUrl(web), AppHost.loadedUrl(web).matches("http://127\\.0\\.0\\.1:\\d+/h5/official\\.html\\?deviceId=\\w*&terminal=android&version=120"));
        assertTrue(AppHost.visibleText(web).contains("官方网站"));

        WebView view = AppHost.webView(web.getWindow().getDecorView());
        // a phone link dials, a command link opens its screen, a page link stays in the page
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "tel:4000000000"));
        Intent dial = AppHost.started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
        // An address containing intercepttag_news is treated as a command and opens
        // NewsListActivity.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://127.0.0.1:18080/h5/intercepttag_news");
        assertEquals(NewsListActivity.class.getName(), AppHost.started().getComponent().getClassName());
        // An ordinary page returns false, so the WebView loads it itself and no activity is
        // started.
        assertFalse(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://127.0.0.1:18080/h5/forgetPwd.html"));
        assertNull(AppHost.started());

        // back steps through the page's history first, then leaves
        shadowOf(view).setCanGoBack(true);
        web.findViewById(R.id.title_left_btn).performClick();
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        assertFalse(web.isFinishing());
        shadowOf(view).setCanGoBack(false);
        web.findViewById(R.id.title_left_btn).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void localCopyIsFetchedAtStartAndShownInItsPlace() throws Exception {
        AppHost host = new AppHost();
        // a downloaded function config that keeps the official site as a local copy
        String base = "http://127.0.0.1:" + System.getProperty("standin.http.port", "18080") + "/h5/official";
        ConfigUtil config = ConfigUtil.instance();
        JSONObject json = new JSONObject(config.getFromAssets(config.mFileName));
        JSONObject html = json.getJSONObject(ConfigType.HTML_TAG);
        // The official site entry gets a local directory name, and the download list gets an entry
        // with the same name giving the version JSON, the zip and the page address.
        html.getJSONObject(ConfigType.OFFICIAL_WEBSITE_KEY).put(ConfigType.LOCAL_DIRECTORY_NAME_TAG, "officialSite");
        html.put(ConfigType.DOWNLOAD_ZIP_HTML_TAG, new JSONArray().put(new JSONObject()
                .put(ConfigType.LOCAL_DIRECTORY_NAME_TAG, "officialSite")
                .put(ConfigType.CHECK_VERSION_TAG, base + ".json")
                .put(ConfigType.DOWNLOAD_ZIP_TAG, base + ".zip?dir=officialSite")
                .put(ConfigType.UPDATE_HTML_TAG, base + ".html")));
        // The cache file name is the config name plus the app's version code.
        CacheUtils.writeFile(config.mFileName + DeviceUtil.instance().appVersionCode(AppMain.getApp()), json.toString());
        config.mConfigObject = null;

        WebPageActivity web = WebSteps.officialSite(host, null, null);
        final File index = new File(LocalHtmlPresenter.getLocalDirecotyIndex("officialSite"));
        AppHost.waitFor("the local copy", 10000, index::isFile);
        AppHost.waitFor("the page from its local copy", 5000, () -> ("file://" + index.getPath()).equals(AppHost.loadedUrl(web)));
        assertTrue(new String(java.nio.file.Files.readAllBytes(index.toPath()), "UTF-8").contains("官方网站"));
    }
}
