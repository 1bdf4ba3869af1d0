/*
 * Starts the app fresh, opens the quote tab and then works through it as a user would: it reads
 * the category tab titles, checks the watch-list page's rows and a live price update, moves to the
 * third tab and taps the watch list's add button. It finishes by switching the display mode on and
 * off. The pages are looked up by tag through QuoteSteps.child, and each step uses pages found in
 * earlier steps. For example, the mode-two checks compare the new pages with the goods page found
 * earlier, so the steps must run in this order.
 */
package gw.com.android.ui.quote2;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.fxmj01.fx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import gw.com.android.AppHost;
import gw.com.android.app.GTConfig;
import gw.com.android.model.DataManager;
import gw.com.android.ui.quote2.addquote.QuoteAddSelfActivity;

import static gw.com.android.ui.quote2.QuoteSteps.child;
import static gw.com.android.AppHost.tap;
import static gw.com.android.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The quote tab's watch list and category lists, in both display modes. */
@RunWith(RobolectricTestRunner.class)
public class NewQuoteFragmentTest {

    @Test
    public void watchListAndCategoryListsInBothDisplayModes() {
        AppHost host = QuoteSteps.freshStart();
        NewQuoteFragment quote = QuoteSteps.openQuoteTab(host);

        // 分类页签来自配置 quoteTypeList，第一页是自选
        TabLayout tabs = quote.getView().findViewById(R.id.tabs);
        // Titles are collected in tab order, so the assertion checks the order as well as the
        // names.
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTabAt(i).getText().toString());
        }
        assertEquals(Arrays.asList("自选", "外汇", "商品", "指数", "数字货币"), titles);

        // 自选：终端给游客的自选列表，按其顺序，末尾是添加按钮
        QuoteSeftFragment self = (QuoteSeftFragment) child(quote, "quote_self_255");
        assertEquals(View.VISIBLE, self.mListView.getVisibility());
        // getDataCount counts only product rows, while getItemCount also counts the add button, so
        // four products give an item count of 5.
        assertEquals(Arrays.asList(3225001, 3226001, 3228001, 3225003), codes(self.mAdapter.getDataCount(), self.mAdapter));
        assertEquals(5, self.mAdapter.getItemCount());
        // Position 0 must already be bound for findViewHolderForAdapterPosition to return it,
        // which the idle in openQuoteTab allows for.
        final View row = self.mListView.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("欧元美元", text(row, R.id.product_name));
        // 每口报价刷新这一行
        final String before = text(row, R.id.sell_price);
        // Passes within 5000 ms only if the price text has changed and now equals DataManager's
        // current SellPrice for the same code, so a redraw of the old price does not count.
        AppHost.waitFor("tick on the row", 5000, () -> {
            String shown = text(row, R.id.sell_price);
            return !shown.equals(before) && shown.equals(DataManager.instance().getTickModel(3225001).getString("SellPrice"));
        });

        // 分类：商品页是该区的全部产品
        tabs.getTabAt(2).select();
        // The idle gives the tab switch time to attach the category page before it is looked up.
        AppHost.idle(600);
        QuoteSeftFragment goods = (QuoteSeftFragment) child(quote, "quote_self_4");
        assertTrue(goods.isVisible());
        assertEquals(View.VISIBLE, goods.mListView.getVisibility());
        // Only the set of codes is checked here, so the list is sorted in place before it is
        // compared.
        assertEquals(Arrays.asList(3226001, 3226002, 3226003), sorted(codes(goods.mAdapter.getItemCount(), goods.mAdapter)));

        // 自选末尾的添加按钮打开添加产品
        tap((View) self.mAdapter.getFooterView());
        Intent add = AppHost.started();
        assertEquals(QuoteAddSelfActivity.class.getName(), add.getComponent().getClassName());

        // 标题右边第二个按钮切换显示方式（涨跌幅列表），并记住
        tap(quote.getView().findViewById(R.id.title_right_btn2));
        // The default of false makes the check fail if the setting was never written.
        assertTrue(GTConfig.instance().getBooleanValue("riseQuote", false));
        // Mode two uses its own pages, tagged quote_self2_*, so visibility is compared between the
        // pages of the two modes.
        QuoteSeftFragment2 self2 = (QuoteSeftFragment2) child(quote, "quote_self2_255");
        QuoteSeftFragment2 goods2 = (QuoteSeftFragment2) child(quote, "quote_self2_4");
        assertTrue(goods2.isVisible() && !goods.isVisible());
        assertEquals(goods.mAdapter.getItemCount(), goods2.mAdapter.getItemCount());
        assertEquals(4, self2.mAdapter.getDataCount());
        View row2 = goods2.mListView.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(text(row2, R.id.percent_view).matches("[+-]?\\d+\\.\\d\\d%"));
        tap(quote.getView().findViewById(R.id.title_right_btn2));
        // The default of true here proves that false was actually stored.
        assertFalse(GTConfig.instance().getBooleanValue("riseQuote", true));
        assertTrue(goods.isVisible() && !goods2.isVisible());
    }

    private static List<Integer> codes(int count, QuoteSelfListAdapter adapter) {
        List<Integer> codes = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            codes.add(adapter.getItem(i).getInt("CodeId"));
        }
        return codes;
    }

    /**
     * Sorts the given list in place and returns that same list.
     */
    private static List<Integer> sorted(List<Integer> list) {
        java.util.Collections.sort(list);
        return list;
    }
}
