/*
 * Checks three list rules in DataManager: ranking a tick list by a sort mode, choosing which
 * product codes to subscribe for a quote tab, and keeping the watch list. Each test first resets
 * the DataManager singleton, then loads ticks, watch entries, positions, orders or the account
 * from JSON text. After that it reads the lists or code sets back. The subscription test depends
 * on call order, because DataManager remembers the last set it returned until clearCodes is
 * called.
 */
package gw.com.android.model;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import www.com.library.model.DataItemDetail;
import www.com.library.model.DataItemResult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** The quote lists' rules in DataManager: ranking, quote subscription, watch-list upkeep. */
@RunWith(RobolectricTestRunner.class)
public class DataManagerQuoteRulesTest {

    @Test
    public void rankingByPercentUpDownAndByRelativeRange() {
        // DataManager is a singleton, so each test resets it first; otherwise lists left by
        // another test would change these results.
        DataManager dm = fresh();
        DataItemResult list = new DataItemResult();
        list.addItem(tick(1, "+1.20", "1.30", "1.10", "1.20"));
        list.addItem(tick(2, "-0.50", "2.10", "1.90", "2.00"));
        list.addItem(tick(3, "0.00", "10.0", "9.0", "9.5"));
        list.addItem(tick(4, "+0.30", "1.0", "0.5", "0.8"));
        // 0 不排序；2 涨幅从大到小（"+" 号照常解析）；1 跌幅从小到大；3 涨速按振幅/现价从大到小
        assertEquals(Arrays.asList(1, 2, 3, 4), codes(dm.getSortTickList(list, 0)));
        // Mode 2 ranks by Percent, highest first, with "+1.20" read as 1.20: 1.20, 0.30, 0.00,
        // -0.50 gives 1, 4, 3, 2.
        assertEquals(Arrays.asList(1, 4, 3, 2), codes(dm.getSortTickList(list, 2)));
        // Mode 1 is the same Percent ranking reversed, lowest first: -0.50, 0.00, 0.30, 1.20 gives
        // 2, 3, 4, 1.
        assertEquals(Arrays.asList(2, 3, 4, 1), codes(dm.getSortTickList(list, 1)));
        // Mode 3 ranks by (High - Low) / Cur, largest first: 4 gives 0.5/0.8 = 0.625, 1 gives
        // 0.2/1.2 ≈ 0.167, 3 gives 1/9.5 ≈ 0.105 and 2 gives 0.2/2.0 = 0.10, so the order is 4, 1,
        // 3, 2.
        assertEquals(Arrays.asList(4, 1, 3, 2), codes(dm.getSortTickList(list, 3)));
    }

    @Test
    public void subscriptionCoversListPositionsAndOrdersAndIsSentOnce() {
        DataManager dm = fresh();
        // TradeState 1 marks a product as tradable; code 2 has 0, so none of the subscription sets
        // below include it.
        dm.addAllTickList("[{CodeId:1,Zone:2,TradeState:1},{CodeId:2,Zone:2,TradeState:0},"
                + "{CodeId:3,Zone:4,TradeState:1},{CodeId:4,Zone:5,TradeState:1}]");
        // In the watch list, 2 drops out as not tradable while 3 stays. The position adds 4 and
        // its CodeMiddle 1, and the order adds 5, giving {3, 4, 1, 5}.
        dm.addSelfTickList("[{CodeId:2},{CodeId:3}]");
        dm.addPositionList("[{Id:7,CodeId:4,CodeMiddle:1}]");
        dm.addOrderList("[{Id:8,CodeId:5}]");
        // 自选：可交易的自选产品，加上持仓（含中间货币）和挂单的产品
        assertEquals(set(3, 4, 1, 5), set(dm.getQuoteSubscribeCodes("255")));
        // 同样的一组产品不再发送（null）
        assertNull(dm.getQuoteSubscribeCodes("255"));
        // 分类：该区可交易的产品；"15" 为全部
        assertEquals(set(1, 4, 5), set(dm.getQuoteSubscribeCodes("2")));
        // In zone "2", codes 4 and 5 joined 1, so position and order codes are added whatever
        // their zone. Under "15" every tradable code is listed.
        assertEquals(set(1, 3, 4, 5), set(dm.getQuoteSubscribeCodes("15")));
        // 人民币账户另订美元离岸人民币（算保证金的汇率）
        dm.setAccount("{Name:\"80000002\",Type:\"CNY\"}");
        // Setting an account of Type CNY adds code 3224113 to the set.
        assertEquals(set(1, 3, 4, 5, 3224113), set(dm.getQuoteSubscribeCodes("15")));
        // 清掉记录后，同样的产品照样发送
        dm.clearCodes();
        // After clearCodes, a set equal to the last one is returned again rather than null.
        assertNotNull(dm.getQuoteSubscribeCodes("15"));
    }

    @Test
    public void watchListKeepsEditedOrderAndDropsProductsNoLongerTraded() {
        DataManager dm = fresh();
        dm.addAllTickList("[{CodeId:1,TradeState:1},{CodeId:2,TradeState:1},{CodeId:3,TradeState:1}]");
        dm.addSelfTickList("[{CodeId:1},{CodeId:2},{CodeId:3}]");
        // Loading the watch list marks each listed tick model with IsSelf 1.
        assertEquals(1, dm.getTickModel(2).getInt("IsSelf"));
        // 编辑后的顺序（拖动保存）即自选的顺序
        DataItemResult edited = new DataItemResult();
        edited.addItem(dm.getTickModel(3));
        edited.addItem(dm.getTickModel(1));
        // Passing a DataItemResult replaces the watch list with exactly these items in this order,
        // so product 2 loses its IsSelf mark.
        dm.addSelfTickList(edited);
        assertEquals(Arrays.asList(3, 1), codes(dm.getSelfTickList()));
        assertEquals(0, dm.getTickModel(2).getInt("IsSelf"));
        // 停止交易的产品从自选中去掉
        dm.updateTickList(3, new org.json.JSONObject());
        assertEquals(Arrays.asList(1), codes(dm.getSelfTickList()));
        assertEquals(Arrays.asList(1), dm.getSelfCodes());
    }

    /**
     * Returns the singleton after reset, so every test starts from empty lists.
     */
    private static DataManager fresh() {
        DataManager.instance().reset();
        return DataManager.instance();
    }

    /**
     * Builds a tick with only the fields the sort modes read; the prices are kept as strings, the
     * way the rankings parse them.
     */
    private static DataItemDetail tick(int code, String percent, String high, String low, String cur) {
        DataItemDetail tick = new DataItemDetail();
        tick.setIntValue("CodeId", code);
        tick.setStringValue("Percent", percent);
        tick.setStringValue("HighPrice", high);
        tick.setStringValue("LowPrice", low);
        tick.setStringValue("CurPrice", cur);
        return tick;
    }

    /**
     * Flattens a result to its CodeId values in list order, so order-sensitive assertions can
     * compare plain lists.
     */
    private static List<Integer> codes(DataItemResult list) {
        List<Integer> codes = new ArrayList<>();
        for (int i = 0; i < list.getDataCount(); i++) {
            codes.add(list.getItem(i).getInt("CodeId"));
        }
        return codes;
    }

    /**
     * Both set overloads build a HashSet, so subscription checks ignore the order in which codes
     * are returned.
     */
    private static Set<Object> set(Object... codes) {
        return new HashSet<Object>(Arrays.asList(codes));
    }

    private static Set<Object> set(List<?> codes) {
        return new HashSet<Object>(codes);
    }
}
