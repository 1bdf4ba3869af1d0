/*
 * Turns a list of candle data models into the JSON shape that `DataParse.parseKLine` reads, then
 * hands the parsed result to a chart controller built by `CandleControl` for a main and a sub
 * `MyCombinedChart`. The parsed result also carries the main and sub indicator models, the model
 * list and the line type. Callers set the data list, precision and indicators first. Then
 * `refreshData` or `invalidate` rebuilds the whole chart, while `addNewData` and `refreshNewData`
 * touch only the last bar through the controller. `nativeKLineType`, stored by `refreshData`,
 * decides how each bar's timestamp is written.
 */
package gw.com.android.ui.chart.manager;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

import com.velvino.chart.output.bean.DataParse;
import com.velvino.chart.output.bean.KLineBean;
import com.velvino.chart.output.customer.MyCombinedChart;
import com.velvino.chart.output.utils.GTTIndicatorsModel;
import com.velvino.chart.output.utils.GTTKDataModel;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import www.com.library.app.Logger;
import www.com.library.util.ProductPrecision;

@NBSInstrumented
public class ChartKViewImp implements ChartKViewInterface {
    private static String TAG = "ChartKViewImp";
    /**
     * Prefix put in front of the method name in every log line of this class.
     */
    private static String METHOD = "class=" + TAG + " method=";

    public ChartKViewImp(MyCombinedChart mCombinedchart, MyCombinedChart mViceChartchart, Context mContext) {
        this.mMyCombinedchart = mCombinedchart;
        this.mViceChartchart = mViceChartchart;
        this.mContext = mContext;
        // All chart drawing goes through this controller, so it must exist before any setter or
        // refresh is called.
        chartViewControl = CandleControl.Build(mContext, mCombinedchart, mViceChartchart);
        init();
    }

    /**
     * Written by `refreshData` and read by `changeType` when each bar's time string is built.
     */
    public int nativeKLineType;//本地化的分钟线类型

    public int zoneType;// 时区类型

    private MyCombinedChart mMyCombinedchart;
    private MyCombinedChart mViceChartchart;
    private Context mContext;
    /**
     * Holds a shallow copy made in `setDataList`, which must run before a full refresh because
     * `changeData` iterates it directly.
     */
    private ArrayList<GTTKDataModel> kDataList;
    private ChartInterface chartViewControl;
    /**
     * Must be set before a full refresh, because `refreshDataToViewControl` reads its decimal
     * count unconditionally.
     */
    private ProductPrecision mPrecision;

    public int uiCode = 0;//当前界面的code值

    @Override
    public void setProductPrecision(ProductPrecision precision) {
        Logger.i("ChartLibraryLogInfo", METHOD + Thread.currentThread().getStackTrace()[2].getMethodName() + ",precision=" + precision);
        this.mPrecision = precision;
    }

    @Override
    public void refreshData(int uiKLineType, int zoneType, int nativeKLineType) {
        Logger.i("ChartLibraryLogInfo", METHOD + Thread.currentThread().getStackTrace()[2].getMethodName() + ",uiCode=" + uiKLineType + ",zoneType=" + zoneType + ",nativeKLineType=" + nativeKLineType);
        // The fields are stored before `invalidate`, so the rebuild below already formats times
        // for the new line type.
        this.uiCode = uiKLineType;
        this.zoneType = zoneType;
        this.nativeKLineType = nativeKLineType;
        invalidate();
    }

    @Override
    public void invalidate() {
        Logger.i("ChartLibraryLogInfo", METHOD + Thread.currentThread().getStackTrace()[2].getMethodName());
        refreshDataToViewControl();
    }

    private void refreshDataToViewControl() {
        Logger.i("ChartLibraryLogInfo", METHOD + Thread.currentThread().getStackTrace()[2].getMethodName());
        try {
            DataParse dataParse = new DataParse();
            // `changeData` builds the JSON and `parseKLine` turns it into chart entries. The
            // indicator models, raw list and type are then attached to the same `DataParse` before
            // the controller sees it.
            dataParse.parseKLine(changeData());
            dataParse.setmSuperIndicators(mIndicatorsModel);
            dataParse.setmViceIndicators(mViceIndicatorsModel);
            dataParse.setkModel(kDataList);
            dataParse.setNativeKLineType(nativeKLineType);
            // The decimal count is pushed to the controller before `refreshData`, so the redraw
            // uses the current precision.
            chartViewControl.setProductDecimalNum(mPrecision.mNumOfDecimalsPoint);
            chartViewControl.refreshData(dataParse);

        } catch (JSONException e) {
        }
    }

