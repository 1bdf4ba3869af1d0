/*
 * One long Robolectric test drives ChartActivity from a tap on the EURUSD quote row and checks
 * each series against the terminal's own data: minute prices and averages, 5-minute candles with
 * MA and MACD recomputed here, live ticks that open a new bar, 1-hour bars, the line renderer, the
 * watch-list toggle, a product switch and landscape. All steps share one activity and the global
 * ChartConfig and DataManager, so each step starts from the period and renderer the earlier taps
 * left. assertBars matches candles to terminal bars by their formatted time, and
 * assertHeaderAboveChart checks the laid-out positions.
 */
package gw.com.android.ui.chart;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.TextView;

import com.fxmj01.fx.R;
import com.velvino.android.rxbus.RxBus;
import com.velvino.chart.data.CandleEntry;
import com.velvino.chart.data.CombinedData;
import com.velvino.chart.data.DataSet;
import com.velvino.chart.data.Entry;
import com.velvino.chart.data.LineData;
import com.velvino.chart.output.customer.MyCombinedChart;
import com.velvino.chart.output.customer.MyLineChart;
import com.velvino.chart.output.utils.ChartConfig;
import com.velvino.chart.output.utils.ChartRendererFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import gw.com.android.AppHost;
import gw.com.android.model.ConfigUtil;
import gw.com.android.model.DataManager;
import gw.com.android.terminal.AppTerminal;
import www.com.library.model.DataItemDetail;
import www.com.library.view.X5WebView;

import static gw.com.android.AppHost.tap;
import static gw.com.android.AppHost.findText;
import static gw.com.android.AppHost.shown;
import static gw.com.android.AppHost.visibleText;
import static gw.com.android.AppHost.popupView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The product chart from a quote row tap. Minute and K-line series come from the terminal's
 * bars, moving averages from those bars, the period tabs and pop-up switch the bars, K-line type,
 * watch-list toggle, product switcher with the web block, and landscape.
 */
@RunWith(RobolectricTestRunner.class)
public class ChartJobTest {

    /**
     * Product code used for every terminal and DataManager lookup of EURUSD.
     */
    static final int EURUSD = 3225001;

