/*
 * Cuts the quote link so prices stop changing, opens the goods category and checks the first three
 * rows. The sell price text must match the tick, follow the product's digit count and sit on the
 * right state background. In display mode two it checks the percent text and background and the
 * tick time in GMT+8, then taps the percent header twice and checks the sort order each time. It
 * then switches to red rise, redraws the rows and checks the backgrounds again, restoring the
 * green-rise theme and setting in a finally block. bg maps a sign and colour setting to a
 * drawable, and background reads which resource a view's background came from.
 */
package gw.com.android.ui.quote2;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fxmj01.fx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import gw.com.android.AppHost;
import gw.com.android.app.GTConfig;
import gw.com.android.terminal.AppTerminal;
import gw.com.android.utils.ColorThemeUtil;
import gw.com.android.utils.ServerConnnectUtil;
import www.com.library.model.DataItemDetail;
import www.com.library.util.DoubleConverter;
import www.com.library.util.ProductPrecision;

import static gw.com.android.ui.quote2.QuoteSteps.child;
import static gw.com.android.AppHost.tap;
import static gw.com.android.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * How the quote rows show prices: the product's decimal digits, the tick time in the display time
 * zone, and the rise/fall backgrounds for both colour settings (green rise, red rise).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class QuoteRowFormatTest {

    @Test
    public void rowsShowDigitsTimeAndRiseFallColours() {
        AppHost host = QuoteSteps.freshStart();
        NewQuoteFragment quote = QuoteSteps.openQuoteTab(host);
        // 报价链路断开后价格停住，按最后的报价逐行检查
        AppTerminal.instance().onDisconnect(2);
        AppHost.waitFor("quote link down", 3000, () -> !ServerConnnectUtil.instance().isQuoteConnect);
        TabLayout tabs = quote.getView().findViewById(R.id.tabs);
        tabs.getTabAt(2).select();
        AppHost.idle(600);
        RecyclerView goods = ((QuoteSeftFragment) child(quote, "quote_self_4")).mListView;
        // findViewHolderForAdapterPosition only returns bound rows, so rows 0 to 2 must all be
        // laid out on the tall test screen.
        for (int i = 0; i < 3; i++) {
            View row = goods.findViewHolderForAdapterPosition(i).itemView;
            // The row's tag is the tick it was bound to, so the expected values come from the same
            // data that drew the row.
            DataItemDetail tick = (DataItemDetail) row.getTag();
            String sell = text(row, R.id.sell_price);
            assertEquals(tick.getString("SellPrice"), sell);
            // 按产品小数位显示，末尾的 0 保留（如 82.40）
            assertEquals(new ProductPrecision(tick.getInt("Digits_")).format(DoubleConverter.toDoubleData(sell)), sell);
            // SellPriceState is used as the sign, checked against the green-rise setting from
            // freshStart.
            assertEquals(bg(tick.getInt("SellPriceState"), true), background(row, R.id.sell_price));
        }

        // 显示方式二：涨跌幅底色按正负号，时间按显示时区（登录时取终端时区 GMT+8）
        tap(quote.getView().findViewById(R.id.title_right_btn2));
        QuoteSeftFragment2 page2 = (QuoteSeftFragment2) child(quote, "quote_self2_4");
        RecyclerView goods2 = page2.mListView;
        // A fixed US locale keeps the hour digits in ASCII, matching the row text.
        SimpleDateFormat time = new SimpleDateFormat("HH:mm:ss", Locale.US);
        time.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        checkPercentRows(goods2, true, time);
        // 点涨跌幅表头：从大到小，再点从小到大
        tap(page2.mPrecentView);
        // A sign of 1 expects descending percents after the first tap, and -1 expects ascending
        // after the second.
        assertSorted(page2.mAdapter, 1);
        tap(page2.mPrecentView);
        assertSorted(page2.mAdapter, -1);

        // 设置为红涨绿跌：同样的行底色对调
        try {
            // The theme and the saved setting are both switched, since the rows' colours are
            // checked against both.
            ColorThemeUtil.instance().changeColorTheme();
            GTConfig.instance().savePrefColorConfig("redGreen");
            // Selecting another tab and coming back rebinds the goods rows, so they redraw with
            // the new colours.
            tabs.getTabAt(3).select();
            AppHost.idle(600);
            tabs.getTabAt(2).select();
            AppHost.idle(600);
            checkPercentRows(goods2, false, time);
        } finally {
            // Runs even when an assertion fails, putting back the theme and the green-rise
            // setting.
            ColorThemeUtil.instance().DefaultColorTheme();
            GTConfig.instance().savePrefColorConfig(GTConfig.COLOR_GREEN_RISE);
        }
    }

    private static void checkPercentRows(RecyclerView list, boolean greenRise, SimpleDateFormat time) {
        for (int i = 0; i < 3; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            DataItemDetail tick = (DataItemDetail) row.getTag();
            String percent = tick.getString("Percent");
            assertEquals(percent + "%", text(row, R.id.percent_view));
            // The sign comes from the leading character, so an unsigned value such as "0.00" maps
            // to the unchanged background.
            int sign = percent.startsWith("-") ? -1 : percent.startsWith("+") ? 1 : 0;
            assertEquals(bg(sign, greenRise), background(row, R.id.percent_view));
            // Time is read as seconds and multiplied by 1000L as a long, so the product cannot
            // overflow an int.
            assertEquals(time.format(new Date(tick.getInt("Time") * 1000L)), text(row, R.id.product_time));
        }
    }

    private static void assertSorted(QuoteSelfListAdapter2 rows, int sign) {
        for (int i = 1; i < rows.getDataCount(); i++) {
            float before = Float.parseFloat(rows.getItem(i - 1).getString("Percent"));
            // Multiplying both sides by -1 turns the descending check into an ascending one.
            assertEquals(true, sign * before >= sign * Float.parseFloat(rows.getItem(i).getString("Percent")));
        }
    }

    /** Green rise: rising is the green picture, falling the red one; red rise swaps them. */
    private static int bg(int sign, boolean greenRise) {
        if (sign == 0) {
            return R.drawable.price_unchange_bg;
        }
        // For example, sign 1 with greenRise false gives true == false, which is false, so the
        // drop background is expected.
        return (sign > 0) == greenRise ? R.drawable.price_rise_bg : R.drawable.price_drop_bg;
    }

    private static int background(View row, int id) {
        // Robolectric's shadow gives the drawable resource id the background was created from, so
        // it can be compared with R.drawable values.
        return shadowOf(row.findViewById(id).getBackground()).getCreatedFromResId();
    }
}