    @Override
    public void addNewData(KLineBean kLineBean) {
        Logger.i("ChartLibraryLogInfo", METHOD + Thread.currentThread().getStackTrace()[2].getMethodName() + ",kLineBean=" + kLineBean);
        // Adds one bar at the end through the controller, passing the current indicator models
        // along; `refreshNewData` below replaces the last bar in the same way.
        chartViewControl.addDataToFoot(kLineBean, mIndicatorsModel, mViceIndicatorsModel);
    }

    @Override
    public void refreshNewData(KLineBean kLineBean) {
        Logger.i("ChartLibraryLogInfo", METHOD + Thread.currentThread().getStackTrace()[2].getMethodName() + ",kLineBean=" + kLineBean);
        chartViewControl.refreshFootData(kLineBean, mIndicatorsModel, mViceIndicatorsModel);
    }

    @Override
    public boolean getNowPriceState() {
        Logger.i("ChartLibraryLogInfo", METHOD + Thread.currentThread().getStackTrace()[2].getMethodName());
        return mMyCombinedchart.getNowPrice();
    }

    @Override
    public void setDataList(ArrayList<GTTKDataModel> kDataList) {
        Logger.i("ChartLibraryLogInfo", METHOD + Thread.currentThread().getStackTrace()[2].getMethodName());
        // `ArrayList.clone` copies the list but not the models, so later adds or removes on the
        // caller's list are not seen here, while edits to a shared model are.
        this.kDataList = (ArrayList<GTTKDataModel>) kDataList.clone();
    }

    private GTTIndicatorsModel mIndicatorsModel;

    @Override
    public void setMainIndicator(GTTIndicatorsModel gttIndicatorsModel) {
        Logger.i("ChartLibraryLogInfo", METHOD + Thread.currentThread().getStackTrace()[2].getMethodName() + ",gttIndicatorsModel=" + gttIndicatorsModel);
        this.mIndicatorsModel = gttIndicatorsModel;
    }

    private GTTIndicatorsModel mViceIndicatorsModel;

    @Override
    //副指标方法
    public void setViceIndicator(GTTIndicatorsModel gttIndicatorsModel) {
        Logger.i("ChartLibraryLogInfo", METHOD + Thread.currentThread().getStackTrace()[2].getMethodName() + ",gttIndicatorsModel=" + gttIndicatorsModel);
        this.mViceIndicatorsModel = gttIndicatorsModel;
    }

