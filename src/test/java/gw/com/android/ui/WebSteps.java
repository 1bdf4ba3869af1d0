package gw.com.android.ui;

import android.app.Activity;
import android.content.Intent;

import gw.com.android.AppHost;
import gw.com.android.model.ConfigType;
import gw.com.android.ui.system.MeSteps;
import www.com.library.model.DataItemDetail;

import static org.robolectric.Shadows.shadowOf;

/** Test support for the web page jobs: a page opened from the me tab, and what the page holds and asks for. */
public final class WebSteps {

    private WebSteps() {
    }

    /** Starts the app (with a saved login, if given) and opens the me tab's row "官方网站". */
    public static WebPageActivity officialSite(AppHost host, String name, String password) {
        MainActivity main = MeSteps.openMe(host, name, password);
        AppHost.tapText(main, "官方网站");
        WebPageActivity web = host.waitTop(WebPageActivity.class);
        AppHost.waitFor("the page", 5000, () -> AppHost.loadedUrl(web) != null);
        return web;
    }

    /** The object the page reaches as "uiObject". */
    public static WebFragment bridge(Activity activity) {
        return (WebFragment) shadowOf(AppHost.webView(activity.getWindow().getDecorView())).getJavascriptInterface("uiObject");
    }

    /** The function key of the item a web page screen was asked to show. */
    public static String pageKey(Intent intent) {
        DataItemDetail item = intent.getParcelableExtra("mItem");
        return item.getString(ConfigType.CONFIG_TYPE_KEY_TAG);
    }
}
