package gw.com.android.ui;

import android.app.Activity;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gw.com.android.AppHost;
import gw.com.android.ui.system.MeSteps;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebProbeTest {
    @Test
    public void probe() throws Exception {
        AppHost host = MeSteps.freshApp();
        MainActivity main = MeSteps.openMe(host, null, null);
        System.out.println("PROBE me text " + MeSteps.text(main));
        MeSteps.tap(main, "官方网站");
        WebPageActivity web = MeSteps.top(host, WebPageActivity.class);
        AppHost.waitFor("page", 5000, () -> MeSteps.url(web) != null);
        System.out.println("PROBE url " + MeSteps.url(web));
        WebView wv = HomeWebFragmentTest.find(web.getWindow().getDecorView());
        System.out.println("PROBE js " + shadowOf(wv).getJavascriptInterface("uiObject"));
        System.out.println("PROBE client " + shadowOf(wv).getWebViewClient() + " chrome " + shadowOf(wv).getWebChromeClient());
        System.out.println("PROBE text " + MeSteps.text(web));
    }
}
