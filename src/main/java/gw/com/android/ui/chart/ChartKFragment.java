/*
 * Shows a candlestick main chart and an indicator sub-chart for one product, both fed from the
 * GTTKDataManager singleton. reqData asks AppTerminal for mReqCount bars as JSON and parses them
 * with parseKLine. It then replaces the shared bar cache, recomputes both indicator sets and hands
 * everything to ChartKViewImp for a full redraw. Ticks on bus key "5006" go through onTick, which
 * extends the last bar or appends one, recomputes the indicators' last points and passes one
 * KLineBean to the view. While isLoading is set, ticks are dropped, and chart callbacks keep the
 * sub-chart's scroll, cursor and both legends in step with the main chart.
 */
package gw.com.android.ui.chart;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.fxmj01.fx.R;
import com.velvino.android.rxbus.RxBus;
import com.velvino.chart.data.DataSet;
import com.velvino.chart.data.Entry;
import com.velvino.chart.highlight.Highlight;
import com.velvino.chart.listener.onChartStateListenner;
import com.velvino.chart.output.bean.KLineBean;
import com.velvino.chart.output.customer.MyCombinedChart;
import com.velvino.chart.output.utils.ChartConfig;
import com.velvino.chart.output.utils.GTTFormularContent;
import com.velvino.chart.output.utils.GTTIndicatorsModel;
import com.velvino.chart.output.utils.GTTKDataManager;
import com.velvino.chart.output.utils.GTTKDataModel;
import com.velvino.chart.output.utils.GTTLineModel;
import com.velvino.chart.output.utils.Periodicity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import gw.com.android.app.ActivityManager;
import gw.com.android.app.GTConfig;
import gw.com.android.model.DataManager;
import gw.com.android.terminal.AppTerminal;
import gw.com.android.ui.chart.manager.ChartKViewImp;
import gw.com.android.ui.chart.views.ChartIndicatorPopWindow;
import gw.com.android.ui.chart.views.ChartPriceBar;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import www.com.library.app.Logger;
import www.com.library.app.PushMsgTabFragment;
import www.com.library.model.DataItemDetail;
import www.com.library.util.DoubleConverter;
import www.com.library.util.ProductPrecision;
import www.com.library.view.RecyclerClickListener;

/**
 * K线页面：主图K线与主图指标，副图指标。K线从终端按周期取，行情推送更新最后一根或新增一根，
 * 指标按公式参数从K线算出；滑到最左侧时多取一页更早的K线
 */
public class ChartKFragment extends PushMsgTabFragment implements onChartStateListenner {

    /**
     * 每次多取的K线数与最多K线数
     */
    private static final int PAGE_COUNT = 300;
    /**
     * With PAGE_COUNT at 300, this allows ten pages; updata stops paging once mReqCount reaches
     * it.
     */
    private static final int MAX_COUNT = 3000;

    /**
     * Set for the length of reqData; onTick and updata do nothing while it is true.
     */
    public boolean isLoading = false;

    /**
     * Product code from the arguments; ticks whose CodeId differs are ignored.
     */
    private int mUiCode;
    private int mZoneType;
    /**
     * Price decimals, taken from the tick's Digits_ at start or set by setProductDecimalNum; 2
     * until then.
     */
    private int mDigits = 2;
    /**
     * Number of bars asked of the terminal; it grows by PAGE_COUNT per page load and goes back to
     * PAGE_COUNT on a period change.
     */
    private int mReqCount = PAGE_COUNT;
    /**
     * True while the cursor is on the main chart; ticks then leave the legend alone so it keeps
     * showing the cursor bar's values.
     */
    private boolean mShowCursor = false;

