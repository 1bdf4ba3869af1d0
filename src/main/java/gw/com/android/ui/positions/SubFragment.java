/*
 * Base fragment for the trade lists. It binds a progress overlay, an empty-state title and a
 * recycler list, then decides which of the three to show by asking DataManager whether data for
 * mCurrentTag has loaded. Subclasses supply mAdapter, mCurrentTag and setEmptyView.
 * refreshViewData, onProgressVisible, refreshPrice and refreshOrder all read these shared fields,
 * and they skip work while the views are unbound or the list is being touched or scrolled. The
 * lifecycle overrides place each superclass call between NBS begin and end hooks.
 */
package gw.com.android.ui.positions;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fxmj01.fx.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import gw.com.android.model.DataManager;
import gw.com.android.utils.ServerConnnectUtil;

import www.com.library.app.Logger;
import www.com.library.app.PushMsgTabFragment;
import www.com.library.util.NetworkMonitor;
import www.com.library.view.EfficientRecyclerView;
import www.com.library.view.LoadingProgress;

@NBSInstrumented
public abstract class SubFragment extends PushMsgTabFragment {
    @BindView(R.id.loading_progress_view)
    protected LoadingProgress mProgress;

    @BindView(R.id.empty_title)
    protected TextView mEmptyView;

    @BindView(R.id.recycler_view)
    protected EfficientRecyclerView mListView;


    /**
     * Set by subclasses; every refresh path returns early or does nothing while it is null.
     */
    protected RecylerListAdapter mAdapter;

    /**
     * Key passed to DataManager.getLoadDataState to ask whether this list's data has arrived.
     */
    protected String mCurrentTag;

    public abstract void setEmptyView();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_trade_list;
    }

    @Override
    protected void initLayoutView() {
        // Binding must come first, because the listener, setEmptyView and the layout manager below
        // all use the bound fields.
        ButterKnife.bind(this, mRootView);

        // Swallows clicks on the progress overlay so they don't reach the views below
        mProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // The subclass configures the empty view first, then it is hidden. It stays hidden until
        // refreshViewData finds the data loaded but the list empty.
        setEmptyView();
        mEmptyView.setVisibility(View.GONE);

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        mListView.setLayoutManager(manager);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the tab is shown again it reloads, since refreshPrice and refreshOrder skip
        // their work while isHidden is true.
        if (!hidden) {
            Logger.e(getClass().getSimpleName() + " onHiddenChanged mRefreshView");
            refreshViewData();
        }
    }

    protected void refreshViewData() {
        // Returns quietly when called before binding or before a subclass has set mAdapter.
        if (mAdapter == null || mProgress == null || mEmptyView == null || mListView == null) {
            return;
        }
        // The adapter reload waits while the list is touched or scrolling. The visibility updates
        // below still run.
        if (!mListView.mIsOnTouch && !mListView.mIsScrolling) {
            mAdapter.refreshData();
        }
        // When data is loaded, 0 items shows only the empty title and 3 items shows only the list.
        // When it is not loaded, both are hidden and the overlay shows only if there is a network
        // and no reconnect is underway.
        if (DataManager.instance().getLoadDataState(mCurrentTag)) {
            mProgress.setVisibility(View.GONE);
            if (mAdapter.getItemCount() < 1) {
                mListView.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.VISIBLE);
            } else {
                mListView.setVisibility(View.VISIBLE);
                mEmptyView.setVisibility(View.GONE);
            }
        } else {
            mListView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.GONE);
            if (NetworkMonitor.hasNetWork() && !ServerConnnectUtil.instance().isReconnect) {
                mProgress.setVisibility(View.VISIBLE);
            } else {
                mProgress.setVisibility(View.GONE);
            }
        }
    }

    public void onProgressVisible(boolean visible) {
        if (mProgress != null) {
            // A request to show is ignored once the data is loaded, so a late call cannot cover a
            // filled list; a request to hide always takes effect.
            if(visible){
                if (DataManager.instance().getLoadDataState(mCurrentTag)) {
                    mProgress.setVisibility(View.GONE);
                } else {
                    mProgress.setVisibility(View.VISIBLE);
                }
            }else {
                mProgress.setVisibility(View.GONE);
            }
        }
    }

    public void refreshPrice(int curVersion) {
        // Price updates pass through only while the fragment is resumed, not hidden, and its list
        // is idle; onHiddenChanged reloads the list when the tab is shown again.
        if (isResumed() && !isHidden() && mListView != null
                && !mListView.mIsOnTouch && !mListView.mIsScrolling
                && mAdapter != null) {
            mAdapter.refreshPrice(curVersion);
        }


    }

    /**
     * Same gates as refreshPrice; curVersion is passed straight through to the adapter.
     */
    public void refreshOrder(int curVersion) {
        if (isResumed() && !isHidden() && mListView != null
                && !mListView.mIsOnTouch && !mListView.mIsScrolling
                && mAdapter != null) {
            mAdapter.refreshOrder(curVersion);
        }
    }

    public NBSTraceUnit _nbs_trace;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "gw.com.android.ui.positions.SubFragment");
        super.onCreateView(inflater, container, savedInstanceState);
        // Returns the mRootView field after the superclass call, not that call's return value.
        View v = mRootView;
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), container, "gw.com.android.ui.positions.SubFragment");
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate, so the superclass setup falls inside the trace.
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "gw.com.android.ui.positions.SubFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "gw.com.android.ui.positions.SubFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "gw.com.android.ui.positions.SubFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "gw.com.android.ui.positions.SubFragment");
    }

}
