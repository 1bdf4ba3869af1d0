/*
 * Rewrites the bundled function config so that HomeFuction's title is 2 instead of 1, then caches
 * it under the versioned file name. The test checks that the main screen then shows the "home" web
 * page instead of the native home. Clearing mConfigObject before startMain makes ConfigUtil read
 * the cached file rather than a config it already loaded.
 */
package gw.com.android.ui;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.fxmj01.fx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gw.com.android.AppHost;
import gw.com.android.app.AppMain;
import gw.com.android.model.ConfigUtil;
import gw.com.android.utils.CacheUtils;
import www.com.library.util.DeviceUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A downloaded function config with HomeFuction 2 makes the home tab the web page "home". */
@RunWith(RobolectricTestRunner.class)
public class HomeWebFragmentTest {

    @Test
    public void homeTabIsTheConfiguredWebPage() {
        AppHost host = new AppHost();
        // 已下载并缓存的功能配置（同 getFuncContent 写的文件），下次启动时读取
        ConfigUtil config = ConfigUtil.instance();
        // The pattern allows any whitespace around the colon and brace, and replaceFirst changes
        // only the first match. If the asset text does not match, the config is written unchanged
        // and the assertions below fail.
        String web = config.getFromAssets(config.mFileName).replaceFirst("\"HomeFuction\"\\s*:\\s*\\{\\s*\"title\"\\s*:\\s*1", "\"HomeFuction\": {\"title\": 2");
        CacheUtils.writeFile(config.mFileName + DeviceUtil.instance().appVersionCode(AppMain.getApp()), web);
        config.mConfigObject = null;

        Activity main = host.startMain();
        // No stock list view and a hidden tab title bar show that the native home screen was not
        // built.
        assertNull(main.findViewById(R.id.lv_stock_futures_list));
        assertEquals(View.GONE, main.findViewById(R.id.main_tab_title_bar).getVisibility());
        WebView page = AppHost.webView(main.getWindow().getDecorView());
        assertTrue(page.getUrl(), page.getUrl().matches("http://127\\.0\\.0\\.1:\\d+/h5/home\\.html\\?deviceId=\\w*&terminal=android&version=120"));
    }
}
