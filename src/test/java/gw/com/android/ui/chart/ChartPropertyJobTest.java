/*
 * Checks two chart features for a real account whose margins are in CNY. The warning button should
 * start WebPageActivity, and the test reads the URL from the DataItemDetail extra before launching
 * the page and finishing it. The test then opens the property sheet from the chart's title menu
 * and reads the adapter rows as title=value strings. It recovers the conversion rate from the
 * displayed margin and checks every tiered figure against that rate.
 */
package gw.com.android.ui.chart;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.fxmj01.fx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import gw.com.android.AppHost;
import gw.com.android.model.DataManager;
import gw.com.android.ui.WebPageActivity;
import www.com.library.model.DataItemDetail;

import static gw.com.android.AppHost.tap;
import static gw.com.android.AppHost.findText;
import static gw.com.android.AppHost.popupView;
import static gw.com.android.ui.trade.OrderFlow.login;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The chart for a real CNY account with margin tiers: the warning button opens the smart-warning page
 * for the product, and the chart menu's property sheet converts the tier margins to CNY at the
 * USDCNH price (the USD rows are PropertyActivityTest's, from the quote menu).
 */
@RunWith(RobolectricTestRunner.class)
public class ChartPropertyJobTest {

    @Test
    public void warningPageAndPropertyRows() {
        AppHost host = new AppHost();
        Activity main = login(host, "80000002", "abc123");
        tap(findText(main.getWindow().getDecorView(), "行情"));
        AppHost.idle(1500);
        tap(findText(main.getWindow().getDecorView(), "欧元美元"));
        host.followStarts();
        ChartActivity chart = (ChartActivity) host.top();

        // For a real account the warning opens a web page; peekNextStartedActivity reads the
        // intent without consuming it, so followStarts() can still launch it.
        tap(chart.findViewById(R.id.warn_layout));
        Intent web = shadowOf(chart).peekNextStartedActivity();
        assertEquals(WebPageActivity.class.getName(), web.getComponent().getClassName());
        // The host port comes from a system property and falls back to 18080; the account and the
        // symbol are passed as query parameters.
        assertEquals("http://127.0.0.1:" + System.getProperty("standin.http.port", "18080")
                        + "/h5/smartWarning.html?account=80000002&setWarningSymbol=EURUSD",
                ((DataItemDetail) web.getParcelableExtra("mItem")).getString("url"));
        // The page is launched and then finished, so the chart is on top again for its menu.
        host.followStarts();
        host.top().finish();
        AppHost.idle(100);

        tap(chart.mTitleBar.mRightBtn);
        tap(findText(popupView(), "产品属性"));
        host.followStarts();
        Activity property = host.top();
        assertEquals("欧元美元 EURUSD", ((PropertyActivity) property).mTitleBar.mTitleView.getText().toString());
        ListView list = (ListView) property.findViewById(R.id.property_list);
        // The rows are kept in adapter order: index 0 is the contract unit, 8 the opening margin
        // and 9 the holiday margin.
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            DataItemDetail row = (DataItemDetail) list.getAdapter().getItem(i);
            rows.add(row.getString("title") + "=" + row.getString("value"));
        }
        assertEquals("合约单位=100000", rows.get(0));
        // 分档保证金按 USDCNH 现价折成人民币：1000/2000/5000 美元，节假日加倍
        String margin = rows.get(8);
        // The rate is the number between 最低 and 人民币, divided by the 1000 USD base tier; for
        // example "最低7250.00人民币/手" gives 7.25.
        double rate = Double.parseDouble(margin.substring(margin.indexOf("最低") + 2, margin.indexOf("人民币"))) / 1000;
        // The test treats tick 3224113 as the USDCNH quote and allows 0.01 difference, because the
        // displayed figure is rounded to two decimals.
        assertEquals(Double.parseDouble(DataManager.instance().getTickModel(3224113).getString("CurPrice")), rate, 0.01);
        assertEquals(String.format("开仓保证金=最低%.2f人民币/手", 1000 * rate), margin);
        // The holiday margin is the 2000 USD figure converted at the same rate, which is double
        // the opening margin.
        assertEquals(String.format("节假日保证金=最低%.2f人民币/手", 2000 * rate), rows.get(9));
        DataItemDetail tiers = (DataItemDetail) list.getAdapter().getItem(8);
        // The lot boundaries are not converted; only the margin column is scaled by the rate.
        assertEquals("手数范围\n0<手数≤10.00\n10.00<手数≤30.00\n手数>30.00", tiers.getString("property_lots"));
        assertEquals(String.format("保证金\n%.2f\n%.2f\n%.2f", 1000 * rate, 2000 * rate, 5000 * rate), tiers.getString("property_margin"));
    }
}
