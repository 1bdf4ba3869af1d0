/*
 * Drives the add-to-watch-list screen under Robolectric. The quote tab's right title button opens
 * QuoteAddSelfActivity, a product is added from a category page, and then the search popup is
 * exercised through keyword matching, row rebinding, add and remove toggling, and its history. One
 * test runs every step in order on the app state from QuoteSteps.freshStart, so later checks
 * depend on earlier taps. For example, the history only holds a row because of the add made in the
 * search results. DataManager is the singleton that both the screens and the assertions read.
 */
package gw.com.android.ui.quote2.addquote;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.fxmj01.fx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import gw.com.android.AppHost;
import gw.com.android.model.DataManager;
import gw.com.android.terminal.AppTerminal;
import gw.com.android.ui.quote2.NewQuoteFragment;
import gw.com.android.ui.quote2.QuoteSteps;
import www.com.library.model.DataItemDetail;

import static gw.com.android.AppHost.tap;
import static gw.com.android.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Adding products from the category lists and from the search, with the search history. */
@RunWith(RobolectricTestRunner.class)
public class QuoteAddSelfActivityTest {

    @Test
    public void addFromListsAndSearchByKeywordWithHistory() {
        AppHost host = QuoteSteps.freshStart();
        NewQuoteFragment quote = QuoteSteps.openQuoteTab(host);
        tap(quote.getView().findViewById(R.id.title_right_btn));
        Activity add = host.waitTop(QuoteAddSelfActivity.class);
        assertTrue(add instanceof QuoteAddSelfActivity);

        // 分类页签（不含自选）；外汇页是该区全部产品，点加号加入自选
        TabLayout tabs = add.findViewById(R.id.tabs);
        // Tab titles are read in tab order, so the next assertion checks the order of the pages as
        // well as their names, and that there is no watch-list page.
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTabAt(i).getText().toString());
        }
        assertEquals(Arrays.asList("外汇", "商品", "指数", "数字货币"), titles);
        RecyclerView list = null;
        // Keeps the fragment whose mZoneType argument is "2", the same key the count check passes
        // to getTickList. If several match, the last one wins, and if none matches, list stays
        // null.
        for (Fragment f : ((FragmentActivity) add).getSupportFragmentManager().getFragments()) {
            if ("2".equals(f.getArguments().getString("mZoneType"))) {
                list = f.getView().findViewById(R.id.lv_product_list);
            }
        }
        // The page's adapter must hold every tick DataManager has for that zone, not a filtered
        // subset.
        assertEquals(DataManager.instance().getTickList("2").getDataCount(), list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        // Skips rows already in the watch list (IsSelf 1), because tapping add on such a row
        // removes the product instead of adding it, as the gold row shows later.
        for (int i = 1; ((DataItemDetail) row.getTag()).getInt("IsSelf") == 1; i++) {
            row = list.findViewHolderForAdapterPosition(i).itemView;
        }
        // The tag object is kept so the next checks can see whether the tap changed the product in
        // place.
        DataItemDetail product = (DataItemDetail) row.getTag();
        tap(row.findViewById(R.id.add_view));
        assertTrue(DataManager.instance().isSelfPro(product.getInt("CodeId")));
        assertEquals(1, product.getInt("IsSelf"));

        // 搜索：还没有历史；按关键字（不分大小写）找产品
        tap(add.findViewById(R.id.search_bar));
        PopupWindow search = AppHost.popup();
        View content = search.getContentView();
        // On a fresh start no search history exists, so the history block starts hidden.
        assertEquals(View.GONE, content.findViewById(R.id.view_his_search).getVisibility());
        EditText keyword = content.findViewById(R.id.searchEditText);
        keyword.setText("usd");
        // Builds the expected count the same way the search is expected to work. A product counts
        // when its SubSymbolName contains upper-case USD and its TradeState is not 0. Because the
        // typed keyword is lower case, a match shows the search ignores case. For example, four
        // USD ticks with one at TradeState 0 give the label 找到3个相关产品.
        int usd = 0;
        for (DataItemDetail tick : DataManager.instance().mTickMap.values()) {
            usd += tick.getString("SubSymbolName").contains("USD") && tick.getInt("TradeState") != 0 ? 1 : 0;
        }
        assertEquals("找到" + usd + "个相关产品", text(content, R.id.view_search));
        keyword.setText("金");
        // Idling lets the results list lay out again before row 0 is read.
        AppHost.idle(0);
        assertEquals("找到1个相关产品", text(content, R.id.view_search));
        RecyclerView results = content.findViewById(R.id.pop_list);
        View gold = results.findViewHolderForAdapterPosition(0).itemView;
        // The Chinese keyword must match exactly one product, whose sub name is XAUUSD, so the
        // name search covers more than the symbol.
        assertEquals("XAUUSD", text(gold, R.id.product_sub_name));
        // 没有报价的行藏起加号；这一行再绑有报价的产品时加号又显示
        ((DataItemDetail) gold.getTag()).setStringValue("BuyPrice", "0.0");
        results.getAdapter().notifyDataSetChanged();
        AppHost.idle(0);
        gold = results.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.GONE, gold.findViewById(R.id.add_view).getVisibility());
        // Typing the same keyword again rebuilds the results, and the add button must be visible
        // again. So the adapter has to set the button's visibility on every bind, not only hide
        // it.
        keyword.setText("金");
        AppHost.idle(0);
        gold = results.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.VISIBLE, gold.findViewById(R.id.add_view).getVisibility());
        // 伦敦金已在自选：点一下取消，再点加入，并记入搜索历史
        tap(gold.findViewById(R.id.add_view));
        // 3226001 is the gold product's code, which the fresh start already has in the watch list,
        // so the first tap removes it and the second adds it back.
        assertFalse(DataManager.instance().isSelfPro(3226001));
        tap(gold.findViewById(R.id.add_view));
        assertTrue(DataManager.instance().isSelfPro(3226001));
        // A keyword that matches nothing shows the empty-result title.
        keyword.setText("xyz");
        assertEquals(View.VISIBLE, content.findViewById(R.id.empty_title).getVisibility());

        // 清空关键字显示搜索历史；点“清空历史记录”清掉
        keyword.setText("");
        AppHost.idle(0);
        assertEquals(View.VISIBLE, content.findViewById(R.id.view_his_search).getVisibility());
        // Two rows: the one product added from the search, and at position 1 the clear-history row
        // that the next tap uses.
        assertEquals(2, results.getAdapter().getItemCount());
        assertEquals("XAUUSD", text(results.findViewHolderForAdapterPosition(0).itemView, R.id.product_sub_name));
        tap(results.findViewHolderForAdapterPosition(1).itemView);
        assertEquals(View.GONE, content.findViewById(R.id.view_his_search).getVisibility());
        // The terminal's stored product history must be an empty JSON-style list after clearing,
        // not only the view.
        assertEquals("[]", AppTerminal.instance().getAllProductHistory());

        // 取消关闭搜索
        tap(content.findViewById(R.id.cancel_btn));
        // Cancel must both dismiss the popup and hide the dimmed background layout behind it.
        assertFalse(search.isShowing());
        assertEquals(View.GONE, add.findViewById(R.id.popBackgroundLayout).getVisibility());
    }
}
