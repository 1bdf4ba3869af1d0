/*
 * A tab fragment that lists quotes for one zone type, taken from its "mZoneType" argument, in a
 * QuoteSelfListAdapter. initLayoutView binds the views and click actions, and initViewData creates
 * the adapter and, for the "255" type, a footer row. Afterwards, refreshViewData decides between
 * the list, the empty layout or neither, based on the adapter's item count and DataManager's load
 * state. Resume, unhide, symbol notifications and "REPLY_QUOTE_SELF" bus events all run it again,
 * and tracing hooks bracket the lifecycle callbacks.
 */
package gw.com.android.ui.quote2;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fxmj01.fx.R;
import com.velvino.android.rxbus.RxBus;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import gw.com.android.app.ActivityManager;
import gw.com.android.model.DataManager;
import gw.com.android.utils.MobclickEventUtlis;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import www.com.library.app.Logger;
import www.com.library.app.PushMsgTabFragment;
import www.com.library.model.DataItemDetail;
import www.com.library.view.EfficientRecyclerView;
import www.com.library.view.LoadingProgress;
import www.com.library.view.RecycleViewDivider;
import www.com.library.view.TintImageTextView;

@NBSInstrumented
public class QuoteSeftFragment extends PushMsgTabFragment {
    public NBSTraceUnit _nbs_trace;
    @BindView(R.id.loading_progress_view)
    LoadingProgress mProgress;
    @BindView(R.id.lv_product_list)
    EfficientRecyclerView mListView;
    @BindView(R.id.empty_layout)
    LinearLayout mEmptyLayout;
    @BindView(R.id.hot_click)
    TextView mHotView;
    @BindView(R.id.empty_icon)
    TintImageTextView mEmptyIcon;
    QuoteSelfListAdapter mAdapter;
    /**
     * Stays "" when no arguments were given, so isSelfFragment is false and equals never sees null
     * from this default.
     */
    private String mCurType = "";

    public static QuoteSeftFragment newInstance(String type) {
        QuoteSeftFragment fragment = new QuoteSeftFragment();
        Bundle bundle = new Bundle();
        bundle.putString("mZoneType", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mCurType = getArguments().getString("mZoneType");
        }
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "gw.com.android.ui.quote2.QuoteSeftFragment");
        super.onCreateView(inflater, container, savedInstanceState);

