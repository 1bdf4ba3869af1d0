/*
 * Opens the property sheet from the long-press menu on a quote row, after logging in with an
 * account that has tiered margins. The sheet's adapter items are collected into a map keyed by
 * title in adapter order. Several plain values, the USD tier columns and the hedged-margin ratio
 * are then checked, and the tiered row's view is built to show that its margin layout is visible.
 */
package gw.com.android.ui.chart;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.fxmj01.fx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

import gw.com.android.AppHost;
import gw.com.android.ui.quote2.NewQuoteFragment;
import gw.com.android.ui.quote2.QuoteSteps;
import www.com.library.model.DataItemDetail;

import static gw.com.android.ui.quote2.QuoteSteps.longPress;
import static gw.com.android.AppHost.popup;
import static gw.com.android.AppHost.tapText;
import static gw.com.android.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The product property sheet, from the quote row menu, with tiered margins. */
@RunWith(RobolectricTestRunner.class)
public class PropertyActivityTest {

    @Test
    public void quoteMenuOpensPropertySheetWithMarginTiers() {
        // loginFromBar returns a new fragment, so the reference is replaced before the child list
        // is read.
        AppHost host = QuoteSteps.freshStart();
        NewQuoteFragment quote = QuoteSteps.openQuoteTab(host);
        // 分档保证金的账户
        quote = QuoteSteps.loginFromBar(host, quote, "60000002", "demo123");
        View list = QuoteSteps.child(quote, "quote_self_255").getView().findViewById(R.id.lv_product_list);
        View row = ((android.support.v7.widget.RecyclerView) list).findViewHolderForAdapterPosition(0).itemView;
        // The test first checks that the first row is product 3225001, so the menu opens for the
        // expected product.
        assertEquals(3225001, ((DataItemDetail) row.getTag()).getInt("CodeId"));
        longPress(row);
        tapText(popup().getContentView(), "产品属性");
        // waitTop blocks until a PropertyActivity is on top, after the menu item is tapped.
        Activity sheet = host.waitTop(PropertyActivity.class);
        assertTrue(sheet instanceof PropertyActivity);
        assertEquals("欧元美元 EURUSD", text(sheet.getWindow().getDecorView(), R.id.title_view));

        ListView rows = sheet.findViewById(R.id.property_list);
        // The map keeps adapter order, so a title's position in keySet equals its adapter
        // position; the check at the end relies on this.
        Map<String, DataItemDetail> byTitle = new LinkedHashMap<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            DataItemDetail item = (DataItemDetail) rows.getAdapter().getItem(i);
            byTitle.put(item.getString("title"), item);
        }
        assertEquals("100000", byTitle.get("合约单位").getString("value"));
        assertEquals("EUR", byTitle.get("基础货币").getString("value"));
        assertEquals("0.01手~50.00手", byTitle.get("单笔交易手数").getString("value"));
        assertEquals("周三", byTitle.get("三倍隔夜利息日").getString("value"));
        // Only the first two trading days are checked, through a prefix match.
        assertTrue(byTitle.get("交易时间（GMT+8）").getString("value").startsWith("周一:06:00-24:00\n周二:00:00-24:00"));
        // 三档保证金：开仓保证金“最低…”，下面列出各档手数与保证金
        DataItemDetail margin = byTitle.get("开仓保证金");
        // Here the margins stay in USD; ChartPropertyJobTest checks the CNY conversion.
        assertEquals("最低1000.00美元/手", margin.getString("value"));
        assertEquals("手数范围\n0<手数≤10.00\n10.00<手数≤30.00\n手数>30.00", margin.getString("property_lots"));
        assertEquals("保证金\n1000.00\n2000.00\n5000.00", margin.getString("property_margin"));
        // 锁仓保证金是比例
        assertEquals("50%", byTitle.get("锁仓保证金").getString("value"));
        int at = new java.util.ArrayList<>(byTitle.keySet()).indexOf("开仓保证金");
        // With a null convertView the adapter builds a fresh row, so the test sees the layout the
        // adapter produces for the tiered item.
        View shown = rows.getAdapter().getView(at, null, rows);
        assertEquals(View.VISIBLE, shown.findViewById(R.id.property_margin_layout).getVisibility());
        assertEquals(margin.getString("property_lots"), text(shown, R.id.property_lots));
    }
}
