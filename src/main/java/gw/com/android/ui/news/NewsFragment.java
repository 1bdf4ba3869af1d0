/*
 * Shows one news type as a paged list with pull-to-refresh and load-more. The creation arguments
 * give the type and the title that is passed on to the detail screen. initLayoutView binds and
 * sets up the list, and initViewData builds the adapter and starts the first refresh. onRefresh
 * and onLoadMore both call loadData, which requests page mCurPage with pageSize rows on a
 * background thread. loadFinish then replaces or appends rows, reads the total page count and
 * advances mCurPage, while onFail shows the error layout when the first page fails.
 */
package gw.com.android.ui.news;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fxmj01.fx.R;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import gw.com.android.app.ActivityManager;
import gw.com.android.model.ConfigUtil;
import gw.com.android.terminal.AppTerminal;
import gw.com.android.utils.AppJsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

import www.com.library.app.Logger;
import www.com.library.app.PushMsgTabFragment;
import www.com.library.model.DataItemDetail;
import www.com.library.util.NetworkMonitor;
import www.com.library.view.RecycleViewDivider;
import www.com.library.view.RecyclerClickListener;
import www.com.library.view.XRecyclerView;

/***************************************************************************
 * Description : 资讯列表
 */
@NBSInstrumented
public class NewsFragment extends PushMsgTabFragment implements XRecyclerView.LoadingListener
{

    /**
     * These Bundle keys are shared by newInstance and onCreate, so both must use the same names.
     */
    private static final String ARG_TYPE = "type";
    private static final String ARG_TITLE = "title";

    public NBSTraceUnit _nbs_trace;

    @BindView(R.id.empty_title)
    TextView mEmptyView;
    @BindView(R.id.list_view)
    XRecyclerView mListView;
    @BindView(R.id.error_layout)
    View mErrorView;

    private NewsItemAdapter mAdapter;
    private String mType;
    private String mTitle;

    /**
     * This is the page numbering base. mCurPage is reset to it on refresh, and loadFinish and
     * onFail compare mCurPage with it to tell a first-page result from a load-more result.
     */
    private int defalutPage = 0;        //表示第一页，如果接口的第1页为1，这边对应的填1
    private int mCurPage = defalutPage;    //从第0页开始
    private int pageSize = 10; //默认为10
    /**
     * Holds the total page count from the last successful response; it stays 1 until a response
     * carries a pages object.
     */
    private int mTotalPage = 1;

    private boolean enablePullDown = true;
    private boolean enablePullUp = true;

