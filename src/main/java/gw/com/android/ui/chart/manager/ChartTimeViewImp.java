/*
 * Drives an intraday price line chart. It stores time points, the previous close and the high and
 * low, converts the points into the JSON that `DataParse.parseMinutes` reads, and gives the result
 * to a controller built by `TimeChartControl`. The y-axis range sent with the data is centred on
 * the previous close. Precision, prices and the data list must be set before `invalidate`, which
 * rebuilds the data and then redraws the `MyLineChart`. `refreshData` only records `uiCode` and
 * whether the list has a last point.
 */
package gw.com.android.ui.chart.manager;

import android.content.Context;

import com.velvino.chart.output.bean.DataParse;
import com.velvino.chart.output.customer.MyLineChart;
import com.velvino.chart.output.utils.GTTTimeDataModel;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import www.com.library.app.Logger;
import www.com.library.util.DoubleConverter;
import www.com.library.util.ProductPrecision;

@NBSInstrumented
public class ChartTimeViewImp implements ChartTimeViewInterface {
    private static String TAG = "ChartTimeViewImp";
    private static String METHOD = "class=" + TAG + " method=";

    public double mCurPrice = 0.0;//分时图的现价
    /**
     * Used as the chart's base value and as the centre of the y-axis range computed below.
     */
    public double m_endPrice;/*昨收*/
    public double mMaxPrice = 0;
    public double mMinPrice = 0;

    public int mStartTime = 0;//当前商品的开盘时间
    private MyLineChart mMyLineChart;
    private Context mContext;
    private ArrayList<GTTTimeDataModel> timeDataList;
    private ChartInterface ChartDataControl;
    private ProductPrecision mProductPrecision;
    private boolean isScreenPort = true;//是否为竖屏

    private int uiCode = 0;//当前界面的code值

    public ChartTimeViewImp(MyLineChart chart, Context context) {
        this.mMyLineChart = chart;
        this.mContext = context;
        ChartDataControl = TimeChartControl.Build(mMyLineChart, context);
    }

    @Override
    public void isScreenPort(boolean type) {
        Logger.i("ChartLibraryLogInfo", METHOD + Thread.currentThread().getStackTrace()[2].getMethodName() + ",type=" + type);
        this.isScreenPort = type;
    }

    @Override
    public void setProductPrecision(ProductPrecision precision) {
        Logger.i("ChartLibraryLogInfo", METHOD + Thread.currentThread().getStackTrace()[2].getMethodName() + ",prdPrecision=" + precision);
        this.mProductPrecision = precision;
    }

    @Override
    public void initPrices(String CurPrice, String EndPrice, String maxPrice, String minPrice) {
        Logger.i("ChartLibraryLogInfo", METHOD + Thread.currentThread().getStackTrace()[2].getMethodName() + ",curPrice=" + CurPrice + ",endPrice=" + EndPrice + ",maxPrice=" + maxPrice + ",minPrice=" + minPrice);

        // All four prices arrive as strings and are converted with `DoubleConverter` before any
        // range calculation.
        this.mCurPrice = DoubleConverter.toDoubleData(CurPrice);
        this.m_endPrice = DoubleConverter.toDoubleData(EndPrice);
        this.mMaxPrice = DoubleConverter.toDoubleData(maxPrice);
        this.mMinPrice = DoubleConverter.toDoubleData(minPrice);
    }

    @Override
    public boolean hasData() {
        Logger.i("ChartLibraryLogInfo", METHOD + Thread.currentThread().getStackTrace()[2].getMethodName());
        // Gives false both when no list has been set and when the list is empty.
        if (timeDataList != null && timeDataList.size() > 0) {
            return true;
        }
        return false;
    }

    @Override
    public void postInvalidate() {
        Logger.i("ChartLibraryLogInfo", METHOD + Thread.currentThread().getStackTrace()[2].getMethodName());
    }

    private void refreshDataToViewControl() {
        Logger.i("ChartLibraryLogInfo", METHOD + Thread.currentThread().getStackTrace()[2].getMethodName());
        try {
            DataParse dataParse = new DataParse();
            // The parsed points get the padded max and min, the previous close as base, and the
            // precision's decimal count before the controller refreshes.
            dataParse.parseMinutes(changeData());
            dataParse.setMaxValue(getmMaxPrice());
            dataParse.setMinValue(getmMinPrice());
            dataParse.setBaseValue((float) m_endPrice);
            dataParse.setProductCode(mProductPrecision.getDecimalsPoint());
            ChartDataControl.refreshData(dataParse);
        } catch (JSONException e) {
        }
    }

    /**
     * Returns the upper bound of a range symmetric about the previous close. With close 100, max
     * 103 and min 98, the upward move of 3 beats the downward move of 2, so it returns 103. With
     * max equal to min, it adds 5 percent, so 50 gives 52.5.
     */
    private double getmMaxPrice() {
        Logger.i("ChartLibraryLogInfo", METHOD + Thread.currentThread().getStackTrace()[2].getMethodName());
        if (mMaxPrice == mMinPrice) {
            return mMaxPrice * 1.05;
        } else if ((mMaxPrice - m_endPrice > m_endPrice - mMinPrice)) {
            return mMaxPrice;
        } else {
            return 2 * m_endPrice - mMinPrice;
        }
    }

