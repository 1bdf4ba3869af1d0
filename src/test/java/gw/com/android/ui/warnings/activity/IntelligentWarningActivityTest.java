/*
 * Drives the warning centre end to end through the AppHost and WarningSteps helpers, with one
 * AppHost per test and the centre activity staying underneath every form it opens. The first test
 * has a guest reach the centre through the login and checks the help page and both empty tabs. It
 * then creates one price alert, modifies it and deletes it. The second test sets a rising and a
 * falling price alert and steers quotes until the rise is met. It then follows the triggered alert
 * from today's list to the order screen. Lists refresh asynchronously, so each read of rows or
 * counts is preceded by a waitFor on the expected state.
 */
package gw.com.android.ui.warnings.activity;

import com.fxmj01.fx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

import gw.com.android.AppHost;
import gw.com.android.model.DataManager;
import gw.com.android.ui.MainActivity;
import gw.com.android.ui.WebPageActivity;
import gw.com.android.ui.system.MeSteps;
import gw.com.android.ui.trade.OrderCreateActivity;
import gw.com.android.ui.warnings.WarningSteps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The warning centre from the me tab: its two tabs, the list of my alerts, modify and delete;
 * an alert the price meets moves to today's triggers, whose 去交易 opens the product's order.
 */
@RunWith(RobolectricTestRunner.class)
public class IntelligentWarningActivityTest {
    /**
     * Product code used both as the key for DataManager's tick model and as the "uiCode" expected
     * in the order screen's params bundle.
     */
    private static final int XAUUSD = 3226001;

    @Test
    public void guestLogsInThenListsModifiesAndDeletesAnAlert() {
        AppHost host = new AppHost();
        MainActivity main = MeSteps.openMe(host, null, null);
        // a guest is sent to the login first
        AppHost.tapText(main, "价格预警");
        // logIn hands back a new MainActivity, so the old reference is replaced and the second tap
        // must go to the returned one.
        main = host.logIn("80000001", "abc123");
        // Waits up to 10 s until DataManager reports the load state under "15" as true, and only
        // then taps the entry again.
        AppHost.waitFor("data loaded", 10000, () -> DataManager.instance().getLoadDataState("15"));
        AppHost.tapText(main, "价格预警");
        // Final so the waitFor lambdas below can capture it.
        final IntelligentWarningActivity centre = host.waitTop(IntelligentWarningActivity.class);
        assertTrue(AppHost.visibleText(centre).containsAll(Arrays.asList("智能预警", "我的预警", "价格预警", "涨跌幅预警", "反弹预警", "回落预警")));
        AppHost.tapText(centre, "什么是智能预警？");
        final WebPageActivity page = host.waitTop(WebPageActivity.class);
        // The web page loads asynchronously and loadedUrl stays null until it has, so the URL is
        // only checked after this wait.
        AppHost.waitFor("the page", 5000, () -> AppHost.loadedUrl(page) != null);
        assertTrue(AppHost.loadedUrl(page), AppHost.loadedUrl(page).contains("/h5/smartAlarm.html"));
        // Finishing the page brings the centre back on top for the next taps.
        page.finish();

        // no alert yet, none sent today; 去设置预警 goes back to the first tab
        AppHost.tapText(centre, "我的预警");
        AppHost.waitFor("empty list", 5000, () -> AppHost.visibleText(centre).contains("暂无预警"));
        AppHost.tapText(centre, "今日触发");
        AppHost.waitFor("today's count", 5000, () -> AppHost.visibleText(centre).contains("今日已触发0条预警"));
        AppHost.tapText(centre, "实时监控");
        // The empty monitoring tab's 去设置预警 must switch back to the first tab, which the 回落预警 kind
        // proves.
        AppHost.tapText(centre, "去设置预警");
        assertTrue(AppHost.visibleText(centre).contains("回落预警"));

        // a price alert set from the first tab shows in my alerts, with the product's live price
        WarningSettingActivity form = WarningSteps.openForm(host, centre, "价格预警", "XAUUSD");
        WarningSteps.now(form);
        WarningSteps.type(form, R.id.warning_price, "2500");
        // send returns the refusal the form shows, so an empty string means the alert passed its
        // checks and was sent.
        assertEquals("", WarningSteps.send(form));
        // answer taps the named button of the result dialog; after 我知道了 the form has to be
        // finishing.
        WarningSteps.answer("我知道了");
        assertTrue(form.isFinishing());
        AppHost.tapText(centre, "我的预警");
        AppHost.waitFor("the alert listed", 5000, () -> WarningSteps.rows(centre).size() == 1);
        List<String> row = WarningSteps.rows(centre).get(0);
        // The first five cells are name, symbol, kind, condition and target, with the typed 2500
        // shown to two decimals as 2500.00.
        assertEquals(Arrays.asList("伦敦金", "XAUUSD", "价格预警", "价格上涨到", "2500.00"), row.subList(0, 5));
        // Cell 5 is the live price, which moves, so only its shape is checked: digits, a dot, then
        // exactly two digits.
        assertTrue(row.get(5), row.get(5).matches("\\d+\\.\\d\\d"));
        // Cell 6 is skipped; cells 7 and 8 are the validity label and the default 当日有效, since no
        // validity was chosen.
        assertEquals(Arrays.asList("有效期", "当日有效"), row.subList(7, 9));

        // modify: the form opens filled in, and the list follows the change
        WarningSteps.rowButton(centre, 0, "修改");
        form = host.waitTop(WarningSettingActivity.class);
        // In modify mode the form carries its own title, the saved price already formatted, and
        // 确认修改 in place of the set button.
        assertTrue(AppHost.visibleText(form).containsAll(Arrays.asList("修改价格预警", "2500.00", "确认修改")));
        WarningSteps.now(form);
        WarningSteps.type(form, R.id.warning_price, "2600");
        assertEquals("", WarningSteps.send(form));
        assertTrue(WarningSteps.answer("我知道了").contains("预警修改成功"));
        // The list must show 2600.00 and still hold one row, so a modify replaces the alert rather
        // than adding another.
        AppHost.waitFor("the list refreshed", 5000, () -> WarningSteps.rows(centre).get(0).contains("2600.00"));
        assertEquals(1, WarningSteps.rows(centre).size());

        // delete, after a confirmation
        WarningSteps.rowButton(centre, 0, "删除");
        // The confirmation text is read while the dialog is still open, before confirmDialog
        // closes it.
        assertTrue(AppHost.dialogText(), AppHost.dialogText().contains("确定要删除该预警吗？"));
        AppHost.confirmDialog();
        // Waits on the monitor list's adapter count reaching zero, then checks both the empty
        // label and the parsed rows.
        AppHost.waitFor("the alert deleted", 5000,
                () -> WarningSteps.monitorList(centre.getWindow().getDecorView()).getAdapter().getItemCount() == 0);
        assertTrue(AppHost.visibleText(centre).contains("暂无预警"));
        assertEquals(0, WarningSteps.rows(centre).size());
    }

