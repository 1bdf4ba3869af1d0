/*
 * Screen for editing chart indicator parameters: a left RecyclerView lists every indicator name
 * and a right panel shows one editable row per parameter of the selected indicator. initViewData
 * reads the starting name from the intent, builds the name list and loads that indicator's
 * GTTFormularContent; the adapter and addRightParmasView then render both sides. Tapping a name
 * reloads mFormularContent for it and rebuilds the right panel. In each row a seek bar and a
 * NumberInput stay in step through a seek-bar listener and an EditTextMonitor, which also writes
 * the typed value into the parameter. saveParams checks every value against its bounds before
 * passing the content to AppTerminal, and reset refills it with defaults.
 */
package gw.com.android.ui.chart;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fxmj01.fx.R;
import com.velvino.chart.output.utils.ChartConfig;
import com.velvino.chart.output.utils.GTTFormularContent;
import com.velvino.chart.output.utils.GTTFormularParam;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import gw.com.android.app.AppMain;
import gw.com.android.terminal.AppTerminal;
import gw.com.android.ui.BaseActivity;

import java.util.ArrayList;

import www.com.library.app.Logger;
import www.com.library.util.CommonUtils;
import www.com.library.util.DoubleConverter;
import www.com.library.view.NumberInput;
import www.com.library.view.RecycleViewDivider;
import www.com.library.view.TintTextView;

@NBSInstrumented
public class ChartSetActivity extends BaseActivity{

    private static String TAG = "ChartSetActivity";
    /**
     * Prefix for the info logs below, which append a method name taken from the current thread's
     * stack trace.
     */
    private static String METHOD = "class=" + TAG + " method=";
    public NBSTraceUnit _nbs_trace;

    @BindView(R.id.list_view)
    RecyclerView mListView;

    @BindView(R.id.parmas_right_list_view)
    LinearLayout mRightView;

    @BindView(R.id.parmas_empty)
    TextView emptyView;

    @BindView(R.id.save_parameters_view)
    LinearLayout btnLayout;

    private ChartTypeData mChartTypeData;
    private ArrayList<String> mFormularNameList;
    private DataAdapter mAdapter;
    /**
     * Parameters of the indicator being edited; it stays null when formularName matches no list
     * entry, and then the right panel shows emptyView.
     */
    private GTTFormularContent mFormularContent;
    /**
     * Replaced by the "mCurFormularName" extra in initViewData and by the tapped name in
     * ItemView.onClick.
     */
    private String formularName = "BBI"; //当前正在处理的指标
    /**
     * Index in mFormularNameList of the selected indicator, shared with the adapter's rows; it
     * stays 0 when no name matches, so the first row is highlighted.
     */
    private int mCurPositon = 0;

    @Override
    protected int getLayoutView() {
        return R.layout.activity_chart_set;
    }

