/*
 * Hosts the trading tab: an account summary strip, a title bar with settings and new-order
 * buttons, and a ViewPager of four lazily built child pages (positions, pending, closing records,
 * more) tied to a TabLayout. The adapter asks getFragment for each page, which creates and caches
 * the child and keeps mCurrentFragment pointing at the page to refresh. showFragment,
 * onPageSelected, onHiddenChanged and onResume share three flags that decide whether the current
 * child or the account view is refreshed again. This avoids refreshing twice when a tab switch and
 * a show event arrive together. The host activity can toggle a loading overlay and forward
 * quote-server notices that refresh the visible child.
 */
package gw.com.android.ui.positions;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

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
import gw.com.android.app.AppMain;
import gw.com.android.app.GTConfig;
import gw.com.android.model.ConfigType;
import gw.com.android.model.ConfigTypesDeal;
import gw.com.android.model.DataManager;
import gw.com.android.terminal.AppTerminal;
import gw.com.android.ui.BaseActivity;
import gw.com.android.ui.MainActivity;
import gw.com.android.ui.ViewPagerAdapter;
import gw.com.android.ui.dialog.PopupConfirmDialog;
import gw.com.android.ui.views.CommonTitleBar;
import gw.com.android.utils.MobclickEventUtlis;
import gw.com.android.utils.ServerConnnectUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.lang.reflect.Field;

import www.com.library.app.Logger;
import www.com.library.app.PushMsgTabFragment;
import www.com.library.dialog.DialogDismissedListener;
import www.com.library.model.DataItemDetail;
import www.com.library.model.DataItemResult;
import www.com.library.view.BtnClickListener;
import www.com.library.view.LoadingProgress;

/**
 * Keeps the visible child page and the account view current as the tab is shown, hidden, stopped
 * and resumed, and routes title-bar actions to the settings popup or the order screen.
 */
@NBSInstrumented
public class MainTradeFragment extends PushMsgTabFragment {

    public NBSTraceUnit _nbs_trace;

    @BindView(R.id.main_tab_title_bar)
    CommonTitleBar mTitleBar;
    @BindView(R.id.main_user_info_view)
    AccountInfoView mAccountView;
    @BindView(R.id.loading_progress_view)
    LoadingProgress mProgress;
    @BindView(R.id.tabs)
    TabLayout mTabLayout;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;

    private ViewPagerAdapter mAdapter;
    private DataItemResult mTabTitles;
    private ConfigTypesDeal mTypesDeal;
    /**
     * Tag of the page to open, compared against the ConfigType tab constants; it defaults to the
     * positions tab when no argument supplies one.
     */
    private String mCurrentTag = ConfigType.TAB_POSITION_TYPE;

    /**
     * Child page that refresh calls go to. It is set by showFragment, onPageSelected and
     * getFragment, and may be null until the adapter has built that page.
     */
    private PushMsgTabFragment mCurrentFragment = null;
    private PositionFragment mPositionFragment = null;
    private PendingFragment mPendingFragment = null;
    private ClosingRecordsFragment mClosingRecordsFragment = null;
    private MoreFragment mMoreFragment = null;

    /**
     * Set in onStop so the next onResume refreshes the account view and the current page;
     * onHiddenChanged clears it once it has refreshed the account.
     */
    private boolean mRefreshAccount = false;
    /**
     * True between a showFragment call and the next visible onHiddenChanged, which then refreshes
     * only if mRefreshList is still set.
     */
    private boolean mShowFragment = false;
    /**
     * Set by showFragment and cleared by onPageSelected, so a page switch that already refreshed
     * the child stops onHiddenChanged from refreshing it a second time.
     */
    private boolean mRefreshList = false;

