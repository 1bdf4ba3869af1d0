/*
 * Sets an alert of each of the four kinds for the same product through the warning centre and
 * reads all four back from my alerts in creation order. Notifications are switched off on the
 * shadow NotificationManager, and the app-details settings intent is registered so it resolves.
 * With that in place, the first save's dialog offers 去开启, which must start that intent and leave
 * the form open. Later saves are closed with 关闭, which finishes the form. Two alerts are then
 * reopened in modify mode, and the last one is changed so the list can be checked to follow.
 */
package gw.com.android.ui.warnings.activity;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import com.fxmj01.fx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

import gw.com.android.AppHost;
import gw.com.android.ui.warnings.WarningSteps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An alert of each kind set from the warning centre (with notifications off, the saved
 * dialog offers the system's notification settings), listed with what was sent, and modified.
 */
@RunWith(RobolectricTestRunner.class)
public class WarningSettingActivityTest {

    /**
     * Adds a signed decimal delta with BigDecimal, keeping the larger scale and avoiding exponent
     * notation, e.g. "2350.25" + "-100" gives "2250.25".
     */
    private static String plus(String price, String delta) {
        return new BigDecimal(price).add(new BigDecimal(delta)).toPlainString();
    }

    @Test
    public void setsEachKindAndModifiesOne() {
        AppHost host = new AppHost();
        Application app = RuntimeEnvironment.getApplication();
        // With notifications disabled, the saved dialog shows the permission prompt with 去开启
        // instead of a plain acknowledgement.
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        // Registers a resolving activity for this package's app-details settings intent, so a
        // package manager query for it finds a match.
        Intent settings = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", "com.fxmj01.fx", null));
        ResolveInfo details = new ResolveInfo();
        details.activityInfo = new ActivityInfo();
        details.activityInfo.packageName = "com.android.settings";
        details.activityInfo.name = "AppDetails";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(settings, details);
        IntelligentWarningActivity centre = WarningSteps.openCentre(host, "80000001", "abc123");

        // price: a fall, for the week; the saved dialog's 去开启 opens the app's notification settings
        WarningSettingActivity form = WarningSteps.openForm(host, centre, "价格预警", "XAUUSD");
        AppHost.tap(form.findViewById(R.id.price_reduction));
        AppHost.tap(form.findViewById(R.id.effective_week));
        String fall = plus(WarningSteps.now(form), "-100");
        WarningSteps.type(form, R.id.warning_price, fall);
        assertEquals("", WarningSteps.send(form));
        // answer returns the dialog's texts in order before tapping 去开启: title, prompt, then the
        // two buttons.
        assertEquals(Arrays.asList("预警设置成功", "请在系统设置中开启相应权限", "关闭", "去开启"), WarningSteps.answer("去开启"));
        // Only action and data of the started intent are compared, since the component is whatever
        // the resolver entry names.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(settings.getAction(), opened.getAction());
        assertEquals(settings.getData(), opened.getData());
        // 去开启 leaves the form open, so the back button closes it before the next form is opened.
        assertFalse(form.isFinishing());
        AppHost.tap(form.findViewById(R.id.title_left_btn));

        // change: 500 points above the current price, the price shown under the field
        form = WarningSteps.openForm(host, centre, "涨跌幅预警", "XAUUSD");
        // 500 points are expected to give the current price plus 5.00, i.e. one point counts as
        // 0.01 here, e.g. 2350.25 → 2355.25.
        String rise = plus(WarningSteps.now(form), "5.00");
        WarningSteps.type(form, R.id.warning_price, "500");
        // warning_price_pop shows the price the typed points lead to, updated as the field is
        // typed.
        assertEquals(rise, ((TextView) form.findViewById(R.id.warning_price_pop)).getText().toString());
        assertEquals("", WarningSteps.send(form));
        WarningSteps.answer("关闭");
        // Closing the dialog with 关闭 finishes the form, unlike 去开启 above.
        assertTrue(form.isFinishing());

        // rebound and fallback: points and a monitoring price below / above the current one
        form = WarningSteps.openForm(host, centre, "反弹预警", "XAUUSD");
        // A rebound watches from a price 30 below the current one and fires after 300 points back
        // up.
        String under = plus(WarningSteps.now(form), "-30");
        WarningSteps.type(form, R.id.rebounded_price, "300");
        WarningSteps.type(form, R.id.under_price, under);
        assertEquals("", WarningSteps.send(form));
        WarningSteps.answer("关闭");
        form = WarningSteps.openForm(host, centre, "回落预警", "XAUUSD");
        // A fallback is its mirror: a monitoring price 30 above the current one and 300 points
        // back down.
        String exceed = plus(WarningSteps.now(form), "30");
        WarningSteps.type(form, R.id.fall_black_price, "300");
        WarningSteps.type(form, R.id.exceed_price, exceed);
        assertEquals("", WarningSteps.send(form));
        WarningSteps.answer("关闭");

        // my alerts list each as it was sent
        AppHost.tapText(centre, "我的预警");
        final IntelligentWarningActivity list = centre;
        AppHost.waitFor("four alerts", 5000, () -> WarningSteps.rows(list).size() == 4);
        List<List<String>> rows = WarningSteps.rows(centre);
        // Rows follow creation order. The fall carries 当周有效 from effective_week, while the others
        // keep the default daily validity.
        assertTrue(rows.get(0).toString(), rows.get(0).containsAll(Arrays.asList("价格预警", "价格下跌到", fall, "当周有效")));
        assertTrue(rows.get(1).toString(), rows.get(1).containsAll(Arrays.asList("涨跌幅预警", "涨幅超过", rise, "当日有效")));
        // Rebound and fallback rows show points with the 点 suffix; the rebound row also carries
        // 开始监控.
        assertTrue(rows.get(2).toString(), rows.get(2).containsAll(Arrays.asList("反弹预警", "低于价格", under, "反弹点数", "300点", "开始监控")));
        assertTrue(rows.get(3).toString(), rows.get(3).containsAll(Arrays.asList("回落预警", "超过价格", exceed, "回落点数", "300点")));

        // modify opens each form filled in, with the product fixed
        WarningSteps.rowButton(centre, 2, "修改");
        form = host.waitTop(WarningSettingActivity.class);
        // The modify form is prefilled with points and monitoring price, titled by kind, and
        // offers 确认修改.
        assertTrue(AppHost.visibleText(form).toString(), AppHost.visibleText(form).containsAll(Arrays.asList("修改反弹预警", "300", under, "确认修改")));
        AppHost.tap(form.findViewById(R.id.title_left_btn));
        WarningSteps.rowButton(centre, 3, "修改");
        form = host.waitTop(WarningSettingActivity.class);
        assertTrue(AppHost.visibleText(form).toString(), AppHost.visibleText(form).containsAll(Arrays.asList("修改回落预警", "300", exceed)));
        AppHost.tap(form.findViewById(R.id.change_product));
        // In modify mode, tapping change_product must not open the product picker popup, so the
        // product stays fixed.
        assertFalse(AppHost.popup().isShowing());
        WarningSteps.now(form);
        WarningSteps.type(form, R.id.fall_black_price, "400");
        assertEquals("", WarningSteps.send(form));
        assertTrue(WarningSteps.answer("关闭").contains("预警修改成功"));
        // Changing 300 to 400 points must show 400点 in the same row while the count stays at four.
        AppHost.waitFor("the list refreshed", 5000, () -> WarningSteps.rows(list).get(3).contains("400点"));
        assertEquals(4, WarningSteps.rows(centre).size());
    }
}
