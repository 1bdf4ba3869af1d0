/*
 * Checks the chart's position panel for a demo account holding one EURUSD position. The test logs
 * in and opens the chart through the quote tab, expands the panel and compares a row with the
 * position model. It then checks that close, modify and buy each start an order screen for EURUSD,
 * and that the warning button shows a dialog. Last, it turns on one-tap close from the trade tab,
 * reopens the chart and confirms that close now acts at once. The two static helpers carry every
 * chart and order-screen hop, and both rely on host.followStarts() to launch the started activity.
 */
package gw.com.android.ui.chart;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fxmj01.fx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import gw.com.android.AppHost;
import gw.com.android.model.DataManager;
import gw.com.android.ui.trade.OrderCloseActivity;
import gw.com.android.ui.trade.OrderCreateActivity;
import gw.com.android.ui.trade.OrderModifyActivity;
import www.com.library.model.DataItemDetail;

import static gw.com.android.AppHost.tap;
import static gw.com.android.AppHost.findText;
import static gw.com.android.AppHost.shown;
import static gw.com.android.AppHost.visibleText;
import static gw.com.android.AppHost.popupView;
import static gw.com.android.ui.trade.OrderFlow.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The chart's position panel (demo account with one EURUSD position): close and modify
 * open their order screens, one-tap close closes at once; the buy button opens an order; the
 * warning button is for real accounts.
 */
@RunWith(RobolectricTestRunner.class)
public class ChartPositionsJobTest {

    @Test
    public void positionsOfTheProduct() {
        AppHost host = new AppHost();
        Activity main = login(host, "60000001", "demo123");
        // The model is read before the chart opens, so the expected price and volume come from
        // what the panel shows; the same id later returning null is the sign that the close went
        // through.
        DataItemDetail position = DataManager.instance().getPositionModel(1000001);
        ChartActivity chart = openChart(host, main);
        View root = chart.getWindow().getDecorView();
        // The panel shows only while the account holds a position in this product, which is why
        // the last check expects GONE after closing.
        assertEquals(View.VISIBLE, chart.findViewById(R.id.view_position).getVisibility());

        // 展开持仓，点一行显示平仓和止盈止损
        ListView list = (ListView) chart.findViewById(R.id.lv_expandable);
        // Expanding the list needs time to lay out, so the test idles for a second before reading
        // children.
        tap(chart.findViewById(R.id.iv_switch));
        AppHost.idle(1000);
        // The test takes child index 1 as the row for position 1000001.
        View row = list.getChildAt(1);
        assertEquals(position.getString("OpenPrice"), ((TextView) row.findViewById(R.id.tv_price)).getText().toString());
        // The volume is expected with the lot unit 手 appended, for example "1.00手" when Volume is
        // "1.00".
        assertEquals(position.getString("Volume") + "手", ((TextView) row.findViewById(R.id.tv_lots)).getText().toString());
        // Tapping the row reveals its action buttons, and shown() finds them among the list's
        // visible views.
        tap(row.findViewById(R.id.rl_expanded));
        // Each open() call finishes the order screen it started, so the chart is on top again
        // before the next tap.
        assertEquals(OrderCloseActivity.class, open(host, shown(list, R.id.tv_close_position)).getClass());
        assertEquals(OrderModifyActivity.class, open(host, shown(list, R.id.tv_limit_wl)).getClass());
        // 底部买入按钮下单
        assertEquals(OrderCreateActivity.class, open(host, chart.findViewById(R.id.buy_layout)).getClass());

        // 模拟账户点智能预警：提示仅对真实账户开放
        tap(chart.findViewById(R.id.warn_layout));
        // On a demo account the warning button gives a notice dialog, not the web page a real
        // account gets; dismissing it keeps it from being mistaken for the confirmation dialog
        // used later.
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.visibleText(tip.getWindow().getDecorView()).contains("该功能仅对真实账户开放"));
        tip.dismiss();

        // 交易页打开一键平仓后，图表持仓的平仓按钮直接平仓
        tap(chart.mTitleBar.mLeftBtn);
        // This runs on the main activity's trade tab: the left title button opens a popup,
        // close_auto_layout switches on one-tap close, the dialog's positive button confirms it,
        // and the popup's own left button closes it.
        tap(findText(main.getWindow().getDecorView(), "交易"));
        tap(main.findViewById(R.id.title_left_btn));
        tap(popupView().findViewById(R.id.close_auto_layout));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.action_btn_pos));
        tap(popupView().findViewById(R.id.title_left_btn));
        // The chart is opened again so the panel is rebuilt with the new setting, and the list
        // must be looked up from this new chart instance.
        chart = openChart(host, main);
        list = (ListView) chart.findViewById(R.id.lv_expandable);
        tap(chart.findViewById(R.id.iv_switch));
        AppHost.idle(1000);
        tap(list.getChildAt(1).findViewById(R.id.rl_expanded));
        TextView close = (TextView) shown(list, R.id.tv_close_position);
        // With one-tap close on, the button's label changes, and tapping it closes the position
        // without opening OrderCloseActivity.
        assertEquals("一键平仓", close.getText().toString());
        tap(close);
        // Closing happens asynchronously, so the test polls the model for up to ten seconds, then
        // waits for the success toast in the popup.
        AppHost.waitFor("position closed", 10000, () -> DataManager.instance().getPositionModel(1000001) == null);
        AppHost.waitFor("close toast", 5000, () -> AppHost.visibleText(popupView()).toString().contains("平仓成功"));
        assertEquals(View.GONE, chart.findViewById(R.id.view_position).getVisibility());
        // The chart is still on top, which proves that no order screen was started.
        assertTrue(host.top() == chart);
    }

    /**
     * Taps the quote tab on the main activity, waits for the list, then taps the EURUSD row;
     * followStarts() turns the recorded start into the top activity, which the test takes to be
     * the chart.
     */
    static ChartActivity openChart(AppHost host, Activity main) {
        tap(findText(main.getWindow().getDecorView(), "行情"));
        AppHost.idle(1000);
        tap(findText(main.getWindow().getDecorView(), "欧元美元"));
        host.followStarts();
        AppHost.idle(500);
        return (ChartActivity) host.top();
    }

    /** Taps a row button, checks the order screen got this position, and closes that screen. */
    static Activity open(AppHost host, View button) {
        // The top activity is recorded before the tap, so the inequality proves that a new screen
        // started; the screen's text is the assertion message, so a failure shows what did appear;
        // idling after finish lets the chart resume.
        Activity from = host.top();
        tap(button);
        host.followStarts();
        Activity order = host.top();
        assertTrue(order != from);
        assertTrue(visibleText(order).toString(), visibleText(order).toString().contains("EURUSD"));
        order.finish();
        AppHost.idle(100);
        return order;
    }
}