    /**
     * Mirrors `getmMaxPrice`. With close 100, max 103 and min 98, the downward move of 2 does not
     * beat 3, so it returns 2*100-103 = 97, giving a range of 97 to 103. With max equal to min, it
     * subtracts 5 percent, so 50 gives 47.5.
     */
    private double getmMinPrice() {
        Logger.i("ChartLibraryLogInfo", METHOD + Thread.currentThread().getStackTrace()[2].getMethodName());
        if (mMaxPrice == mMinPrice) {
            return mMinPrice * 0.95;
        } else if ((m_endPrice - mMinPrice > mMaxPrice - m_endPrice)) {
            return mMinPrice;
        } else {
            return 2 * m_endPrice - mMaxPrice;
        }
    }

    @Override
    public void setStartTime(int startTime) {
        Logger.i("ChartLibraryLogInfo", METHOD + Thread.currentThread().getStackTrace()[2].getMethodName() + ",startTime=" + startTime);
        this.mStartTime = startTime;
        // The start time is handed straight to the controller before the marker step.
        ChartDataControl.setStartTime(mStartTime);
        setXMarkerList();
    }

    public boolean hasSuc = false;

    @Override
    public void refreshData(int uiCode) {
        Logger.i("ChartLibraryLogInfo", METHOD + Thread.currentThread().getStackTrace()[2].getMethodName() + ",uiCode=" + uiCode);
        this.uiCode = uiCode;

        GTTTimeDataModel model = null;
        // `setTimeDataList` must have run first, since `size()` is called on the list without a
        // null check.
        if (timeDataList.size() > 0) {
            model = timeDataList.get(timeDataList.size() - 1);
        }
        if (model != null) {
            // This class only ever sets `hasSuc` to true, so once a non-empty list has been
            // refreshed the flag stays set.
            hasSuc = true;
        }
    }

    @Override
    public void invalidate() {
        Logger.i("ChartLibraryLogInfo", METHOD + Thread.currentThread().getStackTrace()[2].getMethodName());
        refreshDataToViewControl();
        mMyLineChart.invalidate();
    }

    private void cleanTimeDataList() {
        timeDataList = null;
    }

    @Override
    public void setTimeDataList(ArrayList<GTTTimeDataModel> timeDataList) {
        Logger.i("ChartLibraryLogInfo", METHOD + Thread.currentThread().getStackTrace()[2].getMethodName() + ",list=" + timeDataList.toString());
        // Copies into a new list, so later changes to the caller's list do not alter what gets
        // drawn.
        this.timeDataList = new ArrayList<GTTTimeDataModel>();
        this.timeDataList.addAll(timeDataList);
    }

    /**
     * Produces `{"code":0,"data":{"sz002081":{"data":{"date":"20160613","data":[...]}}}}`. Each
     * entry is one space-separated string, so a point at 09:05 with price 1.5 and average 1.4
     * becomes "0905 1.5 1.4".
     */
    public JSONObject changeData() throws JSONException {
        Logger.i("ChartLibraryLogInfo", METHOD + Thread.currentThread().getStackTrace()[2].getMethodName());
        JSONArray jsonArray = new JSONArray();

        for (GTTTimeDataModel gttimeDataModel : timeDataList) {
            jsonArray.put(changeTimeToHHMM(gttimeDataModel.mTime) + " " + gttimeDataModel.mPrice + " " + gttimeDataModel.mAvgPrice);
        }

        JSONObject jsonZZ = NBSJSONObjectInstrumentation.init("{'date':'20160613'}");
        jsonZZ.put("data", jsonArray);

        JSONObject jsonZ = new JSONObject();
        jsonZ.put("data", jsonZZ);

        JSONObject json = new JSONObject();
        json.put("sz002081", jsonZ);

        JSONObject jsonSon = NBSJSONObjectInstrumentation.init("{'code':0}");
        jsonSon.put("data", json);

        return jsonSon;
    }

    private String changeTimeToHHMM(long priceTime) {
        Calendar mCalendar = Calendar.getInstance();
        // `mTime` is in seconds. The hour and minute come from the device's default time zone, in
        // 24-hour form.
        mCalendar.setTimeInMillis(priceTime * 1000);
        return formatTime(mCalendar.get(Calendar.HOUR_OF_DAY)) + formatTime(mCalendar.get(Calendar.MINUTE));
    }

    /**
     * Pads to two digits: 7 becomes "07" and 12 stays "12".
     */
    private String formatTime(int time) {
        String a = time + "";
        if (time < 10) {
            a = "0" + time;
        }
        return a;
    }

    @Override
    public void refreshDecimalNum(int num) {
        ChartDataControl.refreshProductDecimalNum(num);
    }

    private void setXMarkerList() {
    }
}
