/*
 * Acts first as a guest and then as a logged-in user on the quote rows. Tapping the first
 * watch-list row starts the chart. Long-pressing a forex product not yet in the watch list adds
 * it, long-pressing a watch-list row removes it, and buying as a guest opens login. After login,
 * sell starts the order screen. Popup entries are compared in order, giving three for the guest
 * and four after login. State carries from step to step: the add makes five products and the
 * removal brings it back to four. Taps and long presses all target the ll_product_item view that
 * row returns.
 */
package gw.com.android.ui.quote2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.fxmj01.fx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import gw.com.android.AppHost;
import gw.com.android.model.DataManager;
import gw.com.android.ui.account.LoginActivity;
import gw.com.android.ui.chart.ChartActivity;
import gw.com.android.ui.trade.OrderCreateActivity;
import www.com.library.model.DataItemDetail;

import static gw.com.android.ui.quote2.QuoteSteps.child;
import static gw.com.android.ui.quote2.QuoteSteps.longPress;
import static gw.com.android.AppHost.popup;
import static gw.com.android.AppHost.tap;
import static gw.com.android.AppHost.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A quote row's tap (chart) and its long-press menu (buy/sell, add/remove watch list). */
@RunWith(RobolectricTestRunner.class)
public class QuoteSelfListAdapterTest {

    @Test
    public void rowOpensChartAndMenuAddsRemovesAndTrades() {
        AppHost host = QuoteSteps.freshStart();
        NewQuoteFragment quote = QuoteSteps.openQuoteTab(host);
        QuoteSeftFragment self = (QuoteSeftFragment) child(quote, "quote_self_255");

        // 点一行进该产品的图表
        tap(row(self, 0));
        Intent chart = AppHost.started();
        assertEquals(ChartActivity.class.getName(), chart.getComponent().getClassName());
        // The chart must open for the first watch-list code, 3225001.
        assertEquals(3225001, chart.getIntExtra("proCode", 0));
        assertEquals(2, chart.getIntExtra("zoneType", 0));

        // 外汇页长按一个非自选产品：游客的菜单是 买入、卖出、添加自选；添加后出现在自选末尾
        TabLayout tabs = quote.getView().findViewById(R.id.tabs);
        tabs.getTabAt(1).select();
        AppHost.idle(600);
        QuoteSeftFragment fx = (QuoteSeftFragment) child(quote, "quote_self_2");
        // Scans forward to the first forex row whose IsSelf is not 1, so the menu offers adding
        // rather than removing.
        int i = 0;
        while (((DataItemDetail) row(fx, i).getTag()).getInt("IsSelf") == 1) {
            i++;
        }
        int code = ((DataItemDetail) row(fx, i).getTag()).getInt("CodeId");
        longPress(row(fx, i));
        assertEquals(Arrays.asList("买入", "卖出", "添加自选"), AppHost.visibleText(popup().getContentView()));
        tapText(popup().getContentView(), "添加自选");
        assertTrue(DataManager.instance().isSelfPro(code));
        tabs.getTabAt(0).select();
        AppHost.idle(600);
        // The watch list held four products before, so the added product is appended at index 4.
        assertEquals(5, self.mAdapter.getDataCount());
        assertEquals(code, self.mAdapter.getItem(4).getInt("CodeId"));

        // 自选行长按：删除自选
        longPress(row(self, 0));
        assertEquals(Arrays.asList("买入", "卖出", "删除自选"), AppHost.visibleText(popup().getContentView()));
        tapText(popup().getContentView(), "删除自选");
        // Removing the first row takes out code 3225001 and brings the list back to four products.
        assertFalse(DataManager.instance().isSelfPro(3225001));
        assertEquals(4, self.mAdapter.getDataCount());

        // 游客买入先去登录；登录后卖出进入下单界面
        longPress(row(self, 0));
        tapText(popup().getContentView(), "买入");
        // A guest's buy must bring the login screen to the top instead of an order screen.
        Activity login = host.waitTop(LoginActivity.class);
        assertTrue(login instanceof LoginActivity);
        // Login returns a new quote tab, so the quote and self references are looked up again.
        quote = QuoteSteps.login(host, "60000001", "demo123");
        self = (QuoteSeftFragment) child(quote, "quote_self_255");
        DataItemDetail first = (DataItemDetail) row(self, 0).getTag();
        longPress(row(self, 0));
        // The logged-in menu adds "产品属性" between the trade entries and the remove entry.
        assertEquals(Arrays.asList("买入", "卖出", "产品属性", "删除自选"), AppHost.visibleText(popup().getContentView()));
        tapText(popup().getContentView(), "卖出");
        Intent order = AppHost.started();
        assertEquals(OrderCreateActivity.class.getName(), order.getComponent().getClassName());
        // The order screen receives the product code as uiCode in the "params" bundle, along with
        // orderDir, which must be 2 for sell.
        Bundle params = order.getBundleExtra("params");
        assertEquals(first.getInt("CodeId"), params.getInt("uiCode"));
        assertEquals(2, params.getInt("orderDir"));
    }

    /**
     * Returns the ll_product_item view inside the bound row at that position, which is the target
     * for taps and long presses.
     */
    private static View row(QuoteSeftFragment list, int position) {
        return list.mListView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ll_product_item);
    }
}