    /**
     * The arguments go in a Bundle so onCreate can read them back, including when the fragment is
     * recreated.
     */
    public static NewsFragment newInstance(String type, String title) {
        NewsFragment fragment = new NewsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TYPE, type);
        args.putString(ARG_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_news_item;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mType = getArguments().getString(ARG_TYPE);
            mTitle = getArguments().getString(ARG_TITLE);
        }
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "gw.com.android.ui.news.NewsFragment");
        super.onCreateView(inflater, container, savedInstanceState);
        // The view returned is the superclass's mRootView field; the value that super.onCreateView
        // returns is ignored.
        View rootView = this.mRootView;
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), container, "gw.com.android.ui.news.NewsFragment");
        return rootView;
    }

    @Override
    protected void initLayoutView() {
        // Binding must come first, because the calls below dereference mListView.
        ButterKnife.bind(this, mRootView);
        mListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mListView.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.VERTICAL));
        // Re-applies flags that may have been set through setEnablePull before the view existed,
        // while mListView was still null.
        setEnablePull(enablePullUp, enablePullDown);
    }

    /**
     * Only the disabling case acts on the list: passing true later stores the flag but does not
     * turn load-more back on. enablePullDown is only stored here and takes effect in onRefresh.
     */
    public void setEnablePull(boolean enablePullUp, boolean enablePullDown) {
        this.enablePullUp = enablePullUp;
        this.enablePullDown = enablePullDown;
        if (mListView != null && !this.enablePullUp) {
            mListView.setLoadingMoreEnabled(false);
            mListView.hideFooter();
        }
    }

    @Override
    protected void initViewData() {
        mAdapter = new NewsItemAdapter(getActivity(), mType, new RecyclerClickListener() {
            @Override
            public void onClick(int position, DataItemDetail obj) {
                // The item is looked up again from the adapter by position; obj was obtained the
                // same way by the holder's click handler.
                DataItemDetail item = mAdapter.getItem(position);
                AppTerminal.instance().setNewsMarkRead(1, mType, item.getInt("id"));
                // Adding the id to the adapter's in-memory marks makes the title use the read
                // colour when the row is bound again, for example after notifyDataSetChanged in
                // onResume.
                mAdapter.addMark(item.getInt("id"));
                ActivityManager.showNewsDetailActivity(getActivity(), mTitle, item);
            }
        });
        mListView.setAdapter(mAdapter);
        // The listener is registered before setRefreshing(true), so a refresh started by that call
        // can reach onRefresh.
        mListView.setLoadingListener(this);
        mListView.setRefreshing(true);
        mListView.hideFooter();
    }

    private Thread mThread;
    /**
     * Each request starts a new thread, and only the latest one is kept in mThread. The page
     * requested is whatever mCurPage holds when run executes. Nothing here waits for the result;
     * the list changes only when loadFinish is called.
     */
    private void loadData() {
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                Logger.e("newsFragment线程id = " + android.os.Process.myTid());
                AppTerminal.instance().getNewsList(mType, pageSize, mCurPage);
            }
        });
        mThread.start();
    }

    @Override
    public void onRefresh() {
        Logger.e("onRefresh mType = " + mType);
        // mCurPage is reset before the network check, so a failed refresh is also handled as a
        // first-page failure in onFail, which hides the list.
        mCurPage = defalutPage;
        if (!NetworkMonitor.hasNetWorkNoToast()) {
            // An empty message makes onFail skip the toast.
            onFail("");
            return;
        }
        mListView.resetNoMore(false);
        loadData();
        // Pull-down is disabled only after this refresh has started, so the first refresh still
        // loads data even when pulling down is switched off.
        if (!enablePullDown) {
            mListView.setPullRefreshEnabled(false);
        }
    }

    @Override
    public void onLoadMore() {
        Logger.e("onLoadMore mType = " + mType);
        if (!NetworkMonitor.hasNetWork()) {
            onFail("");
            return;
        }
        loadData();
    }

    /**
     * ret 0 means success. Any other value is looked up as a string key in the error config; a
     * missing key gives an empty message, and so no toast.
     */
    public void loadFinish(int ret, String msg) {
        Logger.e("资讯列表 " + "loadFinish ret = " + ret);

        if (ret != 0) {
            onFail(ConfigUtil.instance().getErrorConfigObject().optString(ret + ""));
        } else {
            try {
                // The page count is parsed only when both words appear in msg. A missing pages
                // object gives 1, pages without total gives 0 from optInt, and a parse exception
                // keeps the previous value.
                if (msg.contains("pages") && msg.contains("total")) {
                    JSONObject object = NBSJSONObjectInstrumentation.init(msg);
                    JSONObject page = object.optJSONObject("pages");
                    mTotalPage = page != null ? page.optInt("total") : 1;
                } else {
                    mTotalPage = 1;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Example with a total of 2: the refresh loads page 0, replaces the rows and, since 0
            // < 2, moves mCurPage to 1. Load-more then fetches page 1, appends it and moves to 2.
            // The next load-more fetches page 2, and since 2 >= 2, no-more is set and mCurPage
            // stays at 2.
            if (mCurPage == defalutPage) {
                mAdapter.replaceData(AppJsonUtil.getNewsList(msg));
                Logger.e("loadFinish onRefresh end mType = " + mType);
                mListView.refreshComplete();
            } else {
                mAdapter.addData(AppJsonUtil.getNewsList(msg));
                mListView.loadMoreComplete();

                if (mCurPage >= mTotalPage) {
                    mListView.setNoMore(true);
                }
                Logger.e("loadFinish onLoadMore end mType = " + mType + " mCurPage = " + mCurPage);
            }
            if (mCurPage >= mTotalPage) {
                mListView.setNoMore(true);
            } else {
                mListView.setNoMore(false);
                mCurPage++;
            }
        }
    }

    /**
     * On the first page the list is hidden in favour of the error layout, and tapping that layout
     * retries through errorClick. On later pages the rows already loaded stay, and load-more stops
     * with no-more set. A toast appears only for a non-empty message while the fragment is
     * resumed, visible and attached.
     */
    private void onFail(String sErrorMsg) {
        if (mCurPage == defalutPage) {
            Logger.e("onFail onRefresh end mType = " + mType);
            mListView.refreshComplete();
            mListView.setNoMore(false);
            mListView.setVisibility(View.GONE);
            if (mErrorView != null) {
                mErrorView.setVisibility(View.VISIBLE);
            }
        } else {
            mListView.loadMoreComplete();
            mListView.setNoMore(true);
            Logger.e("onFail onLoadMore end mType = " + mType + " mCurPage = " + mCurPage);
        }
        if (isResumed() && isVisible() && getActivity() != null) {
            if (!"".equals(sErrorMsg)) {
                showToastPopWindow(sErrorMsg);
            }
        }
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "gw.com.android.ui.news.NewsFragment");
        super.onResume();
        // mAdapter is null until initViewData runs. Redrawing here makes read marks added before a
        // detail screen opened show as read colours.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        mListView.resetTimeZone();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "gw.com.android.ui.news.NewsFragment");
    }

    @OnClick(R.id.error_layout)
    public void errorClick() {
        // With no network the tap does nothing and the error layout stays visible.
        if (!NetworkMonitor.hasNetWork()) {
            return;
        }
        if (mErrorView != null) {
            mErrorView.setVisibility(View.GONE);
        }
        if (mListView != null) {
            mListView.setVisibility(View.VISIBLE);
            mListView.hideFooter();
            // This restarts refreshing with the same call initViewData uses for the first load,
            // after the list has been made visible again.
            mListView.setRefreshing(true);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            mListView.resetTimeZone();
        }
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(getClass().getName(), "gw.com.android.ui.news.NewsFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "gw.com.android.ui.news.NewsFragment");
    }
}
