/*
 * Shows three ranked quote lists, filled from the shared tick data sorted in modes 3, 2 and 1,
 * each capped at the configured row count and each collapsible by tapping its title.
 * onSymbolNotify is the full refresh: it rebuilds the lists, gathers the codes they show into
 * hashSet, subscribes quotes for those codes plus open positions and orders, and arms a one-shot
 * timer. When the timer fires, the handler calls onSymbolNotify again if the quote connection is
 * up, so refreshes repeat until the fragment is hidden, destroyed, disconnected or finds the data
 * unloaded. RxBus events, onResume and unhiding also start a full refresh, while per-code events
 * go straight to the adapters without rebuilding.
 */
package gw.com.android.ui.quote2;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fxmj01.fx.R;
import com.velvino.android.rxbus.RxBus;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import gw.com.android.model.ConfigType;
import gw.com.android.model.ConfigUtil;
import gw.com.android.model.DataManager;
import gw.com.android.terminal.AppTerminal;
import gw.com.android.utils.MobclickEventUtlis;
import gw.com.android.utils.ServerConnnectUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Timer;
import java.util.TimerTask;

import www.com.library.app.Logger;
import www.com.library.app.PushMsgTabFragment;
import www.com.library.model.DataItemDetail;
import www.com.library.model.DataItemResult;
import www.com.library.util.DeviceUtil;
import www.com.library.view.EfficientRecyclerView;
import www.com.library.view.LoadingProgress;
import www.com.library.view.RecycleViewDivider;

@NBSInstrumented
public class QuoteHotFragment extends PushMsgTabFragment {

    public NBSTraceUnit _nbs_trace;

    @BindView(R.id.loading_progress_view)
    LoadingProgress mProgress;
    @BindView(R.id.percent_speed_title)
    TextView mPrecentSpeedView;
    @BindView(R.id.percent_speed_list)
    EfficientRecyclerView mSpeedListView;
    @BindView(R.id.percent_up_title)
    TextView mPrecentUpView;
    @BindView(R.id.percent_up_list)
    EfficientRecyclerView mUpListView;
    @BindView(R.id.percent_down_title)
    TextView mPrecentDownView;
    @BindView(R.id.percent_down_list)
    EfficientRecyclerView mDownListView;
    @BindView(R.id.content_scroll_view)
    View mContentView;

    /**
     * These adapters are null until initLayoutView runs, which is why every refresh path checks
     * them before use.
     */
    private QuoteSelfListAdapter2 mSpeedAdapter;
    QuoteSelfListAdapter2 mUpAdapter;
    private QuoteSelfListAdapter2 mDownAdapter;

    /**
     * Reused buffers: each refresh clears and refills them in place and hands the same instance to
     * refreshData again.
     */
    private DataItemResult mSpeedData = new DataItemResult();
    private DataItemResult mUpData = new DataItemResult();
    private DataItemResult mDownData = new DataItemResult();
    /**
     * Read once when the fragment is constructed, so a config change reaches only new instances.
     * It sets both how many top entries each list takes and each list's fixed height. If it is 0,
     * every list gets height 0 and no rows.
     */
    private int column = ConfigUtil.instance().mConfigObject.optInt(ConfigType.HOT_QUOTE_NUM_TAG);
    /**
     * Holds the codes to subscribe. It is cleared at the start of each full refresh, filled by
     * getSortTick, then extended in onSendQuote. Being a set, a code that appears in two lists or
     * also in a position is sent only once.
     */
    private HashSet<Integer> hashSet = new HashSet<>();

