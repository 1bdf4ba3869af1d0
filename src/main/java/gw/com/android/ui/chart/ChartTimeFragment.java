/*
 * Shows the intraday price line and average-price line for one product from the shared
 * GTTKDataManager. reqData parses the terminal's minute JSON into the manager's time list.
 * refreshView then passes the list, the start time and the price range to ChartTimeViewImp. Ticks
 * on bus key "5006" update the last minute or append one, keep a running average and redraw
 * through refreshView. Showing the fragment again reloads the data, and isLoading makes ticks drop
 * while a load runs.
 */
package gw.com.android.ui.chart;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.fxmj01.fx.R;
import com.velvino.android.rxbus.RxBus;
import com.velvino.chart.output.customer.MyLineChart;
import com.velvino.chart.output.utils.ChartConfig;
import com.velvino.chart.output.utils.GTTKDataManager;
import com.velvino.chart.output.utils.GTTTimeDataModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import gw.com.android.app.GTConfig;
import gw.com.android.model.DataManager;
import gw.com.android.terminal.AppTerminal;
import gw.com.android.ui.chart.manager.ChartTimeViewImp;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import www.com.library.app.Logger;
import www.com.library.app.PushMsgTabFragment;
import www.com.library.model.DataItemDetail;
import www.com.library.util.DoubleConverter;
import www.com.library.util.ProductPrecision;

/**
 * 分时页面：当日分时数据从终端取，行情推送更新当前分钟或新增一分钟；均价为各分钟价格的平均
 */
public class ChartTimeFragment extends PushMsgTabFragment {

    /**
     * Set while reqData runs; onTick ignores ticks then.
     */
    public boolean isLoading = false;

    private int mUiCode;
    private int mDigits = 2;
    private MyLineChart mLineChart;
    private ChartTimeViewImp mTimeView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mUiCode = getArguments().getInt("uiCode");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_chart_time;
    }

    @Override
    protected void initLayoutView() {
        mLineChart = (MyLineChart) mRootView.findViewById(R.id.time_chart);
        mTimeView = new ChartTimeViewImp(mLineChart, getActivity());
        mTimeView.isScreenPort(ChartConfig.instance().isScreenPort());
        // 手指在图上时，外层 InterceptScrollView 不拦截横向滑动
        mLineChart.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getActionMasked();
                GTConfig.instance().isChartTouch = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
                // Returning false lets the chart still handle the touch itself.
                return false;
            }
        });
    }

    @Override
    protected void initViewData() {
        DataItemDetail tick = DataManager.instance().getTickModel(mUiCode);
        if (tick != null) {
            mDigits = tick.getInt("Digits_");
        }
        reqData();
    }

    @Override
    public void registerRxBus() {
        super.registerRxBus();
        bindSubscription(RxBus.getInstance()
                .register("5006", DataItemDetail.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataItemDetail>() {
                    @Override
                    public void accept(@NonNull DataItemDetail tick) throws Exception {
                        onTick(tick);
                    }
                }));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again, the day's data is fetched fresh.
        if (!hidden) {
            reqData();
        }
    }

    /**
     * 向终端取当日分时数据并重画
     */
    public void reqData() {
        if (mTimeView == null) {
            return;
        }
        isLoading = true;
        ArrayList<GTTTimeDataModel> list = new ArrayList<GTTTimeDataModel>();
        try {
            JSONArray array = new JSONArray(AppTerminal.instance().getMinuteData(mUiCode));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                list.add(new GTTTimeDataModel(item.getInt("PriceTime"), item.getDouble("Price"), item.getDouble("AvgPrice")));
            }
        } catch (JSONException e) {
            // A malformed reply is logged, and the minutes parsed so far are kept.
            Logger.e(e);
        }
        GTTKDataManager.instance().addTimeList(list);
        refreshView();
        isLoading = false;
    }

    /**
     * 价格范围取分时价格与均价的最高最低；昨收没有时用第一分钟的价格
     */
    private void refreshView() {
        GTTKDataManager manager = GTTKDataManager.instance();
        mTimeView.setProductPrecision(new ProductPrecision(mDigits));
        mTimeView.setTimeDataList(manager.mTimeDataList);
        // With no data, only the list and the refresh reach the view; start time and prices are
        // not set.
        if (manager.hasTimeData()) {
            // The range covers both lines so neither is drawn outside the chart.
            double max = -Double.MAX_VALUE, min = Double.MAX_VALUE;
            for (GTTTimeDataModel model : manager.mTimeDataList) {
                max = Math.max(max, Math.max(model.mPrice, model.mAvgPrice));
                min = Math.min(min, Math.min(model.mPrice, model.mAvgPrice));
            }
            DataItemDetail tick = DataManager.instance().getTickModel(mUiCode);
            double preClose = tick == null ? 0 : DoubleConverter.toDoubleData(tick.getString("ClosePrice"));
            // A missing or zero close from the tick falls back to the first minute's price.
            if (preClose <= 0) {
                preClose = manager.getTimeModel(0).mPrice;
            }
            mTimeView.setStartTime(manager.getTimeModel(0).mTime);
            mTimeView.initPrices(String.valueOf(manager.getLastTimeModel().mPrice), String.valueOf(preClose),
                    String.valueOf(max), String.valueOf(min));
        }
        mTimeView.refreshData(mUiCode);
        mTimeView.invalidate();
    }

    /**
     * 推送时间所在分钟与最后一分钟相同则更新，否则新增一分钟
     */
    private void onTick(DataItemDetail tick) {
        if (tick.getInt("CodeId") != mUiCode || isLoading || mTimeView == null) {
            return;
        }
        GTTKDataManager manager = GTTKDataManager.instance();
        GTTTimeDataModel last = manager.getLastTimeModel();
        double price = DoubleConverter.toDoubleData(tick.getString("CurPrice"));
        // Seconds are rounded down to the minute: 3725 gives 3720.
        int minute = tick.getInt("Time") - tick.getInt("Time") % 60;
        // Nothing is added before data loads; non-positive prices and minutes before the last one
        // are ignored.
        if (last == null || price <= 0 || minute < last.mTime) {
            return;
        }
        int count = manager.mTimeDataList.size();
        if (minute == last.mTime) {
            // The average over count minutes is rebuilt from the average before the last minute:
            // with count 3, earlier average 10 and price 13, it is 10 + 3/3 = 11. With one minute,
            // the price is its own average.
            double prevAvg = count > 1 ? manager.getTimeModel(count - 2).mAvgPrice : price;
            manager.setLastTimeData(new GTTTimeDataModel(minute, price, prevAvg + (price - prevAvg) / count));
        } else {
            // A new minute makes count+1 entries: with average 10 over 2 minutes and price 13, the
            // result is 10 + 3/3 = 11.
            manager.addTimeModel(new GTTTimeDataModel(minute, price, last.mAvgPrice + (price - last.mAvgPrice) / (count + 1)));
        }
        refreshView();
    }

    public void setProductDecimalNum(int num) {
        // Unchanged digits skip the view refresh.
        if (num == mDigits) {
            return;
        }
        mDigits = num;
        if (mTimeView != null) {
            mTimeView.refreshDecimalNum(num);
        }
    }
}
