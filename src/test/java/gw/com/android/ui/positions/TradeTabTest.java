/*
 * Drives the trade tab from app start against the test terminal. `loginToTradeTab` logs in and
 * waits until the main screen has loaded positions and pending orders, then returns the
 * `MainTradeFragment`. Tests compare the account header and page lists with `DataManager`. They
 * also send open, cancel and close requests straight to `AppTerminal` and wait for the lists to
 * follow. The closing records page is paged, and its date range is chosen through taps at computed
 * points on the calendar view. `count`, `tap`, `tapDay` and `fragment` are shared helpers, and
 * `fragment` is also used outside the tests here.
 */
package gw.com.android.ui.positions;

import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.fxmj01.fx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import gw.com.android.AppHost;
import gw.com.android.app.AppMain;
import gw.com.android.model.DataManager;
import gw.com.android.terminal.AppTerminal;
import gw.com.android.terminal.GTSDataListener;
import gw.com.android.ui.MainActivity;
import gw.com.android.ui.WebPageActivity;
import gw.com.android.ui.trade.OrderFlow;
import gw.com.android.ui.account.LoginActivity;
import gw.com.android.ui.account.OpenAccountActivity;
import www.com.library.dialog.BasePopWindow;
import www.com.library.model.DataItemDetail;
import www.com.library.view.XRecyclerView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The trade tab from the app's start: the guest page, the logged-in tab with its account header and
 * pages, the figures and lists following the terminal, and the closing records' date range and paging.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeTabTest {

    /** From the start, logs in through the guest trade tab's login button and the app's login screen; returns the trade tab. */
    public static MainTradeFragment loginToTradeTab(final AppHost host, String name, String password) {
        // The login flow may start several activities, which is why `followStarts` runs on every
        // poll.
        OrderFlow.login(host, name, password);
        // Polls for up to 15 s until the top activity is `MainActivity` and both the
        // "positionType" and "pendingType" loads are done.
        AppHost.waitFor("trade tab after login", 15000, () -> {
            host.followStarts();
            return host.top() instanceof MainActivity && DataManager.instance().getLoadDataState("positionType")
                    && DataManager.instance().getLoadDataState("pendingType");
        });
        // A further 1000 ms of looper time lets the tab and its pages finish binding.
        AppHost.idle(1000);
        // `fragment` throws `AssertionError` if no `MainTradeFragment` is attached.
        return fragment(((MainActivity) host.top()).getSupportFragmentManager().getFragments(), MainTradeFragment.class);
    }

    @Test
    public void guestTradeTabOffersLoginOpenAccountAndContact() {
        final AppHost host = new AppHost();
        MainActivity main = OrderFlow.openTradeTab(host);
        // Before login, the trade tab shows `TradeLoginFragment`.
        assertTrue(fragment(main.getSupportFragmentManager().getFragments(), TradeLoginFragment.class).isVisible());

        main.findViewById(R.id.tv_trade_open_account).performClick();
        host.followStarts();
        assertTrue(host.top() instanceof OpenAccountActivity);
        // Each opened page is finished, then 600 ms pass so the next click lands on the main
        // screen again.
        host.top().finish();
        AppHost.idle(600);

        main.findViewById(R.id.contact_btn).performClick();
        host.followStarts();
        assertTrue(host.top() instanceof WebPageActivity);
        host.top().finish();
        AppHost.idle(600);

        main.findViewById(R.id.btn_to_login).performClick();
        // The login screen is opened with `curTag` "trade", so it can tell it was launched from
        // the trade tab.
        assertEquals("trade", host.waitTop(LoginActivity.class).getIntent().getStringExtra("curTag"));
    }

    @Test
    public void loggedInTradeTabShowsAccountAndPages() {
        AppHost host = new AppHost();
        MainTradeFragment trade = loginToTradeTab(host, "60000001", "demo123");
        View root = trade.getView();
        List<String> text = AppHost.visibleText(root);
        // The header shows the demo-account label formatted with the trade menu name.
        assertTrue(text.toString(), text.contains(AppMain.getAppString(R.string.system_account_change_demo, AppMain.getAppString(R.string.main_menu_item_trade))));
        assertEquals("60000001", AppHost.text(root, R.id.loginname_value));
        assertEquals(DataManager.instance().mAccount.getString("Balance"), AppHost.text(root, R.id.balance_value));
        // Equity must be a real figure, not the "---" placeholder.
        assertFalse("---".equals(AppHost.text(root, R.id.equity_value)));
        TabLayout tabs = (TabLayout) root.findViewById(R.id.tabs);
        // The tab has four pages; page index 2 is used below as the closing records page.
        assertEquals(4, tabs.getTabCount());
        List<Fragment> pages = trade.getChildFragmentManager().getFragments();
        assertTrue(AppHost.visibleText(fragment(pages, PositionFragment.class).getView()).contains("EURUSD"));
        assertTrue(AppHost.visibleText(fragment(pages, PendingFragment.class).getView()).contains("XAUUSD"));
        assertTrue(AppHost.visibleText(fragment(pages, MoreFragment.class).getView()).contains(AppMain.getAppString(R.string.order_type_history_deal)));

        // 展开账户栏后的说明弹窗
        root.findViewById(R.id.user_info_view).performClick();
        AppHost.idle(600);
        root.findViewById(R.id.account_title_des).performClick();
        BasePopWindow pop = BasePopWindow.instance();
        assertTrue(pop instanceof AccountPropertyPopWindow && pop.hasShowing());
        // The popup's `btn_know` dismisses it.
        pop.popWindow.getContentView().findViewById(R.id.btn_know).performClick();
        assertFalse(pop.hasShowing());
    }

    @Test
    public void figuresAndListsFollowTheTerminal() {
        AppHost host = new AppHost();
        MainTradeFragment trade = loginToTradeTab(host, "60000001", "demo123");
        final View root = trade.getView();
        List<Fragment> pages = trade.getChildFragmentManager().getFragments();
        final View positions = fragment(pages, PositionFragment.class).getView();
        final View pending = fragment(pages, PendingFragment.class).getView();
        final DataManager dm = DataManager.instance();
        // A snapshot of the profit text, so that the wait below can require a change.
        final String firstProfit = AppHost.text(root, R.id.profit_value);

        // 行情变动后，账户栏的盈亏、净值、保证金比例和持仓行的盈亏、平仓价跟着变
        AppHost.waitFor("figures following the quotes", 20000, () -> {
            // Each poll runs 100 ms of looper time, so quote updates reach the views between
            // checks.
            AppHost.idle(100);
            DataItemDetail pos = dm.mPositionInfoList.getItem(0);
            View row = ((RecyclerView) positions.findViewById(R.id.recycler_view)).getChildAt(0);
            // The header figures must equal the account's current strings, and the first position
            // row must show the position's `Profit` and its `SellPrice` as the close price.
            return !firstProfit.equals(AppHost.text(root, R.id.profit_value))
                    && AppHost.text(root, R.id.profit_value).equals(dm.mAccount.getString("Profit"))
                    && AppHost.text(root, R.id.equity_value).equals(dm.mAccount.getString("Networth"))
                    && AppHost.text(root, R.id.avail_margin_value).equals(dm.mAccount.getString("Available"))
                    && AppHost.text(root, R.id.margin_level_ratio_value).equals(dm.mAccount.getString("MarginLevel"))
                    && AppHost.text(row, R.id.trade_profit).equals(pos.getString("Profit"))
                    && AppHost.text(row, R.id.trade_close_price).equals(pos.getString("SellPrice"));
        });

        // 终端的开仓、撤单、平仓事件刷新列表
        int code = dm.mPositionInfoList.getItem(0).getInt("CodeId");
        // Opens a second position on the same product; the test expects 0 back from `reqOrder`,
        // and `curSeq++` gives every request its own sequence number.
        assertEquals(0, AppTerminal.instance().reqOrder(10, "{\"CodeId\":" + code + ",\"Direction\":2,\"Volume\":\"0.10\",\"Seq\":" + GTSDataListener.curSeq++ + "}"));
        // One held position plus the one just opened gives two rows.
        AppHost.waitFor("opened position listed", 5000, () -> count(positions) == 2);
        AppTerminal.instance().reqOrderCancel(dm.mOrderInfoList.getItem(0).getInt("Id"), GTSDataListener.curSeq++);
        // Cancelling the only pending order leaves the pending page showing its no-orders text.
        AppHost.waitFor("cancelled order gone", 5000, () -> AppHost.visibleText(pending).contains(AppMain.getAppString(R.string.order_pending_no_date)));
        // Positions are copied out first, so the loop does not walk a list that the closes shrink.
        List<DataItemDetail> held = new ArrayList<DataItemDetail>();
        for (int i = 0; i < dm.mPositionInfoList.getDataCount(); i++) {
            held.add(dm.mPositionInfoList.getItem(i));
        }
        for (DataItemDetail pos : held) {
            assertEquals(0, AppTerminal.instance().reqOrder(12, "{\"Id\":" + pos.getInt("Id") + ",\"CodeId\":" + code + ",\"Volume\":\""
                    + pos.getString("Volume") + "\",\"Seq\":" + GTSDataListener.curSeq++ + "}"));
        }
        // Once every position is closed, the list shows its empty text and header profit reads
        // "0.00".
        AppHost.waitFor("empty positions", 5000, () -> AppHost.visibleText(positions).contains(AppMain.getAppString(R.string.order_position_no_date))
                && "0.00".equals(AppHost.text(root, R.id.profit_value)));
    }

    @Test
    public void closingRecordsFollowTheDateRangeAndPage() {
        AppHost host = new AppHost();
        MainTradeFragment trade = loginToTradeTab(host, "60000001", "demo123");
        // 今天在终端上分 21 次各平 0.01 手
        DataItemDetail pos = DataManager.instance().mPositionInfoList.getItem(0);
        // Each of the 21 calls closes 0.01 lots of the first position, giving 21 closing records
        // for today.
        for (int i = 0; i < 21; i++) {
            assertEquals(0, AppTerminal.instance().reqOrder(12, "{\"Id\":" + pos.getInt("Id") + ",\"CodeId\":" + pos.getInt("CodeId")
                    + ",\"Volume\":\"0.01\",\"Seq\":" + GTSDataListener.curSeq++ + "}"));
        }
        // The position started at 1.00 lots: 1.00 − 21 × 0.01 = 0.79.
        AppHost.waitFor("partial closes", 5000, () -> "0.79".equals(DataManager.instance().mPositionInfoList.getItem(0).getString("Volume")));

        ((TabLayout) trade.getView().findViewById(R.id.tabs)).getTabAt(2).select();
        final View page = fragment(trade.getChildFragmentManager().getFragments(), ClosingRecordsFragment.class).getView();
        final RecyclerView list = (RecyclerView) page.findViewById(R.id.recycler_view);
        // The first page holds 20 of the 21 records.
        AppHost.waitFor("first page", 5000, () -> count(list) == 20);

        // 滚到底加载第二页，之后没有更多
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        // Scrolling to the end loads page two, which holds only the 21st record.
        AppHost.waitFor("second page", 5000, () -> {
            AppHost.idle(100);
            return count(list) == 21;
        });
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        AppHost.waitFor("no more", 5000, () -> {
            AppHost.idle(100);
            return AppHost.visibleText(page).contains(AppMain.getAppString(R.string.lib_load_more_no_more));
        });
        // A further load finds nothing, so the count stays at 21.
        assertEquals(21, count(list));

        // 上个月先点 20 号再点 5 号：区间排好序，那段时间没有平仓记录
        Calendar month = Calendar.getInstance();
        // Setting day 1 before stepping back a month stops a long month's last day from rolling
        // over, and `tapDay` needs the month's first day.
        month.set(Calendar.DAY_OF_MONTH, 1);
        month.add(Calendar.MONTH, -1);
        BasePopWindow pop = openCalendar(page);
        View calendar = pop.popWindow.getContentView().findViewById(R.id.calendar_seclect);
        // Taps the header 24 dp down and half a column in from the left; the test uses this tap to
        // step the calendar back one month.
        tap(calendar, calendar.getWidth() / 14f, 24 * calendar.getResources().getDisplayMetrics().density);
        tapDay(calendar, month, 20);
        // The first day picked keeps the popup open, and the second day closes it.
        assertTrue(pop.hasShowing());
        tapDay(calendar, month, 5);
        assertFalse(pop.hasShowing());
        // Builds the four-digit year, a slash, the two-digit month and a slash, the prefix of both
        // range labels.
        String prefix = String.format("%1$tY/%1$tm/", month);
        assertEquals(prefix + "05", AppHost.text(page, R.id.calendar_start));
        // Picking the 20th and then the 5th still gives start 05 and end 20, because the range is
        // sorted.
        assertEquals(prefix + "20", AppHost.text(page, R.id.calendar_end));
        // No closes fell in that range, so the list is empty and shows the no-records text.
        AppHost.waitFor("empty range", 5000, () -> count(list) == 0 && AppHost.visibleText(page).contains(AppMain.getAppString(R.string.order_profit_no_date)));

        // 今天之后的日子点不了；今天到今天又是第一页
        Calendar today = Calendar.getInstance();
        month = (Calendar) today.clone();
        month.set(Calendar.DAY_OF_MONTH, 1);
        pop = openCalendar(page);
        calendar = pop.popWindow.getContentView().findViewById(R.id.calendar_seclect);
        // Tomorrow cannot be picked, so this tap must leave the range unchanged.
        tapDay(calendar, month, today.get(Calendar.DAY_OF_MONTH) + 1);
        tapDay(calendar, month, today.get(Calendar.DAY_OF_MONTH));
        // Today is tapped twice to make a one-day range; the popup stays open after the first tap.
        assertTrue(pop.hasShowing());
        tapDay(calendar, month, today.get(Calendar.DAY_OF_MONTH));
        assertFalse(pop.hasShowing());
        // A today-to-today range brings back the first page of 20 records.
        AppHost.waitFor("today's records", 5000, () -> count(list) == 20);
    }

    private static BasePopWindow openCalendar(View page) {
        // Lets 600 ms pass before the click and 100 ms after it, so the calendar popup is showing
        // when `BasePopWindow.instance()` is read.
        AppHost.idle(600);
        page.findViewById(R.id.calendar_choose).performClick();
        AppHost.idle(100);
        return BasePopWindow.instance();
    }

    /** Taps a day of the month shown (month = its first day): 48dp header, 32dp week names, 44dp rows. */
    private static void tapDay(View calendar, Calendar month, int day) {
        float density = calendar.getResources().getDisplayMetrics().density;
        int index = month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + day - 1;
        float cell = calendar.getWidth() / 7f;
        tap(calendar, cell * (index % 7) + cell / 2, (48 + 32 + 44 * (index / 7) + 22) * density);
    }

    /**
     * A down and an up at the same point, 50 ms apart, followed by 100 ms of looper time for the
     * click to take effect.
     */
    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppHost.idle(100);
    }

    /** Rows of the page's list (the closing list wraps its rows between a header and a footer). */
    private static int count(View pageOrList) {
        RecyclerView list = pageOrList instanceof RecyclerView ? (RecyclerView) pageOrList
                : (RecyclerView) pageOrList.findViewById(R.id.recycler_view);
        int n = list.getAdapter().getItemCount();
        return list instanceof XRecyclerView ? n - 2 : n;
    }

    /**
     * Returns the first fragment of the given type, or fails the test with an `AssertionError`
     * that names the type.
     */
    static <T> T fragment(List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
