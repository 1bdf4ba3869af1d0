/*
 * Hosts the quote tab: a title bar switches between child quote lists ("all", "hot" and, in audit
 * mode, "type"), and overlays show loading, network-error and server-error states. initLayoutView
 * binds views, sets up the title bar for the audit or normal config and shows the spinner, which
 * can start a 30-second timeout timer. initViewData then shows the first child. RxBus events for
 * network state, data loaded, account and hot-tab requests update the overlays and buttons. The
 * timer, the "5005" event and network loss share isTimeOut and task. Each show*Fragment sets
 * mCurrentTag before calling showFragment, which relies on it. Account switches go through
 * SwitchAccountPresenter, which reports back via onRequestSuc or onRequestFail.
 */
package gw.com.android.ui.quote2;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import gw.com.android.app.AppContances;
import gw.com.android.app.GTConfig;
import gw.com.android.model.ConfigType;
import gw.com.android.model.ConfigUtil;
import gw.com.android.model.DataManager;
import gw.com.android.presenter.PresenterImpl;
import gw.com.android.presenter.SwitchAccountPresenter;
import gw.com.android.terminal.AppTerminal;
import gw.com.android.ui.BaseActivity;
import gw.com.android.ui.MainActivity;
import gw.com.android.ui.dialog.PopupConfirmDialog;
import gw.com.android.ui.quote2.view.ServerErrorView;
import gw.com.android.ui.quote2.view.UserInfoHBar;
import gw.com.android.ui.views.CommonTitleBar;
import gw.com.android.utils.MobclickEventUtlis;
import gw.com.android.utils.ServerConnnectUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.Timer;
import java.util.TimerTask;

import www.com.library.app.FragmentsManagerUtil;
import www.com.library.app.Logger;
import www.com.library.app.PushMsgTabFragment;
import www.com.library.model.DataItemDetail;
import www.com.library.util.NetworkMonitor;
import www.com.library.view.BtnClickListener;
import www.com.library.view.LoadingProgress;

/**
 * 行情-》新版
 */
@NBSInstrumented
public class NewQuoteFragment  extends PushMsgTabFragment implements PresenterImpl {

    /**
     * Trace handle for the instrumentation hooks around the lifecycle methods. Nothing in this
     * class reads it.
     */
    public NBSTraceUnit _nbs_trace;

    @BindView(R.id.main_tab_title_bar)
    CommonTitleBar mTitleBar;

    //带刷新转圈
    @BindView(R.id.loading_progress_view)
    LoadingProgress mProgress;

    //无网络 顶部标识
    @BindView(R.id.net_error_view)
    TextView mNetErrorTopView;
    //服务器 顶部标识
    @BindView(R.id.server_error_view)
    View mServerErrorTopView;
    //无网络 主错误页面
    @BindView(R.id.net_error_layout)
    TextView mNetErrorLayout;

    /**
     * Full-page server error view. Only the timeout handler shows it, and only when load state
     * "15" is still false; every other path hides it.
     */
    @BindView(R.id.severerror_layout)
    ServerErrorView mServerErrorView;

    //当前 显示的Fragment
    private PushMsgTabFragment mCurrentFragment = null;
    //当前 显示的标识
    private String mCurrentTag = AppContances.TAB_SELF_QUOTE_TAG;
    //全部
    private QuoteAllFragment mAllFragment;
    //热门
    private QuoteHotFragment mHotFragment;
    //分类
    private QuoteTypeFragment mTypeFragment;
    @BindView(R.id.user_info_bar)
    UserInfoHBar mUserinfoBar;
    /**
     * Created anew on each account-switch click. onRequestSuc and onRequestFail clear it and drop
     * it.
     */
    private SwitchAccountPresenter mSwitchPresenter;

    /**
     * Price display mode for the "all" list. It is read from "riseQuote", flipped by the second
     * right title button, saved back and passed to mAllFragment.
     */
    private boolean isRiseType=false;

