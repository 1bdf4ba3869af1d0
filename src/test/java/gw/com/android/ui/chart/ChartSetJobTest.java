/*
 * Edits the MA parameters through the editor that the K-line chart's "参数" control opens. After
 * each edit the test reads the values back through AppTerminal.getFormularContent. openSet
 * captures the start-for-result intent in the static request field, and close hands a result back
 * to the chart with it, so each close must follow an openSet. maLine checks that the chart's first
 * line is an MA whose last point is the mean of the last p candle closes. Both the saved value and
 * the reset are verified in the terminal and on the chart.
 */
package gw.com.android.ui.chart;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.fxmj01.fx.R;
import com.velvino.chart.data.CandleEntry;
import com.velvino.chart.data.CombinedData;
import com.velvino.chart.data.DataSet;
import com.velvino.chart.data.Entry;
import com.velvino.chart.output.customer.MyCombinedChart;
import com.velvino.chart.output.utils.GTTFormularContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gw.com.android.AppHost;
import gw.com.android.model.DataManager;
import gw.com.android.terminal.AppTerminal;

import static gw.com.android.AppHost.tap;
import static gw.com.android.AppHost.findText;
import static gw.com.android.AppHost.shown;
import static gw.com.android.AppHost.visibleText;
import static gw.com.android.AppHost.popupView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The indicator parameter editor, opened from the K-line chart's "参数". Out-of-range values
 * are refused, a saved value is read back from the terminal and redraws the chart's indicator,
 * reset restores the shipped defaults.
 */
@RunWith(RobolectricTestRunner.class)
public class ChartSetJobTest {

    @Test
    public void editSaveAndResetParameters() throws Exception {
        AppHost host = new AppHost();
        Activity main = host.startMain();
        tap(findText(main.getWindow().getDecorView(), "行情"));
        // The test waits until DataManager reports load state "15" as done, so the quote list is
        // filled before the product is tapped.
        AppHost.waitFor("quotes", 5000, () -> DataManager.instance().getLoadDataState("15"));
        AppHost.idle(1500);
        tap(findText(main.getWindow().getDecorView(), "欧元美元"));
        host.followStarts();
        AppHost.idle(500);
        ChartActivity chart = (ChartActivity) host.top();
        // Switching to the 5-minute period shows the K chart that holds the MA line and the
        // parameter control.
        tap(findText(chart.getWindow().getDecorView(), "5分钟"));

        ChartSetActivity set = openSet(host, chart);
        // Each parameter is listed as name, current value, minimum and maximum, so N1 starts at 5
        // with the allowed range 1 to 300.
        assertTrue(visibleText(set).toString(), visibleText(set).toString().contains("N1, 5, 1, 300, N2, 10, 1, 300, N3, 20, 1, 300, N4, 60, 1, 300"));
        // 超出范围不保存
        firstInput(set).setText("400");
        tap(set.findViewById(R.id.btn_save_parameters));
        assertEquals("[参数范围为1~300，请重新输入]", AppHost.visibleText(popupView()).toString());
        assertEquals(5, ma(0), 0);
        // 保存后从终端读回，返回图表时均线按新参数重算
        firstInput(set).setText("7");
        tap(set.findViewById(R.id.btn_save_parameters));
        assertEquals("[参数保存成功]", AppHost.visibleText(popupView()).toString());
        assertEquals(7, ma(0), 0);
        // The second parameter stays at 10, so only the first row's edit was saved.
        assertEquals(10, ma(1), 0);
        close(chart, set);
        DataSet<? extends Entry> ma7 = maLine(chart);
        assertEquals("MA7", ma7.getLabel());
        // MA7 needs seven closes, so its first point sits at x index 6 (indices 0 to 6 supply the
        // first mean).
        assertEquals(6, ma7.getEntryForIndex(0).getXIndex());

        // 再打开显示已保存的值；恢复默认后终端里也是默认值
        set = openSet(host, chart);
        assertEquals("7", firstInput(set).getText().toString());
        // Reset writes the defaults into the terminal at once, without pressing save.
        tap(set.findViewById(R.id.btn_reset_default));
        assertEquals("5", firstInput(set).getText().toString());
        assertEquals(5, ma(0), 0);
        close(chart, set);
        assertEquals("MA5", maLine(chart).getLabel());
    }

    /**
     * Holds the intent that openSet captured, so close can return a result to the chart for it.
     */
    static Intent request;

    static ChartSetActivity openSet(AppHost host, ChartActivity chart) {
        tap(shown(chart.getWindow().getDecorView(), R.id.main_indicator_set));
        // The intent is captured before followStarts() consumes the start, because receiveResult
        // needs that same intent.
        request = shadowOf(chart).peekNextStartedActivityForResult().intent;
        host.followStarts();
        return (ChartSetActivity) host.top();
    }

    static EditText firstInput(Activity set) {
        // Only the first parameter's input (N1) is edited by this test.
        return (EditText) ((LinearLayout) set.findViewById(R.id.parmas_right_list_view)).getChildAt(0).findViewById(R.id.index_param_number);
    }

    /** The MA parameter as the terminal now gives it. */
    static double ma(int index) {
        // mDefaultVal is read from a fresh content object filled by the terminal, so it gives the
        // value now saved, not the shipped default.
        GTTFormularContent content = new GTTFormularContent();
        AppTerminal.instance().getFormularContent("MA", content, 0);
        return content.mParamList.get(index).mDefaultVal;
    }

    /** Back to the chart: the editor finishes and the system hands its result to the chart. */
    static void close(ChartActivity chart, ChartSetActivity set) {
        tap(set.mTitleBar.mLeftBtn);
        assertTrue(set.isFinishing());
        // The test delivers the result itself with RESULT_CANCELED and expects the chart to redraw
        // from the terminal anyway.
        shadowOf(chart).receiveResult(request, Activity.RESULT_CANCELED, null);
        AppHost.idle(300);
    }

    /** The chart's first main-indicator line; its last value is the mean of that many closes. */
    static DataSet<? extends Entry> maLine(ChartActivity chart) {
        CombinedData k = ((MyCombinedChart) shown(chart.getWindow().getDecorView(), R.id.k_chart)).getData();
        DataSet<? extends Entry> candles = k.getCandleData().getDataSetByIndex(0);
        DataSet<? extends Entry> line = k.getLineData().getDataSetByIndex(0);
        // The period comes from the label after "MA", so "MA7" gives 7; with n = 100 candles the
        // loop sums indices 93 to 99, and this needs n of at least p.
        int p = Integer.parseInt(line.getLabel().substring(2)), n = candles.getEntryCount();
        double sum = 0;
        for (int i = n - p; i < n; i++) {
            sum += ((CandleEntry) candles.getEntryForIndex(i)).getClose();
        }
        // The last MA point must equal that mean within 1e-4.
        assertEquals(sum / p, line.getEntryForIndex(line.getEntryCount() - 1).getVal(), 1e-4);
        return line;
    }
}