    private MyCombinedChart mKChart;
    private MyCombinedChart mViceChart;
    private View mViceLayout;
    private TextView mMainIndicatorView;
    private TextView mViceIndicatorView;
    private View mRightArrow;
    private ChartKViewImp mKView;
    private ChartPriceBar mPriceBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mUiCode = getArguments().getInt("uiCode");
            mZoneType = getArguments().getInt("zoneType");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_chart_k;
    }

    @Override
    protected void initLayoutView() {
        mKChart = (MyCombinedChart) mRootView.findViewById(R.id.k_chart);
        mViceChart = (MyCombinedChart) mRootView.findViewById(R.id.vice_chart);
        mViceLayout = mRootView.findViewById(R.id.vice_layout);
        mMainIndicatorView = (TextView) mRootView.findViewById(R.id.main_indicator);
        mViceIndicatorView = (TextView) mRootView.findViewById(R.id.vice_indicator);
        mRightArrow = mRootView.findViewById(R.id.k_right_arrow);
        // ChartKViewImp drives both charts; it must exist before initViewData calls reqData, which
        // returns early while it is null.
        mKView = new ChartKViewImp(mKChart, mViceChart, getActivity());
        mKChart.setOnChartStateListenner(this);
        // 副图跟随主图滚动和游标
        mViceChart.setTouchEnabled(false);

        mMainIndicatorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showIndicatorPop();
            }
        });
        mViceIndicatorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNextIndictor();
            }
        });
        mRootView.findViewById(R.id.main_indicator_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityManager.showChartSetActivity(getActivity(), ChartConfig.instance().getMainKType());
            }
        });
        mRootView.findViewById(R.id.vice_indicator_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityManager.showChartSetActivity(getActivity(), ChartConfig.instance().getSecondKType());
            }
        });
        mRightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both charts are moved so that their x ranges stay aligned.
                mKChart.moveLastIndex();
                mViceChart.moveLastIndex();
            }
        });
    }

    @Override
    protected void initViewData() {
        DataItemDetail tick = DataManager.instance().getTickModel(mUiCode);
        if (tick != null) {
            mDigits = tick.getInt("Digits_");
        }
        // Digits are read first so the precision given to the view in reqData is right.
        reqData();
    }

    @Override
    public void registerRxBus() {
        super.registerRxBus();
        // Ticks are observed on the main thread, so onTick and the chart updates run on the UI
        // thread.
        bindSubscription(RxBus.getInstance()
                .register("5006", DataItemDetail.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataItemDetail>() {
                    @Override
                    public void accept(@NonNull DataItemDetail tick) throws Exception {
                        onTick(tick);
                    }
                }));
        // 周期切换：ChartConfig 保存周期后通知，此时旧数据已清空
        bindSubscription(RxBus.getInstance()
                .register("REPLY_CHART_PERIODICITY", Integer.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(@NonNull Integer index) throws Exception {
                        // A new period starts again from one page of history.
                        mReqCount = PAGE_COUNT;
                        reqData();
                    }
                }));
    }

    /**
     * 按当前周期向终端取K线，重算指标并整体重画
     */
    public void reqData() {
        if (mKView == null) {
            return;
        }
        isLoading = true;
        Periodicity periodicity = ChartConfig.instance().getChartPeriodicity();
        ArrayList<GTTKDataModel> list = parseKLine(AppTerminal.instance().getKLineData(mUiCode, periodicity.mMinutes, mReqCount));
        // The cache is cleared only after the terminal reply is parsed, then refilled from the
        // full list, so every page load fetches all earlier pages again.
        GTTKDataManager.instance().clearKData();
        GTTKDataManager manager = GTTKDataManager.instance();
        manager.addAllKLineData(list);
        // full=true rereads the formula parameters, so a changed indicator setting takes effect on
        // every reload.
        calcIndicators(true, true);
        mKView.setProductPrecision(new ProductPrecision(mDigits));
        mKView.setDataList(manager.mCacheList);
        mKView.setMainIndicator(manager.mSuperIndicators);
        mKView.setViceIndicator(manager.mSecondIndicators);
        mKView.setVisibility(ChartConfig.instance().isSecondChartOn());
        mViceLayout.setVisibility(ChartConfig.instance().isSecondChartOn() ? View.VISIBLE : View.GONE);
        mKView.refreshData(mUiCode, mZoneType, periodicity.mNativeType);
        // Integer.MAX_VALUE is clamped to the last bar, so the legend shows the latest values.
        updateIndicatorText(Integer.MAX_VALUE);
        isLoading = false;
    }

    /**
     * [{"PriceTime":秒,"Open":..,"High":..,"Low":..,"Close":..}, ...]，从早到晚
     */
    private ArrayList<GTTKDataModel> parseKLine(String json) {
        ArrayList<GTTKDataModel> list = new ArrayList<GTTKDataModel>();
        try {
            // A malformed reply is logged, and the bars parsed before the error are still
            // returned.
            JSONArray array = new JSONArray(json);
            double preClose = 0;
            for (int i = 0; i < array.length(); i++) {
                JSONObject bar = array.getJSONObject(i);
                double open = bar.getDouble("Open");
                double close = bar.getDouble("Close");
                // The first bar has no earlier close, so its own open is the reference: open 1.20
                // and close 1.23 give change 0.03 and range 2.5%.
                if (i == 0) {
                    preClose = open;
                }
                double change = close - preClose;
                list.add(new GTTKDataModel(bar.getInt("PriceTime"), open, bar.getDouble("High"), bar.getDouble("Low"),
                        close, change, preClose == 0 ? 0 : change / preClose * 100, 0));
                // Each later bar measures its change against the previous bar's close.
                preClose = close;
            }
        } catch (JSONException e) {
            Logger.e(e);
        }
        return list;
    }

    /**
     * 按主副图公式算指标。full 时重读公式参数并重建指标，否则只更新最后一点（newBar 时整条替换）
     */
    private void calcIndicators(boolean full, boolean newBar) {
        GTTKDataManager manager = GTTKDataManager.instance();
        // A full rebuild reloads both formula contents from the terminal and clears the old
        // indicator lines before copying fresh results.
        if (full) {
            manager.mSuperFormularContent = formular(ChartConfig.instance().getMainKType());
            manager.mSecondFormularContent = formular(ChartConfig.instance().getSecondKType());
            manager.clearIndictor();
            manager.mSuperIndicators.copyIndicator(manager.mSuperFormularContent.calculate(manager.mCacheList));
            manager.mSecondIndicators.copyIndicator(manager.mSecondFormularContent.calculate(manager.mCacheList));
        } else {
            // Even here calculate runs over the whole cached list; only the copy step is limited
            // to the last point, with newBar passed along.
            manager.mSuperIndicators.copyLastIndicator(newBar, manager.mSuperFormularContent.calculate(manager.mCacheList));
            manager.mSecondIndicators.copyLastIndicator(newBar, manager.mSecondFormularContent.calculate(manager.mCacheList));
        }
    }

    private GTTFormularContent formular(String name) {
        GTTFormularContent content = new GTTFormularContent();
        content.mName = name;
        AppTerminal.instance().getFormularContent(name, content, 0);
        content.setParamNum();
        return content;
    }

    /**
     * 行情推送：时间落在最后一根K线的周期内则更新它，否则新增一根
     */
    private void onTick(DataItemDetail tick) {
        // Ticks for other products, ticks during a reload and ticks before the view exists are
        // dropped.
        if (tick.getInt("CodeId") != mUiCode || isLoading || mKView == null) {
            return;
        }
        GTTKDataManager manager = GTTKDataManager.instance();
        GTTKDataModel last = manager.getLastKLineModel();
        double price = DoubleConverter.toDoubleData(tick.getString("CurPrice"));
        int time = tick.getInt("Time");
        // Nothing is drawn before the first bars load; zero or negative prices and ticks older
        // than the last bar's start are ignored.
        if (last == null || price <= 0 || time < last.priceTime) {
            return;
        }
        int start = barStart(last.priceTime, time, ChartConfig.instance().getChartPeriodicity().mMinutes);
        // A start later than the last bar's means the tick falls in a following period.
        boolean newBar = start > last.priceTime;
        GTTKDataModel model;
        double preClose;
        if (newBar) {
            // A new bar opens at the tick price with all four prices equal and zero volume, and
            // measures its change from the last bar's close.
            preClose = last.lastPrice;
            model = new GTTKDataModel(start, price, price, price, price, 0, 0, 0);
        } else {
            // An update keeps open and volume and widens high and low to the tick. Change is
            // measured from the bar before, or from the bar's own open when it is the only bar,
            // matching parseKLine.
            GTTKDataModel prev = manager.getKLineModel(manager.getSize() - 2);
            preClose = prev == null ? last.openPrice : prev.lastPrice;
            model = new GTTKDataModel(last.priceTime, last.openPrice, Math.max(last.highPrice, price),
                    Math.min(last.lowPrice, price), price, 0, 0, last.volume);
        }
        model.changePrice = price - preClose;
        // Range is a percentage; a zero reference gives 0.
        model.range = preClose == 0 ? 0 : model.changePrice / preClose * 100;
        // The bar cache is updated before calcIndicators so the indicators include this tick.
        if (newBar) {
            manager.addKLineData(model);
        } else {
            manager.setLastKLineData(model);
        }
        calcIndicators(false, newBar);

        // The view gets a bean whose date is the bar's start in seconds as a string; volume is not
        // copied.
        KLineBean bean = new KLineBean();
        bean.date = String.valueOf(model.priceTime);
        bean.open = (float) model.openPrice;
        bean.high = (float) model.highPrice;
        bean.low = (float) model.lowPrice;
        bean.close = (float) model.lastPrice;
        bean.changePrice = (float) model.changePrice;
        bean.range = (float) model.range;
        if (newBar) {
            mKView.addNewData(bean);
        } else {
            mKView.refreshNewData(bean);
        }
        if (!mShowCursor) {
            updateIndicatorText(Integer.MAX_VALUE);
        }
    }

    /**
     * 时间所在K线的开始时间：月线按自然月(UTC)，其余按最后一根K线起整周期
     */
    private static int barStart(int lastStart, int time, int minutes) {
        // Periods of 43200 minutes or more are handled as monthly and follow UTC calendar months.
        if (minutes >= 43200) {
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            calendar.setTimeInMillis(lastStart * 1000L);
            // year*12+month gives one number per calendar month, so two times compare in a single
            // test.
            int month = calendar.get(Calendar.YEAR) * 12 + calendar.get(Calendar.MONTH);
            calendar.setTimeInMillis(time * 1000L);
            if (calendar.get(Calendar.YEAR) * 12 + calendar.get(Calendar.MONTH) == month) {
                return lastStart;
            }
            // A tick in a later month starts a bar at 00:00:00 UTC on the first day of that month.
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            return (int) (calendar.getTimeInMillis() / 1000L);
        }
        // Shorter periods count whole periods from the last bar's start. With 5 minutes, lastStart
        // 1000 and time 1650, 650/300 is 2, so the bar starts at 1600 and is new. Time 1200 gives
        // 0 and stays in bar 1000.
        long period = minutes * 60L;
        return (int) (lastStart + (time - lastStart) / period * period);
    }

    /**
     * 指标栏显示各条线在该下标的值，超出时显示最新值
     */
    private void updateIndicatorText(int xIndex) {
        GTTKDataManager manager = GTTKDataManager.instance();
        // Any index past the end maps to the last bar; with no bars the index is -1 and every
        // value shows as --.
        int index = Math.min(xIndex, manager.getSize() - 1);
        mMainIndicatorView.setText(legend(manager.mSuperIndicators, index, mDigits));
        mViceIndicatorView.setText(legend(manager.mSecondIndicators, index,
                manager.mSecondIndicators != null && "MACD".equals(manager.mSecondIndicators.mName) ? mDigits : 2));
    }

    private static CharSequence legend(GTTIndicatorsModel model, int index, int digits) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (model == null || model.mName == null) {
            return builder;
        }
        builder.append(model.mName);
        for (GTTLineModel line : model.mLineList) {
            // A line's data starts mDiffNum bars late: with mDiffNum 4, index 10 reads mLines[6],
            // while index 2 gives -2 and shows --.
            int i = index - line.mLineData.mDiffNum;
            String value = (i >= 0 && i < line.mLineData.mLines.size())
                    ? DoubleConverter.toStringData(line.mLineData.mLines.get(i), digits) : "--";
            int start = builder.length();
            builder.append("  ").append(line.mName).append(":").append(value);
            // Each line's name and value take that line's colour; the indicator name stays
            // uncoloured.
            builder.setSpan(new ForegroundColorSpan(line.mColor), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    /**
     * 指标选择框：选主图指标或副图指标，或开关副图
     */
    private void showIndicatorPop() {
        // The main type is captured before the popup opens so the dismiss handler can tell whether
        // it changed.
        final String mainType = ChartConfig.instance().getMainKType();
        ChartIndicatorPopWindow popWindow = new ChartIndicatorPopWindow(getActivity(), new RecyclerClickListener() {
            @Override
            public void onClick(int position, DataItemDetail itemDetail) {
                // Any item click recomputes the indicators at once.
                resetIndictor();
            }
        });
        popWindow.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // If the main type differs from the one at opening, the indicators are recomputed
                // again; the sub-chart visibility is reapplied either way.
                if (!mainType.equals(ChartConfig.instance().getMainKType())) {
                    resetIndictor();
                }
                boolean secondOn = ChartConfig.instance().isSecondChartOn();
                mViceLayout.setVisibility(secondOn ? View.VISIBLE : View.GONE);
                mKView.setVisibility(secondOn);
            }
        });
        popWindow.show();
    }

    /**
     * 按当前设置的指标与参数重算指标
     */
    public void resetIndictor() {
        // Needs the view and loaded bars; otherwise there is nothing to recompute.
        if (mKView == null || !GTTKDataManager.instance().hasKLineData()) {
            return;
        }
        calcIndicators(true, true);
        mKView.setMainIndicator(GTTKDataManager.instance().mSuperIndicators);
        mKView.setViceIndicator(GTTKDataManager.instance().mSecondIndicators);
        // Only the indicators are redrawn; the bars stay as they are.
        mKView.refreshIndicator();
        updateIndicatorText(Integer.MAX_VALUE);
    }

    public void resetNowPrice(boolean show) {
        if (mKChart != null) {
            mKChart.showNowPrice(show);
            // Redraws at once so the price line appears or disappears.
            mKChart.invalidate();
        }
    }

    /**
     * K线画法改变：按新画法重画
     */
    public void setRenderer() {
        if (mKView != null && GTTKDataManager.instance().hasKLineData()) {
            mKView.invalidate();
        }
    }

    /**
     * 空心/实心K线改变
     */
    public void setStype() {
        if (mKView != null) {
            mKView.setPaintStype();
        }
    }

    public void setPriceBar(ChartPriceBar priceBar) {
        mPriceBar = priceBar;
    }

    public void setProductDecimalNum(int num) {
        // Unchanged digits skip the view refresh.
        if (num == mDigits) {
            return;
        }
        mDigits = num;
        if (mKView != null) {
            mKView.refreshDecimalNum(num);
        }
    }

    /**
     * 滑到最左侧：多取一页更早的K线，并保持原来最左侧的K线位置
     */
    @Override
    public void updata(int type) {
        final int oldCount = GTTKDataManager.instance().getSize();
        // Paging stops while a load runs, when the last fetch returned fewer bars than asked (no
        // older history), or once MAX_COUNT is reached.
        if (isLoading || oldCount < mReqCount || mReqCount >= MAX_COUNT) {
            return;
        }
        // Posting runs the reload after the current touch handling.
        mKChart.post(new Runnable() {
            @Override
            public void run() {
                mReqCount += PAGE_COUNT;
                reqData();
                // Counts the bars added in front: going from 300 to 600 bars gives 300, and moving
                // both charts to x 300 keeps the old leftmost bar at the left edge.
                int added = GTTKDataManager.instance().getSize() - oldCount;
                mKChart.moveViewToX(added);
                mViceChart.moveViewToX(added);
            }
        });
    }

    @Override
    public void onRespon(int time, int visibleCount) {
        // The sub-chart follows the main chart's leftmost visible bar on each scroll.
        mViceChart.moveViewToX(mKChart.getLowestVisibleXIndex());
    }

    /**
     * 可见区间的日期由X轴显示
     */
    @Override
    public void onResultData(String minDate, String maxDate) {
    }

    @Override
    public void onShowRightArrow(boolean show) {
        mRightArrow.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onUpdateIndictor(int xIndex) {
        updateIndicatorText(xIndex);
        // While the cursor is shown, the sub-chart cursor follows it.
        if (mShowCursor) {
            syncViceCursor(xIndex);
        }
    }

    @Override
    public void onHighlightValue(Highlight[] highlights) {
        if (highlights != null && highlights.length > 0) {
            syncViceCursor(highlights[0].getXIndex());
        }
    }

    /**
     * 副图游标放在同一根K线、副图第一条线的值上
     */
    private void syncViceCursor(int xIndex) {
        // The y value comes from the sub-chart's first data set; with no data or no entry at that
        // x, the cursor is cleared.
        DataSet<? extends Entry> set = mViceChart.getData() == null ? null : mViceChart.getData().getDataSetByIndex(0);
        Entry e = set == null ? null : set.getEntryForXIndex(xIndex);
        mViceChart.highlightValues(e == null ? null : new Highlight[]{new Highlight(xIndex, e.getVal(), 0, 0)});
    }

    @Override
    public void onShowCursor(boolean show) {
        mShowCursor = show;
    }

    @Override
    public void onHideCursor() {
        // Hiding the cursor clears the sub-chart cursor and resets the legend to the latest
        // values. It also puts the price bar back on live tick data.
        mShowCursor = false;
        mViceChart.highlightValues(null);
        updateIndicatorText(Integer.MAX_VALUE);
        if (mPriceBar != null) {
            mPriceBar.isCursor = false;
            mPriceBar.setTickData(DataManager.instance().getTickModel(mUiCode));
        }
    }

    @Override
    public void onDrawCursor(double preClose, GTTKDataModel model) {
        if (mPriceBar != null) {
            mPriceBar.setCursorData(model, preClose, mDigits);
        }
    }

    /**
     * 副图换下一个指标
     */
    @Override
    public void onNextIndictor() {
        // Cycles through the sub-chart indicators: after the last one it wraps to the first, and
        // an unknown current type also moves to the first.
        String[] names = ChartTypeData.instance().getChartInfIndicator();
        int next = 0;
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(ChartConfig.instance().getSecondKType())) {
                next = (i + 1) % names.length;
            }
        }
        ChartConfig.instance().setSecondKType(names[next]);
        // The choice is saved before the recompute, which reads it back from ChartConfig.
        ChartConfig.instance().saveSecondKType();
        resetIndictor();
    }

    /**
     * 手指在图上时，外层 InterceptScrollView 不拦截横向滑动
     */
    @Override
    public void onTouch(MotionEvent event) {
        int action = event.getActionMasked();
        // The flag is true from touch down through moves and is cleared on up or cancel.
        GTConfig.instance().isChartTouch = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
    }
}
