package gw.com.android.model;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import gw.com.android.app.GTConfig;
import gw.com.android.terminal.AppTerminal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import www.com.library.app.Logger;
import www.com.library.model.DataItemDetail;
import www.com.library.model.DataItemResult;
import www.com.library.util.DoubleConverter;
import www.com.library.util.JsonUtil;
import www.com.library.util.StringUtils;

/**
 *         数据管理
 */
@NBSInstrumented
public class DataManager {

    /**
     * Filled by setAccount; hasAccount treats the account as loaded only when it holds more than
     * one entry.
     */
    public DataItemDetail mAccount;
    /**
     * Positions from the server; addPositionList, addOnePositionList and removePosition keep
     * mPositionNumMap in step with this list.
     */
    public DataItemResult mPositionInfoList;
    /**
     * Pending orders; edited through the same updatePositionItem patch as positions, and newest
     * inserted at the front.
     */
    public DataItemResult mOrderInfoList;
    /**
     * Deal records; addOneDealList puts new ones at the front, so getDealModel finds the latest
     * first.
     */
    public DataItemResult mDealInfoList;
    /**
     * Close records; addOneCloseList puts new ones at the front.
     */
    public DataItemResult mCloseList;
    /**
     * One quote per product, keyed by the decimal string of CodeId: code 1001 is stored under
     * "1001". Every lookup builds its key with "" + code, so any new lookup must build it the same
     * way.
     */
    public ConcurrentHashMap<String, DataItemDetail> mTickMap;
    /**
     * Holds the last list handed out for subscription. Set comparison against it lets an unchanged
     * code set return null instead of being sent again.
     */
    private ArrayList<Integer> mCodes;//行情订阅codes
    /**
     * Kept in the user's order. getSelfTickList can remove entries from it, and getSelfCodes hands
     * out this same list.
     */
    public ArrayList<Integer> mSelfCode;//自选行情code
    private static DataManager instance;
    /**
     * Compared exactly against SubSymbolName, and applied only when ConfigUtil reports the audit
     * function as on.
     */
    public ArrayList<String> mReviewList;//审核时需要隐藏的产品

    /**
     * Maps a product type to a loaded flag. getFilterQuoteType checks only whether the key is
     * present, not its value.
     */
    private ConcurrentHashMap<String, Boolean> mLoadDataStateMap;

    /**
     * Keyed by the CodeId string. The count never drops below zero, because removePosition only
     * decrements it while it is above 0.
     */
    private ConcurrentHashMap<String, Integer> mPositionNumMap;//各产品的持仓单数量

    /**
     * Synchronized, so two threads calling at once cannot both build an instance; init() runs
     * before the object is returned, so callers always see created containers.
     */
    public static synchronized DataManager instance() {
        if (instance == null) {
            instance = new DataManager();
            instance.init();
        }
        return instance;
    }

    /**
     * Builds every container empty except the review list, which starts with eight fixed symbol
     * names.
     */
    private void init() {
        mLoadDataStateMap = new ConcurrentHashMap<String, Boolean>();
        mAccount = new DataItemDetail();
        mTickMap = new ConcurrentHashMap<String, DataItemDetail>();
        mPositionInfoList = new DataItemResult();
        mOrderInfoList = new DataItemResult();
        mDealInfoList = new DataItemResult();
        mCloseList = new DataItemResult();
        mCodes = new ArrayList<Integer>();
        mSelfCode = new ArrayList<Integer>();

        mReviewList = new ArrayList<String>();
        mPositionNumMap = new ConcurrentHashMap<String, Integer>();

        mReviewList.add("XRPUSD");
        mReviewList.add("LTCUSD");
        mReviewList.add("ETHUSD");
        mReviewList.add("ETHBTC");
        mReviewList.add("EOSUSD");
        mReviewList.add("BTCUSD");
        mReviewList.add("BCHUSD");
        mReviewList.add("VIX");
    }

    /**
     * 数据清理工作
     */
    public void reset() {
        // Drops the static reference first, so the next instance() call builds and inits a fresh
        // object. Callers must call instance() again rather than keep this one, because its
        // containers are emptied here.
        if (instance != null) {
            instance = null;
        }
        if (mLoadDataStateMap != null) {
            mLoadDataStateMap.clear();
            mLoadDataStateMap = null;
        }
        if (mAccount != null) {
            mAccount.clear();
            mAccount = null;
        }
        if (mTickMap != null) {
            mTickMap.clear();
            mTickMap = null;
        }
        if (mOrderInfoList != null) {
            mOrderInfoList.clear();
            mOrderInfoList = null;
        }
        if (mPositionInfoList != null) {
            mPositionInfoList.clear();
            mPositionInfoList = null;
        }
        if (mDealInfoList != null) {
            mDealInfoList.clear();
            mDealInfoList = null;
        }
        if (mCloseList != null) {
            mCloseList.clear();
            mCloseList = null;
        }
        if (mCodes != null) {
            mCodes.clear();
            mCloseList = null;
        }
        if (mSelfCode != null) {
            mSelfCode.clear();
            mSelfCode = null;
        }
        if (mPositionNumMap != null) {
            mPositionNumMap.clear();
            mPositionNumMap = null;
        }
    }

    /**
     * Empties the last-sent set, so the next getQuoteSubscribeCodes or sendPositionQuote returns
     * its list even if it matches what was sent before.
     */
    public void clearCodes() {

        Logger.e("gw.com.android", "订阅产品: 清理code避免下次发送相同的产品");
        if (mCodes != null) {
            mCodes.clear();
        }
    }