    @Test
    public void chartFromQuoteRow() throws Exception {
        AppHost host = new AppHost();
        Activity main = host.startMain();
        tap(findText(main.getWindow().getDecorView(), "行情"));
        // Waits for the load-state flag "15", then idles 1500 ms more for the quote rows to be
        // drawn.
        AppHost.waitFor("quotes", 5000, () -> DataManager.instance().getLoadDataState("15"));
        AppHost.idle(1500);
        // 服务器配置打开图表网页功能（EURUSD 在 chartUrlProduct 中）
        ConfigUtil.instance().mChooseObject.getJSONObject("chartUrlFunction").put("title", 1);
        tap(findText(main.getWindow().getDecorView(), "欧元美元"));
        // Brings the started ChartActivity up so host.top() returns it.
        host.followStarts();
        AppHost.idle(500);
        final ChartActivity chart = (ChartActivity) host.top();
        View root = chart.getWindow().getDecorView();
        assertTrue(chart.mTitleBar.mTitleView.getText().toString().startsWith("欧元美元\nEURUSD"));
        assertEquals(View.VISIBLE, chart.findViewById(R.id.webview_layout).getVisibility());
        // The URL's port comes from the system property standin.http.port, 18080 when it is unset.
        assertEquals("http://127.0.0.1:" + System.getProperty("standin.http.port", "18080") + "/h5/chart.html?symbol=EURUSD",
                ((X5WebView) chart.findViewById(R.id.webview)).getUrl());
        assertHeaderAboveChart(chart, R.id.time_chart);

        // 分时：价格线和均价线就是终端的当日分时数据
        LineData time = ((MyLineChart) shown(root, R.id.time_chart)).getData();
        JSONArray minutes = new JSONArray(AppTerminal.instance().getMinuteData(EURUSD));
        DataSet<? extends Entry> price = time.getDataSetByIndex(0), avg = time.getDataSetByIndex(1);
        // the trading day starts at midnight GMT+8: its minutes so far, one more if a new minute came in between
        assertTrue(price.getEntryCount() > 1 && Math.abs(price.getEntryCount() - minutes.length()) <= 1);
        // Samples the first, a middle and the second-to-last minute; the last is left out because
        // it may be the one extra minute the counts allow.
        for (int i : new int[]{0, price.getEntryCount() / 2, price.getEntryCount() - 2}) {
            // Compared as floats because chart entries store float values.
            assertEquals((float) minutes.getJSONObject(i).getDouble("Price"), price.getEntryForIndex(i).getVal(), 1e-6);
            assertEquals((float) minutes.getJSONObject(i).getDouble("AvgPrice"), avg.getEntryForIndex(i).getVal(), 1e-6);
        }

        // 5分钟：K线为终端的 5 分钟K线，均线由K线收盘价算出
        tap(findText(root, "5分钟"));
        assertBars(chart, 5);
        CombinedData k = ((MyCombinedChart) shown(root, R.id.k_chart)).getData();
        List<? extends DataSet<? extends Entry>> lines = k.getLineData().getDataSets();
        DataSet<? extends Entry> candles = k.getCandleData().getDataSetByIndex(0);
        // n is the candle count, 300 as assertBars has just checked.
        int n = candles.getEntryCount();
        int[] periods = {5, 10, 20, 60};
        for (int j = 0; j < periods.length; j++) {
            DataSet<? extends Entry> ma = lines.get(j);
            assertEquals("MA" + periods[j], ma.getLabel());
            // An MA of period p starts at the p-th candle: MA5's first point has x index 4 and the
            // set holds n - 4 points, 296 for 300 candles.
            assertEquals(periods[j] - 1, ma.getEntryForIndex(0).getXIndex());
            assertEquals(n - periods[j] + 1, ma.getEntryCount());
            // The last MA point must equal the plain mean of the last p closes.
            double sum = 0;
            for (int i = n - periods[j]; i < n; i++) {
                sum += ((CandleEntry) candles.getEntryForIndex(i)).getClose();
            }
            assertEquals(sum / periods[j], ma.getEntryForIndex(ma.getEntryCount() - 1).getVal(), 1e-4);
        }
        assertTrue(visibleText(chart).toString().contains("MA  MA5:"));
        // 副图 MACD：DIF = EMA12 - EMA26，MACD 柱 = 2 * (DIF - DEA)
        CombinedData vice = ((MyCombinedChart) shown(root, R.id.vice_chart)).getData();
        double ema12 = 0, ema26 = 0;
        for (int i = 0; i < n; i++) {
            double c = ((CandleEntry) candles.getEntryForIndex(i)).getClose();
            // Exponential averages with weight 2/(p+1), seeded by the first close: for 12 that is
            // (2c + 11·prev)/13, for 26 it is (2c + 25·prev)/27.
            ema12 = i == 0 ? c : (2 * c + 11 * ema12) / 13;
            ema26 = i == 0 ? c : (2 * c + 25 * ema26) / 27;
        }
        DataSet<? extends Entry> dif = vice.getLineData().getDataSetByIndex(0), dea = vice.getLineData().getDataSetByIndex(1);
        assertEquals("DIF", dif.getLabel());
        // DIF and the MACD bar are checked at the last candle only.
        assertEquals(ema12 - ema26, dif.getEntryForIndex(n - 1).getVal(), 1e-6);
        assertEquals(2 * (dif.getEntryForIndex(n - 1).getVal() - dea.getEntryForIndex(n - 1).getVal()),
                vice.getStickData().getDataSetByIndex(0).getEntryForIndex(n - 1).getVal(), 1e-6);

        // 行情推送：时间过了最后一根的周期则新增一根（取两个周期后，真实行情不会到），同一周期内更新最后一根
        SimpleDateFormat label = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        // The last label's time plus 600 seconds, two 5-minute periods on; with a last label of
        // 10:00 the new period starts at 10:10.
        int next = (int) (label.parse(k.getXVals().get(n - 1)).getTime() / 1000) + 600;
        DataItemDetail tick = DataManager.instance().getTickModel(EURUSD).Copy();
        tick.setIntValue("Time", next + 10);
        tick.setStringValue("CurPrice", "1.20000");
        // Each tick is posted on RxBus topic "5006" and handled by the looper run that follows.
        RxBus.getInstance().post("5006", tick);
        AppHost.idle(0);
        tick = tick.Copy();
        tick.setIntValue("Time", next + 20);
        tick.setStringValue("CurPrice", "1.19000");
        RxBus.getInstance().post("5006", tick);
        AppHost.idle(0);
        // Both ticks fall in one period and make one bar: open and high from 1.20000, low and
        // close from 1.19000.
        assertEquals(n + 1, candles.getEntryCount());
        // The new bar is labelled with its period start, next, not the first tick's time next +
        // 10.
        assertEquals(label.format(new Date(next * 1000L)), k.getXVals().get(n));
        CandleEntry added = (CandleEntry) candles.getEntryForIndex(n);
        assertEquals("1.2 1.2 1.19 1.19", added.getOpen() + " " + added.getHigh() + " " + added.getLow() + " " + added.getClose());
        DataSet<? extends Entry> ma5 = k.getLineData().getDataSetByIndex(0);
        double sum5 = 0;
        // MA5 now spans candles n - 4 to n, the new bar included.
        for (int i = n - 4; i <= n; i++) {
            sum5 += ((CandleEntry) candles.getEntryForIndex(i)).getClose();
        }
        assertEquals(sum5 / 5, ma5.getEntryForIndex(ma5.getEntryCount() - 1).getVal(), 1e-4);

        // 更多 → 1小时：最后一个tab显示所选周期，K线换成 60 分钟K线
        tap(findText(root, "更多"));
        tap(findText(popupView(), "1小时"));
        // The chosen period is read back from the global ChartConfig as 60 minutes.
        assertEquals(60, ChartConfig.instance().getChartPeriodicity().mMinutes);
        assertTrue(findText(root, "1小时").isSelected());
        assertBars(chart, 60);

        // 菜单 → 切换K线类型 → 折线：主图不画蜡烛，收盘价成线
        tap(chart.mTitleBar.mRightBtn);
        tap(findText(popupView(), "切换K线类型"));
        // The K-line type choices open in a dialog, reached through ShadowDialog's latest one.
        tap(findText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "折线"));
        assertEquals(ChartRendererFactory.ChartRendererType.LINE, ChartConfig.instance().getChartRendererType());
        k = ((MyCombinedChart) shown(root, R.id.k_chart)).getData();
        // With the line renderer there is no candle data, and the first line set, labelled KLine,
        // carries the closes.
        assertNull(k.getCandleData());
        assertEquals("KLine", k.getLineData().getDataSetByIndex(0).getLabel());

