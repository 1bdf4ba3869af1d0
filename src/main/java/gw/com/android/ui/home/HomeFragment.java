/*
 * Home tab screen showing a banner area, a two-column product quote grid and two news lists inside
 * one pull-to-refresh scroll view. initLayoutView binds the annotated views, inflates the ads stub
 * and builds the adapters; every later method relies on those fields. News is fetched through one
 * shared HomeNewsRequest: pulling down resets mCurPage and reloads, pulling up asks for the next
 * page, and loadFinish replaces or appends the focus list and advances mCurPage. The quote grid is
 * refreshed and its symbols re-subscribed when RxBus symbol events arrive or the tab becomes
 * visible again, and banner autoplay follows visibility and the stop and resume callbacks.
 */
package gw.com.android.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fxmj01.fx.R;
import com.velvino.android.rxbus.RxBus;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.youth.banner.Banner;

import gw.com.android.app.ActivityManager;
import gw.com.android.app.AppMain;
import gw.com.android.app.GTConfig;
import gw.com.android.model.ConfigType;
import gw.com.android.model.ConfigUtil;
import gw.com.android.model.DataManager;
import gw.com.android.presenter.HomeNewsRequest;
import gw.com.android.presenter.HttpPresenter;
import gw.com.android.terminal.AppTerminal;
import gw.com.android.ui.BaseActivity;
import gw.com.android.ui.news.QuoteNewsItemAdapter;
import gw.com.android.ui.news.model.NewsBean;
import gw.com.android.ui.views.CommonTitleBar;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import www.com.library.app.Logger;
import www.com.library.app.PushMsgTabFragment;
import www.com.library.interfaces.ReqCallBack;
import www.com.library.model.DataItemDetail;
import www.com.library.model.DataItemResult;
import www.com.library.util.CommonUtils;
import www.com.library.util.DeviceUtil;
import www.com.library.util.NetworkMonitor;
import www.com.library.view.PullDownScrollView;
import www.com.library.view.RecycleViewDivider;
import www.com.library.view.TintImageView;
import www.com.library.view.TintTextView;

public class HomeFragment extends PushMsgTabFragment implements PullDownScrollView.RefreshListener {

    /**
     * The empty Bundle means getArguments returns a non-null bundle for fragments created here.
     */
    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * These three fields are set by the ViewBinder when ButterKnife.bind runs. The plain view
     * fields below are only assigned from the inflated stub in initLayoutView and stay null until
     * then.
     */
    @BindView(R.id.ads_content)
    ViewStub mStub1;

    @BindView(R.id.common_title_bar)
    CommonTitleBar mTitleBar;

    @BindView(R.id.refresh_root)
    PullToRefreshScrollView mPullToRefreshScrollView;

    View dividerView;

    View bannerLayout;

    TintImageView mBannerDefault;

    Banner banner;

    View mProductLayout2;

    RecyclerView mProductView2;

    ProgressBar mProgress2;

    RecyclerView mHeadlineListView;

    RecyclerView mFocusListView;

    View mLeftLayout, mRightLayout, mErrorView;

    TextView mLeftTitle, mRightTitle;

    TintTextView mLeftBtn, mRightBtn;

    View mProgressView;

    private QuoteNewsItemAdapter mHeadlineAdapter;

    private QuoteNewsItemAdapter mFocusAdapter;

    /**
     * The zone key shared by the quote adapter and by DataManager's load-state check in
     * refreshViewData.
     */
    private String mZoneType = "15";

    private HomeQuoteListAdapter homeQuoteListAdapter2;

    private int defalutPage = 1;
    /**
     * Paging state for the focus news list: mCurPage starts at defalutPage, is reset on pull-down
     * and is advanced only in loadFinish; mTotalPage comes from the server response.
     */
    private int mCurPage = defalutPage;
    private int pageSize = 10;
    private int mTotalPage = 1;