        // Returns the mRootView field as it stands after the superclass call, rather than a newly
        // inflated view.
        View root = mRootView;
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), container, "gw.com.android.ui.quote2.QuoteSeftFragment");
        return root;
    }

    @Override
    protected void initLayoutView() {
        // Must run before the listeners below are set, because it fills in the view fields they
        // use.
        ButterKnife.bind(this, mRootView);
        // swallow clicks on the loading overlay
        mProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mListView.setLayoutManager(layoutManager);
        // Both the empty icon and the footer open the same add screen. The hot link instead posts
        // "REPLY_QUOTE_HOT" with true on the bus.
        mListView.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.VERTICAL, R.drawable.common_divider_left20_bg, false));


        mEmptyIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                ActivityManager.showQuoteSelfAddActivity(getActivity());
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        mHotView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                RxBus.getInstance().post("REPLY_QUOTE_HOT", true);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    protected void initViewData() {
        mAdapter = new QuoteSelfListAdapter(mCurType, getActivity());
        mListView.setAdapter(mAdapter);
        // The list starts hidden, and refreshViewData at the end decides what to show.
        mListView.setVisibility(View.GONE);
        if (isSelfFragment()) {
            // The adapter must already exist here, because setFooterView skips attaching the
            // footer when mAdapter is null. The footer click also logs the "ClickSearch3" event.
            setFooterView(mListView);
            ((View) mAdapter.getFooterView()).setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    ActivityManager.showQuoteSelfAddActivity(getActivity());
                    MobclickEventUtlis.MobclickEventByAccountType(getActivity(), "ClickSearch3");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
        refreshViewData();
    }

    @Override
    public void registerRxBus() {
        super.registerRxBus();
        // The payload is ignored; the event only triggers a recheck of the list against the empty
        // layout, on the main thread, for the "255" type.
        bindSubscription(RxBus.getInstance().register("REPLY_QUOTE_SELF", DataItemDetail.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataItemDetail>() {
                    @Override
                    public void accept(@NonNull DataItemDetail dataItemDetail) throws Exception {
                        if (!isSelfFragment())
                            return;
                        // Fewer than two items, as counted by the adapter, is treated as empty,
                        // the same rule refreshViewData uses.
                        if (mAdapter.getItemCount() < 2) {//isEmptyAfterSort
                            mListView.setVisibility(View.GONE);
                            mEmptyLayout.setVisibility(View.VISIBLE);
                        } else {
                            mListView.setVisibility(View.VISIBLE);
                            mEmptyLayout.setVisibility(View.GONE);
                        }
                    }
                }));
    }

    private boolean isSelfFragment() {
        if (mCurType.equals("255")) {
            return true;
        }
        return false;
    }

    private void setFooterView(RecyclerView listView) {
        View footer = LayoutInflater.from(getActivity()).inflate(R.layout.list_footview_quote_item, listView, false);
        if (mAdapter != null) {
            mAdapter.setFooterView(footer);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_new_quote_self;
    }

    /**
     * It can be called from lifecycle and notification paths before the views or adapter exist, so
     * it returns quietly until all three are set. Re-sorting is skipped while the list is touched
     * or scrolling, so it is never reordered under the user's finger. Until DataManager reports
     * this type as loaded, both the list and the empty layout stay hidden. After loading, the
     * "255" type shows the empty layout when the adapter has fewer than two items, and other types
     * always show the list.
     */
    protected void refreshViewData() {
        Logger.e("QuoteSeftFragment refreshViewData " + mCurType + (mAdapter == null) + (mEmptyLayout == null) + (mListView == null));
        if (mAdapter == null || mEmptyLayout == null || mListView == null) {
            return;
        }

        if (!mListView.mIsOnTouch && !mListView.mIsScrolling)
            mAdapter.refreshSortData();
        Logger.e("QuoteSeftFragment isLoading " + DataManager.instance().getLoadDataState("" + mCurType));
        if (DataManager.instance().getLoadDataState("" + mCurType)) {//行情数据异步加载，待request完成后再显示
            if (isSelfFragment()) {
                if (mAdapter.getItemCount() < 2) {//isEmptyAfterSort
                    mListView.setVisibility(View.GONE);
                    mEmptyLayout.setVisibility(View.VISIBLE);
                } else {
                    mListView.setVisibility(View.VISIBLE);
                    mEmptyLayout.setVisibility(View.GONE);
                }
            } else {
                mListView.setVisibility(View.VISIBLE);
                mEmptyLayout.setVisibility(View.GONE);
            }
        } else {
            mListView.setVisibility(View.GONE);
            mEmptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "gw.com.android.ui.quote2.QuoteSeftFragment");
        super.onResume();

        // Refreshes only when the fragment is visible, so hidden tabs skip the work until
        // onHiddenChanged shows them.
        if (isVisible()) {
            refreshViewData();
        }
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "gw.com.android.ui.quote2.QuoteSeftFragment");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the tab refreshes it, and hiding it closes any popup the adapter has open.
        if (!hidden)
            refreshViewData();
        else {
            if (mAdapter != null)
                mAdapter.hiddenPopwindow();
        }
    }

    @Override
    public void onSymbolNotify() {
        super.onSymbolNotify();
        refreshViewData();
    }

    @Override
    public void onSymbolNotify(int symbolId) {
        super.onSymbolNotify(symbolId);
        // Refreshes only the one notified symbol, with the same touch and scroll guard as
        // refreshViewData, and it does nothing before the list and adapter exist.
        if (mListView != null && (!mListView.mIsOnTouch && !mListView.mIsScrolling) && mAdapter != null)
            mAdapter.refreshData(symbolId);
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "gw.com.android.ui.quote2.QuoteSeftFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "gw.com.android.ui.quote2.QuoteSeftFragment");
    }
}