    /**
     * Attaches an empty argument bundle, so getArguments on this fragment returns a bundle rather
     * than null.
     */
    public static NewQuoteFragment newInstance(){
        final NewQuoteFragment mFragment=new NewQuoteFragment();
        final Bundle args = new Bundle();
        mFragment.setArguments(args);
        return mFragment;
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_new_quote;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        getArguments();
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    /**
     * 登录 操作通知
     */
    @Override
    public void onAccountNotify() {
        super.onAccountNotify();
        if(isResumed() && !isHidden()){
            if(mUserinfoBar != null){
                mUserinfoBar.updateUserInfo();
            }
        }
    }

    /**
     * Returns mRootView as left by the superclass call, wrapped in the instrumentation begin and
     * end hooks.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),"gw.com.android.ui.quote2.NewQuoteFragment");
        super.onCreateView(inflater, container, savedInstanceState);
        View view = mRootView;
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),container,"gw.com.android.ui.quote2.NewQuoteFragment");
        return view;
    }

    @Override
    protected void initLayoutView() {
        // Must run first, because every later line in this method uses the bound fields.
        ButterKnife.bind(this,mRootView);

        BaseActivity mActivity = (BaseActivity) getActivity();
        if(mActivity != null){
            mActivity.setTransparentBar(false);
        }

        // Setting a listener makes the spinner clickable, so taps on it do not reach views
        // beneath. The listener itself only records instrumentation events.
        mProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Shows the spinner and, when data state "15" is not yet loaded and no task is pending,
        // schedules the 30-second timeout.
        onProgressVisible(true);

        isRiseType = GTConfig.instance().getBooleanValue("riseQuote",false);

        // Audit mode shows a fixed title with no tabs, buttons or user bar. initViewData then
        // opens the type list instead of the "all" list.
        if(ConfigUtil.instance().hasopenAuditFunction()){
            mTitleBar.setAppTitle("全球股票指数");
            mTitleBar.setRightButton(false);
            mTitleBar.setLeftButtonVisible(false);
            mTitleBar.mSwitchViewVisibility(View.GONE);
            mTitleBar.setRightButton2(false);
            mUserinfoBar.setVisibility(View.GONE);
        }else{
            mTitleBar.setTabLeftResource(R.string.main_menu_item_quote);
            mTitleBar.setTabRightResource(R.string.main_menu_item_hot_quote);
            mTitleBar.mSwitchViewVisibility(View.VISIBLE);
            mTitleBar.mTitleViewVisibility(View.GONE);

            // The right tab's icon stays visible until the hot tab has been opened once. Both the
            // tap and the REPLY_QUOTE_HOT event then store "hotQuote" as true.
            if(GTConfig.instance().getBooleanValue("hotQuote",false)) {
                mTitleBar.mSwitchView.showRightIcon(View.GONE);
            }else{
                mTitleBar.mSwitchView.showRightIcon(View.VISIBLE);
            }
            mTitleBar.mSwitchView.setBtnClickListener(new BtnClickListener() {
                @Override
                public void onBtnClick(int viewId) {
                    // The second right button (the mode toggle) affects only the "all" list, so it
                    // is shown on the left tab and hidden on the hot tab.
                    if (viewId == R.id.main_top_left_tab) {
                        mTitleBar.setRightButton2(true);
                        showAllFragment();
                        MobclickEventUtlis.MobclickEventByAccountType(getActivity(),"ClickOptional");
                    } else if (viewId == R.id.main_top_right_tab) {
                        mTitleBar.setRightButton2(false);
                        GTConfig.instance().setBooleanValue("hotQuote", true);
                        mTitleBar.mSwitchView.showRightIcon(View.GONE);
                        showHotQuoteFragment();
                        MobclickEventUtlis.MobclickEventByAccountType(getActivity(),"ClickHot");
                    }
                }
            });

            mTitleBar.setLeftResource(0, R.string.main_menu_item_edit_product);
            // The icon always matches the current mode: bs when isRiseType is true, pa when it is
            // false.
            if(isRiseType){
                mTitleBar.setRightResource2(R.mipmap.a_nav_quote_bs, 0);
            }else{
                mTitleBar.setRightResource2(R.mipmap.a_nav_quote_pa, 0);
            }
            mTitleBar.setRightResource(R.mipmap.a_nav_quote_search, 0);
            mTitleBar.setBtnClickListener(new BtnClickListener() {
                @Override
                public void onBtnClick(int viewId) {
                    switch (viewId) {
                        case R.id.title_left_btn:
                            ActivityManager.showEditOptionalActivity(getActivity());
                            MobclickEventUtlis.MobclickEventByAccountType(getActivity(),"Clickedit");
                            break;
                        case R.id.title_right_btn:
                            ActivityManager.showQuoteSelfAddActivity(getActivity());
                            MobclickEventUtlis.MobclickEventByAccountType(getActivity(),"ClickSearch1");
                            break;
                        // Flips the mode, for example false to true: the icon becomes bs and the
                        // event is ClickUChangeToUD. The new value goes to the live "all" list if
                        // one exists and is saved under "riseQuote" for the next start.
                        case R.id.title_right_btn2:
                            if (isRiseType) {
                                mTitleBar.setRightResource2(R.mipmap.a_nav_quote_pa, 0);
                                MobclickEventUtlis.MobclickEventByAccountType(getActivity(),"ClickChangeToBS");
                            } else {
                                mTitleBar.setRightResource2(R.mipmap.a_nav_quote_bs, 0);
                                MobclickEventUtlis.MobclickEventByAccountType(getActivity(),"ClickUChangeToUD");
                            }
                            isRiseType = !isRiseType;
                            if (mAllFragment != null) {
                                mAllFragment.setRiseType(isRiseType);
                            }
                            GTConfig.instance().setBooleanValue("riseQuote",isRiseType);
                            break;
                        default:
                            break;
                    }
                }
            });

            // Edit and search buttons start enabled only if data state "15" is already loaded.
            // Later events call this again.
            setClickView();
        }
    }

    /**
     * Picks the first child. Audit mode shows the type list and subscribes its quotes; otherwise
     * the "all" list is shown.
     */
    @Override
    protected void initViewData() {
        if(ConfigUtil.instance().hasopenAuditFunction()){
            showQuoteTypeFragment();
        }else{
            showAllFragment();
        }
    }

    /**
     * Every subscription is passed to bindSubscription and observed on the main thread, because
     * each handler changes views.
     */
    @Override
    public void registerRxBus() {
        bindSubscription(RxBus.getInstance().registertoObservableSticky("8005", Boolean.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(@NonNull Boolean isNetWork) throws Exception {
                        Logger.e("NewQuoteFragment isNetWork is " + isNetWork);
                        // Network is back, so both network-error views go away. The server banner
                        // appears only if data was loaded but the trade or quote connection is
                        // still down.
                        if(isNetWork){
                            mNetErrorTopView.setVisibility(View.GONE);
                            mNetErrorLayout.setVisibility(View.GONE);
                            if ((!ServerConnnectUtil.instance().isTradeConnect || !ServerConnnectUtil.instance().isQuoteConnect) &&
                                    DataManager.instance().getLoadDataState("15")) {
                                mServerErrorTopView.setVisibility(View.VISIBLE);
                            }
                        }else{
                            // If the timeout already fired, the server error page stays and only
                            // the spinner is hidden. Otherwise the timer is cancelled. Loaded data
                            // keeps its content and gets a top banner; with nothing loaded the
                            // full network error page shows.
                            if(!isTimeOut){
                                cancelTask();
                                if (DataManager.instance().getLoadDataState("15")) {
                                    mNetErrorTopView.setVisibility(View.VISIBLE);
                                    mNetErrorLayout.setVisibility(View.GONE);
                                    mServerErrorTopView.setVisibility(View.GONE);
                                } else {
                                    mNetErrorTopView.setVisibility(View.GONE);
                                    mNetErrorLayout.setVisibility(View.VISIBLE);
                                    mServerErrorTopView.setVisibility(View.GONE);
                                }
                                mServerErrorView.setVisibility(View.GONE);
                            }
                            mProgress.setVisibility(View.GONE);
                        }
                    }
                }));

        // Data arrived. The order matters: onProgressVisible(false) still keeps the spinner while
        // state "15" is false and the network is up. isTimeOut is cleared and the timer stopped,
        // so a later spinner can start a fresh timeout. Network views are hidden only when a
        // network is present.
        bindSubscription(RxBus.getInstance().registertoObservableSticky("5005", Bundle.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Bundle>() {
                    @Override
                    public void accept(@NonNull Bundle data) throws Exception {
                        onProgressVisible(false);
                        setClickView();
                        isTimeOut=false;
                        cancelTask();
                        if (NetworkMonitor.hasNetWorkNoToast()) {
                            mNetErrorTopView.setVisibility(View.GONE);
                            mNetErrorLayout.setVisibility(View.GONE);
                        }
                        mServerErrorView.setVisibility(View.GONE);
                    }
                }));

        bindSubscription(RxBus.getInstance().registertoObservableSticky("6002", DataItemDetail.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<DataItemDetail>() {
                    @Override
                    public void accept(@NonNull DataItemDetail message) throws Exception {
                        onAccountNotify();
                    }
                }));
        // After an account switch the current child reloads its symbols, and button enablement is
        // checked again against the new load state.
        bindSubscription(RxBus.getInstance().registertoObservableSticky("REPLY_SWITCH_ACCOUNT", Boolean.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(@NonNull Boolean isChange) throws Exception {
                        if(mCurrentFragment != null){
                            mCurrentFragment.onSymbolNotify();
                        }
                        setClickView();
                    }
                }));
        // Does the same as tapping the hot tab, and also checks that tab button so the switch
        // shows the hot state.
        bindSubscription(RxBus.getInstance().registertoObservableSticky("REPLY_QUOTE_HOT", Boolean.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(@NonNull Boolean isChange) throws Exception {
                        mTitleBar.mSwitchView.checkedButton(R.id.main_top_right_tab);
                        mTitleBar.setRightButton2(false);
                        GTConfig.instance().setBooleanValue("hotQuote", true);
                        mTitleBar.mSwitchView.showRightIcon(View.GONE);
                        showHotQuoteFragment();
                    }
                }));
        // Registered only in audit mode, through plain register rather than the sticky variant. It
        // forwards the message's CodeId to the current child.
        if(ConfigUtil.instance().hasopenAuditFunction()){
            bindSubscription(RxBus.getInstance().register("5006", DataItemDetail.class)
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<DataItemDetail>() {
                        @Override
                        public void accept(@NonNull DataItemDetail message) throws Exception {
                            if(message != null){
                                onSymbolNotify2(message.getInt("CodeId"));
                            }
                        }
                    }));
        }
    }

    public void onSymbolNotify2(int codeId) {
        if(mCurrentFragment != null){
            mCurrentFragment.onSymbolNotify(codeId);
        }
    }

    /**
     * Enables the edit and search buttons with normal and pressed colors once state "15" is
     * loaded. Otherwise it disables them and paints both states color_h. It calls getActivity, so
     * the fragment must be attached.
     */
    private void setClickView() {
        if(DataManager.instance().getLoadDataState("15")){
            mTitleBar.mLeftBtn.setClickable(true);
            mTitleBar.mRightBtn.setClickable(true);

            mTitleBar.mLeftBtn.setColorValue(ContextCompat.getColor(getActivity(), R.color.color_nav_font),
                    ContextCompat.getColor(getActivity(), R.color.color_nav_font_p));
            mTitleBar.mRightBtn.setColorValue(ContextCompat.getColor(getActivity(), R.color.color_nav_font),
                    ContextCompat.getColor(getActivity(), R.color.color_nav_font_p));	
        }else{
            mTitleBar.mLeftBtn.setClickable(false);
            mTitleBar.mRightBtn.setClickable(false);

            mTitleBar.mLeftBtn.setColorValue(ContextCompat.getColor(getActivity(), R.color.color_h),
                    ContextCompat.getColor(getActivity(), R.color.color_h));
            mTitleBar.mRightBtn.setColorValue( ContextCompat.getColor(getActivity(), R.color.color_h),
                    ContextCompat.getColor(getActivity(), R.color.color_h));
        }
    }
    /**
     * 加载超时
     */
    protected boolean isTimeOut = false;
    /**
     * Non-null while a timeout is scheduled. cancelTask sets it back to null, and
     * onProgressVisible checks for null to avoid scheduling twice.
     */
    public TimerTask task;
    /**
     * One timer per fragment, cancelled in onDestroy. initTimerTask catches any exception schedule
     * throws.
     */
    public Timer timer = new Timer();
    /**
     * Receives the timeout from the Timer's background thread and runs it on the looper of the
     * thread that created the fragment, where the view changes happen.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try{
                // Message 1 is the only one sent. cancelTask clears task so that a later spinner
                // can schedule a new timeout.
                if(msg.what == 1){
                    Logger.e("NewQuoteFragment 服务器加载数据超时！");
                    isTimeOut=true;
                    cancelTask();
                    // If nothing has loaded after 30 seconds, the full server error page replaces
                    // the spinner and network views. Otherwise only that page is hidden.
                    if (!DataManager.instance().getLoadDataState("15")) {
                        //服务器错误
                        mServerErrorView.setVisibility(View.VISIBLE);
                        mNetErrorTopView.setVisibility(View.GONE);
                        mNetErrorLayout.setVisibility(View.GONE);
                        mProgress.setVisibility(View.GONE);
                    }else{
                        mServerErrorView.setVisibility(View.GONE);
                    }
                }
            }catch(Exception e){
                Logger.e("服务器加载数据异常！" ,e);
            }
        }
    };
    //timer
    public void initTimerTask(){
        try{
            isTimeOut=false;
            Logger.e("NewQuoteFragment 初始化定时器 is ");
            task = new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(1);
                }
            };
            timer.schedule(task,30*1000);
        }catch (Exception e){
            Logger.e("初始化定时任务异常！", e);
        }
    }

    /**
     * Cancels the pending run and clears task. Safe to call when nothing is scheduled.
     */
    public void cancelTask(){
        if(task != null){
            task.cancel();
            task = null;
        }
    }
    /**
     * 显示 分类列表 内容
     */
    public void showQuoteTypeFragment() {
        mCurrentTag = AppContances.TAB_TYPE_QUOTE_TAG;
        mTypeFragment = (QuoteTypeFragment) FragmentsManagerUtil.instance().getFragmentbyTag(getActivity(), mCurrentTag);
        if (mTypeFragment == null) {
            mTypeFragment = QuoteTypeFragment.newInstance("5");
            FragmentsManagerUtil.instance().addPushMsgTabFragment(getActivity(), mTypeFragment, mCurrentTag);
        }
        showFragment(mTypeFragment);
        onSendQuote2();
    }

    /**
     * 推送所有 分类的行情
     */
    public void onSendQuote2() {
        // Sends one quote subscription with the codes DataManager returns for "5".
        AppTerminal.instance().sendQuoteSubscribe(DataManager.instance().getQuoteSubscribeCodes("5"));
    }
    /**
     * 显示 自选列表 内容
     */
    public void showAllFragment() {
        mCurrentTag = AppContances.TAB_ALL_QUOTE_TAG;
        mAllFragment = (QuoteAllFragment) FragmentsManagerUtil.instance().getFragmentbyTag(getActivity(), mCurrentTag);
        if (mAllFragment == null) {
            mAllFragment = QuoteAllFragment.newInstance();
            FragmentsManagerUtil.instance().addPushMsgTabFragment(getActivity(), mAllFragment, mCurrentTag);
        }
        showFragment(mAllFragment);
    }

    /**
     * 显示 热门列表 内容
     */
    public void showHotQuoteFragment() {
        mCurrentTag = AppContances.TAB_HOT_QUOTE_TAG;
        mHotFragment = (QuoteHotFragment) FragmentsManagerUtil.instance().getFragmentbyTag(getActivity(), mCurrentTag);
        if (mHotFragment == null) {
            mHotFragment = QuoteHotFragment.newInstance();
            Bundle args = new Bundle();
            mHotFragment.setArguments(args);
            FragmentsManagerUtil.instance().addPushMsgTabFragment(getActivity(), mHotFragment, mCurrentTag);
        }
        showFragment(mHotFragment);
    }

    /**
     * 动态隐藏显示 Fragment
     * @param fragment
     * */
    public void showFragment(PushMsgTabFragment fragment) {
        if (mFragmentManager == null) {
            mFragmentManager = getChildFragmentManager();
        }
        mFragmentTransaction = mFragmentManager.beginTransaction();
        if (mFragmentManager.findFragmentByTag(mCurrentTag) == null) {
            mFragmentTransaction.add(R.id.contentFragment, fragment, mCurrentTag);
        }
        if (mCurrentFragment != null) {
            mFragmentTransaction.hide(mCurrentFragment);
        }
        mFragmentTransaction.show(fragment);
        mFragmentTransaction.commitAllowingStateLoss();
        mCurrentFragment = fragment;
        FragmentsManagerUtil.instance().setCurrentFragment(getActivity(), mCurrentFragment);
    }

    /**
     * 退出或者切换账号  因为数据 每个账号不同 所以移除所有页面 再显示
     */
    public void removeFragment() {
        mFragmentTransaction = mFragmentManager.beginTransaction();
        if (mAllFragment != null) {
            mFragmentTransaction.remove(mAllFragment);
            FragmentsManagerUtil.instance().removeFragmentbyTag(getActivity(), AppContances.TAB_ALL_QUOTE_TAG);
            mAllFragment = null;
        }
        if (mHotFragment != null) {
            mFragmentTransaction.remove(mHotFragment);
            FragmentsManagerUtil.instance().removeFragmentbyTag(getActivity(), AppContances.TAB_HOT_QUOTE_TAG);
            mHotFragment = null;
        }
        if (mTypeFragment != null) {
            mFragmentTransaction.remove(mTypeFragment);
            FragmentsManagerUtil.instance().removeFragmentbyTag(getActivity(), AppContances.TAB_TYPE_QUOTE_TAG);
            mTypeFragment = null;
        }
        mFragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 进度条 显示状态
     * @param show
     */
    public void onProgressVisible(Boolean show){
        if(mProgress != null){
            Logger.e("NewQuoteFragment progress is " + show);
            if(show){
                // The timer starts only when none is pending and data is still missing, so
                // repeated calls do not stack timeouts.
                if(task==null&&!DataManager.instance().getLoadDataState("15")){
                    initTimerTask();
                }
                if(!isTimeOut) {
                    mProgress.setVisibility(View.VISIBLE);
                    mNetErrorTopView.setVisibility(View.GONE);
                    mNetErrorLayout.setVisibility(View.GONE);
                    mServerErrorView.setVisibility(View.GONE);
                    // Once data is loaded, a down trade or quote connection shows the top banner
                    // rather than an error page.
                    if ((!ServerConnnectUtil.instance().isTradeConnect || !ServerConnnectUtil.instance().isQuoteConnect) &&
                            DataManager.instance().getLoadDataState("15")) {
                        mServerErrorTopView.setVisibility(View.VISIBLE);
                    }
                }
            }else if(!DataManager.instance().getLoadDataState("15") &&
                    NetworkMonitor.hasNetWorkNoToast()){
                if(!isTimeOut){
                    mProgress.setVisibility(View.VISIBLE);
                }
            }else{
                mProgress.setVisibility(View.GONE);
            }
        }else{
            Logger.e("NewQuoteFragment progress is null");
        }
    }

    /**
     * Delegates the quote subscription to whichever child is showing, if any.
     */
    @Override
    public void onSendQuote(){
        if(mCurrentFragment != null){
            mCurrentFragment.onSendQuote();
        }
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),"gw.com.android.ui.quote2.NewQuoteFragment");
        super.onResume();
        MobclickEventUtlis.MobclickOnResume(getActivity());
        MobclickEventUtlis.MobclickStartPage(MobclickEventUtlis.PageEvent.TAB_QUOTE.getValue());
        // The user bar is re-initialised and its listeners installed on every resume. Each click
        // without a network is ignored; otherwise a new presenter is made with this fragment as
        // callback.
        if(mUserinfoBar != null){
            mUserinfoBar.initData();
            mUserinfoBar.setAccountChangeViewClickListener(new UserInfoHBar.AccountChangeViewClickListener() {
                @Override
                public void onViewClick(int type) {
                    if (!NetworkMonitor.hasNetWork()) return;

                    mSwitchPresenter = new SwitchAccountPresenter(getActivity(), NewQuoteFragment.this, ConfigType.TAB_QUOTE_TAG);
                    mSwitchPresenter.AccAccountSwitch(type,"from_quote");
                }
            });
            mUserinfoBar.setBtnClickListener(new BtnClickListener() {
                @Override
                public void onBtnClick(int viewId) {
                    if (!NetworkMonitor.hasNetWork()) return;

                    mSwitchPresenter = new SwitchAccountPresenter(getActivity(), NewQuoteFragment.this, ConfigType.TAB_QUOTE_TAG);
                    // The login prompt always requests type 1 with "from_need_login", whatever
                    // button id was clicked.
                    mSwitchPresenter.AccAccountSwitch(1,"from_need_login");
                }
            });
        }
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),"gw.com.android.ui.quote2.NewQuoteFragment");
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(),isVisible());
        super.onPause();
        MobclickEventUtlis.MobclickEndPage(MobclickEventUtlis.PageEvent.TAB_QUOTE.getValue());
        MobclickEventUtlis.MobclickOnPause(getActivity());
    }

    /**
     * The tab is shown and hidden rather than paused, so page tracking starts and ends here as in
     * onResume and onPause. The state is passed to the current child. onAccountNotify then
     * refreshes the user bar only when visible.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden){
            MobclickEventUtlis.MobclickOnResume(getActivity());
            MobclickEventUtlis.MobclickStartPage(MobclickEventUtlis.PageEvent.TAB_QUOTE.getValue());
            BaseActivity mActivity = (BaseActivity) getActivity();
            if(mActivity != null){
                mActivity.setTransparentBar(false);
            }
        }else{
            MobclickEventUtlis.MobclickEndPage(MobclickEventUtlis.PageEvent.TAB_QUOTE.getValue());
            MobclickEventUtlis.MobclickOnPause(getActivity());
        }
        if(mCurrentFragment != null){
            mCurrentFragment.onHiddenChanged(hidden);
        }
        onAccountNotify();
    }

    /**
     * On connect it calls cancelTask(true), resends quotes when this tab is visible and its child
     * resumed, and hides the banner only if trade is also connected. On disconnect it shows the
     * banner only when data is loaded and a network exists.
     */
    @Override
    public void quoteServerNotice(Boolean isConnect) {
        if(isConnect){
            ServerConnnectUtil.instance().cancelTask(true);
            if (isVisible() && mCurrentFragment != null && mCurrentFragment.isResumed()){
                mCurrentFragment.onSendQuote();
            }
            if(ServerConnnectUtil.instance().isTradeConnect && mServerErrorTopView != null){
                mServerErrorTopView.setVisibility(View.GONE);
            }
        }else if(DataManager.instance().getLoadDataState("15")
                && NetworkMonitor.hasNetWork() && mServerErrorTopView != null){
            mServerErrorTopView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Mirrors quoteServerNotice with the roles swapped: on reconnect the banner hides only if the
     * quote connection is also up.
     */
    @Override
    public void tradeServerNotice(Boolean isConnect) {
        if(isConnect){
            if(ServerConnnectUtil.instance().isQuoteConnect && mServerErrorTopView != null){
                mServerErrorTopView.setVisibility(View.GONE);
            }
        }else if(DataManager.instance().getLoadDataState("15")
                && NetworkMonitor.hasNetWork() && mServerErrorTopView != null){
            mServerErrorTopView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Ignored when this tab is not visible. Otherwise it closes the loading view, calls
     * removeAllFragment(true, false) on the activity, refreshes the user bar, resets the login
     * view to 0 and drops the presenter.
     */
    @Override
    public void onRequestSuc(Object obj) {
        if(!isVisible()){
            return;
        }
        MainActivity mActivity = (MainActivity) getActivity();
        if(mActivity != null){
            mActivity.hideLoading();
            mActivity.removeAllFragment(true, false);
        }else{
            Logger.e("切换账号 getActivity() is null");
        }
        if(mUserinfoBar != null){
            mUserinfoBar.refreshView();
            onAccountNotify();
        }
        AppTerminal.instance().setLoginView(0);
        if(mSwitchPresenter != null){
            mSwitchPresenter.clearData();
            mSwitchPresenter = null;
        }
    }

    /**
     * Codes 1 and 34 only close the loading view, and their early return also skips clearing
     * mUserPwd and the presenter. Codes 1100 to 1199 show the SERVER_ERROR_1100 text followed by
     * the code, for example that text plus "1105". Other codes look up their own string. The
     * dialog cannot be cancelled, and confirming resets both connection states and the phone
     * login, then returns to login.
     */
    @Override
    public void onRequestFail(int code) {
        final BaseActivity mActivity = (BaseActivity) getActivity();
        if (mActivity != null) {
            mActivity.hideLoading();
            if (code == 1 || code == 34) {
                return;
            }

            PopupConfirmDialog dialog = PopupConfirmDialog.newInstance(mActivity,
                    (code >= 1100 && code < 1200) ?
                            (ConfigUtil.instance().getErrorConfigObject().optString(ConfigType.SERVER_ERROR_1100)
                                    + code) :
                            ConfigUtil.instance().getErrorConfigObject().optString("" + code),
                    new BtnClickListener() {
                        @Override
                        public void onBtnClick(int type) {
                            ServerConnnectUtil.instance().setQuoteState(false);
                            ServerConnnectUtil.instance().setTradeState(false);
                            GTConfig.instance().isPhoneLogin = false;
                            GTConfig.instance().mCurLoginPhone = "";
                            ActivityManager.backLogin(mActivity,true, ConfigType.TAB_QUOTE_TAG);
                        }
                    }
            );
            dialog.setCancelable(false);
            dialog.show();
        }
        // Runs even when no activity is attached; only codes 1 and 34 return before this.
        GTConfig.instance().mUserPwd = "";
        if(mSwitchPresenter != null){
            mSwitchPresenter.clearData();
            mSwitchPresenter = null;
        }
    }

    /**
     * Stops the pending task, ends the timer thread, and removes any queued timeout message so the
     * handler does not touch views after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelTask();
        if(timer != null){
            timer.cancel();
        }
        if(handler != null){
            handler.removeMessages(1);
        }
    }

    /**
     * Wraps the superclass onStart in the instrumentation session start and end hooks.
     */
    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(),"gw.com.android.ui.quote2.NewQuoteFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(),"gw.com.android.ui.quote2.NewQuoteFragment");
    }
}