    @Override
    protected void initLayoutView() {
        // Binding has to come first because the lines below use the bound mListView.
        ButterKnife.bind(this);
        mTitleBar.setAppTitle(getString(R.string.chart_set_up_charts_index));
        mTitleBar.setLeftResource(R.string.chart_switch_indicator_title);
        mTitleBar.setLeftButtonVisible(true);
        mListView.setLayoutManager(new LinearLayoutManager(this));
        mListView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL));
    }

    @Override
    protected void setScreenOrien() {
        if (ChartConfig.instance().isScreenPort()) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//横屏
        }
    }

    @Override
    protected void initViewData() {
        if (getIntent() != null) {
            // Whenever the activity has an intent, the extra replaces the "BBI" default.
            formularName = getIntent().getStringExtra("mCurFormularName");
        }
        mChartTypeData = ChartTypeData.instance();
        // Must run before the adapter is created: it fills mFormularNameList and sets mCurPositon,
        // which the adapter takes as its selected row.
        getIndexListData();
        mAdapter = new DataAdapter(mCurPositon, this);
        mListView.setAdapter(mAdapter);
        addRightParmasView();
    }

    /**
     * Shows the names in the activity's mFormularNameList and marks the row at mPosition as
     * selected; it reads that list directly and keeps no copy of it.
     */
    public class DataAdapter extends RecyclerView.Adapter {

        private LayoutInflater mInflater;
        public int mPosition = 0;

        public DataAdapter(int position, Activity context) {
            mInflater = LayoutInflater.from(context);
            mPosition = position;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = mInflater.inflate(R.layout.list_item_chart_index, parent, false);
            return new ItemView(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ItemView itemView = ((ItemView) holder);
            if (itemView.mView != null) {
                itemView.mView.setText(getItem(position));
                // The position is stored as the tag so ItemView.onClick can tell which row was
                // tapped.
                itemView.mView.setTag(position);
                if (mPosition == position) {
                    itemView.mView.setSelected(true);
                } else {
                    itemView.mView.setSelected(false);
                }
            }
        }

        @Override
        public int getItemCount() {
            // Zero rows until getIndexListData has built the list.
            if (mFormularNameList != null) {
                return mFormularNameList.size();
            }
            return 0;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public String getItem(int position) {
            // An out-of-range position returns null instead of throwing.
            if (position >= 0 && position < mFormularNameList.size()) {
                return mFormularNameList.get(position);
            }
            return null;
        }


        /**
         * Redraws every row, because the previously highlighted row has to be cleared as well.
         */
        public void refreshData(int position) {
            mPosition = position;
            notifyDataSetChanged();
        }

        class ItemView extends RecyclerView.ViewHolder {

            @BindView(R.id.item_title)
            TintTextView mView;

            public ItemView(View v) {
                super(v);
                ButterKnife.bind(this, v);
            }

            @OnClick(R.id.item_layout)
            void onClick() {

                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                // Reads the position that onBindViewHolder stored as the tag, saves it in the
                // activity's mCurPositon and moves the highlight there.
                mCurPositon = (Integer) mView.getTag();
                refreshData(mCurPositon);
                //重置数据
                mRightView.removeAllViews();
                // The removeAllViews above is needed because addRightParmasView only appends rows;
                // a fresh content object for the tapped name then replaces mFormularContent.
                formularName = getItem(mCurPositon);
                mFormularContent = new GTTFormularContent();
                AppTerminal.instance().getFormularContent(formularName, mFormularContent, 0);
                mFormularContent.setParamNum();
                addRightParmasView();
            }
        }

    }

    @OnClick(R.id.btn_save_parameters)
    void saveParams() {
        Logger.i("ChartLibraryLogInfo", METHOD + Thread.currentThread().getStackTrace()[2].getMethodName());
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }
        // Validation runs only when there are parameters. Each mDefaultVal, which EditTextMonitor
        // keeps in step with the typed text, must lie between mMin and mMax, and the first value
        // outside that range shows a toast and aborts the save. For example, an MA value typed as
        // 400 exceeds the max of 300 that addRightParmasView sets, so the save stops here.
        if (mFormularContent != null && mFormularContent.mParamList != null && mFormularContent.mParamList.size() > 0) {//检测参数的有效性

            for (GTTFormularParam param : mFormularContent.mParamList) {
                if (DoubleConverter.isLT(param.mDefaultVal, param.mMin, 2) || DoubleConverter.isGT(param.mDefaultVal, param.mMax, 2)) {
                    // For BOLL's p the minimum is printed with one decimal so that it reads 0.1;
                    // all other bounds are printed with none.
                    String msg = "BOLL".equals(mFormularContent.mName) && "p".equals(param.mName) ?
                            AppMain.getAppString(R.string.chart_save_parameters_error_msg,
                                    DoubleConverter.toStringData(param.mMin, 1),
                                    DoubleConverter.toStringData(param.mMax, 0))
                            : AppMain.getAppString(R.string.chart_save_parameters_error_msg,
                            DoubleConverter.toStringData(param.mMin, 0),
                            DoubleConverter.toStringData(param.mMax, 0));
                    showToastPopWindow(msg);
                    return;
                }
            }
        }
        Logger.e("saveParams " + "保存指标参数！");
        mFormularContent.print();
        // Only reached once every value is in range; the content then goes to AppTerminal,
        // setParamNum is called again and a success toast follows.
        AppTerminal.instance().asyncSaveFormularContent(mFormularContent, 0);
        mFormularContent.setParamNum();
        showToastPopWindow(AppMain.getAppString(R.string.chart_save_parameters_success));
    }

    @OnClick(R.id.btn_reset_default)
    void reset() {
        Logger.i("ChartLibraryLogInfo", METHOD + Thread.currentThread().getStackTrace()[2].getMethodName());
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }
        // The list is emptied before setFormularDefalut is called with the same object, and the
        // right panel is then cleared and rebuilt from whatever parameters the object holds
        // afterwards.
        mFormularContent.mParamList.clear();
        Logger.e("reset " + "重置指标参数！");
        mFormularContent.print();
        AppTerminal.instance().setFormularDefalut(mFormularContent.mName, mFormularContent, 0);
        mFormularContent.setParamNum();
        mRightView.removeAllViews();
        addRightParmasView();
    }


    /**
     * Builds mFormularNameList as every entry of getChartSupIndicator followed by every entry of
     * getChartInfIndicator, then looks for the first entry equal to formularName. On a match it
     * records that index in mCurPositon and loads the indicator's content into a new
     * mFormularContent; otherwise both stay as they were.
     */
    private void getIndexListData() {
        Logger.i("ChartLibraryLogInfo", METHOD + Thread.currentThread().getStackTrace()[2].getMethodName());
        //第一个布局加载数据
        mFormularNameList = new ArrayList<>();
        String[] supArray = mChartTypeData.getChartSupIndicator();
        String[] infArray = mChartTypeData.getChartInfIndicator();

        for (int i = 0; i < supArray.length; i++) {
            mFormularNameList.add(supArray[i]);
        }

        for (int i = 0; i < infArray.length; i++) {
            mFormularNameList.add(infArray[i]);
        }
        int count = mFormularNameList.size();
        for (int i = 0; i < count; i++) {
            if (formularName.equals(mFormularNameList.get(i))) {
                mCurPositon = i;
                mFormularContent = new GTTFormularContent();
                AppTerminal.instance().getFormularContent(formularName, mFormularContent, 0);
                mFormularContent.setParamNum();
                break;
            }
        }
    }

    /**
     * Appends one parameter row to mRightView per pass and shows the save buttons. It shows
     * emptyView and hides the buttons instead when there is no content or the parameter list is
     * empty. It never removes rows, so callers clear mRightView first when rebuilding.
     */
    private void addRightParmasView() {
        Logger.i("ChartLibraryLogInfo", METHOD + Thread.currentThread().getStackTrace()[2].getMethodName());
        if (mFormularContent == null) {
            emptyView.setVisibility(View.VISIBLE);
            btnLayout.setVisibility(View.GONE);
            return;
        }
        ArrayList<GTTFormularParam> mParamList = mFormularContent.mParamList;
        int paramNum = mParamList.size();
        if (paramNum == 0) {
            emptyView.setVisibility(View.VISIBLE);
            btnLayout.setVisibility(View.GONE);
            return;
        }
        mFormularContent.print();
        for (int i = 0; i < mFormularContent.mParamNum; i++) {
            GTTFormularParam param = mParamList.get(i);
            LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.list_item_chart_index_params, null);
            ParamsView paramsView = new ParamsView();
            paramsView.index_param_name = (TextView) layout.findViewById(R.id.index_param_name);
            paramsView.index_param_number = (NumberInput) layout.findViewById(R.id.index_param_number);
            paramsView.index_param_number.setDigits(7, 4, 2);
            paramsView.seek_bar = (SeekBar) layout.findViewById(R.id.seek_bar);
            paramsView.index_param_numbe_mins = (TextView) layout.findViewById(R.id.index_param_numbe_mins);
            paramsView.index_param_numbe_max = (TextView) layout.findViewById(R.id.index_param_numbe_max);
            // The row's views travel with the seek bar as its tag, so the listener can reach the
            // text fields of its own row.
            paramsView.seek_bar.setTag(paramsView);
            paramsView.seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                // True only between touch start and touch stop, so only the user's drags rewrite
                // the text; setProgress calls made by EditTextMonitor do not echo back into the
                // input.
                boolean isTracked = false;

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (isTracked) {
                        ParamsView tag = (ParamsView) seekBar.getTag();
                        String min = tag.index_param_numbe_mins.getText().toString();
                        // When the minimum label reads 0.1, as set for BOLL's p, progress 0 stands
                        // for 0.1 and any other progress is written as a whole number.
                        if (min.equals("0.1")) {
                            if (progress == 0) {
                                tag.index_param_number.setText("0.1");
                            } else {
                                tag.index_param_number.setText(progress + "");
                            }
                        } else {
                            // Otherwise the label holds a rounded whole number, so it parses as an
                            // int, and drags below it are clamped: with a minimum of 5, progress 3
                            // writes 5.
                            int i1 = Integer.valueOf(tag.index_param_numbe_mins.getText().toString());
                            Logger.i("progress  == " + progress);
                            if (progress < i1) {
                                tag.index_param_number.setText(i1 + "");
                            } else {
                                tag.index_param_number.setText(progress + "");
                            }
                        }
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    isTracked = true;
                }

                @Override
                @SensorsDataInstrumented
                public void onStopTrackingTouch(SeekBar seekBar) {
                    isTracked = false;
                    SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
                }
            });
            paramsView.index_param_name.setText(param.mName);
            paramsView.index_param_number.setText(DoubleConverter.toZeroOr2Decimal(param.mDefaultVal));
            //BOLL参数
            paramsView.seek_bar.setMax((int) param.mMax);
            // The thumb starts at the default rounded up, so a default of 2.5 puts it at 3.
            paramsView.seek_bar.setProgress((int) Math.ceil(param.mDefaultVal));
            // BOLL's p gets a fixed minimum of 0.1, and other minimums are rounded to whole
            // numbers, so 2.6 becomes 3. The label and param.mMin both change, so saveParams
            // checks against the same bound that is shown on screen.
            if ("BOLL".equals(formularName) && "p".equals(param.mName)) {
                paramsView.index_param_numbe_mins.setText("0.1");
                param.mMin = DoubleConverter.toDoubleData("0.1");
                paramsView.index_param_number.setMin(Float.valueOf("0.1"));
            } else {
                paramsView.index_param_numbe_mins.setText(Math.round(param.mMin) + "");
                param.mMin = DoubleConverter.toDoubleData(String.valueOf(Math.round(param.mMin)));
                paramsView.index_param_number.setMin((float) param.mMin);
            }
            // MA's maximum is fixed at 300, while other maximums are rounded like the minimum; the
            // seek bar's range follows in both cases.
            if ("MA".equals(formularName)) {
                paramsView.index_param_numbe_max.setText("300");
                param.mMax = DoubleConverter.toDoubleData("300");
                paramsView.seek_bar.setMax(300);
            } else {
                paramsView.index_param_numbe_max.setText(Math.round(param.mMax) + "");
                param.mMax = DoubleConverter.toDoubleData(String.valueOf(Math.round(param.mMax)));
                paramsView.seek_bar.setMax((int) param.mMax);
            }
            // The watcher is attached after the default value was set above, so filling in that
            // value does not trigger it.
            paramsView.index_param_number.addTextChangedListener(new EditTextMonitor(i, param, paramsView.seek_bar));
            mRightView.addView(layout);
            emptyView.setVisibility(View.GONE);
            btnLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Tracing starts before super.onCreate so the base class's setup is timed, and the end
        // mark follows it; the other lifecycle overrides bracket their super calls in the same
        // way.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(bundle);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

    /**
     * Holds the views of one parameter row; each instance is kept as the tag of that row's seek
     * bar.
     */
    public static class ParamsView {
        TextView index_param_name, index_param_numbe_mins, index_param_numbe_max;
        NumberInput index_param_number;
        SeekBar seek_bar;
    }

    /**
     * Watches one row's NumberInput: each edit writes the parsed value into param.mDefaultVal and
     * moves the row's seek bar to match.
     */
    private class EditTextMonitor implements TextWatcher {

        /**
         * 参数的索引值
         */
        private int mValIdx;
        private SeekBar seek_bar;
        private GTTFormularParam param;

        public EditTextMonitor(int valIdx, GTTFormularParam param, SeekBar seek_bar) {
            mValIdx = valIdx;
            this.seek_bar = seek_bar;
            this.param = param;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Logger.i("ChartLibraryLogInfo", METHOD + Thread.currentThread().getStackTrace()[2].getMethodName() + ",start=" + start + ",before=" + before + ",count=" + count);
            // Ignores an index outside the current parameter count.
            if (mValIdx < 0 || mValIdx >= mFormularContent.mParamNum) {
                return;
            }
            String result = s.toString();
            // An empty field counts as 0, so clearing the input stores 0 as the parameter's value.
            if ("".equals(result)) {
                result = "0";
            }
            param.mDefaultVal = DoubleConverter.toDoubleData(result);
            int progress = 0;
            // Decimals round up to the next whole step: "2.3" gives progress 3, while "7" gives 7.
            if (result.length() > 0) {
                if (result.contains(".")) {
                    progress = (int) Math.ceil(Double.valueOf(result));
                } else {
                    progress = Integer.valueOf(result);
                }
            }
            String min = String.valueOf(param.mMin);
            // For BOLL's p, whose minimum addRightParmasView set to 0.1, the text "0.1" maps to
            // progress 0, matching the seek-bar listener's reverse mapping.
            if (min.equals("0.1")) {
                if (s.toString().equals("0.1")) {
                    seek_bar.setProgress(0);
                } else {
                    seek_bar.setProgress(progress);
                }
            } else {
                int i = (int) param.mMin;
                Logger.i("value  == " + progress);
                if (progress <= i) {
                    seek_bar.setProgress(progress - i);
                } else {
                    seek_bar.setProgress(progress);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
