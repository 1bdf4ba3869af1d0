/*
 * Shows the quote list for one zone type, with a three-state sort toggle, an empty-state layout
 * and a loading overlay. newInstance stores the type in the arguments and onCreate reads it into
 * mCurType. initLayoutView binds the views and wires the click handlers, then initViewData builds
 * the adapter and does the first refresh. refreshViewData is the shared path run on resume, on
 * unhide and on symbol notifications: it re-sorts unless the user is touching or scrolling, then
 * picks the list or the empty layout from DataManager's load state. Only the "255" type gets a
 * footer and an empty-state check, which the "REPLY_QUOTE_SELF" bus event also re-runs.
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

import gw.com.android.app.ActivityManager;
import gw.com.android.model.DataManager;
import gw.com.android.utils.MobclickEventUtlis;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import www.com.library.app.Logger;
import www.com.library.app.PushMsgTabFragment;
import www.com.library.model.DataItemDetail;
import www.com.library.util.CommonUtils;
import www.com.library.view.EfficientRecyclerView;
import www.com.library.view.LoadingProgress;
import www.com.library.view.RecycleViewDivider;
import www.com.library.view.TintImageTextView;

@NBSInstrumented
public class QuoteSeftFragment2 extends PushMsgTabFragment {

    /**
     * Bundle key for the zone type string, read back in onCreate.
     */
    private static final String ARGUMENT_PARAM = "mZoneType";

    public NBSTraceUnit _nbs_trace;

    @BindView(R.id.percent_view)
    TextView mPrecentView;
    @BindView(R.id.lv_product_list)
    EfficientRecyclerView mListView;
    @BindView(R.id.empty_layout)
    LinearLayout mEmptyLayout;
    @BindView(R.id.empty_icon)
    TintImageTextView mEmptyIcon;
    @BindView(R.id.loading_progress_view)
    LoadingProgress mProgress;
    @BindView(R.id.hot_click)
    TextView mHotView;

    /**
     * Null until initViewData runs, which is why refreshViewData, onHiddenChanged and
     * onSymbolNotify check it first.
     */
    QuoteSelfListAdapter2 mAdapter;
    /**
     * Sort state shared by the click handler and every refresh: 0 shows the neutral icon, 2 the
     * down icon and 1 the up icon, and the value is passed as-is to refreshSortData.
     */
    public int mSortType = 0;

    /**
     * Stays empty when no arguments were set, in which case isSelfFragment returns false.
     */
    private String mCurType = "";

    /**
     * Passing the type through arguments lets it survive when Android recreates the fragment,
     * which a constructor parameter would not.
     */
    public static QuoteSeftFragment2 newInstance(String param) {
        QuoteSeftFragment2 fragment = new QuoteSeftFragment2();
        Bundle args = new Bundle();
        args.putString(ARGUMENT_PARAM, param);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_new_quote_self2;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mCurType = getArguments().getString(ARGUMENT_PARAM);
        }
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "gw.com.android.ui.quote2.QuoteSeftFragment2");
        super.onCreateView(inflater, container, savedInstanceState);
        View view = mRootView;
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), container, "gw.com.android.ui.quote2.QuoteSeftFragment2");
        return view;
    }

    @Override
    protected void initLayoutView() {
        // Binding must come first, because every view field used by the listeners below is
        // assigned by this call.
        ButterKnife.bind(this, mRootView);
        // Swallow clicks on the loading overlay
        mProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mListView.setLayoutManager(layoutManager);
        mListView.addItemDecoration(new RecycleViewDivider(getActivity(),
                LinearLayoutManager.VERTICAL, R.drawable.common_divider_left20_bg, false));
        mEmptyIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                ActivityManager.showQuoteSelfAddActivity(getActivity());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        mHotView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Posts true under the "REPLY_QUOTE_HOT" tag; nothing in this class subscribes to
                // that tag.
                RxBus.getInstance().post("REPLY_QUOTE_HOT", true);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    protected void initViewData() {
        // The adapter gets the same type string, so it works with this zone's rows.
        mAdapter = new QuoteSelfListAdapter2(mCurType, getActivity());
        mListView.setAdapter(mAdapter);
        // Starts hidden; refreshViewData decides visibility from the load state and the row count.
        mListView.setVisibility(View.GONE);
        if (isSelfFragment()) {
            // The footer must be set before its click listener is attached, because getFooterView
            // returns what setFooterView stored; mAdapter was built just above, so setFooterView's
            // null check passes.
            setFooterView(mListView);
            mAdapter.getFooterView().setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    ActivityManager.showQuoteSelfAddActivity(getActivity());
                    MobclickEventUtlis.MobclickEventByAccountType(getActivity(), "ClickSearch3");
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
        // The refresh runs before the icon update, so both the first display and the arrow match
        // the current mSortType.
        refreshViewData();
        setPrecentView();
    }

    @Override
    public void registerRxBus() {
        super.registerRxBus();
        // Re-checks list against empty state on each "REPLY_QUOTE_SELF" event on the main thread;
        // the DataItemDetail payload itself is not read.
        bindSubscription(RxBus.getInstance().register("REPLY_QUOTE_SELF", DataItemDetail.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<DataItemDetail>() {
            @Override
            public void accept(@NonNull DataItemDetail dataItemDetail) throws Exception {
                if (isSelfFragment()) {
                    // Counts below 2 count as no data, so an item count of 1 shows the empty
                    // layout instead of the list.
                    if (mAdapter.getItemCount() < 2) {
                        //无数据
                        mListView.setVisibility(View.GONE);
                        mEmptyLayout.setVisibility(View.VISIBLE);
                    } else {
                        mListView.setVisibility(View.VISIBLE);
                        mEmptyLayout.setVisibility(View.GONE);
                    }
                }
            }
        }));
    }

    private boolean isSelfFragment() {
        // Only the type string "255" switches on the footer and the empty-state handling; every
        // other type skips both.
        if (mCurType.equals("255")) {
            return true;
        }
        return false;
    }

    private void setFooterView(RecyclerView view) {
        // Inflated with the list as parent so the layout params resolve, but not attached, since
        // the adapter places the footer itself.
        View footv = LayoutInflater.from(getActivity()).inflate(R.layout.list_footview_quote_item, view, false);
        if (mAdapter != null) {
            mAdapter.setFooterView(footv);
        }
    }

    private void setPrecentView() {
        // Values other than 0, 1 and 2 match no branch and leave the icon unchanged.
        if (mSortType == 0) {
            mPrecentView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.a_quote_sortstay, 0);
        } else if (mSortType == 2) {
            mPrecentView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.a_quote_sortdown, 0);
        } else if (mSortType == 1) {
            mPrecentView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.a_quote_sortup, 0);
        }
    }

    protected void refreshViewData() {
        Logger.e("QuoteSeftFragment refreshViewData " + mCurType + (mAdapter == null) + (mEmptyLayout == null) + (mListView == null));
        // Returns early when this runs before initViewData or before the views are bound, for
        // example from a notification that arrives early.
        if (mAdapter == null || mEmptyLayout == null || mListView == null) {
            return;
        }
        // Skips re-sorting while the user touches or scrolls so rows don't move under the finger;
        // the visibility logic below still runs.
        if (!mListView.mIsOnTouch&&!mListView.mIsScrolling) {
            mAdapter.refreshSortData(mSortType);
        }
        Logger.e("QuoteSeftFragment isLoading " + DataManager.instance().getLoadDataState("" + mCurType));
        // While the data for this type is not yet loaded, the else branch hides both the list and
        // the empty layout.
        if (DataManager.instance().getLoadDataState("" + mCurType)) {
            if (isSelfFragment()) {
                if (mAdapter.getItemCount() < 2) {
                    //无数据
                    mListView.setVisibility(View.GONE);
                    mEmptyLayout.setVisibility(View.VISIBLE);
                } else {
                    mListView.setVisibility(View.VISIBLE);
                    mEmptyLayout.setVisibility(View.GONE);
                }
            } else {
                // Non-"255" types show the list even when it has no rows.
                mListView.setVisibility(View.VISIBLE);
                mEmptyLayout.setVisibility(View.GONE);
            }
        } else {
            mListView.setVisibility(View.GONE);
            mEmptyLayout.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.percent_view)
    void onPercentClick() {
        // Ignores a tap that comes too soon after the previous one.
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }
        // With fewer than 2 items, the state, the icon and the sort all stay unchanged.
        if (mAdapter == null || mAdapter.getItemCount() < 2) {
            return;
        }
        // Cycles 0 → 2 → 1 → 0, so three taps starting from 0 give 2, then 1, then 0, each step
        // setting its matching icon and logging its own event.
        if (mSortType == 0) {
            mSortType = 2;
            mPrecentView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.a_quote_sortdown, 0);
            MobclickEventUtlis.MobclickEventByAccountType(getActivity(), "ClickChangeSort2");
        } else if (mSortType == 2) {
            mSortType = 1;
            mPrecentView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.a_quote_sortup, 0);
            MobclickEventUtlis.MobclickEventByAccountType(getActivity(), "ClickChangeSort1");
        } else if (mSortType == 1) {
            mSortType = 0;
            mPrecentView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.a_quote_sortstay, 0);
            MobclickEventUtlis.MobclickEventByAccountType(getActivity(), "ClickChangeSort3");
        }
        Logger.e("排序类型点击 == " + mSortType);
        if (mAdapter != null) {
            mAdapter.refreshSortData(mSortType);
        }
        // Logged on every tap that gets past the guards, in addition to the per-state event above.
        MobclickEventUtlis.MobclickEventByAccountType(getActivity(), "Range_up");
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "gw.com.android.ui.quote2.QuoteSeftFragment2");
        super.onResume();
        // Hidden tabs are skipped here and refresh later, when onHiddenChanged reports them shown.
        if (isVisible()) {
            refreshViewData();
        }
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "gw.com.android.ui.quote2.QuoteSeftFragment2");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refreshViewData();
        } else {
            if (mAdapter != null) {
                // Hiding the tab closes the adapter's popup so it does not stay on screen over
                // another tab.
                mAdapter.hiddenPopwindow();
            }
        }
    }

    @Override
    public void onSymbolNotify() {
        super.onSymbolNotify();
        refreshViewData();
    }

    @Override
    public void onSymbolNotify(int deleteIndex) {
        super.onSymbolNotify(deleteIndex);
        // A single-index update is dropped during touch or scroll, and nothing here retries it
        // afterwards.
        if (mListView == null || mListView.mIsOnTouch||mListView.mIsScrolling) {
            return;
        }
        if (mAdapter != null) {
            mAdapter.refreshData(deleteIndex);
        }
    }

    @Override
    public void onPause() {
        // Pause is reported to the monitoring session before super, together with the current
        // visibility.
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onStart() {
        // The start report is placed before super and the start-end report after it, so the
        // monitored span covers the framework's onStart.
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "gw.com.android.ui.quote2.QuoteSeftFragment2");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "gw.com.android.ui.quote2.QuoteSeftFragment2");

    }
}
