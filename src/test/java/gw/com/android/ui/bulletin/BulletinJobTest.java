/*
 * Robolectric tests of the message centre reached from the me tab over the terminal's bulletins.
 * The first reads the list, opens one bulletin's detail and follows its read mark through the
 * title's text colour, including after the centre is reopened; the second counts pushes into the
 * unread badges. The helpers are shared: openCentre taps the row and waits for NOTICE to be
 * listed, color reads NOTICE's text colour, badges checks that the tab badge and the row dot
 * agree, and push sends the broadcast the push receiver gets.
 */
package gw.com.android.ui.bulletin;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fxmj01.fx.R;
import com.velvino.android.rxbus.RxBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import gw.com.android.AppHost;
import gw.com.android.app.GTConfig;
import gw.com.android.ui.MainActivity;
import gw.com.android.ui.system.MeSteps;
import gw.com.android.utils.ColorThemeUtil;
import io.reactivex.disposables.Disposable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The message centre (BulletinActivity → BulletinFragment → BulletinDetailActivity) over the terminal's bulletins. */
@RunWith(RobolectricTestRunner.class)
public class BulletinJobTest {
    /**
     * The bulletin title used as the read-mark probe; push sends the same text as its alert.
     */
    static final String NOTICE = "系统维护通知";

    /** 我的 → 消息中心: the list (with the hint while notifications are off), a bulletin's detail, and its read mark, kept when the centre is opened again. */
    @Test
    public void messageCentreOpensDetailAndKeepsReadMark() {
        AppHost host = new AppHost();
        MainActivity main = MeSteps.openMe(host, null, null);
        // Notifications are switched off before the centre opens, so the list shows the
        // enable-notifications hint.
        shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        BulletinActivity centre = openCentre(host, main);
        assertTrue(AppHost.visibleText(centre).toString(), AppHost.visibleText(centre).containsAll(Arrays.asList("返回", "公告",
                "开启通知，及时接收行情预警和成交提醒", "去开启",
                "[重要] 端午节假期交易时间安排", "端午节期间部分产品交易时间调整，请留意。", "2024-06-07", "查看详情",
                NOTICE, "周六凌晨进行系统例行维护。", "2024-05-30")));
        // An unread title is drawn in color_b; once its detail has been seen it turns color_h.
        assertEquals(ColorThemeUtil.instance().color_b, color(centre));
        // Closing the hint hides its whole block, not only the close icon.
        centre.findViewById(R.id.iv_close).performClick();
        assertEquals(View.GONE, centre.findViewById(R.id.rl_notice_tip).getVisibility());

        AppHost.tapText(centre, NOTICE);
        final BulletinDetailActivity detail = host.waitTop(BulletinDetailActivity.class);
        AppHost.waitFor("bulletin detail", 10000, () -> AppHost.visibleText(detail).contains(NOTICE));
        assertTrue(AppHost.visibleText(detail).toString(), AppHost.visibleText(detail).containsAll(Arrays.asList("公告详情", "2024-05-30 16:00:00")));
        // The body reaches the web view through loadDataWithBaseURL, so it is read from the
        // shadow's last call rather than the view tree.
        assertTrue(shadowOf(AppHost.webView(detail.getWindow().getDecorView())).getLastLoadDataWithBaseURL().data
                .contains("本周六05:00-08:00进行系统例行维护，维护期间暂停登录及交易，敬请谅解。"));

        detail.finish();
        AppHost.backTo(centre);
        assertEquals(ColorThemeUtil.instance().color_h, color(centre));
        AppHost.tapText(centre, "返回");
        assertTrue(centre.isFinishing());
        AppHost.backTo(main);
        // A centre opened again still shows the bulletin read, so the mark outlives the activity.
        assertEquals(ColorThemeUtil.instance().color_h, color(openCentre(host, main)));
    }

    /** Badge count: each message push counts one and shows the badges; opening the centre clears them; a push while it is open reloads the list. */
    @Test
    public void unreadCountBadgesAndReload() {
        AppHost host = new AppHost();
        MainActivity main = MeSteps.openMe(host, null, null);
        assertEquals(View.GONE, badges(main));

        push();
        push();
        // Two pushes count two under the key "notificationCount".
        assertEquals(2, GTConfig.instance().getNotifiCount("notificationCount"));
        assertEquals(View.VISIBLE, badges(main));

        BulletinActivity centre = openCentre(host, main);
        // Opening the centre resets the count to zero.
        assertEquals(0, GTConfig.instance().getNotifiCount("notificationCount"));
        assertEquals(View.GONE, badges(main));
        final AtomicInteger replies = new AtomicInteger();
        // Counts posts on the RxBus topic "20006" while the centre is open, the signal taken here
        // that the list reloaded.
        Disposable d = RxBus.getInstance().register("20006", Bundle.class).subscribe(b -> replies.incrementAndGet());
        push();
        AppHost.waitFor("list reloaded", 10000, () -> replies.get() == 1);
        // Disposed so the subscription does not outlive the test.
        d.dispose();
        centre.finish();
        AppHost.backTo(main);
        // The push that came while the centre was open still counted, so the badges show again
        // back on main.
        assertEquals(View.VISIBLE, badges(main));
    }

    /** The me tab's badge and the message centre row's dot: both shown (VISIBLE) or both hidden (GONE). */
    static int badges(MainActivity main) {
        // Starts at the 我的 label and climbs parents until one contains tab_tips; the loop relies
        // on such an ancestor existing.
        View tab = AppHost.findText(main.findViewById(R.id.bottom_tab), "我的");
        while (tab.findViewById(R.id.tab_tips) == null) {
            tab = (View) tab.getParent();
        }
        int onTab = tab.findViewById(R.id.tab_tips).getVisibility();
        // Asserting here makes every badges call also check that the row dot matches the tab
        // badge.
        assertEquals(onTab, MeSteps.row(main, "消息中心").findViewById(R.id.message_tips).getVisibility());
        return onTab;
    }

    static BulletinActivity openCentre(AppHost host, MainActivity main) {
        AppHost.tapText(main, "消息中心");
        final BulletinActivity centre = host.waitTop(BulletinActivity.class);
        // The list loads from the terminal, so the wait ends when NOTICE appears.
        AppHost.waitFor("bulletins", 10000, () -> AppHost.findText(centre.getWindow().getDecorView(), NOTICE) != null);
        return centre;
    }

    static int color(BulletinActivity centre) {
        return ((TextView) AppHost.findText(centre.getWindow().getDecorView(), NOTICE)).getCurrentTextColor();
    }

    /** A bulletin message push as JPush hands it to the app's receiver. */
    static void push() {
        Application app = RuntimeEnvironment.getApplication();
        // Action, category and package aim the broadcast at the app's own receiver; the extras use
        // JPush's key names, with EXTRA a JSON of type and dataid.
        Intent intent = new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED").addCategory(app.getPackageName()).setPackage(app.getPackageName());
        intent.putExtra("cn.jpush.android.NOTIFICATION_ID", 1002);
        intent.putExtra("cn.jpush.android.ALERT", "系统维护通知");
        intent.putExtra("cn.jpush.android.EXTRA", "{\"type\":\"0\",\"dataid\":\"305\"}");
        app.sendBroadcast(intent);
        // Runs the broadcast on the main looper before the caller checks counts.
        AppHost.idle(0);
    }
}
