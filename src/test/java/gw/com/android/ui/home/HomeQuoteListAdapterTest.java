/*
 * Binds `HomeQuoteListAdapter` rows directly to check price texts and colours. `tick` builds one
 * quote item with a fixed name and code and with buy and sell prices set to the same value. Quotes
 * are bound either as a payload, or, with an empty payload, from the adapter's `mList`. `check`
 * compares both text and colour for a single view.
 */
package gw.com.android.ui.home;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import gw.com.android.AppHost;
import gw.com.android.utils.ColorThemeUtil;
import www.com.library.model.DataItemDetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The home grid's price colours (green rise, red fall by default) and its placeholders for a product without prices. */
@RunWith(RobolectricTestRunner.class)
public class HomeQuoteListAdapterTest {

    /**
     * Buy and sell prices are both set to `buy`, so that one argument decides whether the product
     * counts as having prices.
     */
    static DataItemDetail tick(String price, String percent, int state, String buy) {
        DataItemDetail d = new DataItemDetail();
        d.setStringValue("SymbolNameGB", "伦敦金");
        d.setIntValue("CodeId", 1);
        d.setStringValue("CurPrice", price);
        d.setStringValue("Percent", percent);
        d.setIntValue("CurPriceState", state);
        d.setStringValue("BuyPrice", buy);
        d.setStringValue("SellPrice", buy);
        return d;
    }

    @Test
    public void priceAndChangeTakeTheColourOfTheirDirection() {
        Activity activity = new AppHost().startMain();
        HomeQuoteListAdapter adapter = new HomeQuoteListAdapter("15", 1, activity);
        RecyclerView grid = new RecyclerView(activity);
        grid.setLayoutManager(new GridLayoutManager(activity, 2));
        // The holder is created with `TYPE_NORMAL` against a two-column grid so that it inflates a
        // normal quote cell.
        HomeQuoteListAdapter.QuoteItemView row = (HomeQuoteListAdapter.QuoteItemView) adapter.onCreateViewHolder(grid, HomeQuoteListAdapter.TYPE_NORMAL);
        ColorThemeUtil theme = ColorThemeUtil.instance();
        // Pins the theme's default rise and fall colours as ARGB values.
        assertEquals(0xFF1BA261, theme.RiseColor);
        assertEquals(0xFFE53935, theme.FallColor);

        // A single quote passed as the payload is what the row binds to in this call.
        adapter.onBindViewHolder(row, 0, Collections.<Object>singletonList(tick("2331.50", "+0.25", 1, "2331.50")));
        assertEquals("伦敦金", row.tvProductName.getText().toString());
        check(row.tvNewPrice, "2331.50", theme.RiseColor);
        check(row.tvPercentView, "+0.25%", theme.RiseColor);
        // Index 2 of `getCompoundDrawables()` is the right-hand drawable, and it must be empty.
        assertNull(row.tvPercentView.getCompoundDrawables()[2]);

        adapter.onBindViewHolder(row, 0, Collections.<Object>singletonList(tick("2329.10", "-0.30", -1, "2329.10")));
        check(row.tvNewPrice, "2329.10", theme.FallColor);
        check(row.tvPercentView, "-0.30%", theme.FallColor);

        // State 0 with the same prices gives the price `IdleColor`.
        adapter.onBindViewHolder(row, 0, Collections.<Object>singletonList(tick("2329.10", "-0.30", 0, "2329.10")));
        check(row.tvNewPrice, "2329.10", theme.IdleColor);

        // 没有报价（买卖价 0.0）：名称照旧，价格与涨跌显示 ---，灰色
        adapter.mList.clear();
        adapter.mList.addItem(tick("0", "0.00", 0, "0.0"));
        adapter.onBindViewHolder(row, 0, Collections.emptyList());
        assertEquals("伦敦金", row.tvProductName.getText().toString());
        check(row.tvNewPrice, "---", theme.color_c);
        check(row.tvPercentView, "---", theme.color_c);
    }

    static void check(TextView view, String text, int colour) {
        assertEquals(text, view.getText().toString());
        // Colours are compared as hex strings, so a failure shows readable ARGB values.
        assertEquals(Integer.toHexString(colour), Integer.toHexString(view.getCurrentTextColor()));
    }
}
