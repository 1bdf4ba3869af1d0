/*
 * Builds the list of title/value rows that describe one instrument's contract properties. The
 * constructor reads the margin and CNY flags from DataManager and a conversion rate from the tick
 * model of a fixed code. Unless the instrument counts as empty, it also parses the property JSON
 * from AppTerminal into model and keeps its TradeTime array in mTradeTime. getPropertyData turns
 * model into rows, formatting each value through getStr with a string resource. When isMargin is
 * set, it first calls setMarginLevel, which loads tiered margin levels into mMarginList and
 * summarizes them in mMarginModel. Margins are multiplied by rate when isCNY is set, and day names
 * from the server are replaced with localized strings.
 */
package gw.com.android.presenter;

import com.fxmj01.fx.R;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import gw.com.android.app.AppMain;
import gw.com.android.app.GTConfig;
import gw.com.android.model.DataManager;
import gw.com.android.terminal.AppTerminal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import www.com.library.app.Logger;
import www.com.library.model.DataItemDetail;
import www.com.library.model.DataItemResult;
import www.com.library.util.DoubleConverter;
import www.com.library.util.JsonUtil;
import www.com.library.util.StringFormatter;

@NBSInstrumented
public class PropertyPresenter extends BasePresenter {

    /**
     * True when no property data is fetched: account type 0, no tick model, zone 3, or TradeState
     * 3. setMarginLevel then skips loading tiers.
     */
    public boolean isEmpty = false;
    public boolean isMargin = false;
    /**
     * True when there is more than one margin tier; it picks the "low margin" value strings and
     * turns on the range texts.
     */
    public boolean isMore = false;
    public boolean isCNY = false;
    /**
     * Flat copy of the property JSON; getPropertyData reads its keys, and each missing key becomes
     * an empty row value.
     */
    public DataItemDetail model;
    /**
     * Margin summary built by setMarginLevel; it is replaced on every getPropertyData call that
     * has isMargin set.
     */
    private DataItemDetail mMarginModel;
    public DataItemResult mMarginList;
    private int mUiCode, mZone;
    /**
     * Multiplier used by calCNY in CNY mode; it is 0 when the tick model is missing, so CNY
     * margins then show as zero.
     */
    public double rate = 0.0;

    public PropertyPresenter(int mUiCode, int mZone) {
        this.mUiCode = mUiCode;
        this.mZone = mZone;
        model = new DataItemDetail();
        mMarginList = new DataItemResult();
        isMargin = DataManager.instance().hasMargin();
        isCNY = DataManager.instance().isCNY();
        // Property data is loaded only here; getPropertyData reuses model and mTradeTime and only
        // reloads margin tiers.
        setPropertyData();
    }

