/*
 * Shows a paged list of news items with pull-to-refresh and load-more, and opens a tapped item in
 * a web page screen. newInstance packs the back-button flag, title and key into arguments, which
 * onCreate reads back. initLayoutView binds the views and sets up the list; initViewData sets the
 * title, builds the adapter and puts the list into its refreshing state. The refresh and load-more
 * callbacks call loadData, whose result goes to loadFinish or onFail. mCurPage, shared by these
 * methods, names the page the next request asks for. Lifecycle methods are wrapped in tracing
 * calls.
 */
package gw.com.android.ui.news;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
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
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import gw.com.android.app.ActivityManager;
import gw.com.android.app.AppMain;
import gw.com.android.model.ConfigType;
import gw.com.android.model.ConfigUtil;
import gw.com.android.presenter.HomeNewsRequest;
import gw.com.android.ui.BaseActivity;
import gw.com.android.ui.news.model.NewsBean;
import gw.com.android.ui.views.CommonTitleBar;

import www.com.library.app.Logger;
import www.com.library.app.PushMsgTabFragment;
import www.com.library.interfaces.ReqCallBack;
import www.com.library.model.DataItemDetail;
import www.com.library.util.NetworkMonitor;
import www.com.library.view.RecycleViewDivider;
import www.com.library.view.XRecyclerView;

/**
 * 资讯列表
 */
@NBSInstrumented
public class QuoteNewsFragment extends PushMsgTabFragment implements XRecyclerView.LoadingListener {

    public NBSTraceUnit _nbs_trace;
    @BindView(R.id.main_tab_title_bar)
    CommonTitleBar mTitleBar;
    @BindView(R.id.list_view)
    XRecyclerView mListView;
    @BindView(R.id.empty_title)
    TextView mEmptyView;
    @BindView(R.id.error_layout)
    View mErrorView;
    private String mTitle;
    private int key;
    private QuoteNewsItemAdapter mAdapter;
    /**
     * Page numbers start at 1. mCurPage is reset to this value on every refresh and compared with
     * it to tell a first page from a load-more.
     */
    private int defalutPage = 1;
    private int mCurPage = defalutPage;
    private int pageSize = 10;
    /**
     * Total page count from the last successful response, or 1 when that response was null;
     * loadFinish compares mCurPage with it to stop paging.
     */
    private int mTotalPage = 1;
    /**
     * 是否允许下拉刷新
     */
    private boolean enablePullDown = true;
    /**
     * 是否允许上拉加载更多
     */
    private boolean enablePullUp = true;
    /**
     * 是否显示返回按钮
     */
    private boolean isShowBackBtn = false;

    private HomeNewsRequest mHomeNewsRequest;

