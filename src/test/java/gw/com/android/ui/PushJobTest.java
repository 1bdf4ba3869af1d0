/*
 * Sends the push service's broadcasts to the app and checks how each payload is routed. Received
 * pushes raise the unread count, show a warning dialog or show a push ad window. Opened
 * notifications start SplashActivity with a routing tag in mCurTag. broadcast fills a push
 * intent's extras, with the payload under EXTRA, and idles so the receivers run before the checks.
 * BasePopWindow.instance is read back after a push to find the popup it showed, and ad hides any
 * earlier popup first.
 */
package gw.com.android.ui;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.fxmj01.fx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import gw.com.android.AppHost;
import gw.com.android.app.GTConfig;
import gw.com.android.model.ConfigType;
import gw.com.android.terminal.GTSDataListener;
import gw.com.android.ui.bulletin.BulletinDetailActivity;
import gw.com.android.ui.dialog.PushAdsPopWindow;
import gw.com.android.ui.jpush.FXHuaweiOpenClickActivity;
import gw.com.android.ui.warnings.otherviews.WarningNotificationDialog;
import www.com.library.app.ObjectSessionStore;
import www.com.library.dialog.BasePopWindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushJobTest {
    /**
     * A push ad with contentType 2 and one button. The test expects the window to show the ALERT
     * text that broadcast puts in a separate extra.
     */
    private static final String AD = "{\"source\":\"ims\",\"msgType\":\"1\",\"contentType\":\"2\","
            + "\"otherMsg\":[{\"otherUrl\":\"https://gts2hangqing\",\"buttonTitle\":\"去看看\"}]}";
    private static final String ALERT = "黄金突破2400美元";

    /** 应用运行时：收到广告推送弹出推送广告框，点按钮切到行情；点开公告通知打开公告详情并清零未读 */
    @Test
    public void pushWhileRunning() {
        AppHost host = new AppHost();
        MainActivity main = host.startMain();
        broadcast("cn.jpush.android.intent.NOTIFICATION_RECEIVED", AD);
        AppHost.idle(0);
        PushAdsPopWindow ads = (PushAdsPopWindow) BasePopWindow.instance();
        assertTrue(ads.hasShowing());
        List<String> shown = AppHost.visibleText(ads.popWindow.getContentView());
        assertTrue(shown.toString(), shown.contains(ALERT) && shown.contains("去看看"));
        // After tapping the single button, the test expects the window hidden and the quote tab
        // current.
        ads.popWindow.getContentView().findViewById(R.id.btn_single).performClick();
        AppHost.idle(0);
        assertFalse(ads.hasShowing());
        assertEquals(ConfigType.TAB_QUOTE_TAG, main.mCurrentTag);
        // 首页点开同一广告通知：转发页交给主界面后关闭，广告框留在主界面上
        AppHost.tapText(main, "首页");
        // Opened from the home tab, the notification goes through a forwarding activity.
        // followStarts runs the started activities, and the ad ends up on the same main screen.
        broadcast("cn.jpush.android.intent.NOTIFICATION_OPENED", AD);
        host.followStarts();
        ads = (PushAdsPopWindow) BasePopWindow.instance();
        assertTrue(ads.hasShowing());
        assertSame(main, ads.activity);
        ads.hidden();

        // Three unread beforehand. Opening a bulletin notification with dataid 306 must open
        // BulletinDetailActivity with mDataId 306 and reset the count to 0.
        GTConfig.instance().saveNotifiCount("notificationCount", 3);
        broadcast("cn.jpush.android.intent.NOTIFICATION_OPENED", "{\"dataid\":\"306\",\"lang\":\"zh_CN\"}");
        host.followStarts();
        assertTrue(host.top() instanceof BulletinDetailActivity);
        assertEquals(306, host.top().getIntent().getIntExtra("mDataId", 0));
        assertEquals(0, GTConfig.instance().getNotifiCount("notificationCount"));
    }

    /** 应用未运行时点开广告通知：从启动页起，主界面收到推送内容后弹出推送广告框 */
    @Test
    public void notificationTapStartsApp() throws Exception {
        AppHost host = new AppHost(); // 新进程：没有存活的界面
        broadcast("cn.jpush.android.intent.NOTIFICATION_OPENED", AD);
        // peek, not get, so the intent stays queued for followStarts. Its where extra must be 15.
        Intent launch = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals(15, launch.getIntExtra("where", 0));
        // Each try follows the started activities and idles 500 ms, within a 30000 limit. It stops
        // once MainActivity is on top with a showing push ad.
        AppHost.waitFor("a push ad over the main screen", 30000, () -> {
            host.followStarts();
            AppHost.idle(500);
            return host.top() instanceof MainActivity && BasePopWindow.instance() instanceof PushAdsPopWindow
                    && BasePopWindow.instance().hasShowing();
        });
        PushAdsPopWindow ads = (PushAdsPopWindow) BasePopWindow.instance();
        assertSame(host.top(), ads.activity);
        assertTrue(AppHost.visibleText(ads.popWindow.getContentView()).contains(ALERT));
    }

    /** 应用未运行时，厂商通道点开一条不带数据的通知：从启动页起 */
    @Test
    public void vendorChannelTapWithoutDataStartsApp() {
        AppHost host = new AppHost();
        // no main screen is alive (an earlier test's is still registered)
        ObjectSessionStore.removeObject(MainActivity.class.getSimpleName() + GTSDataListener.mainNum);
        host.launch(new Intent().setClassName(RuntimeEnvironment.getApplication(), FXHuaweiOpenClickActivity.class.getName()));
        assertEquals(WelcomeActivity.class.getName(), AppHost.started().getComponent().getClassName());
    }

    /** 厂商通道点开通知：数据在 Intent 的 URI 里，appUrl 决定切到哪个页签 */
    @Test
    public void vendorChannelTapRoutesToTab() {
        AppHost host = new AppHost();
        MainActivity main = host.startMain();
        // The vendor payload is JSON text set as the intent's data URI. The forwarding activity
        // finishes at once, and appUrl chooses the tab.
        Activity open = host.launch(new Intent(Intent.ACTION_VIEW,
                Uri.parse("{\"n_title\":\"行情提醒\",\"n_content\":\"" + ALERT + "\",\"n_extras\":{\"appUrl\":\"https://gts2jiaoyi\"}}"))
                .setClassName(RuntimeEnvironment.getApplication(), FXHuaweiOpenClickActivity.class.getName()));
        assertTrue(open.isFinishing());
        host.followStarts();
        AppHost.idle(0);
        // 游客看到的是交易页的登录页签
        assertEquals(ConfigType.TAB_TRADE_LOGIN_TAG, main.mCurrentTag);
        assertSame(main, host.top());
    }

    /** 收到推送按内容分流：type 只加未读数；ims 预警按 ext2.type 弹预警框(3/4/5 不弹)；广告按 contentType 选图片、双按钮、纯标题样式 */
    @Test
    public void receivedPayloadRoutingByType() {
        AppHost host = new AppHost();
        host.startMain();
        // Count 4 before a payload with a type field. It becomes 5, and the popup instance stays
        // the same.
        GTConfig.instance().saveNotifiCount("notificationCount", 4);
        Dialog dialog = ShadowDialog.getLatestDialog();
        BasePopWindow pop = BasePopWindow.instance();
        broadcast("cn.jpush.android.intent.NOTIFICATION_RECEIVED", "{\"type\":\"1\",\"source\":\"ims\",\"msgType\":\"1\"}");
        assertEquals(5, GTConfig.instance().getNotifiCount("notificationCount"));
        assertSame(pop, BasePopWindow.instance());

        // Warning type 3 leaves the latest dialog unchanged, while type 1 shows a
        // WarningNotificationDialog.
        broadcast("cn.jpush.android.intent.NOTIFICATION_RECEIVED", warning("3"));
        assertSame(dialog, ShadowDialog.getLatestDialog());
        broadcast("cn.jpush.android.intent.NOTIFICATION_RECEIVED", warning("1"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof WarningNotificationDialog);
        ShadowDialog.getLatestDialog().dismiss();

        // 图片广告：点图片打开广告网页
        View image = ad("{\"source\":\"ims\",\"msgType\":\"1\",\"contentType\":\"1\",\"otherMsg\":[{\"imgUrl\":\"\",\"otherUrl\":\"http://127.0.0.1/act\"}]}");
        assertEquals(View.GONE, image.findViewById(R.id.push_title).getVisibility());
        image.findViewById(R.id.push_image_view).performClick();
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebPageActivity.class.getName(), web.getComponent().getClassName());
        // Two entries in otherMsg give the two-button layout and hide the single button.
        View two = ad("{\"source\":\"ims\",\"msgType\":\"1\",\"contentType\":\"2\",\"otherMsg\":[{\"otherUrl\":\"a\",\"buttonTitle\":\"A\"},"
                + "{\"otherUrl\":\"b\",\"buttonTitle\":\"B\"}]}");
        assertEquals(View.VISIBLE, two.findViewById(R.id.double_layout).getVisibility());
        assertEquals(View.GONE, two.findViewById(R.id.btn_single).getVisibility());
        View title = ad("{\"source\":\"ims\",\"msgType\":\"1\",\"contentType\":\"3\"}");
        assertEquals(View.VISIBLE, title.findViewById(R.id.push_title).getVisibility());
        assertEquals(View.GONE, title.findViewById(R.id.btn_single).getVisibility());
        BasePopWindow.instance().hidden();
        // A contentType 3 ad with an empty otherMsg list leaves no showing popup.
        broadcast("cn.jpush.android.intent.NOTIFICATION_RECEIVED", "{\"source\":\"ims\",\"msgType\":\"1\",\"contentType\":\"3\",\"otherMsg\":[]}");
        assertFalse(BasePopWindow.instance() != null && BasePopWindow.instance().hasShowing());
    }

    /** 点开通知按标记分流：appUrl 按网址选页签(登录页在栈内时不切)；ims 广告/预警带原始内容进各自标记；标记页只转发不停留 */
    @Test
    public void openedPayloadRoutingByTag() {
        Application app = RuntimeEnvironment.getApplication();
        AppHost host = new AppHost();
        MainActivity main = host.startMain();
        // splash consumes one started intent per call, so each opened broadcast here is followed
        // by exactly one splash read.
        broadcast("cn.jpush.android.intent.NOTIFICATION_OPENED", "{\"appUrl\":\"https://gts2jiepan/live\"}");
        assertEquals(ConfigType.TAB_ONLIVE_TAG, splash(app).getStringExtra("mCurTag"));
        // An appUrl that matches no tab gets the generic notification_tag.
        broadcast("cn.jpush.android.intent.NOTIFICATION_OPENED", "{\"appUrl\":\"https://other\"}");
        assertEquals("notification_tag", splash(app).getStringExtra("mCurTag"));
        broadcast("cn.jpush.android.intent.NOTIFICATION_OPENED", AD);
        Intent ads = splash(app);
        assertEquals("notification_ads_tag", ads.getStringExtra("mCurTag"));
        // The ads tag carries the raw payload and the ALERT text as separate extras.
        assertEquals(AD, ads.getStringExtra("mCustomContent"));
        assertEquals(ALERT, ads.getStringExtra("mActivityContent"));
        broadcast("cn.jpush.android.intent.NOTIFICATION_OPENED", warning("1"));
        Intent warning = splash(app);
        assertEquals("notification_warning_tag", warning.getStringExtra("mCurTag"));

        // 预警标记：弹出预警框；3/4/5 类预警改为切到行情
        Activity router = host.launch(warning);
        assertTrue(router.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof WarningNotificationDialog);
        ShadowDialog.getLatestDialog().dismiss();
        main.setTabFragment(ConfigType.TAB_MYSELF_TAG, "");
        // The same intent with a type 4 warning shows no dialog and moves the main screen from the
        // my tab to quotes.
        host.launch(new Intent(warning).putExtra("mCustomContent", warning("4")));
        assertEquals(ConfigType.TAB_QUOTE_TAG, main.mCurrentTag);
        // 通用标记：只关闭自己
        Activity plain = host.launch(new Intent(app, SplashActivity.class).putExtra("mCurTag", "notification_tag"));
        assertTrue(plain.isFinishing());
        assertEquals(ConfigType.TAB_QUOTE_TAG, main.mCurrentTag);
        assertNotSame(plain, host.top());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * ext2 is a JSON string nested in the payload, so its quotes are escaped twice. For example,
     * warning("3") gives an ext2 of {"type":"3","productName":"XAUUSD"}.
     */
    private static String warning(String type) {
        return "{\"source\":\"ims\",\"msgType\":\"2\",\"contentType\":\"1\",\"ext2\":\"{\\\"type\\\":\\\"" + type
                + "\\\",\\\"productName\\\":\\\"XAUUSD\\\"}\"}";
    }

    /** 收到广告推送后弹出的推送广告框的内容 */
    private static View ad(String payload) {
        // Hides the previous popup first so that the hasShowing check below refers to the new
        // push's window.
        if (BasePopWindow.instance() != null) {
            BasePopWindow.instance().hidden();
        }
        broadcast("cn.jpush.android.intent.NOTIFICATION_RECEIVED", payload);
        PushAdsPopWindow ads = (PushAdsPopWindow) BasePopWindow.instance();
        assertTrue(ads.hasShowing());
        return ads.popWindow.getContentView();
    }

    private static Intent splash(Application app) {
        // Takes the next started intent off the queue and asserts that it targets SplashActivity.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /** 推送服务发给本应用的广播 */
    private static void broadcast(String action, String extra) {
        Application app = RuntimeEnvironment.getApplication();
        // The app's own category and package keep the broadcast to this app. Only the action and
        // the EXTRA payload vary between calls.
        Intent intent = new Intent(action).addCategory(app.getPackageName()).setPackage(app.getPackageName());
        intent.putExtra("cn.jpush.android.NOTIFICATION_ID", 1001);
        intent.putExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", "行情提醒");
        intent.putExtra("cn.jpush.android.ALERT", ALERT);
        intent.putExtra("cn.jpush.android.EXTRA", extra);
        app.sendBroadcast(intent);
        // Runs the receivers' queued work so the caller can check right away.
        AppHost.idle(0);
    }
}