    /**
     * Returns true only in landscape; portrait and any other orientation value give false.
     */
    public boolean isScreenChange() {
        Logger.i("ChartLibraryLogInfo", METHOD + Thread.currentThread().getStackTrace()[2].getMethodName());
        int mOrientation = mContext.getResources().getConfiguration().orientation;
        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏
            return true;
        } else if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏
            return false;
        }
        return false;
    }

    @Override
    public void setVisibility(boolean selec) {
        Logger.i("ChartLibraryLogInfo", METHOD + Thread.currentThread().getStackTrace()[2].getMethodName() + ",select=" + selec);
        // Showing the sub chart hides the main chart's x axis and hiding it shows the axis again,
        // so exactly one of the two charts displays the time axis.
        if (selec) {
            mViceChartchart.setVisibility(View.VISIBLE);
        } else {
            mViceChartchart.setVisibility(View.GONE);
        }

        mMyCombinedchart.showXAxis(!selec);
    }

    @Override
    public void refreshIndicator() {
        Logger.i("ChartLibraryLogInfo", METHOD + Thread.currentThread().getStackTrace()[2].getMethodName());
        // The flag tells the controller which chart the model belongs to: true for the main
        // indicators, false for the sub indicators.
        chartViewControl.refreshData(mIndicatorsModel, true);
        chartViewControl.refreshData(mViceIndicatorsModel, false);
    }

    @Override
    public void setPaintStype() {
        Logger.i("ChartLibraryLogInfo", METHOD + Thread.currentThread().getStackTrace()[2].getMethodName());
        chartViewControl.refreshCandleData();
    }

    @Override
    public void refreshDecimalNum(int num) {
        Logger.i("ChartLibraryLogInfo", METHOD + Thread.currentThread().getStackTrace()[2].getMethodName() + ",num=" + num);
        chartViewControl.refreshProductDecimalNum(num);
    }

    /**
     * Produces `{"code":0,"data":{"sz002081":{"day":[[time,open,last,high,low,change],...]}}}`
     * with one inner array per model, in list order. An empty list gives an empty `day` array.
     */
    public JSONObject changeData() throws JSONException {
        Logger.i("ChartLibraryLogInfo", METHOD + Thread.currentThread().getStackTrace()[2].getMethodName());

        JSONArray jsonArray = new JSONArray();

        for (GTTKDataModel gttimeDataModel : kDataList) {
            JSONArray childArray = new JSONArray();

            childArray.put(changeType(gttimeDataModel.priceTime));
            // Each price goes through string concatenation and `Float.parseFloat`, so it is
            // reduced to float precision; for example 1.23456 becomes 1.23456f.
            childArray.put(Float.parseFloat(gttimeDataModel.openPrice + ""));
            childArray.put(Float.parseFloat(gttimeDataModel.lastPrice + ""));
            childArray.put(Float.parseFloat(gttimeDataModel.highPrice + ""));
            childArray.put(Float.parseFloat(gttimeDataModel.lowPrice + ""));
            childArray.put(Float.parseFloat(gttimeDataModel.changePrice + ""));

            jsonArray.put(childArray);
        }

        JSONObject json = new JSONObject();
        json.put("day", jsonArray);

        JSONObject jsonX = new JSONObject();
        jsonX.put("sz002081", json);

        // The root object is parsed from a literal written with single quotes, which `org.json`
        // accepts, and the payload is added under `data`.
        JSONObject jsonSon = NBSJSONObjectInstrumentation.init("{'code':0}");
        jsonSon.put("data", jsonX);

        return jsonSon;
    }

    /**
     * Types 5, 6 and 7 get a date-only string, and types 1 to 4, 35, 37 and 38 get date plus hour
     * and minute. Any other type returns null.
     */
    private String changeType(long priceTime) {
        if (nativeKLineType == 7) {
            return changeTimeToYYYYMMDD(priceTime);
        }
        if (nativeKLineType == 6) {
            return changeTimeToYYYYMMDD(priceTime);
        }
        if (nativeKLineType == 5) {
            return changeTimeToYYYYMMDD(priceTime);
        }
        if (nativeKLineType == 38) {
            return changeTimeToMMDDhhmm(priceTime);
        }
        if (nativeKLineType == 37) {
            return changeTimeToMMDDhhmm(priceTime);
        }
        if (nativeKLineType == 4) {
            return changeTimeToMMDDhhmm(priceTime);
        }
        if (nativeKLineType == 3) {
            return changeTimeToMMDDhhmm(priceTime);
        }
        if (nativeKLineType == 2) {
            return changeTimeToMMDDhhmm(priceTime);
        }
        if (nativeKLineType == 1) {
            return changeTimeToMMDDhhmm(priceTime);
        }
        if (nativeKLineType == 35) {
            return changeTimeToMMDDhhmm(priceTime);
        }

        return null;
    }

    private String changeTimeToYYYYMMDD(long priceTime) {
        // `priceTime` is in seconds and is multiplied by 1000 for `Date`. Formatting uses the
        // device's default time zone.
        Date date = new Date(priceTime * 1000);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        return sdf.format(date);
    }

    private String changeTimeToMMDDhhmm(long priceTime) {
        Date date = new Date(priceTime * 1000);
        // Despite the method name, the output includes the year and a 24-hour clock, for example
        // "yyyy/MM/dd HH:mm".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        return sdf.format(date);
    }

    private void init() {
    }
}