    /**
     * Owns one background timer thread and holds at most one pending task, because cancelTask runs
     * before each schedule. After onDestroy cancels the timer, schedule throws
     * IllegalStateException, which initTimerTask catches and logs.
     */
    public Timer timer = new Timer();
    public TimerTask task;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_new_quote_hot;
    }

    public static QuoteHotFragment newInstance() {
        QuoteHotFragment fragment = new QuoteHotFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(this.getClass().getName());
        super.onCreate(savedInstanceState);
        getArguments();
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "gw.com.android.ui.quote2.QuoteHotFragment");
        super.onCreateView(inflater, container, savedInstanceState);
        View view = mRootView;
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), container, "gw.com.android.ui.quote2.QuoteHotFragment");
        return view;
    }

    @Override
    protected void initViewData() {

    }

    @Override
    protected void initLayoutView() {
        // Binding must come first, because every view field used below stays null until
        // ButterKnife fills it from mRootView.
        ButterKnife.bind(this, mRootView);

        // All three sections start expanded: not selected, with the up-arrow drawable and the list
        // visible. The click toggles read isSelected, so they depend on this starting state.
        mPrecentSpeedView.setSelected(false);
        mPrecentSpeedView.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.a_small_developup,0);
        mSpeedListView.setVisibility(View.VISIBLE);

        mPrecentUpView.setSelected(false);
        mPrecentUpView.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.a_small_developup,0);
        mUpListView.setVisibility(View.VISIBLE);

        mPrecentDownView.setSelected(false);
        mPrecentDownView.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.a_small_developup,0);
        mDownListView.setVisibility(View.VISIBLE);


        // The cast truncates the per-row pixel count before multiplying. For example, density 2.75
        // gives (int)178.75 = 178 px per row, and with column 5 each list is 890 px tall.
        int itemheight = (int)(65 * DeviceUtil.instance().getScreenDensity(getActivity())) * column;
        mSpeedListView.getLayoutParams().height = itemheight;
        mUpListView.getLayoutParams().height = itemheight;
        mDownListView.getLayoutParams().height = itemheight;


        // This listener only reports the click. Registering any click listener makes the progress
        // view clickable, so taps on it are consumed instead of reaching views beneath.
        mProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Content stays hidden until a refresh finds the tick data loaded.
        mContentView.setVisibility(View.GONE);

        LinearLayoutManager mLinearLayoutManager0 = new LinearLayoutManager(getActivity());
        mLinearLayoutManager0.setSmoothScrollbarEnabled(true);
        mLinearLayoutManager0.setAutoMeasureEnabled(true);
        mSpeedListView.setLayoutManager(mLinearLayoutManager0);
        mSpeedListView.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.VERTICAL, R.drawable.common_divider_left20_bg));
        mSpeedListView.setHasFixedSize(true);
        // Nested scrolling is off on each list, and the height set above fixes its size to column
        // rows.
        mSpeedListView.setNestedScrollingEnabled(false);

        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mLinearLayoutManager.setSmoothScrollbarEnabled(true);
        mLinearLayoutManager.setAutoMeasureEnabled(true);
        mUpListView.setLayoutManager(mLinearLayoutManager);
        mUpListView.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.VERTICAL, R.drawable.common_divider_left20_bg));
        mUpListView.setHasFixedSize(true);
        mUpListView.setNestedScrollingEnabled(false);

        LinearLayoutManager mLinearLayoutManager2 = new LinearLayoutManager(getActivity());
        mLinearLayoutManager2.setSmoothScrollbarEnabled(true);
        mLinearLayoutManager2.setAutoMeasureEnabled(true);
        mDownListView.setLayoutManager(mLinearLayoutManager2);
        mDownListView.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.VERTICAL, R.drawable.common_divider_left20_bg));
        mDownListView.setHasFixedSize(true);
        mDownListView.setNestedScrollingEnabled(false);


        // Three adapters with identical settings, each later given its own DataItemResult.
        mSpeedAdapter = new QuoteSelfListAdapter2(getActivity(), false);
        mSpeedListView.setAdapter(mSpeedAdapter);

        mUpAdapter = new QuoteSelfListAdapter2(getActivity(), false);
        mUpListView.setAdapter(mUpAdapter);

        mDownAdapter = new QuoteSelfListAdapter2(getActivity(), false);
        mDownListView.setAdapter(mDownAdapter);
    }

    @Override
    public void registerRxBus() {
        // Each subscription is observed on the main thread because the handlers change views and
        // adapters. Events on 5005 and 5002 trigger a full rebuild, whatever their payload.
        bindSubscription(RxBus.getInstance().registertoObservableSticky("5005", Bundle.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bundle>() {
                    @Override
                    public void accept(@NonNull Bundle id) throws Exception {
                        onSymbolNotify();
                    }
                }));

        bindSubscription(RxBus.getInstance().register("5002", DataItemDetail.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataItemDetail>() {
                    @Override
                    public void accept(@NonNull DataItemDetail id) throws Exception {
                        onSymbolNotify();
                    }
                }));

        bindSubscription(RxBus.getInstance().register("5006", DataItemDetail.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataItemDetail>() {
                    @Override
                    public void accept(@NonNull DataItemDetail id) throws Exception {
                        // Events on 5006 carry one instrument. A null payload is ignored;
                        // otherwise only its CodeId is passed on for a per-code update.
                        if (id != null) {
                            onSymbolNotify(id.getInt("CodeId"));
                        }
                    }
                }));
    }

    /**
     * Arms a single refresh after getHotQuoteTime() milliseconds. The task does not repeat on its
     * own; the cycle continues only because onSymbolNotify calls this method again.
     */
    public void initTimerTask() {
        try {
            Logger.e("QuoteHotFragment 初始化定时器 is ");
            // Cancelling first keeps at most one task pending, so a burst of event-driven
            // refreshes does not stack timers. Each refresh simply pushes the next timed one back.
            cancelTask();
            task = new TimerTask() {
                @Override
                public void run() {
                    // The timer runs on its own thread, so it only posts message 1 and leaves the
                    // view work to the handler.
                    handler.sendEmptyMessage(1);
                }
            };
            timer.schedule(task, ConfigUtil.instance().getHotQuoteTime());
        } catch (Exception e) {
            Logger.e("初始化定时任务异常！", e);
        }
    }

    public void cancelTask() {
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    /**
     * Created without a Looper argument, so it dispatches on the Looper of the thread that
     * constructs the fragment.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                if (msg.what == 1) {
                    // The task has already run. cancelTask here only drops the stale reference.
                    cancelTask();
                    // If the quote connection is down, nothing is rescheduled. Timed refreshes
                    // then stop until an event, onResume or unhiding calls onSymbolNotify.
                    if (ServerConnnectUtil.instance().isQuoteConnect) {
                        onSymbolNotify();
                    }
                }

            } catch (Exception e) {
                Logger.e("服务器加载数据异常！", e);
            }
        }
    };

    private void getSpeedProduct() {
        // The clear is required because getSortTick only appends; without it, rows from the
        // previous refresh would remain.
        mSpeedData.clear();
        getSortTick(mSpeedData, 3);
        if (mSpeedAdapter != null) {
            mSpeedAdapter.refreshData(mSpeedData);
            mSpeedAdapter.notifyDataSetChanged();
        }
    }

    private void getUpProduct() {

        mUpData.clear();
        getSortTick(mUpData, 2);
        if (mUpAdapter != null) {
            mUpAdapter.refreshData(mUpData);
            mUpAdapter.notifyDataSetChanged();
        }
    }

    private void getDownProduct() {
        mDownData.clear();
        getSortTick(mDownData, 1);
        if (mDownAdapter != null) {
            mDownAdapter.refreshData(mDownData);
            mDownAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Appends up to column entries of the tick list sorted by mode i to dataItemResult, and
     * records each entry's CodeId in hashSet for the subscription. Indices run from 0 to column-1
     * regardless of the sorted list's size, and only non-null items are added.
     */
    private void getSortTick(DataItemResult dataItemResult, int i) {
        DataItemResult tickList = DataManager.instance().getAllTickList();

        DataItemResult sortTickList = DataManager.instance().getSortTickList(tickList, i);

        // An empty sorted list leaves dataItemResult as the caller cleared it, so that section
        // shows no rows.
        if (sortTickList.getDataCount() < 1) {
            return;
        }

        for (int j = 0; j < column; j++) {
            if (sortTickList.getItem(j) != null) {
                dataItemResult.addItem(sortTickList.getItem(j));
                hashSet.add(sortTickList.getItem(j).getInt("CodeId"));
            }
        }
    }

    @OnClick(R.id.percent_speed_title)
    void onSpeedClik() {
        // Selected means collapsed. Tapping a selected title expands the list with the up-arrow
        // and logs ClickSpeedOpen; tapping an unselected one hides it with the down-arrow and logs
        // ClickSpeedStop.
        if (mPrecentSpeedView.isSelected()) {
            mPrecentSpeedView.setSelected(false);
            mPrecentSpeedView.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.a_small_developup,0);
            mSpeedListView.setVisibility(View.VISIBLE);
            MobclickEventUtlis.MobclickEventByAccountType(getActivity(), "ClickSpeedOpen");
        } else {
            mPrecentSpeedView.setSelected(true);
            mPrecentSpeedView.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.a_small_developdown,0);
            mSpeedListView.setVisibility(View.GONE);
            MobclickEventUtlis.MobclickEventByAccountType(getActivity(), "ClickSpeedStop");
        }
    }

    @OnClick(R.id.percent_up_title)
    void onUpClik() {
        // Same toggle as onSpeedClik, applied to the up list and logged as ClickRoseOpen or
        // ClickRoseStop.
        if (mPrecentUpView.isSelected()) {
            mPrecentUpView.setSelected(false);
            mPrecentUpView.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.a_small_developup,0);
            mUpListView.setVisibility(View.VISIBLE);
            MobclickEventUtlis.MobclickEventByAccountType(getActivity(), "ClickRoseOpen");
        } else {
            mPrecentUpView.setSelected(true);
            mPrecentUpView.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.a_small_developdown,0);
            mUpListView.setVisibility(View.GONE);
            MobclickEventUtlis.MobclickEventByAccountType(getActivity(), "ClickRoseStop");
        }
    }

    @OnClick(R.id.percent_down_title)
    void onDownClik() {
        // Same toggle again, applied to the down list and logged as ClickDropOpen or
        // ClickDropStop.
        if (mPrecentDownView.isSelected()) {
            mPrecentDownView.setSelected(false);
            mPrecentDownView.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.a_small_developup,0);
            mDownListView.setVisibility(View.VISIBLE);
            MobclickEventUtlis.MobclickEventByAccountType(getActivity(), "ClickDropOpen");
        } else {
            mPrecentDownView.setSelected(true);
            mPrecentDownView.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.a_small_developdown,0);
            mDownListView.setVisibility(View.GONE);
            MobclickEventUtlis.MobclickEventByAccountType(getActivity(), "ClickDropStop");
        }
    }

    @Override
    public void onSendQuote() {
        // Only a visible, resumed fragment sends a subscription. Otherwise hashSet keeps the list
        // codes unsent until the next full refresh clears it.
        if (!isVisible() || !isResumed()) {
            return;
        }

        // Each open position adds its CodeId and, when non-zero, its CodeMiddle. A position whose
        // CodeId is 0 adds neither.
        DataItemResult item = DataManager.instance().mPositionInfoList;

        for (int i = 0; i < item.getDataCount(); i++) {
            DataItemDetail detail = item.getItem(i);
            if (detail != null) {
                if (detail.getInt("CodeId") != 0) {
                    hashSet.add(detail.getInt("CodeId"));

                    if (detail.getInt("CodeMiddle") != 0) {
                        hashSet.add(detail.getInt("CodeMiddle"));
                    }
                }
            }
        }

        item = DataManager.instance().mOrderInfoList;
        // Orders add only their CodeId, again skipping 0.
        for (int i = 0; i < item.getDataCount(); i++) {
            DataItemDetail detail = item.getItem(i);
            if (detail != null) {
                if (detail.getInt("CodeId") != 0) {
                    hashSet.add(detail.getInt("CodeId"));
                }
            }
        }

        // One fixed code is added whenever isCNY() holds.
        if (DataManager.instance().isCNY()) {
            hashSet.add(3224113);
        }

        // The set is copied into a list in its iteration order. That same list is stored in
        // DataManager and sent as the subscription request.
        ArrayList<Integer> codeIDs = new ArrayList<>();
        codeIDs.addAll(hashSet);
        DataManager.instance().setQuoteCodes(codeIDs);
        AppTerminal.instance().sendQuoteSubscribe(codeIDs);
    }


    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "gw.com.android.ui.quote2.QuoteHotFragment");
        super.onResume();
        // Refresh only while visible; a hidden tab is refreshed later through
        // onHiddenChanged(false).
        if (isVisible()) {
            onSymbolNotify();
        }
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "gw.com.android.ui.quote2.QuoteHotFragment");
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Each step stops one stage of the timer path, in order: the pending task, then the timer
        // thread, then any message 1 already queued on the handler.
        cancelTask();
        timer.cancel();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "gw.com.android.ui.quote2.QuoteHotFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "gw.com.android.ui.quote2.QuoteHotFragment");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible runs a full refresh, which also re-arms the timer. Hiding cancels the
        // pending task and closes any popup the adapters have open.
        if (!hidden) {
            onSymbolNotify();
        } else {
            cancelTask();
            if (mUpAdapter != null) {
                mUpAdapter.hiddenPopwindow();
            }

            if (mDownAdapter != null) {
                mDownAdapter.hiddenPopwindow();
            }

            if (mSpeedAdapter != null) {
                mSpeedAdapter.hiddenPopwindow();
            }
        }
    }

    @Override
    public void onSymbolNotify() {
        // Everything depends on load state 15. When it is set, the three lists are rebuilt from
        // fresh tick data. When it is not, the lists are emptied, the content is hidden and no
        // timer is armed.
        if (DataManager.instance().getLoadDataState("15")) {
            // Clearing before the rebuild drops codes that have left all three lists from the next
            // subscription. getSortTick then refills the set, and onSendQuote adds to it, in that
            // order.
            hashSet.clear();
            getUpProduct();
            getDownProduct();
            getSpeedProduct();
            onSendQuote();
            mContentView.setVisibility(View.VISIBLE);
            // Arming the timer last makes the interval count from the end of this refresh.
            initTimerTask();

        } else {
            // The same buffer instances are emptied and handed to the adapters, so stale rows
            // disappear.
            hashSet.clear();
            mUpData.clear();
            if (mUpAdapter != null) {
                mUpAdapter.refreshData(mUpData);
                mUpAdapter.notifyDataSetChanged();
            }

            mDownData.clear();
            if (mDownAdapter != null) {
                mDownAdapter.refreshData(mDownData);
                mDownAdapter.notifyDataSetChanged();
            }

            mSpeedData.clear();
            if (mSpeedAdapter != null) {
                mSpeedAdapter.refreshData(mSpeedData);
                mSpeedAdapter.notifyDataSetChanged();
            }
            mContentView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSymbolNotify(int nCodeID) {
        super.onSymbolNotify(nCodeID);
        if (mSpeedAdapter != null) {
            mSpeedAdapter.refreshData(nCodeID);
        }

        if (mUpAdapter != null) {
            mUpAdapter.refreshData(nCodeID);
        }

        if (mDownAdapter != null) {
            mDownAdapter.refreshData(nCodeID);
        }
    }
}
