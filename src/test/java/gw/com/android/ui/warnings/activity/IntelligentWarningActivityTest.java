package gw.com.android.ui.warnings.activity;

import com.fxmj01.fx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import gw.com.android.AppHost;
import gw.com.android.model.DataManager;
import gw.com.android.ui.MainActivity;
import gw.com.android.ui.WebPageActivity;
import gw.com.android.ui.system.MeSteps;
import gw.com.android.ui.warnings.WarningSteps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 50: the warning centre from the me tab: its two tabs, the list of my alerts, modify and delete. */
@RunWith(RobolectricTestRunner.class)
public class IntelligentWarningActivityTest {

    @Test
    public void guestLogsInThenListsModifiesAndDeletesAnAlert() {
        AppHost host = new AppHost();
        MainActivity main = MeSteps.openMe(host, null, null);
        // a guest is sent to the login first
        AppHost.tapText(main, "价格预警");
        main = host.logIn("80000001", "abc123");
        AppHost.waitFor("data loaded", 10000, () -> DataManager.instance().getLoadDataState("15"));
        AppHost.tapText(main, "价格预警");
        final IntelligentWarningActivity centre = host.waitTop(IntelligentWarningActivity.class);
        assertTrue(AppHost.visibleText(centre).containsAll(Arrays.asList("智能预警", "我的预警", "价格预警", "涨跌幅预警", "反弹预警", "回落预警")));
        AppHost.tapText(centre, "什么是智能预警？");
        final WebPageActivity page = host.waitTop(WebPageActivity.class);
        AppHost.waitFor("the page", 5000, () -> AppHost.loadedUrl(page) != null);
        assertTrue(AppHost.loadedUrl(page), AppHost.loadedUrl(page).contains("/h5/smartAlarm.html"));
        page.finish();

        // no alert yet, none sent today; 去设置预警 goes back to the first tab
        AppHost.tapText(centre, "我的预警");
        AppHost.waitFor("empty list", 5000, () -> AppHost.visibleText(centre).contains("暂无预警"));
        AppHost.tapText(centre, "今日触发");
        AppHost.waitFor("today's count", 5000, () -> AppHost.visibleText(centre).contains("今日已触发0条预警"));
        AppHost.tapText(centre, "实时监控");
        AppHost.tapText(centre, "去设置预警");
        assertTrue(AppHost.visibleText(centre).contains("回落预警"));

        // a price alert set from the first tab shows in my alerts, with the product's live price
        WarningSettingActivity form = WarningSteps.openForm(host, centre, "价格预警", "XAUUSD");
        WarningSteps.now(form);
        WarningSteps.type(form, R.id.warning_price, "2500");
        assertEquals("", WarningSteps.send(form));
        WarningSteps.answer("我知道了");
        assertTrue(form.isFinishing());
        AppHost.tapText(centre, "我的预警");
        AppHost.waitFor("the alert listed", 5000, () -> WarningSteps.rows(centre).size() == 1);
        List<String> row = WarningSteps.rows(centre).get(0);
        assertEquals(Arrays.asList("伦敦金", "XAUUSD", "价格预警", "价格上涨到", "2500.00"), row.subList(0, 5));
        assertTrue(row.get(5), row.get(5).matches("\\d+\\.\\d\\d"));
        assertEquals(Arrays.asList("有效期", "当日有效"), row.subList(7, 9));

        // modify: the form opens filled in, and the list follows the change
        WarningSteps.rowButton(centre, 0, "修改");
        form = host.waitTop(WarningSettingActivity.class);
        assertTrue(AppHost.visibleText(form).containsAll(Arrays.asList("修改价格预警", "2500.00", "确认修改")));
        WarningSteps.now(form);
        WarningSteps.type(form, R.id.warning_price, "2600");
        assertEquals("", WarningSteps.send(form));
        assertTrue(WarningSteps.answer("我知道了").contains("预警修改成功"));
        AppHost.waitFor("the list refreshed", 5000, () -> WarningSteps.rows(centre).get(0).contains("2600.00"));
        assertEquals(1, WarningSteps.rows(centre).size());

        // delete, after a confirmation
        WarningSteps.rowButton(centre, 0, "删除");
        assertTrue(AppHost.dialogText(), AppHost.dialogText().contains("确定要删除该预警吗？"));
        AppHost.confirmDialog();
        AppHost.waitFor("the alert deleted", 5000, () -> AppHost.visibleText(centre).contains("暂无预警"));
        assertEquals(0, WarningSteps.rows(centre).size());
    }
}