    /**
     * The argument keys match the ones onCreate reads. Arguments held in the Bundle are restored
     * when the fragment is recreated.
     */
    public static QuoteNewsFragment newInstance(boolean isShowBackBtn, String title, int key) {
        QuoteNewsFragment fragment = new QuoteNewsFragment();
        Bundle args = new Bundle();
        args.putBoolean("isShowBackBtn", isShowBackBtn);
        args.putString("title", title);
        args.putInt("key", key);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        // Without arguments the defaults stay: no back button, a null title and key 0.
        if (getArguments() != null) {
            isShowBackBtn = getArguments().getBoolean("isShowBackBtn");
            mTitle = getArguments().getString("title");
            key = getArguments().getInt("key");
        }
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "gw.com.android.ui.news.QuoteNewsFragment");
        // The return value of super.onCreateView is ignored; the view handed back is the base
        // class's mRootView field.
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = this.mRootView;
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), container,
                "gw.com.android.ui.news.QuoteNewsFragment");
        return rootView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_quote_news_item;
    }

    @Override
    protected void initLayoutView() {
        // Binding has to come first, because every view field used below and in initViewData is
        // null until it runs.
        ButterKnife.bind(this, mRootView);
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) activity.setTransparentBar(false);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mListView.setLayoutManager(linearLayoutManager);
        mListView.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.VERTICAL));
        // Applies the stored flags now that the list exists; a call to setEnablePull made before
        // this point only stored them.
        setEnablePull(enablePullUp, enablePullDown);
    }

    /**
     * Stores both flags and, once the list exists, turns off load-more and hides the footer when
     * pull-up is off. Only the disabling direction is applied. Pull-down is not handled here;
     * onRefresh handles it.
     */
    public void setEnablePull(boolean enablePullUp, boolean enablePullDown) {
        this.enablePullUp = enablePullUp;
        this.enablePullDown = enablePullDown;
        if (mListView != null) {
            if (!this.enablePullUp) {
                mListView.setLoadingMoreEnabled(false);
                mListView.hideFooter();
            }
        }
    }

    @Override
    protected void initViewData() {

        mTitleBar.setAppTitle(mTitle);
        if (isShowBackBtn) {
            mTitleBar.setLeftButtonVisible(true);
        } else {
            mTitleBar.setLeftButtonVisible(false);
        }

        // The adapter gets type 136 and no headline marker. Its click callback opens the item's
        // URL in a web page screen, titled with the news-detail string.
        mAdapter = new QuoteNewsItemAdapter(getActivity(), new QuoteNewsItemAdapter.RecyclerClickListener() {
            @Override
            public void onClick(int position, NewsBean.ListBean item) {
                //跳转新闻详情页
                DataItemDetail item1 = new DataItemDetail();
                String urlStr = item.getUrl();
                if (!urlStr.contains("http:") && !urlStr.contains("https:")) {
                    urlStr = "http:" + urlStr;
                }
                item1.setStringValue(ConfigType.CONFIG_TYPE_TYPE_URL_TAG, urlStr);
                item1.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.main_new_detail));
                ActivityManager.showWebPageActivity(QuoteNewsFragment.this.getActivity(), item1, AppMain.getAppString(R.string.btn_back));
            }
        }, 136, false);

        mListView.setAdapter(mAdapter);
        mListView.setLoadingListener(this);
        // loadData is reached only through onRefresh and onLoadMore, which receive the listener
        // callbacks registered on the line above.
        mListView.setRefreshing(true);
        mListView.hideFooter();
    }

    private void loadData() {

        // The request object is created once and reused for every page.
        if (mHomeNewsRequest == null) {
            mHomeNewsRequest = new HomeNewsRequest(getActivity(), "from_home");
        }

        // Each call sends type 136, the current page and the page size. Success always passes 0 as
        // ret, so the error branch of loadFinish is never taken from here. Failure discards errMsg
        // and shows a fixed message instead.
        mHomeNewsRequest.call(new ReqCallBack<NewsBean>() {
            @Override
            public void onReqSuccess(NewsBean result) {
                QuoteNewsFragment.this.loadFinish(0, result);
            }

            @Override
            public void onReqFailed(String errMsg) {
                Log.d("TradeNewsTag", "网络请求失败，加载缓存");
                QuoteNewsFragment.this.onFail("加载失败，请检查网络");
            }
        }, 136, mCurPage, pageSize);
    }

    @Override
    public void onRefresh() {
        // The page is reset before the network check, so a failure here counts as a first-page
        // error: the list is hidden and the error view is shown.
        mCurPage = defalutPage;
        if (!NetworkMonitor.hasNetWorkNoToast()) {
            // An empty message makes onFail skip the toast.
            onFail("");
            return;
        }

        mListView.resetNoMore(false);
        loadData();
        // Pull-down is switched off only after the refresh has started, so the first load still
        // runs when enablePullDown is false.
        if (!enablePullDown) {
            mListView.setPullRefreshEnabled(false);
        }
    }

    @Override
    public void onLoadMore() {
        if (!NetworkMonitor.hasNetWork()) {
            onFail("");
            return;
        }
        // No page arithmetic is needed here, because the previous loadFinish already advanced
        // mCurPage to the next page.
        loadData();
    }


    /**
     * Worked example with 3 total pages: a refresh fetches page 1, replaces the list and moves
     * mCurPage to 2. Each load-more appends its items and advances the page. After page 3,
     * mCurPage stays at 3 and the list is marked as having no more.
     */
    public void loadFinish(int ret, NewsBean requestValue) {
        Logger.e("资讯列表 loadFinish ret = " + ret);
        if (ret != 0) {
            // A non-zero code is looked up as a string key in the error config; for example, ret 5
            // uses the key "5".
            onFail(ConfigUtil.instance().getErrorConfigObject().optString("" + ret));
            return;
        }
        try {
            // A null response counts as a single page, and the adapter contents are left as they
            // are.
            if (requestValue != null) {
                mTotalPage = requestValue.getTotalPage();
            } else {
                mTotalPage = 1;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Page 1 replaces the adapter contents and ends the pull-to-refresh; later pages append to
        // them and end the load-more.
        if (mCurPage == defalutPage) {
            if (requestValue != null) mAdapter.replaceData(requestValue.getList());
            mListView.refreshComplete();
        } else {
            if (requestValue != null) mAdapter.addData(requestValue.getList());
            mListView.loadMoreComplete();
            if (mCurPage >= mTotalPage) {
                mListView.setNoMore(true);
            }
        }

        // mCurPage advances only while more pages remain, so afterwards it names the next page to
        // request.
        if (mCurPage >= mTotalPage) {
            mListView.setNoMore(true);
        } else {
            mListView.setNoMore(false);
            mCurPage++;
        }
    }

    private void onFail(String errorResult) {
        // A first-page failure swaps the list for the tappable error view. A later-page failure
        // keeps the items already loaded and marks the list as having no more.
        if (mCurPage == defalutPage) {
            mListView.refreshComplete();
            mListView.setNoMore(false);
            mListView.setVisibility(View.GONE);
            if (mErrorView != null) {
                mErrorView.setVisibility(View.VISIBLE);
            }
        } else {
            mListView.loadMoreComplete();
            mListView.setNoMore(true);
        }

        // The toast needs a non-empty message and a fragment that is resumed, visible and attached
        // to an activity.
        if (isResumed() && isVisible() && getActivity() != null && !"".equals(errorResult))
            showToastPopWindow(errorResult);
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "gw.com.android.ui.news.QuoteNewsFragment");
        super.onResume();
        // mAdapter is still null if initViewData has not run; otherwise the already loaded rows
        // are redrawn.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }

        mListView.resetTimeZone();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "gw.com.android.ui.news.QuoteNewsFragment");
    }

    @OnClick(R.id.error_layout)
    public void errorClick() {
        // With no network the error view stays. Otherwise the list is shown again and put into its
        // refreshing state, the same way initViewData starts the first load.
        if (!NetworkMonitor.hasNetWork()) {
            return;
        }
        if (mErrorView != null) {
            mErrorView.setVisibility(View.GONE);
        }
        if (mListView != null) {
            mListView.setVisibility(View.VISIBLE);
            mListView.hideFooter();
            mListView.setRefreshing(true);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            mListView.resetTimeZone();
            // restore the status bar style when the fragment is shown again
            BaseActivity activity = (BaseActivity) getActivity();
            if (activity != null) activity.setTransparentBar(false);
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
                .fragmentSessionStarted(getClass().getName(), "gw.com.android.ui.news.QuoteNewsFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "gw.com.android.ui.news.QuoteNewsFragment");
    }
}
