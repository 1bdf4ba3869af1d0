/*
 * Holds one chart's data. The two parse methods fill the candle list and the per-minute list from
 * server JSON; indicator models, converted bars, price range, base value and pushed line values
 * are set from outside and read back by the chart. Both parsers take only the first symbol under
 * data and clear their list before refilling it.
 */
package com.velvino.chart.output.bean;

import com.velvino.chart.output.utils.GTTIndicatorsModel;
import com.velvino.chart.output.utils.GTTKDataModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 图表数据：解析K线与分时数据，并带上画图需要的指标、原始K线、价格范围和小数位
 */
public class DataParse {

    private ArrayList<MinutesBean> datas = new ArrayList<MinutesBean>();
    private ArrayList<KLineBean> kDatas = new ArrayList<KLineBean>();
    private ArrayList<GTTKDataModel> kModel = new ArrayList<GTTKDataModel>();
    private GTTIndicatorsModel mSuperIndicators;
    private GTTIndicatorsModel mViceIndicators;
    private int nativeKLineType;
    private double maxValue;
    private double minValue;
    private float baseValue;
    private int productCode;
    private ArrayList<Double> pushLine = new ArrayList<Double>();

    /**
     * {"code":0,"data":{代码:{"day":[[时间, 开, 收, 高, 低, 涨跌额], ...]}}}
     */
    public void parseKLine(JSONObject object) throws JSONException {
        JSONArray days = firstSymbol(object).getJSONArray("day");
        // Cleared first so that each call replaces the previous bars. A JSONException partway
        // through leaves only the rows read so far.
        kDatas.clear();
        for (int i = 0; i < days.length(); i++) {
            JSONArray day = days.getJSONArray(i);
            KLineBean bean = new KLineBean();
            bean.date = day.getString(0);
            bean.open = (float) day.getDouble(1);
            bean.close = (float) day.getDouble(2);
            bean.high = (float) day.getDouble(3);
            bean.low = (float) day.getDouble(4);
            bean.changePrice = (float) day.getDouble(5);
            // The previous close is derived, not sent: close 10.5 with change 0.5 gives 10, so
            // range = 0.5 / 10 * 100 = 5 percent. A zero previous close yields 0 instead of
            // dividing by zero.
            float preClose = bean.close - bean.changePrice;
            bean.range = preClose == 0 ? 0 : bean.changePrice / preClose * 100;
            kDatas.add(bean);
        }
    }

    /**
     * {"code":0,"data":{代码:{"data":{"date":..,"data":["HHMM 价格 均价", ...]}}}}。
     * 没有成交的分钟沿用上一分钟的价格，使每个下标对应一分钟
     */
    public void parseMinutes(JSONObject object) throws JSONException {
        JSONArray minutes = firstSymbol(object).getJSONObject("data").getJSONArray("data");
        datas.clear();
        int lastMinute = -1;
        for (int i = 0; i < minutes.length(); i++) {
            // Each entry must hold at least three space-separated fields, or indexing item throws.
            String[] item = minutes.getString(i).split(" ");
            int minute = Integer.parseInt(item[0]);
            // HHMM becomes minutes since midnight: 930 gives 9 * 60 + 30 = 570.
            minute = minute / 100 * 60 + minute % 100;
            MinutesBean bean = new MinutesBean();
            bean.price = Float.parseFloat(item[1]);
            bean.avgPrice = Float.parseFloat(item[2]);
            if (lastMinute >= 0) {
                // From 09:30 to 09:33 the gap is 3, so 09:31 and 09:32 are filled with the last
                // price. Adding 1440 before the modulo keeps the gap positive across midnight:
                // 23:59 (1439) then 00:01 (1) gives 2, which fills 00:00. A repeated minute gives
                // 0 and adds no filler.
                int gap = (minute - lastMinute + 1440) % 1440;
                MinutesBean last = datas.get(datas.size() - 1);
                for (int m = 1; m < gap; m++) {
                    MinutesBean fill = new MinutesBean();
                    fill.time = timeOf(lastMinute + m);
                    fill.price = last.price;
                    fill.avgPrice = last.avgPrice;
                    datas.add(fill);
                }
            }
            bean.time = timeOf(minute);
            datas.add(bean);
            lastMinute = minute;
        }
    }

    private static String timeOf(int minuteOfDay) {
        // Wraps values past the end of the day, since lastMinute + m reaches 1440 or more when
        // filling across midnight.
        minuteOfDay = minuteOfDay % 1440;
        return String.format("%02d:%02d", minuteOfDay / 60, minuteOfDay % 60);
    }

    private static JSONObject firstSymbol(JSONObject object) throws JSONException {
        JSONObject data = object.getJSONObject("data");
        Iterator<String> keys = data.keys();
        // Takes whatever key the iterator yields first. An empty data object makes next throw
        // NoSuchElementException.
        return data.getJSONObject(keys.next());
    }

    /**
     * Returns the live list, not a copy, so callers see the next parse and can change the
     * contents.
     */
    public List getDatas() {
        return datas;
    }

    public ArrayList<KLineBean> getKLineDatas() {
        return kDatas;
    }

    public ArrayList<GTTKDataModel> getkModel() {
        return kModel;
    }

    public void setkModel(ArrayList<GTTKDataModel> kModel) {
        this.kModel = kModel;
    }

    public GTTIndicatorsModel getmSuperIndicators() {
        return mSuperIndicators;
    }

    public void setmSuperIndicators(GTTIndicatorsModel indicators) {
        mSuperIndicators = indicators;
    }

    public GTTIndicatorsModel getmViceIndicators() {
        return mViceIndicators;
    }

    public void setmViceIndicators(GTTIndicatorsModel indicators) {
        mViceIndicators = indicators;
    }

    public int getNativeKLineType() {
        return nativeKLineType;
    }

    public void setNativeKLineType(int type) {
        nativeKLineType = type;
    }

    public double getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(double value) {
        maxValue = value;
    }

    public double getMinValue() {
        return minValue;
    }

    public void setMinValue(double value) {
        minValue = value;
    }

    public float getBaseValue() {
        return baseValue;
    }

    public void setBaseValue(float value) {
        baseValue = value;
    }

    /**
     * 实为商品的小数位数
     */
    public int getProductCode() {
        return productCode;
    }

    public void setProductCode(int code) {
        productCode = code;
    }

    public ArrayList<Double> getPushLine() {
        return pushLine;
    }

    public void setPushLine(ArrayList<Double> pushLine) {
        this.pushLine = pushLine;
    }
}
