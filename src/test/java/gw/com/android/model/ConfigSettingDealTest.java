/*
 * Follows customer service from the me tab through its screens. The 客服 row, and the about page's
 * 在线客服 row, each open a WebPageActivity that loads the zh_CN service-center page. The QQ row asks
 * for a start of an mqqwpa chat with the config's number once its dialog is confirmed.
 */
package gw.com.android.model;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import gw.com.android.AppHost;
import gw.com.android.ui.MainActivity;
import gw.com.android.ui.WebPageActivity;
import gw.com.android.ui.system.AppSettingActivity;
import gw.com.android.ui.system.MeSteps;

import static gw.com.android.AppHost.tapText;
import static gw.com.android.AppHost.visibleText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Customer service (ConfigSettingDeal.openContact and the contact rows). */
@RunWith(RobolectricTestRunner.class)
public class ConfigSettingDealTest {

    private AppHost host;

    @Before
    public void setUp() {
        host = new AppHost();
    }

    @Test
    public void customerServiceFromMeTabAndContactPage() {
        MainActivity main = MeSteps.openMe(host, null, null);
        String service = "/h5/serviceCenter.html?language=zh_CN";
        tapText(main, "客服");
        WebPageActivity web = host.waitTop(WebPageActivity.class);
        // The web view is asked for its address after the screen opens, so the test waits until a
        // URL has been recorded.
        AppHost.waitFor("service page", 5000, () -> AppHost.loadedUrl(web) != null);
        assertTrue(AppHost.loadedUrl(web), AppHost.loadedUrl(web).contains(service));
        // Once finished, this screen is ended by the next followStarts, which puts the main screen
        // back on top for the following tap.
        web.finish();

        tapText(main, "关于我们");
        tapText(host.waitTop(AppSettingActivity.class), "联系客服");
        // followStarts inside waitTop creates the contact screen before the check runs, so the new
        // AppSettingActivity on top is returned, not the about page.
        AppSettingActivity contact = host.waitTop(AppSettingActivity.class);
        // the QQ number is the config's qqNum
        assertTrue(visibleText(contact).toString(), visibleText(contact).containsAll(Arrays.asList("客服电话", "客服邮箱", "QQ客服", "10000", "在线客服")));
        tapText(contact, "在线客服");
        WebPageActivity web2 = host.waitTop(WebPageActivity.class);
        AppHost.waitFor("service page", 5000, () -> AppHost.loadedUrl(web2) != null);
        assertTrue(AppHost.loadedUrl(web2), AppHost.loadedUrl(web2).contains(service));
        web2.finish();

        tapText(contact, "QQ客服");
        AppHost.confirmDialog();
        // No followStarts runs after the confirm, so the chat request is still the next one in the
        // start queue.
        Intent qq = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=10000&version=1", String.valueOf(qq.getData()));
    }
}
