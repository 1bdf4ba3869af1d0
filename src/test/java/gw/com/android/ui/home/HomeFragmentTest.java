/*
 * Runs the app from its start and checks the native home page. Quote cells follow the terminal's
 * tick list "5" and its pushed prices. The news list pages forward on pull-up and resets on
 * pull-down. Taps open the chart or a web page. Waits poll through `AppHost.waitFor` with
 * timeouts, and `drag` feeds a synthetic finger gesture to the pull-to-refresh view.
 */
package gw.com.android.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fxmj01.fx.R;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gw.com.android.AppHost;
import gw.com.android.model.DataManager;
import gw.com.android.ui.WebPageActivity;
import gw.com.android.ui.chart.ChartActivity;
import gw.com.android.utils.ColorThemeUtil;
import www.com.library.model.DataItemDetail;
import www.com.library.model.DataItemResult;

import static gw.com.android.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The native home page, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @Test
    public void homeShowsQuotesAndNewsRefreshesAndOpensChartAndNews() {
        AppHost host = new AppHost();
        final Activity main = host.startMain();
        final RecyclerView grid = (RecyclerView) main.findViewById(R.id.lv_stock_futures_list);
        final RecyclerView headlines = (RecyclerView) main.findViewById(R.id.home_quote_list_view);
        final RecyclerView focus = (RecyclerView) main.findViewById(R.id.home_quote_list_view2);
        // Waits up to 5 s until the quote grid is shown and both the grid and the focus list have
        // rows bound.
        AppHost.waitFor("home data", 5000, () -> grid.isShown() && grid.getChildCount() > 0 && focus.getChildCount() > 0);

        // 产品报价：终端的交易品种，名称与现价
        DataItemResult ticks = DataManager.instance().getTickList("5");
        // The grid shows one cell per entry in the terminal's tick list "5".
        assertEquals(ticks.getDataCount(), grid.getAdapter().getItemCount());
        DataItemDetail first = ticks.getItem(0);
        View cell = grid.getChildAt(0);
        assertEquals(first.getString("SymbolNameGB"), text(cell, R.id.product_name));
        // The current price must consist only of digits and dots, never a placeholder.
        assertTrue(text(cell, R.id.new_price).matches("[0-9.]+"));
        // 报价推送刷新单元格，现价按涨跌着色
        final String price = text(cell, R.id.new_price);
        // Waits up to 10 s for a pushed tick to change the first cell's price from the value read
        // just before.
        AppHost.waitFor("tick", 10000, () -> !text(grid.getChildAt(0), R.id.new_price).equals(price));
        // 冻结报价：终端在自己的线程里改共享的报价对象，冻结后单元格与其一致
        AppHost.freezeQuotes();
        // The cell's tag holds the quote item it was bound from, so its `CurPriceState` is what
        // the colour came from.
        int state = ((DataItemDetail) grid.getChildAt(0).getTag()).getInt("CurPriceState");
        ColorThemeUtil theme = ColorThemeUtil.instance();
        // A positive state expects `RiseColor`; zero or a negative state expects `FallColor`.
        assertEquals(state > 0 ? theme.RiseColor : theme.FallColor, ((TextView) grid.getChildAt(0).findViewById(R.id.new_price)).getCurrentTextColor());
        // 资讯：头条 2 条（136），要闻首页 10 条（135）
        assertEquals(2, headlines.getAdapter().getItemCount());
        assertEquals(10, focus.getAdapter().getItemCount());

        // 上拉加载第 2 页（共 11 条）；下拉从第 1 页重新加载
        PullToRefreshScrollView refresh = (PullToRefreshScrollView) main.findViewById(R.id.refresh_root);
        ScrollView scroll = refresh.getRefreshableView();
        // Scrolls to the bottom first, because pull-up loading is only reached at the end of the
        // scroll view.
        scroll.scrollTo(0, 100000);
        // Drags from y 300 to y 0, a pull-up, which should append page 2 and bring the count from
        // 10 to 11.
        drag(refresh, 300, 0);
        AppHost.waitFor("page 2", 5000, () -> focus.getAdapter().getItemCount() == 11);
        scroll.scrollTo(0, 0);
        // At the top, a drag from y 0 to y 300 pulls down and reloads page 1, back to 10 items.
        drag(refresh, 0, 300);
        AppHost.waitFor("page 1", 5000, () -> focus.getAdapter().getItemCount() == 10);

        // 点报价进图表（fromType 4）
        AppHost.idle(600);
        cell.performClick();
        Intent chart = shadowOf(main).getNextStartedActivity();
        assertEquals(ChartActivity.class.getName(), chart.getComponent().getClassName());
        // `proCode` must equal the first tick's `CodeId`; 0 is the default if the extra is
        // missing.
        assertEquals(first.getInt("CodeId"), chart.getIntExtra("proCode", 0));
        assertEquals(4, chart.getIntExtra("fromType", 0));

        // 点资讯进网页，地址补上 http:
        AppHost.idle(600);
        focus.getChildAt(0).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebPageActivity.class.getName(), web.getComponent().getClassName());
        DataItemDetail item = web.getParcelableExtra("mItem");
        assertTrue(item.getString("url"), item.getString("url").matches("http://127\\.0\\.0\\.1:\\d+/fApi/news/detail/n135-\\d+\\.html"));
    }

    /** A finger pulling the view from y0 to y1, in 15 steps. */
    public static void drag(View v, float y0, float y1) {
        // The gesture keeps one down time, `t`, and gives each following event a later event time.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
        for (int i = 1; i <= 15; i++) {
            // Step i is at y0 + (y1 − y0)·i/15 and 10·i ms. For example, drag(300, 0) moves to y
            // 280 at step 1 and reaches y 0 at step 15, 150 ms in.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y0 + (y1 - y0) * i / 15, 0));
        }
        // The finger lifts at y1, 160 ms after the down event.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 160, MotionEvent.ACTION_UP, 100, y1, 0));
    }
}
