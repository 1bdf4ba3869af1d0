/*
 * Checks the addresses WebPageActivity loads for DataItemDetail items, using a main screen logged
 * in as account 60000001. The helper open starts the page through
 * ActivityManager.showWebPageActivity, waits for a loaded URL, optionally checks the title bar,
 * finishes the page and returns the URL. Each expected address ends with the added deviceId,
 * terminal and version parameters.
 */
package gw.com.android.ui;

import android.view.View;

import com.fxmj01.fx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gw.com.android.AppHost;
import gw.com.android.app.ActivityManager;
import gw.com.android.app.AppMain;
import gw.com.android.app.GTConfig;
import gw.com.android.model.ConfigSettingDeal;
import gw.com.android.model.ConfigType;
import gw.com.android.ui.system.MeSteps;
import gw.com.android.utils.ChannelUtil;
import www.com.library.model.DataItemDetail;

import static org.junit.Assert.assertEquals;

/** The web page's address rules: the config's placeholders filled, the item's own address, the added parameters. */
@RunWith(RobolectricTestRunner.class)
public class WebPageUrlTest {

    @Test
    public void placeholdersAreFilledAndParametersAdded() {
        AppHost host = new AppHost();
        MainActivity main = MeSteps.openMe(host, "60000001", "demo123");
        String base = "http://127.0.0.1:18080/h5/";
        // The suffix is built from GTConfig's device id and is appended after any existing query.
        String added = "deviceId=" + GTConfig.instance().deviceId + "&terminal=android&version=120";

        // the coupon page: the login name filled, the coupon state added
        DataItemDetail coupon = new DataItemDetail();
        coupon.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, ConfigType.COUPON_ACTIVE_TAG);
        coupon.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_URL_TAG);
        coupon.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, "优惠券");
        // The coupon address gets the logged-in account in place of its placeholder and status=0
        // added.
        assertEquals(base + "coupon.html?account=60000001&status=0&" + added, open(host, main, coupon, null));

        // an item's own address: every placeholder filled, the page it came from put in
        String url = base + "official.html?from=@lastPageDesc@&c=@channelName@&v=@version@&lang=@language@&p=@appPlatform@&t=@loginType@";
        DataItemDetail ad = new ConfigSettingDeal().getItemValue(ConfigType.ADS_DETAIL_TAG, "广告", url);
        ad.setStringValue(ConfigType.CONFIG_TYPE_LASTPAGEDESC_TAG, "me");
        // lastPageDesc gives "me", the channel comes from ChannelUtil, and for this login the
        // version is 120, the language zh_CN, the platform AndroidAPP and the login type 2.
        assertEquals(base + "official.html?from=me&c=" + new ChannelUtil().getChannel(AppMain.getApp())
                + "&v=120&lang=zh_CN&p=AndroidAPP&t=2&" + added, open(host, main, ad, null));

        // an address without a query gets one; webViewNoTop=yes hides the title bar
        assertEquals(base + "official.html?" + added,
                open(host, main, new ConfigSettingDeal().getItemValue(ConfigType.ADS_DETAIL_TAG, "广告", base + "official.html"), true));
        assertEquals(base + "official.html?webViewNoTop=yes&" + added,
                open(host, main, new ConfigSettingDeal().getItemValue(ConfigType.ADS_DETAIL_TAG, "广告", base + "official.html?webViewNoTop=yes"), false));
    }

    private static String open(AppHost host, MainActivity main, DataItemDetail item, Boolean titleShown) {
        ActivityManager.showWebPageActivity(main, item, AppMain.getAppString(R.string.btn_back));
        WebPageActivity web = host.waitTop(WebPageActivity.class);
        AppHost.waitFor("the page", 5000, () -> AppHost.loadedUrl(web) != null);
        // Passing null skips the title bar check; true expects VISIBLE and false expects GONE.
        if (titleShown != null) {
            assertEquals(titleShown ? View.VISIBLE : View.GONE, web.mTitleBar.getVisibility());
        }
        // Finishing the page means the next call's waitTop finds the new page on top rather than
        // this one.
        web.finish();
        return AppHost.loadedUrl(web);
    }
}