    /**
     * Parsing comes before clear(), so malformed JSON leaves the previous account untouched.
     * mCurName is filled from "Name" only while it is the empty string, so the first account's
     * name is kept across later calls.
     */
    public void setAccount(String accJson) {
        try {
            JSONObject jo = NBSJSONObjectInstrumentation.init(accJson);
            mAccount.clear();
            JsonUtil.toDataItemDetail(mAccount, jo);
            if ("".equals(GTConfig.instance().mCurName)) {
                GTConfig.instance().mCurName = mAccount.getString("Name");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the value 1 maps to true; 0, 2 or any other value stores false.
     */
    public void updateMarginOff(int marginOFF) {
        mAccount.setBooleanValue("MarginONOFF", marginOFF == 1);
    }

    public boolean hasMargin() {
        return mAccount.getBoolean("MarginONOFF");
    }

    /**
     * More than one entry counts as an account. A detail holding only the MarginONOFF flag set by
     * updateMarginOff has one entry and returns false.
     */
    public boolean hasAccount() {
        if (mAccount.getCount() > 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Compares the account "Type" exactly against "CNY"; the result also decides whether the
     * subscribe methods add their fixed extra code.
     */
    public boolean isCNY() {
        if (mAccount.getString("Type").equals("CNY")) {
            return true;
        }
        return false;
    }

    /**
     * Keeps the items whose type tag has been registered with setLoadDataState, whether the stored
     * flag is true or false. Type "255" is always kept. Example: with only "2" registered, items
     * of type 2 and 255 pass and type 4 is dropped.
     */
    public DataItemResult getFilterQuoteType(DataItemResult res) {
        DataItemResult result = new DataItemResult();
        for (int i = 0; i < res.getDataCount(); i++) {
            String type = res.getItem(i).getString(ConfigType.CONFIG_TYPE_TYPE_TAG);
            if (mLoadDataStateMap.containsKey("" + type) || type.equals("255")) {
                result.addItem(res.getItem(i));
            }
        }
        return result;
    }

    /**
     * Replaces the whole quote map from a JSON array. Parsing comes before clear(), so unparsable
     * text keeps the old map, but a bad element partway through leaves the map partly filled.
     * IsSelf flags are not set here; setSelfSelect sets them from addSelfTickList, so the self
     * list must be applied after this map is filled.
     */
    public void addAllTickList(String resJson) {
        try {
            JSONArray ja = NBSJSONArrayInstrumentation.init(resJson);
            mTickMap.clear();
            for (int idx = 0; idx < ja.length(); ++idx) {
                JSONObject jo = ja.getJSONObject(idx);
                DataItemDetail tickModel = new DataItemDetail();
                JsonUtil.toDataItemDetail(tickModel, jo);
                Logger.e("QCMD_RES_PERTICK第一口行情报价name3 = " + tickModel.getString("SymbolNameGB") + ", sell = " +
                        tickModel.getString("SellPrice") + ", " + tickModel.getString("SellPriceState") + ", buy = " +
                        tickModel.getString("BuyPrice") + ", " + tickModel.getString("BuyPriceState") + ", " +
                        tickModel.getString("ZoomRule"));
                // If two elements share a CodeId, the later one overwrites the earlier under the
                // same key.
                mTickMap.put("" + tickModel.getInt("CodeId"), tickModel);
            }
            Logger.e("gw.com.android", "addAllTickList = " + mTickMap.size());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the self list from server JSON and then re-marks IsSelf on every quote. If parsing
     * fails, mSelfCode is left as it was.
     */
    public void addSelfTickList(String selfCodeJson) {
        try {
            JSONArray ja = NBSJSONArrayInstrumentation.init(selfCodeJson);
            mSelfCode.clear();
            for (int idx = 0; idx < ja.length(); ++idx) {
                JSONObject jo = ja.getJSONObject(idx);
                int codeId = jo.getInt("CodeId");
                mSelfCode.add(codeId);
            }
            setSelfSelect();
            Logger.e("gw.com.android", "mSelfTickList 后台推送 " + ja.length() + ", " + mSelfCode.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Same as the JSON form, but takes the codes from an edited list; a null argument is not
     * handled.
     */
    public void addSelfTickList(DataItemResult stockCodes) {
        mSelfCode.clear();
        for (int idx = 0; idx < stockCodes.getDataCount(); ++idx) {
            int codeId = stockCodes.getItem(idx).getInt("CodeId");
            mSelfCode.add(codeId);
        }
        setSelfSelect();
        Logger.e("gw.com.android", "mSelfTickList 自选编辑 " + mSelfCode.size() + ", " + mSelfCode.toString());
    }

    /**
     * Sets IsSelf to 1 or 0 on every quote in the map, scanning the self list once per quote.
     * getFilterTickList depends on these flags to keep self quotes out of the zone lists.
     */
    private void setSelfSelect() {
        Set<String> keys = mTickMap.keySet();
        for (String key : keys) {
            DataItemDetail tickModel = mTickMap.get(key);
            if (tickModel == null) {
                continue;
            }
            boolean bisSelf = false;
            for (int j = 0; j < mSelfCode.size(); j++) {
                // The Integer from the list is unboxed, so codes are compared by value, not by
                // reference.
                if (tickModel.getInt("CodeId") == mSelfCode.get(j)) {
                    bisSelf = true;
                    break;
                }
            }
            if (bisSelf) {
                tickModel.setIntValue("IsSelf", 1);
            } else {
                tickModel.setIntValue("IsSelf", 0);
            }
        }
    }

    /**
     * Linear search of mSelfCode; the IsSelf flag in the quote map is not consulted.
     */
    public boolean isSelfPro(int codeId) {
        boolean exist = false;
        for (int j = 0; j < mSelfCode.size(); j++) {
            if (codeId == mSelfCode.get(j)) {
                exist = true;
                break;
            }
        }
        return exist;
    }

    /**
     * Skips quotes whose TradeState is 0 or whose Zone is 3. The result is not sorted, so its
     * order follows the map's iteration order.
     */
    public DataItemResult getAllTickList() {
        DataItemResult tickResult = new DataItemResult();
        Set<String> keys = mTickMap.keySet();
        for (String key : keys) {
            DataItemDetail tickModel = mTickMap.get(key);
            if (tickModel == null || tickModel.getInt("TradeState") == 0
                    || tickModel.getInt("Zone") == 3) {
                continue;
            }
            if (ConfigUtil.instance().hasopenAuditFunction()) {
                String symbolName = tickModel.getString("SubSymbolName");
                // With audit on, a quote is added only if its name is not listed; if mReviewList
                // were null, nothing would be added.
                if (mReviewList != null && !mReviewList.contains(symbolName)) {
                    tickResult.addItem(tickModel);
                }
            } else {
                tickResult.addItem(tickModel);
            }
        }
        return tickResult;
    }

    /**
     * Matches type against the Zone number as a string; "15" matches every zone. Quotes with
     * TradeState 0 are left out, and the result is sorted by compareSymbol for the given type.
     */
    public DataItemResult getTickList(final String type) {
        Logger.e("gw.com.android", "getTickList type " + type);
        DataItemResult tickResult = new DataItemResult();
        Set<String> keys = mTickMap.keySet();
        for (String key : keys) {
            DataItemDetail tickModel = mTickMap.get(key);
            if (tickModel == null || tickModel.getInt("TradeState") == 0) {
                continue;
            }
            // Example: a quote with Zone 4 passes for type "4" or "15" and is skipped for type
            // "2".
            if (type.equals("" + tickModel.getInt("Zone")) || type.equals("15")) {
                if (ConfigUtil.instance().hasopenAuditFunction()) {
                    String symbolName = tickModel.getString("SubSymbolName");
                    if (mReviewList != null && !mReviewList.contains(symbolName)) {
                        tickResult.addItem(tickModel);
                    }

                } else {
                    tickResult.addItem(tickModel);
                }
            }
        }
        Collections.sort(tickResult.getDataList(), new Comparator<DataItemDetail>() {
            public int compare(DataItemDetail d, DataItemDetail a) {
                return compareSymbol(type, d, a);
            }
        });
        return tickResult;
    }

    /**
     * Null items compare as equal. For type "2", names containing CNH sort first, then names
     * containing USD, then the rest, and sortPro orders names within each group. Example: EURCNH
     * before EURUSD before GBPJPY. Type "4" passes the names to sortPro as (d, a), the reverse of
     * every other branch, so it orders the opposite way.
     */
    private int compareSymbol(String type, DataItemDetail d, DataItemDetail a) {
        if (d == null || a == null) {
            return 0;
        }
        if (type.equals("2")) {
            // A negative return puts d before a, so returning 1 here places a CNH name ahead of d
            // whenever d is a USD name or an ungrouped name.
            if (a.getString("SubSymbolName").contains("CNH")) {
                if (d.getString("SubSymbolName").contains("USD")) {
                    return 1;
                } else if (d.getString("SubSymbolName").contains("CNH")) {
                    return StringUtils.sortPro(a.getString("SubSymbolName"), d.getString("SubSymbolName"));
                } else {
                    return 1;
                }
            } else if (a.getString("SubSymbolName").contains("USD")) {
                if (d.getString("SubSymbolName").contains("CNH")) {
                    return -1;
                } else if (d.getString("SubSymbolName").contains("USD")) {
                    return StringUtils.sortPro(a.getString("SubSymbolName"), d.getString("SubSymbolName"));
                } else {
                    return 1;
                }
            } else {
                if (d.getString("SubSymbolName").contains("CNH")) {
                    return -1;
                } else if (d.getString("SubSymbolName").contains("USD")) {
                    return -1;
                } else {
                    return StringUtils.sortPro(a.getString("SubSymbolName"), d.getString("SubSymbolName"));
                }
            }
        } else if (type.equals("4")) {
            return StringUtils.sortPro(d.getString("SubSymbolName"), a.getString("SubSymbolName"));
        } else {
            return StringUtils.sortPro(a.getString("SubSymbolName"), d.getString("SubSymbolName"));
        }
    }

    /**
     * Looks up each hot entry by SubSymbolName and skips unknown or closed (TradeState 0)
     * products. It sorts by absolute Percent, largest first, and keeps the first three. Example:
     * Percent -2.5, 1.0, 0.3 and 3.1 keep 3.1, -2.5 and 1.0.
     */
    public DataItemResult getHotTickList() {
        DataItemResult result = new DataItemResult();
        JSONArray hotCodes = ConfigUtil.instance().getHotList();
        if (hotCodes != null) {
            Logger.e("气象标产品 == " + NBSJSONArrayInstrumentation.toString(hotCodes));
            for (int i = 0; i < hotCodes.length(); i++) {
                DataItemDetail tickModel = getTickModel(hotCodes.optString(i));
                if (tickModel == null || tickModel.getInt("TradeState") == 0) {
                    continue;
                }
                result.addItem(tickModel);
            }
        }
        Collections.sort(result.getDataList(), new Comparator<DataItemDetail>() {
            public int compare(DataItemDetail d, DataItemDetail a) {
                if (d == null || a == null) {
                    return 0;
                }
                if (Math.abs(DoubleConverter.toFloatData(d.getString("Percent"))) > Math.abs(DoubleConverter.toFloatData(a.getString("Percent")))) {
                    return -1;
                } else if (Math.abs(DoubleConverter.toFloatData(d.getString("Percent"))) == Math.abs(DoubleConverter.toFloatData(a.getString("Percent")))) {
                    return 0;
                } else {
                    return 1;
                }
            }
        });

        DataItemResult hotResult = new DataItemResult();
        // Fewer than three matches returns all of them; no hot list returns an empty result.
        for (int i = 0; i < 3 && i < result.getDataCount(); i++) {
            hotResult.addItem(result.getItem(i));
        }
        return hotResult;
    }

    /**
     * Keeps only quotes whose TradeState is exactly 1, which is stricter than getTickList's "not
     * 0". It applies the audit filter and sorts the whole list by sortPro over SubSymbolName.
     */
    public DataItemResult getAllTradeTickList() {
        Logger.e("gw.com.android", "getAllTradeTickList type ");
        DataItemResult tickResult = new DataItemResult();
        Set<String> keys = mTickMap.keySet();
        for (String key : keys) {
            DataItemDetail tickModel = mTickMap.get(key);
            if (tickModel == null || tickModel.getInt("TradeState") != 1) {
                continue;
            }
            if (ConfigUtil.instance().hasopenAuditFunction()) {
                String symbolName = tickModel.getString("SubSymbolName");
                if (mReviewList != null && !mReviewList.contains(symbolName)) {
                    tickResult.addItem(tickModel);
                }
            } else {
                tickResult.addItem(tickModel);
            }
        }
        Collections.sort(tickResult.getDataList(), new Comparator<DataItemDetail>() {
            public int compare(DataItemDetail d, DataItemDetail a) {
                if (d == null || a == null) {
                    return 0;
                }
                return StringUtils.sortPro(a.getString("SubSymbolName"), d.getString("SubSymbolName"));
            }
        });
        return tickResult;
    }

    /**
     * Self picks come first, then zones 2, 4, 5 and 6, and zone 3 only when tradeTab is false.
     * Because getFilterTickList skips quotes with IsSelf 1, each self quote appears once.
     * getSelfTickList runs first and may remove entries from mSelfCode.
     */
    public DataItemResult getAllSortTickList(boolean tradeTab) {
        Logger.e("gw.com.android", "getAllTradeTickList type ");
        DataItemResult tickResult = new DataItemResult();
        tickResult.appendItems(getSelfTickList(tradeTab));//自选
        tickResult.appendItems(getFilterTickList("2", tradeTab));
        tickResult.appendItems(getFilterTickList("4", tradeTab));
        tickResult.appendItems(getFilterTickList("5", tradeTab));
        tickResult.appendItems(getFilterTickList("6", tradeTab));
        if (!tradeTab) {
            tickResult.appendItems(getFilterTickList("3", tradeTab));
        }
        return tickResult;
    }

    /**
     * 产品排序
     *
     * @param listResult
     * @param sortType
     * @return
     */
    public DataItemResult getSortTickList(final DataItemResult listResult, final int sortType) {
        if (listResult == null || listResult.getDataCount() <= 0) {
            return listResult;
        }
        Logger.e("排序类型 == " + sortType);
        if (sortType == 0) {
            return listResult;
        }
        Collections.sort(listResult.getDataList(), new Comparator<DataItemDetail>() {
            public int compare(DataItemDetail d, DataItemDetail a) {
                if (d == null || a == null) {
                    return 0;
                }
                if (sortType == 3) {
                    // Range ratio is (High - Low) / Cur: High 10.5, Low 9.5, Cur 10 gives 0.1. A
                    // zero CurPrice gives Infinity or NaN, and Float.compare ranks both above
                    // every number, so such quotes sort first.
                    float f1 = (DoubleConverter.toFloatData(d.getString("HighPrice")) - DoubleConverter.toFloatData(d.getString("LowPrice"))) / DoubleConverter.toFloatData(d.getString("CurPrice"));
                    float f2 = (DoubleConverter.toFloatData(a.getString("HighPrice")) - DoubleConverter.toFloatData(a.getString("LowPrice"))) / DoubleConverter.toFloatData(a.getString("CurPrice"));
                    if (Float.compare(f1, f2) > 0) {
                        return -1;
                    } else if (Float.compare(f1, f2) == 0) {
                        return 0;
                    } else {
                        return 1;
                    }
                }
                // For sortType 1 a larger Percent returns 1, which moves d after a and gives
                // ascending order; sortType 2 inverts this.
                if (DoubleConverter.toFloatData(d.getString("Percent")) > DoubleConverter.toFloatData(a.getString("Percent"))) {
                    if (sortType == 1) {
                        return 1;
                    } else if (sortType == 2) {
                        return -1;
                    } else {
                        return 0;
                    }
                } else if (DoubleConverter.toFloatData(d.getString("Percent")) == DoubleConverter.toFloatData(a.getString("Percent"))) {
                    return 0;
                } else {
                    if (sortType == 1) {
                        return -1;
                    } else if (sortType == 2) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            }
        });
        return listResult;
    }

    /**
     * 获取自选productList
     *
     * @return
     */
    public DataItemResult getSelfTickList() {
        return getSelfTickList(false);
    }

    /**
     * 获取自选productList
     *
     * @param filterState 是否过滤,false-不过滤,true-显示已开市的自选产品
     * @return
     */
    public DataItemResult getSelfTickList(boolean filterState) {
        DataItemResult selectTickResult = new DataItemResult();
        int selectNum = mSelfCode.size();
        ArrayList<Integer> delIndex = new ArrayList<Integer>();
        for (int i = 0; i < selectNum; i++) {
            String codeId = mSelfCode.get(i).toString();
            DataItemDetail tickModel = mTickMap.get(codeId);
            if (tickModel == null || tickModel.getInt("TradeState") == 0) {
                delIndex.add(i);
                continue;
            }
            if (filterState) {
                if (tickModel.getInt("TradeState") == 1) {
                    selectTickResult.addItem(tickModel);
                } else {
                    delIndex.add(i);
                }
            } else {
                selectTickResult.addItem(tickModel);
            }
        }
        if (delIndex.size() > 0) {
            // 从后往前删除,避免前面的删除使后面的下标错位
            for (int i = delIndex.size() - 1; i >= 0; i--) {
                int inx = delIndex.get(i);
                if (inx < 0 || inx >= mSelfCode.size()) {
                    continue;
                }
                int codeId = mSelfCode.get(inx);
                // The terminal is told about the deletion before the code leaves the local list.
                AppTerminal.instance().delSelectStock(codeId);
                // inx is a primitive int, so remove(int) removes by position; an Integer argument
                // would remove by value instead.
                mSelfCode.remove(inx);
            }
        }
        return selectTickResult;
    }

    /**
     * 每口行情推送
     *
     * @param perTickData
     */
    public DataItemDetail updateTickList(int codeId, JSONObject perTickData) {
        if (perTickData == null) {
            return null;
        }

        if (mTickMap.containsKey("" + codeId)) {
            DataItemDetail tickModel = mTickMap.get("" + codeId);
            updateTickItem(tickModel, perTickData);
            return tickModel;
        }
        return null;
    }

    /**
     * 后台推送的产品新增
     *
     * @param codeId
     * @param perTickData
     * @return
     */
    public DataItemDetail updateSymbolList(int codeId, JSONObject perTickData) {
        if (perTickData == null) {
            return null;
        }
        if (mTickMap.containsKey("" + codeId)) {
            DataItemDetail tickModel = mTickMap.get("" + codeId);
            updateTickItem(tickModel, perTickData);
            return tickModel;

        } else {
            DataItemDetail tickModel = new DataItemDetail();//后台推送的新增产品
            JsonUtil.toDataItemDetail(tickModel, perTickData);
            mTickMap.put("" + codeId, tickModel);
            return tickModel;
        }
    }

    /**
     * 更新一个产品Item
     *
     * @param tickModel
     * @param perTickData
     */
    public void updateTickItem(DataItemDetail tickModel, JSONObject perTickData) {
        if (perTickData.optInt("CurPriceState") != 0) {
            tickModel.setIntValue("CurPriceState", perTickData.optInt("CurPriceState"));
            tickModel.setIntValue("CurPriceArraw", 0);
        } else {
            tickModel.setIntValue("CurPriceArraw", 1);
        }
        // Copied even when 0, unlike CurPriceState, so it shows only the current push.
        tickModel.setIntValue("CurPriceBgState", perTickData.optInt("CurPriceState"));
        if (perTickData.optInt("OpenPriceState") != 0) {
            tickModel.setIntValue("OpenPriceState", perTickData.optInt("OpenPriceState"));
        }
        if (perTickData.optInt("CloseState") != 0) {
            tickModel.setIntValue("CloseState", perTickData.optInt("CloseState"));
        }
        if (perTickData.optInt("HighPriceState") != 0) {
            tickModel.setIntValue("HighPriceState", perTickData.optInt("HighPriceState"));
        }
        if (perTickData.optInt("LowPriceState") != 0) {
            tickModel.setIntValue("LowPriceState", perTickData.optInt("LowPriceState"));
        }

        if (perTickData.optInt("BuyPriceState") != 0) {
            tickModel.setIntValue("BuyPriceState", perTickData.optInt("BuyPriceState"));
            tickModel.setIntValue("BuyPriceArraw", 0);
        } else {
            tickModel.setIntValue("BuyPriceArraw", 1);
        }
        if (perTickData.optInt("SellPriceState") != 0) {
            tickModel.setIntValue("SellPriceState", perTickData.optInt("SellPriceState"));
            tickModel.setIntValue("SellPriceArraw", 0);
        } else {
            tickModel.setIntValue("SellPriceArraw", 1);
        }

        tickModel.setStringValue("CurPrice", perTickData.optString("CurPrice"));
        tickModel.setStringValue("OpenPrice", perTickData.optString("OpenPrice"));
        tickModel.setStringValue("ClosePrice", perTickData.optString("ClosePrice"));
        tickModel.setStringValue("HighPrice", perTickData.optString("HighPrice"));
        tickModel.setStringValue("LowPrice", perTickData.optString("LowPrice"));
        tickModel.setStringValue("BuyPrice", perTickData.optString("BuyPrice"));
        tickModel.setStringValue("SellPrice", perTickData.optString("SellPrice"));
        tickModel.setStringValue("ZoomRule", perTickData.optString("ZoomRule"));
        tickModel.setStringValue("Diff", perTickData.optString("Diff"));
        tickModel.setStringValue("Rise", perTickData.optString("Rise"));
        tickModel.setStringValue("Percent", perTickData.optString("Percent"));
        tickModel.setStringValue("CurPrice_Map", perTickData.optString("CurPrice_Map"));
        tickModel.setIntValue("Time", perTickData.optInt("Time"));
        tickModel.setIntValue("asPosition", perTickData.optInt("asPosition"));
        tickModel.setIntValue("StartTime", perTickData.optInt("StartTime"));
        tickModel.setIntValue("Digits_", perTickData.optInt("Digits_"));
        tickModel.setIntValue("TradeState", perTickData.optInt("TradeState"));
        // A closed product drops its self mark, so getFilterTickList would include it again if it
        // reopens before setSelfSelect runs.
        if (perTickData.optInt("TradeState") == 0) {
            tickModel.setIntValue("IsSelf", 0);
        }
    }

    /**
     * A code that is not in the quote map is ignored; only the IsSelf flag changes.
     */
    private void updateSelectTickList(int state, int codeid) {
        if (mTickMap.containsKey("" + codeid)) {
            DataItemDetail tickModel = mTickMap.get("" + codeid);
            tickModel.setIntValue("IsSelf", state);
        }
    }

    /**
     * Appends without checking for duplicates; adding the same code twice keeps two entries.
     */
    public void addSelfTick(DataItemDetail toleData) {
        updateSelectTickList(1, toleData.getInt("CodeId"));
        mSelfCode.add(toleData.getInt("CodeId"));
    }

    /**
     * Compares codes as strings and removes only the first match, so one call undoes one
     * addSelfTick.
     */
    public void removeSelfTick(DataItemDetail toleData) {
        updateSelectTickList(0, toleData.getInt("CodeId"));
        for (int i = 0; i < mSelfCode.size(); i++) {
            if (mSelfCode.get(i).toString().equals("" + toleData.getInt("CodeId"))) {
                mSelfCode.remove(i);
                break;
            }
        }
    }

    /**
     * 获取对应行情类型的产品数据
     *
     * @param type
     * @param filterState 是否过滤,true-显示已开市的非自选产品,false-显示全部非自选产品
     * @return
     */
    public DataItemResult getFilterTickList(final String type, boolean filterState) {
        DataItemResult tickResult = new DataItemResult();
        Set<String> keys = mTickMap.keySet();
        for (String key : keys) {
            DataItemDetail tickModel = mTickMap.get(key);
            if (tickModel == null || tickModel.getInt("TradeState") == 0) {
                continue;
            }
            if (tickModel.getInt("IsSelf") == 1) {//过滤出自选
                continue;
            }
            if (type.equals("" + tickModel.getInt("Zone")) || type.equals("15")) {
                // Only the non-filtered branch below runs the review-list check.
                if (filterState) {
                    if (tickModel.getInt("TradeState") == 1) {
                        tickResult.addItem(tickModel);
                    }
                } else {
                    if (ConfigUtil.instance().hasopenAuditFunction()) {
                        String symbolName = tickModel.getString("SubSymbolName");
                        if (mReviewList != null && !mReviewList.contains(symbolName)) {
                            tickResult.addItem(tickModel);
                        }

                    } else {
                        tickResult.addItem(tickModel);
                    }

                }
            }
        }
        Collections.sort(tickResult.getDataList(), new Comparator<DataItemDetail>() {
            public int compare(DataItemDetail d, DataItemDetail a) {
                return compareSymbol(type, d, a);
            }
        });
        return tickResult;
    }

    /**
     * 获取已开市的行情model
     *
     * @return
     */
    public DataItemDetail getTradeTickModel() {
        DataItemResult allResult = getAllTradeTickList();
        if (allResult.getDataCount() < 1) {
            allResult = getTickList("15");
        }
        if (allResult.getDataCount() > 0) {
            for (DataItemDetail item : allResult.getDataList()) {
                if (item.getInt("TradeState") == 1) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Builds the key the same way the map stores it; returns null for an unknown code.
     */
    public DataItemDetail getTickModel(int iCode) {
        if (mTickMap.containsKey("" + iCode)) {
            return mTickMap.get("" + iCode);
        }
        return null;
    }

    /**
     * Returns the first quote whose SubSymbolName matches, ignoring case, in map iteration order.
     * symbolName must not be null.
     */
    public DataItemDetail getTickModel(String symbolName) {
        Set<String> keys = mTickMap.keySet();
        for (String key : keys) {
            DataItemDetail tickModel = mTickMap.get(key);
            if (tickModel == null) {
                continue;
            }
            if (symbolName.equalsIgnoreCase(tickModel.getString("SubSymbolName"))) {
                return tickModel;
            }
        }
        return null;

    }

    /**
     * Type "255" takes self codes that have a live quote. Any other type takes quotes in that zone
     * ("15" means all zones), excluding TradeState 0 and CodeId 0. Position codes, position middle
     * codes, order codes and, for a CNY account, one fixed code are then added. The HashSet
     * removes duplicates, and the returned list order is not defined.
     */
    public ArrayList getQuoteSubscribeCodes(String type) {
        HashSet<Integer> codesSet = new HashSet<Integer>();
        if (type.equals("255")) {
            Logger.e("订阅产品：自选产品数量" + mSelfCode.size());
            for (int i = 0; i < mSelfCode.size(); i++) {
                DataItemDetail tickModel = mTickMap.get(mSelfCode.get(i).toString());
                if (tickModel == null || tickModel.getInt("TradeState") == 0) {
                    continue;
                }
                // Converts the list's own code through its string form back to an int, giving the
                // same value.
                codesSet.add(DoubleConverter.toIntData(mSelfCode.get(i).toString()));
            }
        } else {
            Set<String> keys = mTickMap.keySet();
            for (String key : keys) {
                DataItemDetail tickModel = mTickMap.get(key);
                // A quote is skipped when its zone does not match and the type is not "15", or
                // when it is closed or has no code.
                if (tickModel == null || (!type.equals("" + tickModel.getInt("Zone")) && !type.equals("15"))
                        || tickModel.getInt("TradeState") == 0 || tickModel.getInt("CodeId") == 0) {
                    continue;
                }
                codesSet.add(tickModel.getInt("CodeId"));
            }
        }

        // Reads the live position list, so it must not be null at this point.
        DataItemResult positionResult = mPositionInfoList;
        for (int i = 0; i < positionResult.getDataCount(); i++) {
            DataItemDetail positionItem = positionResult.getItem(i);
            if (positionItem == null || positionItem.getInt("CodeId") == 0) {
                continue;
            }
            codesSet.add(positionItem.getInt("CodeId"));
            if (positionItem.getInt("CodeMiddle") != 0) {
                codesSet.add(positionItem.getInt("CodeMiddle"));
            }
        }

        DataItemResult orderResult = mOrderInfoList;
        for (int i = 0; i < orderResult.getDataCount(); i++) {
            DataItemDetail orderItem = orderResult.getItem(i);
            if (orderItem == null || orderItem.getInt("CodeId") == 0) {
                continue;
            }
            codesSet.add(orderItem.getInt("CodeId"));
        }

        if (isCNY()) {
            codesSet.add(3224113);
        }

        ArrayList arrayCodes = new ArrayList();
        arrayCodes.addAll(codesSet);

        // Order-insensitive equality with the last sent set. Example: last {1, 2} and new {2, 1}
        // returns null, while new {1, 2, 3} replaces mCodes and is returned. Two empty sets also
        // count as equal and return null.
        if (arrayCodes.containsAll(mCodes) && mCodes.containsAll(arrayCodes)) {
            Logger.e("订阅产品：产品重复了,不发送订阅！！！");
            return null;
        }
        mCodes.clear();
        mCodes.addAll(arrayCodes);

        return arrayCodes;
    }

    /**
     * 订阅
     *
     * @param codeId
     * @return
     */
    public ArrayList getQuoteSubscribeCode(int codeId, int coderMid) {
        HashSet<Integer> codesSet = new HashSet<Integer>();
        if (codeId != 0) {
            codesSet.add(codeId);
        }
        if (coderMid != 0) {
            codesSet.add(coderMid);
        }
        return sendPositionQuote(codesSet);
    }

    public ArrayList getQuoteSubscribeCode(int codeId) {
        HashSet<Integer> codesSet = new HashSet<Integer>();
        if (codeId != 0) {
            codesSet.add(codeId);
        }
        return sendPositionQuote(codesSet);
    }

    /**
     * Unlike the int forms, a CodeId of 0 read from an item is added as is; null items are
     * skipped.
     */
    public ArrayList getQuoteSubscribeCode(DataItemResult item) {
        HashSet<Integer> codesSet = new HashSet<Integer>();
        if (item != null) {
            for (int i = 0; i < item.getDataCount(); i++) {
                if (item.getItem(i) != null) {
                    codesSet.add(item.getItem(i).getInt("CodeId"));
                }
            }
        }
        return sendPositionQuote(codesSet);
    }

    /**
     * 发送持仓、挂单产品订阅
     *
     * @param codesSet
     * @return
     */
    private ArrayList sendPositionQuote(HashSet<Integer> codesSet) {
        DataItemResult positionResult = mPositionInfoList;
        for (int i = 0; i < positionResult.getDataCount(); i++) {
            DataItemDetail positionItem = positionResult.getItem(i);
            if (positionItem == null || positionItem.getInt("CodeId") == 0) {
                continue;
            }
            codesSet.add(positionItem.getInt("CodeId"));
            if (positionItem.getInt("CodeMiddle") != 0) {
                codesSet.add(positionItem.getInt("CodeMiddle"));
            }
        }

        DataItemResult orderResult = mOrderInfoList;
        for (int i = 0; i < orderResult.getDataCount(); i++) {
            DataItemDetail orderItem = orderResult.getItem(i);
            if (orderItem == null || orderItem.getInt("CodeId") == 0) {
                continue;
            }
            codesSet.add(orderItem.getInt("CodeId"));
        }

        if (isCNY()) {
            codesSet.add(3224113);
        }

        ArrayList arrayCodes = new ArrayList();
        arrayCodes.addAll(codesSet);

        if (arrayCodes.containsAll(mCodes) && mCodes.containsAll(arrayCodes)) {
            Logger.e("订阅产品：产品重复了,不发送订阅！！！");
            return null;
        }
        mCodes.clear();
        mCodes.addAll(arrayCodes);
        return arrayCodes;
    }


    /**
     * Records a list as already sent without building one, so a matching set later returns null.
     * listCodes must not be null.
     */
    public void setQuoteCodes(ArrayList listCodes) {
        mCodes.clear();
        mCodes.addAll(listCodes);
    }

    /**
     * Returns the live list, so changes made by a caller change the self selection and the IsSelf
     * logic that depends on it.
     */
    public ArrayList<Integer> getSelfCodes() {
        return mSelfCode;
    }

    /**
     * Both containers are cleared before parsing, so bad JSON leaves no positions at all, unlike
     * setAccount. Counts are then rebuilt per CodeId. Example: codes 5, 5 and 7 give {"5": 2, "7":
     * 1}.
     */
    public void addPositionList(String positionsJson) {
        try {
            mPositionInfoList.clear();
            mPositionNumMap.clear();
            JSONArray useArray = NBSJSONArrayInstrumentation.init(positionsJson);
            JsonUtil.toDataItemResult(mPositionInfoList, useArray);
            AppTerminal.instance().writeLog("onServerResponse", "addPositionList 持仓数量 = " + mPositionInfoList.getDataCount());
            for (int i = 0; i < mPositionInfoList.getDataCount(); i++) {
                int codeid = mPositionInfoList.getItem(i).getInt("CodeId");
                AppTerminal.instance().writeLog("onServerResponse", "addPositionList 持仓列表订单id = " + mPositionInfoList.getItem(i).getInt("Id") +
                        " name = " + mPositionInfoList.getItem(i).getString("SymbolNameGB"));
                Integer value = 0;
                if (mPositionNumMap.containsKey("" + codeid)) {
                    value = mPositionNumMap.get("" + codeid);
                }
                value = value + 1;
                mPositionNumMap.put("" + codeid, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新持仓列表
     *
     * @param idcomplex
     * @param jsonPosition
     */
    public ArrayList<Integer> updatePositionList(int idcomplex, String jsonPosition) {
        HashSet<Integer> codesSet = new HashSet<Integer>();
        codesSet.add(idcomplex);
        try {
            JSONArray upArray = NBSJSONArrayInstrumentation.init(jsonPosition);
            for (int i = 0; i < upArray.length(); i++) {

                JSONObject upDetail = upArray.getJSONObject(i);
                for (int j = 0; j < mPositionInfoList.getDataCount(); j++) {
                    if (upDetail.getInt("Id") == mPositionInfoList.getItem(j).getInt("Id")) {
                        codesSet.add(upDetail.getInt("CodeId"));
                        updatePositionItem(mPositionInfoList.getItem(j), upDetail);
                        break;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ArrayList arrayCodes = new ArrayList();
        arrayCodes.addAll(codesSet);
        return arrayCodes;
    }

    /**
     * 更新一条持仓
     *
     * @param updateJson
     */
    public void updateOnePosition(String updateJson) {

        try {
            JSONObject upDetail = NBSJSONObjectInstrumentation.init(updateJson);
            for (int j = 0; j < mPositionInfoList.getDataCount(); j++) {
                if (upDetail.optInt("Id") == mPositionInfoList.getItem(j).getInt("Id")) {
                    updatePositionItem(mPositionInfoList.getItem(j), upDetail);
                    Logger.e("updateOnePosition = " + mPositionInfoList.getItem(j).getInt("Id") + ", " + mPositionInfoList.getItem(j).getString("OrderPrice")
                            + ", " + mPositionInfoList.getItem(j).getString("StopLoss") + ", " + mPositionInfoList.getItem(j).getString("StopProfit"));
                    AppTerminal.instance().writeLog("onServerResponse", "updateOnePosition 更新一条持仓订单id = " + mPositionInfoList.getItem(j).getInt("Id") +
                            mPositionInfoList.getItem(j).getString("OrderPrice") + ", " + mPositionInfoList.getItem(j).getString("StopLoss") +
                            ", " + mPositionInfoList.getItem(j).getString("StopProfit"));
                    return;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by positions and orders. Buy and sell states follow the same non-zero rule as quotes,
     * and every other listed field is overwritten, so keys missing from the update become "" or 0.
     */
    private void updatePositionItem(DataItemDetail positionModel, JSONObject upDetail) {
        if (upDetail.optInt("BuyPriceState") != 0) {
            positionModel.setIntValue("BuyPriceState", upDetail.optInt("BuyPriceState"));
            positionModel.setIntValue("BuyPriceArraw", 0);
        } else {
            positionModel.setIntValue("BuyPriceArraw", 1);
        }
        if (upDetail.optInt("SellPriceState") != 0) {
            positionModel.setIntValue("SellPriceState", upDetail.optInt("SellPriceState"));
            positionModel.setIntValue("SellPriceArraw", 0);
        } else {
            positionModel.setIntValue("SellPriceArraw", 1);
        }

        positionModel.setStringValue("OpenPrice", upDetail.optString("OpenPrice"));
        positionModel.setStringValue("BuyPrice", upDetail.optString("BuyPrice"));
        positionModel.setStringValue("SellPrice", upDetail.optString("SellPrice"));
        positionModel.setStringValue("ZoomRule", upDetail.optString("ZoomRule"));
        positionModel.setStringValue("Interest", upDetail.optString("Interest"));
        positionModel.setStringValue("Commission", upDetail.optString("Commission"));
        positionModel.setStringValue("OrderPrice", upDetail.optString("OrderPrice"));
        positionModel.setStringValue("StopLoss", upDetail.optString("StopLoss"));
        positionModel.setStringValue("StopProfit", upDetail.optString("StopProfit"));
        positionModel.setStringValue("Profit", upDetail.optString("Profit"));
        positionModel.setIntValue("UseDip", upDetail.optInt("UseDip"));
        positionModel.setIntValue("ExpireType", upDetail.optInt("ExpireType"));
        positionModel.setIntValue("ProfitState", upDetail.optInt("ProfitState"));
        positionModel.setIntValue("StopLossState", upDetail.optInt("StopLossState"));
        positionModel.setIntValue("StopProfitState", upDetail.optInt("StopProfitState"));
        positionModel.setIntValue("OrderPriceState", upDetail.optInt("OrderPriceState"));
        positionModel.setIntValue("Time", upDetail.optInt("Time"));
        positionModel.setIntValue("Pos_Update_Time", upDetail.optInt("Pos_Update_Time"));
        positionModel.setIntValue("OrderType", upDetail.optInt("OrderType"));
        positionModel.setIntValue("Direction", upDetail.optInt("Direction"));
        positionModel.setStringValue("Volume", upDetail.optString("Volume"));
        positionModel.setIntValue("TradeState", upDetail.optInt("TradeState"));
        positionModel.setIntValue("Digits_", upDetail.optInt("Digits_"));
    }

    /**
     * 添加一条持仓
     *
     * @param odetail
     */
    public void addOnePositionList(String odetail) {
        try {
            JSONObject optDetail = NBSJSONObjectInstrumentation.init(odetail);
            DataItemDetail newPosition = new DataItemDetail();
            JsonUtil.toDataItemDetail(newPosition, optDetail);
            DataItemDetail tickModel = mTickMap.get("" + newPosition.getInt("CodeId"));
            if (tickModel != null) {
                newPosition.setIntValue("BuyPriceState", tickModel.getInt("BuyPriceState"));
                newPosition.setIntValue("SellPriceState", tickModel.getInt("SellPriceState"));
                newPosition.setIntValue("BuyPriceArraw", tickModel.getInt("BuyPriceArraw"));
                newPosition.setIntValue("SellPriceArraw", tickModel.getInt("SellPriceArraw"));
            }
            AppTerminal.instance().writeLog("onServerResponse", "addOnePositionList 添加一条持仓订单id = " + newPosition.getInt("Id") +
                    " name = " + newPosition.getString("SymbolNameGB"));
            if (mPositionInfoList.getDataCount() > 0) {
                mPositionInfoList.addItem(0, newPosition);
            } else {
                mPositionInfoList.addItem(newPosition);
            }

            int codeid = newPosition.getInt("CodeId");
            Integer value = 0;
            if (mPositionNumMap.containsKey("" + codeid)) {
                value = mPositionNumMap.get("" + codeid);
            }
            value = value + 1;
            mPositionNumMap.put("" + codeid, value);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the first position with the given Id and lowers its CodeId count, never below 0.
     * tempModel is read after removal, which works because the reference is still held.
     */
    public void removePosition(int id) {
        for (int i = 0; i < mPositionInfoList.getDataCount(); i++) {
            DataItemDetail tempModel = mPositionInfoList.getItem(i);
            if (tempModel.getInt("Id") == id) {
                Logger.e("removePosition id is " + id);
                mPositionInfoList.removeByIndex(i);

                int codeid = tempModel.getInt("CodeId");
                AppTerminal.instance().writeLog("onServerResponse", "removePosition 删除一条持仓订单id = " + tempModel.getInt("Id") +
                        " name = " + tempModel.getString("SymbolNameGB"));
                Integer value = 0;
                if (mPositionNumMap.containsKey("" + codeid)) {
                    value = mPositionNumMap.get("" + codeid);
                }
                if (value > 0) {
                    value = value - 1;
                }
                mPositionNumMap.put("" + codeid, value);
                break;
            }
        }
    }

    /**
     * Returns 0 for a code with no recorded positions.
     */
    public int getPositionNum(int codeid) {
        Integer value = 0;
        if (mPositionNumMap.containsKey("" + codeid)) {
            value = mPositionNumMap.get("" + codeid);
        }
        return value;
    }

    /**
     * Linear search by Id; returns null when no position matches.
     */
    public DataItemDetail getPositionModel(int id) {
        Logger.e("getPositionModel = " + id);
        for (int i = 0; i < mPositionInfoList.getDataCount(); i++) {
            Logger.e("getPositionModel = " + i + " ," + mPositionInfoList.getItem(i).getInt("Id"));
            if (id == mPositionInfoList.getItem(i).getInt("Id")) {
                Logger.e("getPositionModel = " + mPositionInfoList.getItem(i).getInt("Id") + ", "
                        + mPositionInfoList.getItem(i).getString("OrderPrice") + ", " + mPositionInfoList.getItem(i).getString("StopLoss")
                        + ", " + mPositionInfoList.getItem(i).getString("StopProfit"));
                return mPositionInfoList.getItem(i);
            }
        }
        return null;
    }

    /**
     * Collects the positions for a code and stores totals in result.detailInfo as strings.
     * Direction 1 counts as buy and any other value as sell. Example: buy 1.0 lot at profit 20 and
     * sell 0.5 lot at profit -5 give total profit 15, buy lots 1.0 and sell lots 0.5.
     */
    public DataItemResult getPositionByCodeId(int codeId) {
        DataItemResult result = new DataItemResult();
        if (mPositionInfoList == null) {
            return result;
        }
        for (int i = 0; i < mPositionInfoList.getDataCount(); i++) {
            if (mPositionInfoList.getItem(i).getInt("CodeId") == codeId) {
                result.addItem(mPositionInfoList.getItem(i));
            }
        }
        double position_total_profit = 0;
        double buy_total_volume = 0 ;
        double sell_total_volume = 0;
        double buy_total_profit  = 0 ;
        double sell_total_profit = 0;
        for (int i = 0; i < result.getDataCount(); i++) {
            DataItemDetail tempModel = result.getItem(i);
            double volume = DoubleConverter.toDoubleData(tempModel.getString("Volume"));
            double profit = DoubleConverter.toDoubleData(tempModel.getString("Profit"));
            position_total_profit+=profit;
            if(tempModel.getInt("Direction") == 1){
                buy_total_volume+=volume;
                buy_total_profit+=profit;
            }else{
                sell_total_volume+=volume;
                sell_total_profit+=profit;
            }
        }
        result.detailInfo.setStringValue("position_total_profits",DoubleConverter.toStringData(position_total_profit));
        result.detailInfo.setStringValue("position_total_buy_lots",DoubleConverter.toStringData(buy_total_volume));
        result.detailInfo.setStringValue("position_total_buy_profits",DoubleConverter.toStringData(buy_total_profit));
        result.detailInfo.setStringValue("position_total_sell_lots",DoubleConverter.toStringData(sell_total_volume));
        result.detailInfo.setStringValue("position_total_sell_profits",DoubleConverter.toStringData(sell_total_profit));
        return result;
    }

    /**
     * Cleared before parsing, so bad JSON leaves no orders; the log loop only records what was
     * loaded.
     */
    public void addOrderList(String ordersJson) {
        try {
            mOrderInfoList.clear();
            JSONArray useArray = NBSJSONArrayInstrumentation.init(ordersJson);
            JsonUtil.toDataItemResult(mOrderInfoList, useArray);
            AppTerminal.instance().writeLog("onServerResponse", "addOrderList 挂单数量 = " + mOrderInfoList.getDataCount());
            for (int i = 0; i < mOrderInfoList.getDataCount(); i++) {
                AppTerminal.instance().writeLog("onServerResponse", "addOrderList 挂单列表订单id = " + mOrderInfoList.getItem(i).getInt("Id") +
                        " name = " + mOrderInfoList.getItem(i).getString("SymbolNameGB"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sorts a new result holding the input's items, so the caller's list keeps its order. Newer
     * Time comes first, and a larger Id wins on equal Time. Example: (Time 100, Id 3), (Time 100,
     * Id 5), (Time 90) sort as Id 5, Id 3, then Time 90. A null input returns null.
     */
    public DataItemResult getSortOrderList(DataItemResult result) {
        if (result == null) {
            return null;
        }
        DataItemResult listResult = new DataItemResult();
        listResult.appendItems(result);

        try {
            if (listResult.getDataCount() > 0) {
                Collections.sort(listResult.getDataList(), new Comparator<DataItemDetail>() {
                    public int compare(DataItemDetail d, DataItemDetail a) {
                        if (d == null || a == null) {
                            return 0;
                        }
                        if (d.getInt("Time") > a.getInt("Time")) {
                            return -1;
                        } else if (d.getInt("Time") == a.getInt("Time")) {
                            if (a.getInt("Id") > d.getInt("Id")) {
                                return 1;
                            } else if (a.getInt("Id") == d.getInt("Id")) {
                                return 0;
                            } else {
                                return -1;
                            }
                        } else {
                            return 1;
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Any exception from sorting is printed, and the copy is still returned.
            e.printStackTrace();
        }
        return listResult;
    }


    /**
     * Orders are patched with the same field set as positions; unmatched Ids are ignored.
     */
    public void updateOrderList(String ordersJson) {
        try {
            JSONArray upArray = NBSJSONArrayInstrumentation.init(ordersJson);
            for (int i = 0; i < upArray.length(); i++) {
                JSONObject upDetail = upArray.getJSONObject(i);
                for (int j = 0; j < mOrderInfoList.getDataCount(); j++) {
                    if (upDetail.optInt("Id") == mOrderInfoList.getItem(j).getInt("Id")) {
                        updatePositionItem(mOrderInfoList.getItem(j), upDetail);
                        break;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Patches the first order whose Id matches and stops; a parse error leaves the list unchanged.
     */
    public void updateOneOrderList(String updateJson) {

        try {
            JSONObject upDetail = NBSJSONObjectInstrumentation.init(updateJson);
            for (int j = 0; j < mOrderInfoList.getDataCount(); j++) {
                if (upDetail.optInt("Id") == mOrderInfoList.getItem(j).getInt("Id")) {
                    updatePositionItem(mOrderInfoList.getItem(j), upDetail);
                    Logger.e("updateOneOrderList = " + mOrderInfoList.getItem(j).getInt("Id") + ", " + mOrderInfoList.getItem(j).getString("OrderPrice")
                            + ", " + mOrderInfoList.getItem(j).getString("StopLoss") + ", " + mOrderInfoList.getItem(j).getString("StopProfit"));
                    AppTerminal.instance().writeLog("onServerResponse", "updateOneOrderList 更新一条挂单订单id = " + mOrderInfoList.getItem(j).getInt("Id") +
                            mOrderInfoList.getItem(j).getString("OrderPrice") + ", " + mOrderInfoList.getItem(j).getString("StopLoss") +
                            ", " + mOrderInfoList.getItem(j).getString("StopProfit"));
                    return;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Linear search by Id; returns null when no order matches.
     */
    public DataItemDetail getOrderModel(int id) {
        Logger.e("getOrderModel = " + id);
        for (int i = 0; i < mOrderInfoList.getDataCount(); i++) {
            Logger.e("getOrderModel = " + i + " ," + mOrderInfoList.getItem(i).getInt("Id"));
            if (id == mOrderInfoList.getItem(i).getInt("Id")) {
                Logger.e("getOrderModel = " + mOrderInfoList.getItem(i).getInt("Id") + ", "
                        + mOrderInfoList.getItem(i).getString("OrderPrice") + ", " + mOrderInfoList.getItem(i).getString("StopLoss") + ", " + mOrderInfoList.getItem(i).getString("StopProfit"));
                return mOrderInfoList.getItem(i);
            }
        }
        return null;
    }

    /**
     * Like addOnePositionList, including copying price states from the live quote, but no per-code
     * count is kept for orders.
     */
    public void addOneOrderList(String odetail) {
        try {
            JSONObject optDetail = NBSJSONObjectInstrumentation.init(odetail);
            DataItemDetail newOrder = new DataItemDetail();
            JsonUtil.toDataItemDetail(newOrder, optDetail);
            DataItemDetail tickModel = mTickMap.get("" + newOrder.getInt("CodeId"));
            if (tickModel != null) {
                newOrder.setIntValue("BuyPriceState", tickModel.getInt("BuyPriceState"));
                newOrder.setIntValue("SellPriceState", tickModel.getInt("SellPriceState"));
                newOrder.setIntValue("BuyPriceArraw", tickModel.getInt("BuyPriceArraw"));
                newOrder.setIntValue("SellPriceArraw", tickModel.getInt("SellPriceArraw"));
            }
            AppTerminal.instance().writeLog("onServerResponse", "addOneOrderList 添加一条挂单订单id = " + newOrder.getInt("Id") +
                    " name = " + newOrder.getString("SymbolNameGB"));
            if (mOrderInfoList.getDataCount() > 0) {
                mOrderInfoList.addItem(0, newOrder);
            } else {
                mOrderInfoList.addItem(newOrder);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Removes only the first order with the given Id; an unknown Id changes nothing.
     */
    public void removeOrder(int id) {
        for (int i = 0; i < mOrderInfoList.getDataCount(); i++) {
            DataItemDetail tempModel = mOrderInfoList.getItem(i);
            if (tempModel.getInt("Id") == id) {
                Logger.e("removeOrder id is " + id);
                AppTerminal.instance().writeLog("onServerResponse", "removeOrder 删除一条挂单订单id = " + tempModel.getInt("Id") +
                        " name = " + tempModel.getString("SymbolNameGB"));
                mOrderInfoList.removeByIndex(i);
                break;
            }
        }
    }

    /**
     * Cleared before parsing, so bad JSON leaves the deal list empty.
     */
    public void addDealList(String dealsJson) {
        try {
            mDealInfoList.clear();
            JSONArray useArray = NBSJSONArrayInstrumentation.init(dealsJson);
            JsonUtil.toDataItemResult(mDealInfoList, useArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Stores the given object itself at the front, so getDealModel prefers the most recent deal
     * for a PosId.
     */
    public void addOneDealList(DataItemDetail dealModel) {
        if (mDealInfoList.getDataCount() > 0) {
            mDealInfoList.addItem(0, dealModel);
        } else {
            mDealInfoList.addItem(dealModel);
        }

    }

    // 根据PosId取到对应的成交单
    public DataItemDetail getDealModel(int posid) {

        for (int i = 0; i < mDealInfoList.getDataCount(); i++) {

            if (posid == mDealInfoList.getItem(i).getInt("PosId")) {
                return mDealInfoList.getItem(i);

            }
        }
        return null;
    }

    /**
     * Cleared before parsing, so bad JSON leaves the close list empty.
     */
    public void addCloseList(String datas) {
        try {
            mCloseList.clear();
            JSONArray useArray = NBSJSONArrayInstrumentation.init(datas);
            JsonUtil.toDataItemResult(mCloseList, useArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses one record and inserts it first; on a parse error nothing is added.
     */
    public void addOneCloseList(String detail) {
        try {
            JSONObject optDetail = NBSJSONObjectInstrumentation.init(detail);
            DataItemDetail newClose = new DataItemDetail();
            JsonUtil.toDataItemDetail(newClose, optDetail);
            if (mCloseList.getDataCount() > 0) {
                mCloseList.addItem(0, newClose);
            } else {
                mCloseList.addItem(newClose);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Linear search by Id; returns null when no record matches.
     */
    public DataItemDetail getCloseModel(int id) {
        Logger.e("getCloseModel = " + id);
        for (int i = 0; i < mCloseList.getDataCount(); i++) {
            Logger.e("getCloseModel = " + i + " ," + mCloseList.getItem(i).getInt("Id"));
            if (id == mCloseList.getItem(i).getInt("Id")) {
                Logger.e("getCloseModel = " + mCloseList.getItem(i).getInt("Id") + ", "
                        + mCloseList.getItem(i).getString("OrderPrice") + ", " + mCloseList.getItem(i).getString("ClosePrice"));
                return mCloseList.getItem(i);
            }
        }
        return null;
    }

    /**
     * 取一口行情的产品名称,根据选择的语言
     */
    public String getPrdName(DataItemDetail tickModel) {
        if (tickModel == null) {
            return "";
        }
        if (GTConfig.instance().getLanguage().equals("zh_CN")) {
            return tickModel.getString("SymbolNameGB");
        }
        return tickModel.getString("SymbolNameBIG");
    }


    /**
     * Any call registers the type for getFilterQuoteType, even with false. ConcurrentHashMap
     * rejects a null key.
     */
    public void setLoadDataState(String productType, boolean state) {
        mLoadDataStateMap.put(productType, state);
    }

    /**
     * A type that was never set reads as false.
     */
    public boolean getLoadDataState(String productType) {
        if (mLoadDataStateMap.containsKey(productType)) {
            return mLoadDataStateMap.get(productType);
        }
        return false;
    }
}