        // 自选开关：移出再加回
        assertTrue(DataManager.instance().getSelfCodes().contains(EURUSD));
        // Each tap flips EURUSD's membership in the self codes: out, then back in.
        tap(chart.findViewById(R.id.title_right_btn2));
        assertTrue(!DataManager.instance().getSelfCodes().contains(EURUSD));
        tap(chart.findViewById(R.id.title_right_btn2));
        assertTrue(DataManager.instance().getSelfCodes().contains(EURUSD));

        // 切换商品：USDCNH 不在 chartUrlProduct 中，图表不带网页
        tap(chart.mTitleBar.mTitleView);
        tap(findText(popupView(), "美元离岸人民币"));
        AppHost.idle(500);
        assertTrue(chart.mTitleBar.mTitleView.getText().toString().startsWith("美元离岸人民币\nUSDCNH"));
        assertEquals(View.GONE, chart.findViewById(R.id.webview_layout).getVisibility());
        // The K-line chart stays shown after the switch.
        assertTrue(shown(root, R.id.k_chart) != null);

        // 横屏：请求横屏，系统按横屏重建后显示全部周期
        tap(chart.findViewById(R.id.chart_btn));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, chart.getRequestedOrientation());
        // setQualifiers switches resources to land and recreate rebuilds the activity, so
        // host.top() then returns the new instance.
        RuntimeEnvironment.setQualifiers("+land");
        chart.recreate();
        AppHost.idle(500);
        Activity land = host.top();
        String shownText = visibleText(land).toString();
        // Landscape lists every period tab in one row, with 竖屏 to go back.
        assertTrue(shownText, shownText.contains("竖屏, 分时, 1分钟, 5分钟, 15分钟, 30分钟, 1小时, 2小时, 4小时, 日线, 周线, 月线"));
        assertHeaderAboveChart(land, R.id.k_chart);
        tap(findText(land.getWindow().getDecorView(), "分时"));
        assertHeaderAboveChart(land, R.id.time_chart);
        tap(land.findViewById(R.id.chart_btn));
        // The chart button in landscape asks for portrait again.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, land.getRequestedOrientation());
    }

    /** The price header has room for the live price, change and time; the chart below it lies whole on the screen. */
    static void assertHeaderAboveChart(Activity chart, int chartId) {
        for (int id : new int[]{R.id.bar_price, R.id.bar_change, R.id.bar_time}) {
            TextView text = (TextView) chart.findViewById(id);
            // Each header field needs a laid-out width and non-empty text.
            assertTrue(text.getWidth() > 0 && text.getText().length() > 0);
        }
        View header = chart.findViewById(R.id.price_title_bar), frame = shown(chart.getWindow().getDecorView(), chartId);
        int[] top = new int[2], at = new int[2];
        header.getLocationInWindow(top);
        frame.getLocationInWindow(at);
        // The chart must start at or below the header's bottom and end within the decor view's
        // height.
        assertTrue(frame.getHeight() > 0 && at[1] >= top[1] + header.getHeight()
                && at[1] + frame.getHeight() <= chart.getWindow().getDecorView().getHeight());
    }

    /** The shown K-line candles are the terminal's bars of that period, matched by their time label. */
    static void assertBars(Activity chart, int minutes) throws Exception {
        CombinedData k = ((MyCombinedChart) shown(chart.getWindow().getDecorView(), R.id.k_chart)).getData();
        DataSet<? extends Entry> candles = k.getCandleData().getDataSetByIndex(0);
        // Exactly 300 candles, the count asked of the terminal below.
        assertEquals(300, candles.getEntryCount());
        JSONArray bars = new JSONArray(AppTerminal.instance().getKLineData(EURUSD, minutes, 300));
        Map<String, JSONObject> byTime = new HashMap<>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        for (int i = 0; i < bars.length(); i++) {
            // Bars are keyed by PriceTime seconds formatted like the chart's labels, yyyy/MM/dd
            // HH:mm in the default time zone.
            byTime.put(format.format(new Date(bars.getJSONObject(i).getInt("PriceTime") * 1000L)), bars.getJSONObject(i));
        }
        int matched = 0;
        // The last candle is left out, since live ticks may have changed it.
        for (int i = 0; i < candles.getEntryCount() - 1; i++) {
            JSONObject bar = byTime.get(k.getXVals().get(i));
            if (bar == null) {
                continue; // 其间开了新K线时最早一根已移出
            }
            matched++;
            CandleEntry e = (CandleEntry) candles.getEntryForIndex(i);
            assertEquals((float) bar.getDouble("Open"), e.getOpen(), 0);
            assertEquals((float) bar.getDouble("High"), e.getHigh(), 0);
            assertEquals((float) bar.getDouble("Low"), e.getLow(), 0);
            assertEquals((float) bar.getDouble("Close"), e.getClose(), 0);
        }
        // 299 candles are compared and at least 297 must match, leaving room for the earliest ones
        // shifted out while the check ran.
        assertTrue(matched >= 297);
    }
}