    private void setPropertyData() {
        // rate comes from the CurPrice of a fixed tick code; a missing model gives 0.
        DataItemDetail keyModel = DataManager.instance().getTickModel(3224113);
        if (keyModel != null)
            rate = DoubleConverter.toDoubleData(keyModel.getString("CurPrice"));
        else
            rate = 0;

        DataItemDetail tickModel = DataManager.instance().getTickModel(mUiCode);
        // Any one of these conditions marks the instrument empty, and the property request is
        // skipped.
        if (GTConfig.instance().getAccountType() == 0
                || tickModel == null || mZone == 3
                || tickModel.getInt("TradeState") == 3) {
            isEmpty = true;
            // An empty array makes getTradeTime return "" for the trading-hours row.
            mTradeTime = new JSONArray();
        } else {
            isEmpty = false;
            String jsonStr = AppTerminal.instance().getProtertyModel(mUiCode);
            Logger.e("jsonStr == " + jsonStr);
            try {
                // A non-JSON string leaves model and mTradeTime as they were, so on first load
                // model stays empty and mTradeTime stays null.
                if (JsonUtil.isJsonData(jsonStr)) {
                    JSONObject jsonObject = NBSJSONObjectInstrumentation.init(jsonStr);
                    // Cleared before copying so keys from an earlier load do not remain.
                    model.clear();
                    JsonUtil.toDataItemDetail(model, jsonObject);
                    // getJSONArray throws when TradeTime is missing; the catch only logs it, and
                    // model is already filled by then.
                    mTradeTime = jsonObject.getJSONArray("TradeTime");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns a new list on each call, with rows in a fixed order. Currency rows depend on the
     * zone, margin rows depend on isMargin, and the expiry row appears only for zones 4 and 5.
     */
    public DataItemResult getPropertyData() {
        DataItemResult mData = new DataItemResult();

        // 合约单位
        DataItemDetail _item = new DataItemDetail();
        _item.setStringValue("title", AppMain.getAppString(R.string.property_contract_unit));
        _item.setStringValue("value", getStr(model.getString("ContractSize")));
        mData.addItem(_item);

        // Zone 2 shows base and profit currency rows; every other zone shows a single
        // currency-unit row taken from Type.
        if (mZone == 2) {
            // 基础货币
            DataItemDetail _item2 = new DataItemDetail();
            _item2.setStringValue("title", AppMain.getAppString(R.string.property_base_currency));
            _item2.setStringValue("value", getStr(model.getString("BaseCurrency")));
            mData.addItem(_item2);

            // 盈利货币
            DataItemDetail _item3 = new DataItemDetail();
            _item3.setStringValue("title", AppMain.getAppString(R.string.property_profit_currency));
            _item3.setStringValue("value", getStr(model.getString("ProfitCurrency")));
            mData.addItem(_item3);
        } else {
            // 货币单位
            DataItemDetail _item4 = new DataItemDetail();
            _item4.setStringValue("title", AppMain.getAppString(R.string.property_currency_unit));
            _item4.setStringValue("value", getStr(model.getString("Type")));
            mData.addItem(_item4);
        }

        // 报价小数
        DataItemDetail _item5 = new DataItemDetail();
        _item5.setStringValue("title", AppMain.getAppString(R.string.property_double_sum));
        _item5.setStringValue("value", getStr(model.getString("Digits_")));
        mData.addItem(_item5);

        // 点差返佣
        DataItemDetail _item6 = new DataItemDetail();
        _item6.setStringValue("title", AppMain.getAppString(R.string.property_spreads_rebate));
        String _value6 = getStr(model.getString("Diff"));
        // A non-empty Diff is replaced by one of two fixed texts: value2 when it parses as
        // non-zero, the plain value when it parses as zero.
        if (_value6.length() > 0) {
            if (DoubleConverter.toFloatData(_value6) != 0) {
                _value6 = AppMain.getAppString(R.string.property_spreads_rebate_value2);
            } else {
                _value6 = AppMain.getAppString(R.string.property_spreads_rebate_value);
            }
        }
        _item6.setStringValue("value", _value6);
        mData.addItem(_item6);

        // 单笔手数
        DataItemDetail _item7 = new DataItemDetail();
        _item7.setStringValue("title", AppMain.getAppString(R.string.property_lots_single_transaction));
        // When the minimum is empty the whole row is empty; otherwise it is "min~max", each side
        // formatted with property_lot, and an empty maximum leaves "min~".
        String lots = getStr(model.getString("VolumesMin_"), R.string.property_lot).length() < 1 ?
                "" : getStr(model.getString("VolumesMin_"), R.string.property_lot) + "~" +
                getStr(model.getString("VolumesMax_"), R.string.property_lot);
        _item7.setStringValue("value", lots);
        mData.addItem(_item7);

        // 最小浮动点差
        DataItemDetail _item9 = new DataItemDetail();
        _item9.setStringValue("title", AppMain.getAppString(R.string.property_small_append_distance));
        _item9.setStringValue("value", getStr(model.getString("MinPIP")));
        mData.addItem(_item9);

        // 手数间隔
        DataItemDetail _item10 = new DataItemDetail();
        _item10.setStringValue("title", AppMain.getAppString(R.string.property_lot_difference));
        _item10.setStringValue("value", getStr(model.getString("VolumesStep_"), R.string.property_lot));
        mData.addItem(_item10);

        // 开仓保证金计算方法
        if (isMargin) {
            // Must run before the rows below, because it rebuilds mMarginModel, which they read.
            setMarginLevel();
            // 非节假日保证金
            DataItemDetail _item11 = new DataItemDetail();
            _item11.setStringValue("title", AppMain.getAppString(R.string.property_margin_over_city));
            if (isCNY) {
                // isMore chooses the "low margin" template when several tiers exist.
                _item11.setStringValue("value", getStr(mMarginModel.getString("MarginInitial_"),
                        isMore ? R.string.property_low_margin_over_city_value_cny : R.string.property_margin_over_city_value_cny));
            } else {
                _item11.setStringValue("value", getStr(mMarginModel.getString("MarginInitial_"),
                        isMore ? R.string.property_low_margin_over_city_value : R.string.property_margin_over_city_value));
            }
            // These range texts are set only when there is more than one tier.
            _item11.setStringValue("property_lots", mMarginModel.getString("property_lots"));
            _item11.setStringValue("property_margin", mMarginModel.getString("property_margin"));
            mData.addItem(_item11);

            // 节假日保证金
            DataItemDetail _item12 = new DataItemDetail();
            _item12.setStringValue("title", AppMain.getAppString(R.string.property_margin_over_holiday));
            if (isCNY) {
                _item12.setStringValue("value", getStr(mMarginModel.getString("HolidayMarginInitial"),
                        isMore ? R.string.property_low_margin_over_city_value_cny : R.string.property_margin_over_city_value_cny));
            } else {
                _item12.setStringValue("value", getStr(mMarginModel.getString("HolidayMarginInitial"),
                        isMore ? R.string.property_low_margin_over_city_value : R.string.property_margin_over_city_value));
            }
            _item12.setStringValue("property_lots", mMarginModel.getString("property_lots"));
            _item12.setStringValue("property_holidaymargin", mMarginModel.getString("property_holidaymargin"));
            mData.addItem(_item12);

            // 对冲保证金规则
            DataItemDetail _item13 = new DataItemDetail();
            _item13.setStringValue("title", AppMain.getAppString(R.string.property_hedged_margin));
            // The % is written into mMarginModel itself; this is not appended twice because
            // setMarginLevel builds a fresh mMarginModel on every call.
            if (mMarginModel.getString("MarginHedged") != null && mMarginModel.getString("MarginHedged").length() > 0)
                mMarginModel.setStringValue("MarginHedged", mMarginModel.getString("MarginHedged") + "%");

            _item13.setStringValue("value", getStr(mMarginModel.getString("MarginHedged"), R.string.property_hedged_margin_value));
            mData.addItem(_item13);

        } else {
            // 非节假日保证金
            DataItemDetail _item11 = new DataItemDetail();
            _item11.setStringValue("title", AppMain.getAppString(R.string.property_margin_over_city));
            if (isCNY) {
                _item11.setStringValue("value", getStr(model.getString("MarginInitial_"), R.string.property_margin_over_city_value_cny));
            } else {
                _item11.setStringValue("value", getStr(model.getString("MarginInitial_"), R.string.property_margin_over_city_value));
            }
            mData.addItem(_item11);

            // 节假日保证金
            DataItemDetail _item12 = new DataItemDetail();
            _item12.setStringValue("title", AppMain.getAppString(R.string.property_margin_over_holiday));
            if (isCNY) {
                _item12.setStringValue("value", getStr(model.getString("HolidayMarginInitial"), R.string.property_margin_over_city_value_cny));
            } else {
                _item12.setStringValue("value", getStr(model.getString("HolidayMarginInitial"), R.string.property_margin_over_city_value));
            }
            mData.addItem(_item12);

            // 对冲保证金规则
            DataItemDetail _item13 = new DataItemDetail();
            _item13.setStringValue("title", AppMain.getAppString(R.string.property_hedged_margin));
            // Same percent rule, applied to a local copy of model's value.
            String _hedged = model.getString("MarginHedged");
            if (_hedged != null && _hedged.length() > 0)
                _hedged = _hedged + "%";

            _item13.setStringValue("value", getStr(_hedged, R.string.property_hedged_margin_value));
            mData.addItem(_item13);

        }

        // 隔夜利息
        DataItemDetail _item14 = new DataItemDetail();
        _item14.setStringValue("title", AppMain.getAppString(R.string.property_overnight_interest));
        String _value14 = getStr(model.getString("LongSwap_"));
        // For example, LongSwap "-1.2" and ShortSwap "0.5" give "-1.2%/0.5%"; an empty LongSwap
        // empties the row even when ShortSwap is set.
        _item14.setStringValue("value", _value14.length() > 0 ? _value14 + "%/" + getStr(model.getString("ShortSwap_")) + "%" : _value14);
        mData.addItem(_item14);

        // 三倍隔夜利息天
        DataItemDetail _item15 = new DataItemDetail();
        _item15.setStringValue("title", AppMain.getAppString(R.string.property_interest_day_three_days));
        // Only a non-empty ThreeDaysSwap is run through getWeek, which localizes the day name.
        _item15.setStringValue("value", getStr(model.getString("ThreeDaysSwap")).length() > 0 ?
                getWeek(getStr(model.getString("ThreeDaysSwap"))) : "");
        mData.addItem(_item15);

        // 交易时间
        DataItemDetail _item16 = new DataItemDetail();
        _item16.setStringValue("title", AppMain.getAppString(R.string.property_trading_hours,
                StringFormatter.instance().getZoneTime()));
        // One line per TradeTime entry, joined with newlines; the title includes the zone time
        // from StringFormatter.
        _item16.setStringValue("value", getTradeTime(mTradeTime));
        mData.addItem(_item16);

        // 结算时间
        DataItemDetail _item17 = new DataItemDetail();
        _item17.setStringValue("title", AppMain.getAppString(R.string.property_settlement_time));
        _item17.setStringValue("value", getStr(model.getString("SettlenTime"), R.string.property_settlement_time_value));
        mData.addItem(_item17);

        // 到期时间
        if (mZone == 4 || mZone == 5) {
            DataItemDetail _item18 = new DataItemDetail();
            _item18.setStringValue("title", AppMain.getAppString(R.string.property_expiry_time));
            // ExpireTime is treated as seconds and formatted by secToDateTime; zero or a negative
            // value shows an empty value.
            if (model.getInt("ExpireTime") > 0) {
                _item18.setStringValue("value", getStr(StringFormatter.instance().secToDateTime(model.getInt("ExpireTime"))));
            } else {
                _item18.setStringValue("value", "");
            }
            mData.addItem(_item18);
        }

        // 备注信息
        DataItemDetail _item19 = new DataItemDetail();
        // The note row carries only a title, with no value key.
        _item19.setStringValue("title", AppMain.getAppString(R.string.property_note_msg));
        mData.addItem(_item19);

        return mData;
    }

    /**
     * Reloads the tiers unless isEmpty. A non-array string or a parse failure keeps the previous
     * mMarginList, which stays empty if nothing was loaded before.
     */
    private void setMarginLevel() {
        if (!isEmpty) {
            String jsonStr2 = AppTerminal.instance().getMarginLevel(mUiCode);
            Logger.e("jsonStr2 == " + jsonStr2);
            try {
                if (JsonUtil.isArrayJsonData(jsonStr2)) {
                    JSONArray jsonObject2 = NBSJSONArrayInstrumentation.init(jsonStr2);
                    mMarginList.clear();
                    JsonUtil.toDataItemResult(mMarginList, jsonObject2);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // A fresh model on each call, so no value or % survives from an earlier call.
        mMarginModel = new DataItemDetail();
        if (mMarginList.getDataCount() > 0) {
            // With one tier, only the first-tier margins and MarginHedged are set, and no range
            // texts are built.
            isMore = mMarginList.getDataCount() > 1;
            String property_lots = AppMain.getAppString(R.string.property_lots_range);
            String property_margin = AppMain.getAppString(R.string.property_margin_range);
            String property_holidaymargin = AppMain.getAppString(R.string.property_margin_range);
            for (int i = 0; i < mMarginList.getDataCount(); i++) {
                DataItemDetail item = mMarginList.getItem(i);
                // The first tier supplies the headline margin values, converted by calCNY.
                if (i == 0) {
                    mMarginModel.setStringValue("MarginInitial_", calCNY(isCNY, item.getString("MarginInitial_")));
                    mMarginModel.setStringValue("HolidayMarginInitial", calCNY(isCNY, item.getString("HolidayMarginInitial")));
                }
                if (isMore) {
                    // The last tier reads "lots>min" and earlier tiers read "min<lots≤max". For
                    // example, tiers 0–10, 10–50 and 50+ give the lines "0<lots≤10", "10<lots≤50"
                    // and "lots>50", with lots replaced by the localized word.
                    if (i == mMarginList.getDataCount() - 1) {
                        property_lots = property_lots + "\n" + AppMain.getAppString(R.string.property_lots) + ">" + item.getString("VolumesMin_");
                    } else {
                        property_lots = property_lots + "\n" + item.getString("VolumesMin_") + "<" + AppMain.getAppString(R.string.property_lots) +
                                "≤" + item.getString("VolumesMax_");
                    }
                    property_margin = property_margin + "\n" + calCNY(isCNY, item.getString("MarginInitial_"));
                    property_holidaymargin = property_holidaymargin + "\n" + calCNY(isCNY, item.getString("HolidayMarginInitial"));
                }
                // Overwritten on each pass, so the last tier's MarginHedged is the one kept.
                mMarginModel.setStringValue("MarginHedged", item.getString("MarginHedged"));
            }
            if (isMore) {
                mMarginModel.setStringValue("property_lots", property_lots);
                mMarginModel.setStringValue("property_margin", property_margin);
                mMarginModel.setStringValue("property_holidaymargin", property_holidaymargin);
            }
        } else {
            if (!isEmpty) {
                // With no tiers and a non-empty instrument, zero margins are shown; when isEmpty,
                // the keys are left unset.
                mMarginModel.setStringValue("MarginInitial_", "0.00");
                mMarginModel.setStringValue("HolidayMarginInitial", "0.00");
                mMarginModel.setStringValue("MarginHedged", "0");
            }
        }
    }

    /**
     * Parses value and formats it to 2 decimals; in CNY mode it multiplies by rate first, so "100"
     * with rate 6.5 gives 650 formatted to 2 decimals.
     */
    public String calCNY(boolean _cny, String value) {
        if (!_cny) {
            return DoubleConverter.toStringData(DoubleConverter.toDoubleData(value), 2);
        } else {
            double data = DoubleConverter.toDoubleData(value) * rate;
            Logger.e("calCNY = " + DoubleConverter.toDoubleData(value) + ", " + data);
            return DoubleConverter.toStringData(data, 2);
        }
    }

    private String getStr(String value) {
        // A null or empty value becomes "", which lets callers test the result with length().
        if (value != null && value.length() >= 1) {
            return value;
        } else {
            return "";
        }
    }

    private String getStr(String value, int strId) {
        // Fills the resource template with value; an empty value gives "" rather than a template
        // with a blank argument.
        if (value != null && value.length() >= 1) {
            return AppMain.getAppString(strId, value);
        } else {
            return "";
        }
    }

    /**
     * Replaces only the first day name found, checked from Monday to Sunday; for example,
     * "Wednesday" becomes the localized Wednesday. A string with no day name is returned
     * unchanged.
     */
    private String getWeek(String value) {
        String _value = null;
        if (value.contains("Monday")) {
            _value = value.replace("Monday", AppMain.getAppString(R.string.property_monday));
        } else if (value.contains("Tuesday")) {
            _value = value.replace("Tuesday", AppMain.getAppString(R.string.property_tue));
        } else if (value.contains("Wednesday")) {
            _value = value.replace("Wednesday", AppMain.getAppString(R.string.property_wed));
        } else if (value.contains("Thursday")) {
            _value = value.replace("Thursday", AppMain.getAppString(R.string.property_thursday));
        } else if (value.contains("Friday")) {
            _value = value.replace("Friday", AppMain.getAppString(R.string.property_friday));
        } else if (value.contains("Saturday")) {
            _value = value.replace("Saturday", AppMain.getAppString(R.string.property_saturdays));
        } else if (value.contains("Sunday")) {
            _value = value.replace("Sunday", AppMain.getAppString(R.string.property_sunday));
        } else {
            _value = value.replace("Sunday", AppMain.getAppString(R.string.property_sunday));
        }
        return _value;
    }

    /**
     * Set by setPropertyData; it stays null if the property JSON was never parsed, and
     * getTradeTime returns "" in that case.
     */
    public JSONArray mTradeTime;

    /**
     * Looks for the first day name in the object's JSON text and returns the localized day, a
     * colon, and that key's value. For example, {"Monday":"08:00-17:00"} gives the Monday string
     * plus ":08:00-17:00". optString yields "" for a missing key.
     */
    private String getWeek(JSONObject value) {
        if (value.toString().contains("Monday")) {
            return AppMain.getAppString(R.string.property_monday) + ":" + value.optString("Monday");
        } else if (value.toString().contains("Tuesday")) {
            return AppMain.getAppString(R.string.property_tue) + ":" + value.optString("Tuesday");
        } else if (value.toString().contains("Wednesday")) {
            return AppMain.getAppString(R.string.property_wed) + ":" + value.optString("Wednesday");
        } else if (value.toString().contains("Thursday")) {
            return AppMain.getAppString(R.string.property_thursday) + ":" + value.optString("Thursday");
        } else if (value.toString().contains("Friday")) {
            return AppMain.getAppString(R.string.property_friday) + ":" + value.optString("Friday");
        } else if (value.toString().contains("Saturday")) {
            return AppMain.getAppString(R.string.property_saturdays) + ":" + value.optString("Saturday");
        } else if (value.toString().contains("Sunday")) {
            return AppMain.getAppString(R.string.property_sunday) + ":" + value.optString("Sunday");
        } else {
            return AppMain.getAppString(R.string.property_sunday) + ":" + value.optString("Sunday");
        }
    }

    private String getTradeTime(JSONArray tradeTime) {
        if (tradeTime == null || tradeTime.length() < 1)
            return "";

        String _value = "";
        // getWeek always prefixes a localized day, so every entry adds one line and no line is
        // skipped.
        for (int i = 0; i < tradeTime.length(); i++) {
            JSONObject time = tradeTime.optJSONObject(i);
            String sTime = getWeek(time);
            if (sTime.length() > 0) {
                if (i == 0) {
                    _value = sTime;
                } else {
                    _value = _value + "\n" + sTime;
                }
            }
        }
        return _value;
    }
}