    /**
     * Created lazily by whichever loader runs first and then reused for both the network and cache
     * reads.
     */
    private HomeNewsRequest mHomeNewsRequest;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_home;
    }

    @Override
    protected void initLayoutView() {
        // Must run first, because the lines below dereference mTitleBar, mStub1 and the refresh
        // view that the binding fills in.
        ButterKnife.bind(this, mRootView);
        intRefreshScrollView();
        mTitleBar.setVisibility(View.VISIBLE);
        mTitleBar.setAppTitle(AppMain.getAppString(R.string.gts2_app_name));
        mTitleBar.setLeftButtonVisible(false);
        mStub1.setLayoutResource(R.layout.fragment_main_home_ads1);
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            activity.setTransparentBar(false);
        }
        // A ViewStub can be inflated only once, so this method must not run twice on the same
        // stub; all the lookups below search the inflated layout.
        View ads1 = mStub1.inflate();
        dividerView = ads1.findViewById(R.id.divider_view);
        bannerLayout = ads1.findViewById(R.id.banner_layout);
        mBannerDefault = (TintImageView) ads1.findViewById(R.id.banner_default);
        banner = (Banner) ads1.findViewById(R.id.banner);
        mProductLayout2 = ads1.findViewById(R.id.ll_product_layout2);
        mProductView2 = (RecyclerView) ads1.findViewById(R.id.lv_stock_futures_list);
        mProgress2 = (ProgressBar) ads1.findViewById(R.id.loading_progress);
        // Swallow clicks on the loading indicator
        mProgress2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        mHeadlineListView = (RecyclerView) ads1.findViewById(R.id.home_quote_list_view);
        mFocusListView = (RecyclerView) ads1.findViewById(R.id.home_quote_list_view2);
        mProgressView = ads1.findViewById(R.id.loading_progress_view2);
        mErrorView = ads1.findViewById(R.id.error_layout);
        mErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that CommonUtils reports as a fast double click are dropped; any other tap
                // retries both news requests.
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                } else {
                    loadNewsData();
                }
            }
        });
        // The starting state depends on connectivity: with no network the error view replaces the
        // spinner, and loadNewsData hides the error view again when a retry starts.
        if (!NetworkMonitor.hasNetWork()) {
            mProgressView.setVisibility(View.GONE);
            mErrorView.setVisibility(View.VISIBLE);
        } else {
            mProgressView.setVisibility(View.VISIBLE);
            mErrorView.setVisibility(View.GONE);
        }
        //设置布局
        ViewGroup.LayoutParams params = bannerLayout.getLayoutParams();
        float screenWidth = DeviceUtil.instance().getScreenPixelsWidth(getActivity());
        // The banner height is scaled from a 320 by 160 layout, so it keeps a 2:1 ratio; for
        // example a 1080 px wide screen gives rate 3.375 and a 1080 by 540 banner.
        float rate = screenWidth / 320;
        params.width = (int) screenWidth;
        params.height = (int) (rate * 160);
        Logger.e("params.width = " + params.width + ", params.height = " + params.height);
        //----产品列表--------------------
        GridLayoutManager mgr = new GridLayoutManager(getActivity(), 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mProductView2.setLayoutManager(mgr);
        homeQuoteListAdapter2 = new HomeQuoteListAdapter(mZoneType, 1, getActivity());
        mProductView2.setAdapter(homeQuoteListAdapter2);

        //----新闻列表--------------------
        LinearLayoutManager layoutMgr = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mHeadlineListView.setLayoutManager(layoutMgr);
        // The headline and focus dividers use the same drawable and differ only in their final
        // flag.
        mHeadlineListView.addItemDecoration(new RecycleViewDivider(getActivity(), 1, R.drawable.common_divider_left20_bg, false));

        LinearLayoutManager layoutMgr2 = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mFocusListView.setLayoutManager(layoutMgr2);
        mFocusListView.addItemDecoration(new RecycleViewDivider(getActivity(), 1, R.drawable.common_divider_left20_bg, true));
        mHeadlineAdapter = new QuoteNewsItemAdapter(getActivity(), new QuoteNewsItemAdapter.RecyclerClickListener() {
            @Override
            public void onClick(int position, NewsBean.ListBean item) {
                DataItemDetail urlItem = new DataItemDetail();
                String url = item.getUrl();
                if (!url.contains("http:") && !url.contains("https:")) {
                    url = "http:" + url;
                }
                urlItem.setStringValue(ConfigType.CONFIG_TYPE_TYPE_URL_TAG, url);
                urlItem.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.main_new_detail));
                ActivityManager.showWebPageActivity(getActivity(), urlItem, AppMain.getAppString(R.string.btn_back));
            }
        }, 136, true);
        // Same click handling as the headline adapter; a change to the URL rule has to be made in
        // both listeners.
        mFocusAdapter = new QuoteNewsItemAdapter(getActivity(), new QuoteNewsItemAdapter.RecyclerClickListener() {
            @Override
            public void onClick(int position, NewsBean.ListBean item) {
                DataItemDetail urlItem = new DataItemDetail();
                String url = item.getUrl();
                if (!url.contains("http:") && !url.contains("https:")) {
                    url = "http:" + url;
                }
                urlItem.setStringValue(ConfigType.CONFIG_TYPE_TYPE_URL_TAG, url);
                urlItem.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.main_new_detail));
                ActivityManager.showWebPageActivity(getActivity(), urlItem, AppMain.getAppString(R.string.btn_back));
            }
        }, 135, false);
        mHeadlineListView.setAdapter(mHeadlineAdapter);
        mFocusListView.setAdapter(mFocusAdapter);
        banner.setVisibility(View.GONE);
        mBannerDefault.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化下拉刷新控件
     */
    private void intRefreshScrollView() {
        // BOTH turns on pull-down (refresh) and pull-up (load more), and each gets its own labels
        // below.
        mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        // 下拉刷新
        ILoadingLayout startLabels = mPullToRefreshScrollView.getLoadingLayoutProxy(
                true, false);
        startLabels.setPullLabel("下拉刷新");//刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在刷新");// 刷新时
        startLabels.setReleaseLabel("松开刷新");// 下拉达到一定距离时，显示的提示
        // 上拉加载更多
        ILoadingLayout endLabels = mPullToRefreshScrollView.getLoadingLayoutProxy(
                false, true);
        endLabels.setPullLabel("上拉加载");//刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在载入...");// 加载时
        endLabels.setReleaseLabel("松开加载更多");// 上拉达到一定距离时，显示的提示
        mPullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> pullToRefreshBase) {
                // Resetting the page before reloading makes the focus request ask for page 1, so
                // loadFinish replaces the list instead of appending to it.
                mCurPage = defalutPage;
                onRefresh(null);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> pullToRefreshBase) {
                // No reset here: mCurPage has already been advanced by the previous loadFinish, so
                // this asks for the next page.
                loadNewsData();
            }
        });
    }

    /**
     * Fills the adapter from the locally stored result for the given type; if nothing is stored,
     * the adapter keeps its current rows.
     */
    private void loadCacheQuoteNews(int type, QuoteNewsItemAdapter adapter) {
        if (mHomeNewsRequest == null) {
            mHomeNewsRequest = new HomeNewsRequest(getActivity(), "from_home");
        }
        NewsBean newsBean = mHomeNewsRequest.fetchLocal(type);
        if (newsBean != null) {
            adapter.replaceData(newsBean.getList());
        }
    }

    /**
     * Sends two independent requests. Type 135 is paged by mCurPage and pageSize and fills the
     * focus list. Type 136 always asks for page 1 with size 2 and fills the headline list. Only
     * the type 135 callbacks end the pull-to-refresh animation: via loadFinish, or directly for a
     * null result or a failure.
     */
    private void loadNewsData() {
        if (mHomeNewsRequest == null) {
            mHomeNewsRequest = new HomeNewsRequest(getActivity(), "from_home");
        }
        // Hidden at the start of every load, whether it came from a retry tap, a pull gesture, a
        // bus event or the tab becoming visible.
        mErrorView.setVisibility(View.GONE);
        mHomeNewsRequest.call(new ReqCallBack<NewsBean>() {
            @Override
            public void onReqSuccess(NewsBean result) {
                // A successful call that returns null falls back to the locally stored headline
                // data.
                if (result != null) {
                    mHeadlineAdapter.replaceData(result.getList());
                } else {
                    loadCacheQuoteNews(136, mHeadlineAdapter);
                }
                mProgressView.setVisibility(View.GONE);
            }

            @Override
            public void onReqFailed(String errMsg) {
                Log.d("TradeNewsTag", "网络请求失败，加载缓存");
                mProgressView.setVisibility(View.GONE);
            }
        }, 136, 1, 2);

        // The two requests finish independently, and whichever returns first hides the progress
        // view.
        mHomeNewsRequest.call(new ReqCallBack<NewsBean>() {
            @Override
            public void onReqSuccess(NewsBean result) {
                if (result != null) {
                    loadFinish(result);
                } else {
                    refreshComplete();
                }
                mProgressView.setVisibility(View.GONE);
            }

            @Override
            public void onReqFailed(String errMsg) {
                mProgressView.setVisibility(View.GONE);
                refreshComplete();
                showToastPopWindow("加载失败，请检查网络");
            }
        }, 135, mCurPage, pageSize);
    }

    public void refreshComplete() {
        // Hides the pull indicator after a 1000 ms delay, giving the loading label time to show
        // before it closes.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // Call this Method when reloading finished.
                mPullToRefreshScrollView.onRefreshComplete();
            }
        }, 1000);
    }

    /**
     * Page 1 replaces the focus list and later pages are appended, with mCurPage incremented after
     * each success. For example, after the first load mCurPage is 2; a pull-up then requests page
     * 2, and with totalPage 2 the check 2 >= 2 shows the no-more toast and mCurPage becomes 3.
     */
    public void loadFinish(NewsBean data) {
        try {
            // If getTotalPage throws, the exception is only printed and mTotalPage keeps its
            // previous value.
            if (data != null) {
                mTotalPage = data.getTotalPage();
            } else {
                mTotalPage = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mCurPage == defalutPage) {
            mFocusAdapter.replaceData(data.getList());
            refreshComplete();
        } else {
            mFocusAdapter.addData(data.getList());
            refreshComplete();
            if (mCurPage >= mTotalPage) {
                showToastPopWindow("无更多资讯");
            }
        }
        mCurPage++;
    }

    @Override
    protected void initViewData() {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            BaseActivity activity = (BaseActivity) getActivity();
            if (activity != null) {
                activity.setTransparentBar(false);
            }
            refreshViewData();
            loadNewsData();
            onSendQuote();
            if (banner != null) {
                banner.startAutoPlay();
            }
        } else {
            if (banner != null) {
                banner.stopAutoPlay();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRefresh(PullDownScrollView scrollView) {
        if (!ConfigUtil.instance().hasopenAuditFunction()
                && !GTConfig.instance().hasLoadAds) {
            HttpPresenter httpPresenter = new HttpPresenter();
            GTConfig.instance().loadedAdsPop = false;
            httpPresenter.getFuncAdsList(getActivity());
        }
        loadNewsData();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isVisible() && homeQuoteListAdapter2 != null) {
            if (homeQuoteListAdapter2.hasRefreshList) {
                refreshViewData();
            } else {
                homeQuoteListAdapter2.notifyDataSetChanged();
                homeQuoteListAdapter2.hasRefreshList = true;
            }
        }
        if (banner != null) {
            banner.startAutoPlay();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (banner != null) {
            banner.stopAutoPlay();
        }
    }

    @Override
    public void onSendQuote() {
        DataItemResult result = new DataItemResult();
        result.clear();
        result.appendItems(homeQuoteListAdapter2.mList);

        AppTerminal.instance().sendQuoteSubscribe(DataManager.instance().getQuoteSubscribeCode(result));
    }

    @Override
    public void registerRxBus() {
        bindSubscription(RxBus.getInstance().registertoObservableSticky("8005", Boolean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(@NonNull Boolean aBoolean) throws Exception {
                        // A false value is ignored. A true value runs the same ads check as
                        // onRefresh, but without clearing loadedAdsPop, and then reloads the news.
                        if (aBoolean) {
                            if (!ConfigUtil.instance().hasopenAuditFunction()
                                    && !GTConfig.instance().hasLoadAds) {
                                HttpPresenter httpPresenter = new HttpPresenter();
                                httpPresenter.getFuncAdsList(getActivity());
                            }
                            loadNewsData();
                        }
                    }
                }));

        bindSubscription(RxBus.getInstance().registertoObservableSticky("5005", Bundle.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bundle>() {
                    @Override
                    public void accept(@NonNull Bundle bundle) throws Exception {
                        onSymbolNotify();
                    }
                }));

        bindSubscription(RxBus.getInstance().register("5002", DataItemDetail.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataItemDetail>() {
                    @Override
                    public void accept(@NonNull DataItemDetail dataItem) throws Exception {
                        onSymbolNotify();
                    }
                }));

        bindSubscription(RxBus.getInstance().register("5006", DataItemDetail.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataItemDetail>() {
                    @Override
                    public void accept(@NonNull DataItemDetail result) throws Exception {
                        // A single-code event refreshes only that product's row through
                        // onSymbolNotify(int), not the whole grid.
                        if (result != null) {
                            onSymbolNotify(result.getInt("CodeId"));
                        }
                    }
                }));
    }

    /**
     * Re-sorts the grid data, then shows the grid once DataManager reports the zone loaded;
     * otherwise it keeps the grid INVISIBLE, holding its space, behind the spinner. The null
     * checks let this run before initLayoutView.
     */
    protected void refreshViewData() {
        Logger.e("MainHomeFragment isLoading " + DataManager.instance().getLoadDataState(mZoneType));
        if (homeQuoteListAdapter2 != null && mProductView2 != null) {
            homeQuoteListAdapter2.refreshSortData();
            if (DataManager.instance().getLoadDataState(mZoneType)) {
                mProgress2.setVisibility(View.GONE);
                mProductView2.setVisibility(View.VISIBLE);
            } else {
                mProductView2.setVisibility(View.INVISIBLE);
                mProgress2.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onSymbolNotify() {
        super.onSymbolNotify();
        Logger.e("MainHomeFragment 单个面板数据回来刷新界面。。。");
        refreshViewData();
        onSendQuote();
    }

    @Override
    public void onSymbolNotify(int codeId) {
        super.onSymbolNotify(codeId);
        // Row updates are applied only while the fragment is resumed and not hidden; anything else
        // is picked up by the next refreshViewData.
        if (homeQuoteListAdapter2 != null && isResumed() && !isHidden()) {
            homeQuoteListAdapter2.refreshData(codeId);
        }
    }

    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
        } catch (Exception e) {
            Logger.e("onDestroy()异常！", e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only logs the request and result codes; this fragment takes no action on them.
        Logger.e("homefragment requestCode = " + requestCode + ", resultCode = " + resultCode);
    }
}
