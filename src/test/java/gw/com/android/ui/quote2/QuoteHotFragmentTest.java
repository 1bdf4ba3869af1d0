/*
 * Opens the hot view from the quote tab's title bar, checks that it shows, that the mode button is
 * hidden and that "hotQuote" is saved. It then cuts the quote link so prices stop moving, and
 * leaves and re-enters the view so the three lists rebuild from frozen prices. The expected pool
 * is built from DataManager's tick map. assertRanked then checks that each list holds five items
 * in descending key order, with no left-out tick above the fifth. The last step collapses and
 * expands the rise list by tapping its title.
 */
package gw.com.android.ui.quote2;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fxmj01.fx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import gw.com.android.AppHost;
import gw.com.android.app.GTConfig;
import gw.com.android.model.DataManager;
import gw.com.android.terminal.AppTerminal;
import gw.com.android.utils.ServerConnnectUtil;
import www.com.library.model.DataItemDetail;

import static gw.com.android.ui.quote2.QuoteSteps.child;
import static gw.com.android.AppHost.tap;
import static gw.com.android.AppHost.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The hot-quote rankings (speed, rise, fall) behind the quote tab's right title tab. */
@RunWith(RobolectricTestRunner.class)
public class QuoteHotFragmentTest {

    @Test
    public void hotTabRanksSpeedRiseAndFall() {
        AppHost host = QuoteSteps.freshStart();
        NewQuoteFragment quote = QuoteSteps.openQuoteTab(host);
        View title = quote.getView().findViewById(R.id.main_tab_title_bar);
        tapText(title, "热门");
        QuoteHotFragment hot = (QuoteHotFragment) child(quote, "quote_hot");
        assertTrue(hot.isVisible());
        assertEquals(View.GONE, quote.getView().findViewById(R.id.title_right_btn2).getVisibility());
        assertTrue(GTConfig.instance().getBooleanValue("hotQuote", false));
        RecyclerView speed = hot.getView().findViewById(R.id.percent_speed_list);
        RecyclerView up = hot.getView().findViewById(R.id.percent_up_list);
        RecyclerView down = hot.getView().findViewById(R.id.percent_down_list);
        assertEquals(View.VISIBLE, hot.getView().findViewById(R.id.content_scroll_view).getVisibility());

        // 报价链路断开后价格停住；回到热门时按最后的价格重新排名，每榜 HotQuoteNum(5) 个
        AppTerminal.instance().onDisconnect(2);
        // Waits up to 3000 ms for the quote connection flag to clear.
        AppHost.waitFor("quote link down", 3000, () -> !ServerConnnectUtil.instance().isQuoteConnect);
        // Leaving for "行情" and coming back makes the lists rank again from the last prices.
        tapText(title, "行情");
        tapText(title, "热门");
        List<DataItemDetail> all = new ArrayList<>();
        for (DataItemDetail tick : DataManager.instance().mTickMap.values()) {
            // The candidate pool leaves out ticks with TradeState 0 and those with Zone 3.
            if (tick.getInt("TradeState") != 0 && tick.getInt("Zone") != 3) {
                all.add(tick);
            }
        }
        assertRanked(up, all, 1);
        assertRanked(down, all, -1);
        assertRanked(speed, all, 0);

        // 点榜单标题收起，再点展开
        tap(hot.getView().findViewById(R.id.percent_up_title));
        assertEquals(View.GONE, up.getVisibility());
        tap(hot.getView().findViewById(R.id.percent_up_title));
        assertEquals(View.VISIBLE, up.getVisibility());
    }

    /** The list holds the top five by key (percent up or down, or relative range), in order. */
    private static void assertRanked(RecyclerView list, List<DataItemDetail> all, int sign) {
        QuoteSelfListAdapter2 adapter = (QuoteSelfListAdapter2) list.getAdapter();
        assertEquals(5, adapter.getDataCount());
        List<DataItemDetail> shown = new ArrayList<>();
        for (int i = 0; i < adapter.getDataCount(); i++) {
            shown.add(adapter.getItem(i));
            // Each adjacent pair must have a non-increasing key, so equal neighbours pass.
            if (i > 0) {
                assertTrue(key(shown.get(i - 1), sign) >= key(shown.get(i), sign));
            }
        }
        // The fifth item's key is the cutoff. Any tick outside the list with a higher key fails
        // and is named by its SubSymbolName, while ties with the cutoff pass.
        float last = key(shown.get(4), sign);
        for (DataItemDetail tick : all) {
            if (!shown.contains(tick)) {
                assertTrue(tick.getString("SubSymbolName") + " ranks above the list", key(tick, sign) <= last);
            }
        }
    }

    private static float key(DataItemDetail tick, int sign) {
        // Sign 0 ranks by day range relative to price. For example, High 1.2, Low 1.0 and Cur 1.1
        // give 0.2 / 1.1 ≈ 0.18.
        if (sign == 0) {
            return (Float.parseFloat(tick.getString("HighPrice")) - Float.parseFloat(tick.getString("LowPrice")))
                    / Float.parseFloat(tick.getString("CurPrice"));
        }
        // Negating the percent for the fall list keeps it descending, so "-2.5" becomes 2.5 and
        // ranks above "-1.0", which becomes 1.0.
        return sign * Float.parseFloat(tick.getString("Percent"));
    }
}