    @Test
    public void anAlertThePriceMeetsIsTriggeredAndLeadsToTheOrder() {
        AppHost host = new AppHost();
        final IntelligentWarningActivity centre = WarningSteps.openCentre(host, "80000002", "abc123");
        // a rise to just above the price, and a fall
        WarningSettingActivity form = WarningSteps.openForm(host, centre, "价格预警", "XAUUSD");
        // Target a half unit above the current price, e.g. 2350.25 + 0.50 = 2350.75. It is kept as
        // a BigDecimal so the tick price can be compared with it later.
        final BigDecimal rise = new BigDecimal(WarningSteps.now(form)).add(new BigDecimal("0.50"));
        WarningSteps.type(form, R.id.warning_price, rise.toPlainString());
        assertEquals("", WarningSteps.send(form));
        WarningSteps.answer("我知道了");
        form = WarningSteps.openForm(host, centre, "价格预警", "XAUUSD");
        // price_reduction turns the form into a fall alert; its target of current minus 100 is far
        // enough below not to be met by the steered quotes.
        AppHost.tap(form.findViewById(R.id.price_reduction));
        WarningSteps.type(form, R.id.warning_price, new BigDecimal(WarningSteps.now(form)).subtract(new BigDecimal("100")).toPlainString());
        assertEquals("", WarningSteps.send(form));
        WarningSteps.answer("我知道了");

        // the price goes up to the rise: it is sent, the fall keeps watching
        AppHost.steerQuotes(10);
        // compareTo ≥ 0 counts a price exactly at the target as reached; quotes are then frozen so
        // nothing else triggers while the lists are read.
        AppHost.waitFor("the price up", 10000, () -> new BigDecimal(DataManager.instance().getTickModel(XAUUSD).getString("CurPrice")).compareTo(rise) >= 0);
        AppHost.freezeQuotes();
        AppHost.tapText(centre, "我的预警");
        // The triggered rise has left my alerts, so exactly one row, the fall, must remain.
        AppHost.waitFor("the fall listed", 5000, () -> WarningSteps.rows(centre).size() == 1);
        assertTrue(WarningSteps.rows(centre).get(0).toString(), WarningSteps.rows(centre).get(0).contains("价格下跌到"));
        AppHost.tapText(centre, "今日触发");
        AppHost.waitFor("today's count", 5000, () -> AppHost.visibleText(centre).contains("今日已触发1条预警"));
        List<String> shown = AppHost.visibleText(centre);
        // Today's entry shows 价格达到 with the target exactly as it was typed, which is why
        // rise.toPlainString is matched.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("伦敦金", "XAUUSD", "价格预警", "价格达到", rise.toPlainString())));
        AppHost.tapText(centre, "去交易");
        OrderCreateActivity order = host.waitTop(OrderCreateActivity.class);
        assertEquals(XAUUSD, order.getIntent().getBundleExtra("params").getInt("uiCode"));
    }
}