    /**
     * The bundle is empty, so onCreate finds no mCurTag and falls back to the positions tab.
     */
    public static MainTradeFragment newInstance() {
        MainTradeFragment fragment = new MainTradeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(this.getClass().getName());
        super.onCreate(savedInstanceState);
        if(getArguments() != null) {
            mCurrentTag = getArguments().getString("mCurTag");
            // A missing or empty tag, as from newInstance, becomes the positions tab so
            // showFragment always gets a known key.
            if(mCurrentTag == null || mCurrentTag.length() < 1) {
                mCurrentTag = ConfigType.TAB_POSITION_TYPE;
            }
        }
        NBSFragmentSession.fragmentOnCreateEnd(this.getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(), "gw.com.android.ui.positions.MainTradeFragment");
        // The base class builds the view into mRootView, and that view is returned so the tracing
        // hook can wrap it.
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = mRootView;
        NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(), container,"gw.com.android.ui.positions.MainTradeFragment");
        return rootView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_trade;
    }

    @Override
    protected void initLayoutView() {
        // Must run before any bound view is used below; otherwise mProgress, mTitleBar and the
        // rest are still null.
        ButterKnife.bind(this, mRootView);
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            activity.setTransparentBar(false);
        }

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
        mTitleBar.setRightResource(0, R.string.main_menu_item_order);
        mTitleBar.setLeftResource(0, R.string.btn_to_setting);
        // Account type 2 selects the demo-account title format; any other value selects the
        // real-account format. Both wrap the trade menu label.
        if (GTConfig.instance().getAccountType() == 2) {
            mTitleBar.setAppTitle(AppMain.getAppString(R.string.system_account_change_demo, AppMain.getAppString(R.string.main_menu_item_trade)));
        } else {
            mTitleBar.setAppTitle(AppMain.getAppString(R.string.system_account_change_real, AppMain.getAppString(R.string.main_menu_item_trade)));
        }

        mTitleBar.setBtnClickListener(new BtnClickListener() {
            @Override
            public void onBtnClick(int id) {
                switch (id) {
                    case R.id.title_left_btn:
                        // Settings popup anchored to the title bar. When it closes, the position
                        // list is redrawn so any setting it changed shows at once. If the position
                        // page has not been built yet, nothing is redrawn.
                        CloseTypePopWindow window = new CloseTypePopWindow(getActivity(), mTitleBar);
                        window.setOnDismissedListener(new DialogDismissedListener() {
                            @Override
                            public void onDismissed() {
                                if(mPositionFragment != null) {
                                    mPositionFragment.refreshViewData();
                                }
                            }
                        });
                        window.show();
                        break;
                    case R.id.title_right_btn:
                        MobclickEventUtlis.MobclickEventByAccountType(getActivity(), "Title_new_Order");
                        /**
                         * 加载最新行情
                         */
                        DataItemDetail tickModel = DataManager.instance().getTradeTickModel();
                        // The order screen needs a tick model. While none has loaded, a dialog
                        // reports that data is still loading instead of opening the screen.
                        if (tickModel != null) {
                            ActivityManager.showOrderActivity(getActivity(), tickModel, 1, 2);
                        } else {
                            PopupConfirmDialog.newInstance(getActivity(), "", AppMain.getAppString(R.string.error_data_loading)).show();
                        }
                        break;
                }
            }
        });

        // The cast assumes this fragment is always hosted by MainActivity; any other host would
        // throw ClassCastException here.
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            mainActivity.showUserGuide();
        }
    }

    @Override
    protected void initViewData() {
        // Fills the account strip before the tabs are built.
        mAccountView.updateData();

        mTypesDeal = new ConfigTypesDeal();
        mTabTitles = mTypesDeal.getTradeTypeList();
        // The adapter calls back into getFragment, so child pages are created only when the pager
        // first asks for each position.
        mAdapter = new ViewPagerAdapter(this.mFragmentManager, mTabTitles, new ViewPagerAdapter.ShowFragmentListener() {
            @Override
            public PushMsgTabFragment showFragment(String key, int position) {
                return getFragment(position);
            }
        });
        mViewPager.setAdapter(mAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        // The limit equals the tab count, so every child page stays alive once built. This keeps
        // the cached fields in getFragment valid while the user swipes between tabs.
        mViewPager.setOffscreenPageLimit(mTabTitles.getDataCount());
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                NBSActionInstrumentation.onPageSelectedEnter(position, this);
                Logger.e("MainTradeFragment onPageSelected "+position);
                mCurrentFragment = getFragment(position);
                MobclickEventUtlis.MobclickEventByAccountType(getActivity(), "Trade_TypeChecked" + position);
                // This page switch refreshes the child itself, so any refresh still pending from
                // showFragment is dropped.
                mRefreshList = false;
                // Pages that are SubFragments reload their view data. The closing-records page
                // uses its own autoRefresh. Other pages, such as the more list, are left as they
                // are.
                if(mCurrentFragment != null && mCurrentFragment instanceof SubFragment) {
                    ((SubFragment) mCurrentFragment).refreshViewData();
                } else if(mCurrentFragment != null && mCurrentFragment == mClosingRecordsFragment){
                    mClosingRecordsFragment.autoRefresh();
                }
                NBSActionInstrumentation.onPageSelectedExit();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Opens the initial tab. mShowFragment is then reset, because this first display is not an
        // external switch and onHiddenChanged should take its usual refresh path.
        showFragment(mCurrentTag);
        mShowFragment = false;
    }

    /**
     * Adjusts the horizontal margins of each tab view inside the TabLayout's internal strip. It
     * centres each tab view and gives it wrap-content width and full height.
     */
    public void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            // Reads the support library's private mTabStrip field by name, so this depends on that
            // internal field existing in the TabLayout version in use.
            tabStrip = tabLayout.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Turns dip into pixels with the system display metrics. For example, 10 dip at density
        // 2.0 gives 20 px, and the int cast truncates any fraction.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());
        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            // Padding is cleared so the margins set below alone decide the spacing between tabs.
            child.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.leftMargin = left;
            params.rightMargin = right;
            params.gravity = Gravity.CENTER;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    /**
     * Switches the pager to the tab named by key. It arms mShowFragment and mRefreshList so the
     * next visible onHiddenChanged refreshes the child unless a page-selected event has already
     * done it.
     */
    public void showFragment(String key) {
        Logger.i("MainTradeFragment changeViews "+key);
        mShowFragment = true;
        mRefreshList = true;
        mCurrentTag = key;
        // Known keys map to positions 0 to 3. Any other key keeps the old page and the old
        // mCurrentFragment, but the flags and mCurrentTag still change.
        if (mCurrentTag.equals(ConfigType.TAB_POSITION_TYPE)) {
            mViewPager.setCurrentItem(0);
            mCurrentFragment = mPositionFragment;
        } else if (mCurrentTag.equals(ConfigType.TAB_PENDING_TYPE)) {
            mViewPager.setCurrentItem(1);
            mCurrentFragment = mPendingFragment;
        } else if (mCurrentTag.equals(ConfigType.TAB_CLOSINGRECORDS_TYPE)) {
            mViewPager.setCurrentItem(2);
            mCurrentFragment = mClosingRecordsFragment;
        } else if (mCurrentTag.equals(ConfigType.TAB_TRADE_TYPE_MORE)) {
            mViewPager.setCurrentItem(3);
            mCurrentFragment = mMoreFragment;
        }
    }

    /**
     * Returns the child for a pager position and creates it on first request. mCurrentFragment
     * moves to that child only when the position matches mCurrentTag, so the adapter building
     * other pages does not steal the refresh target. For example, with the tag set to pending, a
     * request for position 0 creates the position page but leaves mCurrentFragment unchanged.
     */
    private PushMsgTabFragment getFragment(int position) {
        Logger.i("MainTradeFragment initFragment "+position +", "+mCurrentTag);
        if (position == 0) {
            if (mPositionFragment == null) {
                mPositionFragment = PositionFragment.newInstance();
            }
            if (mCurrentTag.equals(ConfigType.TAB_POSITION_TYPE)) {
                mCurrentFragment = mPositionFragment;
            }
            return mPositionFragment;
        } else if (position == 1) {
            if (mPendingFragment == null) {
                mPendingFragment = PendingFragment.newInstance();
            }
            if (mCurrentTag.equals(ConfigType.TAB_PENDING_TYPE)) {
                mCurrentFragment = mPendingFragment;
            }
            return mPendingFragment;
        } else if (position == 2) {
            if (mClosingRecordsFragment == null) {
                mClosingRecordsFragment = ClosingRecordsFragment.newInstance();
            }
            if (mCurrentTag.equals(ConfigType.TAB_CLOSINGRECORDS_TYPE)) {
                mCurrentFragment = mClosingRecordsFragment;
            }
            return mClosingRecordsFragment;
        } else  if (position == 3) {
            if (mMoreFragment == null) {
                mMoreFragment = MoreFragment.newInstance();
            }
            if (mCurrentTag.equals(ConfigType.TAB_TRADE_TYPE_MORE)) {
                mCurrentFragment = mMoreFragment;
            }
            return mMoreFragment;
        }
        // A position outside 0 to 3 builds nothing and hands back the current page, which may
        // still be null.
        return mCurrentFragment;
    }

    /**
     * Shows or hides the full-screen loading overlay. A call before the view is bound only logs,
     * because mProgress is still null.
     */
    public void onTradeProgressVisible(boolean visible) {
        if(mProgress != null) {
            Logger.e("main trade progress is "+visible);
            if (visible) {
                mProgress.setVisibility(View.VISIBLE);
            } else {
                mProgress.setVisibility(View.GONE);
            }
        } else {
            Logger.e("main trade progress is null");
        }
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(), "gw.com.android.ui.positions.MainTradeFragment");
        super.onResume();
        MobclickEventUtlis.MobclickOnResume(getActivity());
        MobclickEventUtlis.MobclickStartPage(MobclickEventUtlis.PageEvent.TAB_TRADE.getValue());
        // Runs only after an onStop has set the flag, so the first resume does not repeat the load
        // already done in initViewData.
        if (mAccountView != null && mRefreshAccount) {
            Logger.e("MainTradeFragment onResume mRefreshAccount");
            mAccountView.updateData();
            if(mCurrentFragment != null && mCurrentFragment instanceof SubFragment) {
                ((SubFragment) mCurrentFragment).refreshViewData();
            } else if(mCurrentFragment != null && mCurrentFragment == mClosingRecordsFragment){
                mClosingRecordsFragment.autoRefresh();
            }
        }
        NBSFragmentSession.fragmentSessionResumeEnd(this.getClass().getName(), "gw.com.android.ui.positions.MainTradeFragment");
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(), isVisible());
        super.onPause();
        MobclickEventUtlis.MobclickEndPage(MobclickEventUtlis.PageEvent.TAB_TRADE.getValue());
        MobclickEventUtlis.MobclickOnPause(getActivity());
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(), "gw.com.android.ui.positions.MainTradeFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(), "gw.com.android.ui.positions.MainTradeFragment");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Marks the account data as possibly stale while the fragment is off screen.
        mRefreshAccount = true;
    }

    @Override
    public void registerRxBus() {
        // A sticky subscription, so the latest "6002" item is also delivered at registration time.
        // Updates are moved to the main thread before they touch views.
        bindSubscription(RxBus.getInstance().registertoObservableSticky("6002", DataItemDetail.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataItemDetail>() {
                    @Override
                    public void accept(@NonNull DataItemDetail userInfo) throws Exception {
                        // A hidden tab skips the update; onHiddenChanged refreshes the account
                        // view when the tab is shown again.
                        if (mAccountView != null && !isHidden()) {
                            mAccountView.updateData();
                        }
                    }
                }));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden) {
            MobclickEventUtlis.MobclickOnResume(getActivity());
            MobclickEventUtlis.MobclickStartPage(MobclickEventUtlis.PageEvent.TAB_TRADE.getValue());
            BaseActivity activity = (BaseActivity) getActivity();
            if (activity != null) {
                activity.setTransparentBar(false);
            }
            // When showFragment armed the flags, the child refreshes only if no page selection has
            // refreshed it since. On a plain show with no pending switch, the child always
            // refreshes.
            if(mCurrentFragment != null && mCurrentFragment instanceof SubFragment) {
                if(mShowFragment) {
                    if(mRefreshList){
                        Logger.e(getClass().getSimpleName() + " onHiddenChanged mShowFragment");
                        ((SubFragment) mCurrentFragment).refreshViewData();
                    }
                    mRefreshList = false;
                } else {
                    Logger.e(getClass().getSimpleName() + " onHiddenChanged mRefreshView");
                    ((SubFragment) mCurrentFragment).refreshViewData();
                }
                mShowFragment = false;
            }
            // Refreshing the account here also clears the stop flag, so a later onResume does not
            // refresh it again.
            if(mAccountView != null) {
                Logger.e("MainTradeFragment onHiddenChanged mRefreshAccount");
                mRefreshAccount = false;
                mAccountView.updateData();
            }
            // Subscribes to quotes again each time the tab becomes visible.
            onSendQuote();
        } else {
            MobclickEventUtlis.MobclickEndPage(MobclickEventUtlis.PageEvent.TAB_TRADE.getValue());
            MobclickEventUtlis.MobclickOnPause(getActivity());
        }
    }

    @Override
    public void onSendQuote() {
        // Uses the subscription codes DataManager gives for argument 0.
        AppTerminal.instance().sendQuoteSubscribe(DataManager.instance().getQuoteSubscribeCode(0));
    }

    @Override
    public void quoteServerNotice(Boolean aBoolean) {
        super.quoteServerNotice(aBoolean);
        // Only a true notice cancels the pending server-connection task. The current child then
        // reloads, but only while this tab is on screen.
        if (aBoolean) {
            ServerConnnectUtil.instance().cancelTask(true);
            if(isVisible()) {
                if(mCurrentFragment != null && mCurrentFragment instanceof SubFragment) {
                    ((SubFragment) mCurrentFragment).refreshViewData();
                }
            }
        }
    }

    /**
     * Shows or hides this fragment's overlay and passes the opposite flag to the current
     * SubFragment, so the two are never told to show at the same time.
     */
    public void onProgressVisible(Boolean visisble) {
        onTradeProgressVisible(visisble);
        if(mCurrentFragment != null && mCurrentFragment instanceof SubFragment) {
            ((SubFragment) mCurrentFragment).onProgressVisible(!visisble);
        }
    }
}
