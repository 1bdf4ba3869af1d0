/*
 * Shows the price chart screen for one product: a price bar, a row of period tabs, a fragment area
 * holding a time-share, K-line or detail fragment, an optional web panel and an optional position
 * panel. setAcitivityParam reads the product code, zone and source, then loads the tick model.
 * initLayoutView builds the title, tabs and panels, and setSelectTab shows the fragment for the
 * stored chart type. RxBus subscriptions feed tick, position and progress updates into the same
 * fields. Switching product through the title popup or onNewIntent reruns that chain after
 * removeFragment. ChartConfig holds the chart type, periodicity, renderer and orientation shared
 * with the fragments.
 */
package gw.com.android.ui.chart;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.fxmj01.fx.R;
import com.velvino.android.rxbus.RxBus;
import com.velvino.chart.output.utils.ChartConfig;
import com.velvino.chart.output.utils.ChartRendererFactory;
import com.velvino.chart.output.utils.GTTKDataManager;
import com.velvino.chart.output.utils.Periodicity;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import gw.com.android.app.ActivityManager;
import gw.com.android.app.AppContances;
import gw.com.android.app.AppMain;
import gw.com.android.app.GTConfig;
import gw.com.android.model.ConfigType;
import gw.com.android.model.ConfigUtil;
import gw.com.android.model.DataManager;
import gw.com.android.presenter.WebPresenter;
import gw.com.android.terminal.AppTerminal;
import gw.com.android.ui.BaseActivity;
import gw.com.android.ui.chart.manager.InterceptScrollView;
import gw.com.android.ui.chart.views.ChartKTypePopWindow;
import gw.com.android.ui.chart.views.ChartMenuPopWindow;
import gw.com.android.ui.chart.views.ChartPriceBar;
import gw.com.android.ui.chart.views.ChartPriceBtn;
import gw.com.android.ui.chart.views.PositionInQuoteViewHolder;
import gw.com.android.ui.dialog.JumpPermissionManageDialog;
import gw.com.android.ui.dialog.LoginDialog;
import gw.com.android.ui.trade.TradeProductPopWindow;
import gw.com.android.ui.warnings.otherviews.WarningHelperDialog;
import gw.com.android.utils.CalendarSetUtils;
import gw.com.android.utils.ColorThemeUtil;
import gw.com.android.utils.MobclickEventUtlis;
import gw.com.android.utils.ServerConnnectUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

import www.com.library.app.FragmentsManagerUtil;
import www.com.library.app.Logger;
import www.com.library.app.PushMsgTabFragment;
import www.com.library.dialog.DialogDismissedListener;
import www.com.library.model.DataItemDetail;
import www.com.library.util.CommonUtils;
import www.com.library.util.DeviceUtil;
import www.com.library.util.NetworkMonitor;
import www.com.library.util.PermissionUtil;
import www.com.library.util.StringFormatter;
import www.com.library.view.BtnClickListener;
import www.com.library.view.LoadingProgress;
import www.com.library.view.RecyclerClickListener;
import www.com.library.view.TintTextView;
import www.com.library.view.X5WebView;

/**
 * <p>图表页面</p>
 */
@NBSInstrumented
public class ChartActivity extends BaseActivity {

    public NBSTraceUnit _nbs_trace;

    /**
     * @desc 图表分时进度条
     */
    @BindView(R.id.loading_progress_view)
    LoadingProgress mProgress;
    /**
     * @desc 图表标题栏---商品信息
     */
    @BindView(R.id.price_title_bar)
    ChartPriceBar mPriceBar;
    /**
     * @desc 底部价格按钮
     */
    @Nullable
    @BindView(R.id.price_btn_layout)
    ChartPriceBtn mPriceBtnLayout;
    /**
     * @desc 快捷订单
     */
    PositionInQuoteViewHolder mPositionViewHolder;
    /**
     * @desc 周期切换
     */
    @BindView(R.id.tabs)
    RecyclerView mTabLayout;
    /**
     * @desc 图表页面
     */
    @Nullable
    @BindView(R.id.contentFragment2)
    View contentFragment2;
    /**
     * @desc 图表页面
     */
    @BindView(R.id.contentFragment)
    View contentFragment;
    /**
     * @desc 广告墙
     */
    @Nullable
    @BindView(R.id.webview_layout)
    View mWebLayout;
    /**
     * @desc 广告墙
     */
    @Nullable
    @BindView(R.id.webview)
    X5WebView mWebView;
    /**
     * @desc 周期切换数据源
     */
    private String[] mTabTitles;
    /**
     * @desc 图表全屏按钮
     */
    @BindView(R.id.chart_btn)
    TintTextView mChartBtn;
    /**
     * @desc 设置
     */
    private ChartMenuPopWindow menuPopWindow;
    /**
     * @desc 周期切换
     */
    private ChartMenuPopWindow mTabPopWindow;
    /**
     * @desc K线切换样式
     */
    private ChartKTypePopWindow mKTypeDialog;
    /**
     * @desc 周期适配器
     */
    private RecyclerView.Adapter mListAdapter;

    /**
     * @desc K线主图
     */
    private ChartKFragment mKFragment;
    /**
     * @desc 分时图
     */
    private ChartTimeFragment mTimeFragment;

    /**
     * @desc 明细
     */
    private ChartDetailFragment mDetailFragment;

    /**
     * @desc Pro item选择界面
     */
    private TradeProductPopWindow mProPopwindow;

    /**
     * @desc 日历权限请求
     */
    private PermissionUtil mAccessPermission;

    /**
     * Created in initLayoutView's portrait branch. overrideUrlLoading asks it whether a web link
     * should open a separate page.
     */
    private WebPresenter mWebPresenter;

    /**
     * @desc 来源类型
     */
    public int mFromType = 0;

    /**
     * @desc 区域类型
     */
    private int mZoneType = 255;

    /**
     * @desc 商品模型
     */
    private DataItemDetail mTickModel = null;

    /**
     * @desc 最后一个tab位置，其标题随选择的周期变化
     */
    private int mLastPosition = 0;

    /**
     * @desc 是否自选---(1: yes, 0: no)
     */
    private int isSelfSelected = 0;

    /**
     * @desc 是否是K线
     */
    private boolean isKtype = false;

    /**
     * @desc 商品界面状态是竖屏or横屏
     */
    private boolean isScreenPort = true;
    /**
     * Stays true until the first onResume. Every later resume reloads the tick model and refreshes
     * prices and digit counts, a step the first resume skips.
     */
    private boolean isStartFirst = true;
    /**
     * @desc 商品是否有广告墙--->判断依据：商品子名称
     */
    private boolean isHasWeb;

    /**
     * @desc 商品代码
     */
    private int mUiCode;

    /**
     * Assigned in onCreate before super.onCreate so it is already available to setAcitivityParam.
     * It is nulled in onNewIntent and on product switch, so saved values cannot override an
     * explicit new product.
     */
    private Bundle mSavedInstanceState = null;

    @Override
    protected void setAcitivityParam(Intent intent) {
        // With a null intent the product fields keep their previous values and only the chart
        // settings and orientation handling below run.
        if (intent != null) {
            mUiCode = intent.getIntExtra("proCode", 0);
            mZoneType = intent.getIntExtra("zoneType", 255);
            mFromType = intent.getIntExtra("fromType", 0);
            //从保存的状态恢复参数
            if (mSavedInstanceState != null && mSavedInstanceState.getInt("proCode", 0) != mUiCode) {
                mUiCode = mSavedInstanceState.getInt("proCode", 0);
                mZoneType = mSavedInstanceState.getInt("zoneType", 255);
                mFromType = mSavedInstanceState.getInt("fromType", 0);
            }
            mTickModel = DataManager.instance().getTickModel(mUiCode);

            Logger.e("mUiCode = " + mUiCode + ", mZoneType = " + mZoneType);

            // A code with no tick model cannot be shown, so the activity finishes. Callers that
            // continue after this method, such as onNewIntent and the product popup, check
            // mTickModel for null and stop.
            if (mTickModel == null) {
                finish();
                return;
            }
            //获取走势图的Ui控制标志---是否是自选商品
            isSelfSelected = mTickModel.getInt("IsSelf");
            String subSymbolName = mTickModel.getString("SubSymbolName");
            // isHasWeb selects the layout: true shows the web panel and puts fragments into
            // contentFragment, false hides the panel and uses contentFragment2. resetParams and
            // showFragment follow the same choice.
            if (ConfigUtil.instance().getChartNeedUrl(subSymbolName)) {
                isHasWeb = true;//当前是否是广告墙商品界面
            } else {
                isHasWeb = false;//当前是否是广告墙商品界面
            }

        }
        // The chart preferences for the current name are loaded before isScreenPort is read from
        // them. The fullscreen window flag is set only in landscape and cleared in portrait.
        ChartConfig.instance().checkPreference(AppMain.getApp(), GTConfig.instance().mCurName);
        // 判断屏幕是否竖屏显示
        isScreenPort = ChartConfig.instance().isScreenPort();
        if (isScreenPort) {
            // 竖屏
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            // 横屏显示
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        Logger.e("onCreate mScreenOrientation : " + isScreenPort);
    }

    /**
     * Tracing starts before super.onCreate so the whole creation is timed. The saved state is
     * stored first because base creation reaches setAcitivityParam.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        //保存状态供setAcitivityParam恢复参数使用
        mSavedInstanceState = savedInstanceState;
        super.onCreate(savedInstanceState);
        // Each creation sets the candlestick renderer without saving it, so a type chosen earlier
        // in the K-type popup is not applied at startup.
        ChartConfig.instance().setChartRendererType(ChartRendererFactory.ChartRendererType.CANDLE_STICK);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * mScreenOrientation 1 requests portrait. Any other value, including the 2 written by
     * changeChartScreen, requests landscape.
     */
    @Override
    protected void setScreenOrien() {
        if (ChartConfig.instance().mScreenOrientation == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

    }

    /**
     * Removes all three chart fragments in one transaction. Each is also dropped from
     * FragmentsManagerUtil under the tag for the current orientation, and the detail fragment
     * always uses the portrait tag as in setSelectTab. Each field is nulled, so the next
     * show*Fragment call finds nothing under the tag and creates a new fragment with the new
     * product's arguments. mCurrentFragment is left as it was.
     */
    public void removeFragment() {
        mFragmentTransaction = mFragmentManager.beginTransaction();
        //移除分时页面
        if (mTimeFragment != null) {
            mFragmentTransaction.remove(mTimeFragment);
            if (isScreenPort) {
                FragmentsManagerUtil.instance().removeFragmentbyTag(this, AppContances.TIME_PORT_PAGE);
            } else {
                FragmentsManagerUtil.instance().removeFragmentbyTag(this, AppContances.TIME_LAND_PAGE);
            }
            mTimeFragment = null;
        }
        //移除明细页面
        if (mDetailFragment != null) {
            mFragmentTransaction.remove(mDetailFragment);
            FragmentsManagerUtil.instance().removeFragmentbyTag(this, AppContances.DETAIL_PORT_PAGE);
            mDetailFragment = null;
        }
        //移除K线页面
        if (mKFragment != null) {
            mFragmentTransaction.remove(mKFragment);
            if (isScreenPort) {
                FragmentsManagerUtil.instance().removeFragmentbyTag(this, AppContances.KLINE_PORT_PAGE);
            } else {
                FragmentsManagerUtil.instance().removeFragmentbyTag(this, AppContances.KLINE_LAND_PAGE);
            }
            mKFragment = null;
        }
        // commitNow applies the removal synchronously, so findFragmentByTag in the following setup
        // no longer returns the removed fragments.
        mFragmentTransaction.commitNow();
    }

    /**
     * Reuses this activity for the product in the new intent. Saved state is ignored, the old
     * fragments are removed and parameters are reloaded. If the product exists, layout, prices and
     * the position panel are rebuilt and the position view is reset.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mSavedInstanceState = null;//新的Intent不使用保存的状态
        Logger.e("图表界面开启 onNewIntent");
        removeFragment();
        setAcitivityParam(intent);
        if (mTickModel == null) {
            return;
        }
        initLayoutView();
        initViewData();
        refreshPositionView();
        if (mPositionViewHolder != null) {
            mPositionViewHolder.resetView();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.e("onConfigurationChanged");
    }

    @Override
    protected void initLayoutView() {
        // The portrait branch runs only when the layout has view_position. It builds the position
        // panel, title bar and portrait tabs. Landscape, or a layout without that view, only loads
        // the landscape period names.
        if (isScreenPort && mViewPosition != null) {
            //初始化快捷订单页面数据，控制是否显示持仓页面
            if (GTConfig.instance().getAccountType() != 0) {
                if (mPositionViewHolder == null) {
                    mPositionViewHolder = new PositionInQuoteViewHolder(this, mViewPosition, mUiCode);
                } else {
                    mPositionViewHolder.setProductCode(mUiCode);
                }
            } else {
                mViewPosition.setVisibility(View.GONE);
                mDividerViewPosition.setVisibility(View.GONE);
            }

            //初始化标题
            mTitleBar.setLeftResource("");
            if (isSelfSelected == 0) {
                mTitleBar.setRightResource2(R.mipmap.a_nav_add, 0);
            } else {
                mTitleBar.setRightResource2(R.mipmap.a_nav_remove, 0);
            }
            mWebPresenter = new WebPresenter();

            mTitleBar.setRightResource(R.mipmap.a_nav_popmenu, 0);
            // The left button closes the screen and right button 2 toggles the favourite state.
            // Any other button id opens the settings menu.
            mTitleBar.setBtnClickListener(new BtnClickListener() {
                @Override
                public void onBtnClick(int resId) {
                    if (resId == R.id.title_left_btn) {
                        finish();
                    } else if (resId == R.id.title_right_btn2) {
                        // Favourite toggling needs a network connection, and taps made offline are
                        // ignored without feedback.
                        if (!NetworkMonitor.hasNetWork()) {
                            return;
                        }
                        // The local flag, the tick model's IsSelf field and DataManager's
                        // favourite list change together. Then REPLY_QUOTE_SELF is posted with the
                        // model and the whole favourite code list is saved to the terminal.
                        if (isSelfSelected == 0) {
                            isSelfSelected = 1;
                            DataManager.instance().addSelfTick(mTickModel);
                            mTickModel.setIntValue("IsSelf", 1);
                            mTitleBar.setRightResource2(R.mipmap.a_nav_remove, 0);
                            showToastPopWindow(AppMain.getAppString(R.string.quote_menu_self_add_suc));
                        } else {
                            isSelfSelected = 0;
                            DataManager.instance().removeSelfTick(mTickModel);
                            mTickModel.setIntValue("IsSelf", 0);
                            mTitleBar.setRightResource2(R.mipmap.a_nav_add, 0);
                            showToastPopWindow(AppMain.getAppString(R.string.quote_menu_self_cancel_suc));
                        }
                        //返回自选界面
                        RxBus.getInstance().post("REPLY_QUOTE_SELF", mTickModel);
                        MobclickEventUtlis.MobclickEventByAccountType(ChartActivity.this, "Title_chart_addSelf");
                        AppTerminal.instance().saveCustomer(DataManager.instance().getSelfCodes());
                    } else {
                        // The menu stays closed while the progress view is not GONE or while
                        // either chart fragment reports isLoading.
                        if (mProgress.getVisibility() != View.GONE) {
                            return;
                        }
                        if (mKFragment != null && mKFragment.isLoading) {
                            return;
                        }
                        if (mTimeFragment != null && mTimeFragment.isLoading)
                            return;
                        showMenu();
                    }
                }
            });

            //初始化tab数据
            mTabTitles = ChartTypeData.instance().getPortPeriodNames();
            mLastPosition = mTabTitles.length - 1;
            //判断当前图表类型是否在tab中
            boolean isExist = false;
            // The loop runs up to mLastPosition inclusive, so the placeholder's own initial title
            // can also match.
            for (int i = 0; i <= mLastPosition; ++i) {
                if (ChartConfig.instance().getChartType() == ChartTypeData.instance().getIdByPeriod(mTabTitles[i])) {
                    isExist = true;
                    break;
                } else {
                    isExist = false;
                }
            }
            //当前类型不在tab中时，最后一个tab显示当前类型
            if (!isExist) {
                mTabTitles[mLastPosition] = ChartTypeData.instance().getPeriodById(ChartConfig.instance().getChartType());
            }
            setTitleView();
            mChartBtn.setAlpha(0.8F);

        } else {
            // Landscape uses the landscape name list unchanged. The adapter treats mLastPosition
            // as special only in portrait, so no placeholder tab is used here.
            mTabTitles = ChartTypeData.instance().getLandPeriodNames();
        }
        // The listener body only records the click. Giving the progress view a listener makes it
        // clickable, so taps on it are consumed instead of reaching the chart below.
        mProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        //初始化tab
        setTabTitles();
        // getPeriodById here and getIdByPeriod inside setSelectTab round-trip the stored chart
        // type, so this reselects the current type and shows its fragment.
        setSelectTab(ChartTypeData.instance().getPeriodById(ChartConfig.instance().getChartType()));
        //商品模型中子名称存在才加载广告墙
        if (isHasWeb) {
            mWebLayout.setVisibility(View.VISIBLE);
            contentFragment2.setVisibility(View.GONE);
            x5WebviewInit();
        } else {
            mWebLayout.setVisibility(View.GONE);
            contentFragment2.setVisibility(View.VISIBLE);
        }

        // The scroll view is reset to the top so a new product starts at the header.
        if (mScrollView != null) {
            mScrollView.smoothScrollTo(0, 0);
        }

        //审核版本将智能预警设置、闪铃、交易功能按钮隐藏
        if (ConfigUtil.instance().hasopenAuditFunction()) {
            mWarningBtn.setVisibility(View.GONE);
            mPriceBtnLayout.setVisibility(View.GONE);
            mTitleBar.setRightButton(false);
            mTitleBar.setRightButton2(false);
        } else {
            // The warning entry is shown only for products whose TradeState is 1. Its tip icon
            // stays visible until warningSet records chartWarningTag.
            if (mTickModel.getInt("TradeState") != 1) {
                if (mWarningBtn != null) {
                    mWarningBtn.setVisibility(View.GONE);
                }
            } else {
                if (mWarningBtn != null) {
                    mWarningBtn.setVisibility(View.VISIBLE);
                }
                if (GTConfig.instance().getBooleanValue("chartWarningTag") == false && mTipIcon != null) {
                    mTipIcon.setVisibility(View.VISIBLE);
                }
                //智能预警提示弹框
                WarningHelperDialog.showWarningHelperDialog(this);
            }
        }
    }

    /**
     * Fills both price views from mTickModel and sets the expiry time from the product code and
     * zone.
     */
    @Override
    protected void initViewData() {
        //更新价格数据
        refreshPrice();
        if (mPriceBar != null) {
            mPriceBar.setExpiryTime(mUiCode, mZoneType);
        }
    }

    @Override
    public void registerRxBus() {
        // Every subscription observes on the main thread and is tied to this activity through
        // bindSubscription. The sticky registrations (progress, 5005 and 2001) also deliver the
        // last event posted before registration.
        super.registerRxBus();
        //全局进度条控制---黏性，保留最近一次推送
        bindSubscription(RxBus.getInstance()
                .registertoObservableSticky("REPLY_STATUS_PROGRESS", Boolean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(@NonNull Boolean aBoolean) throws Exception {
                        onProgressVisible(aBoolean);
                    }
                }));
        //全部订阅推送
        bindSubscription(RxBus.getInstance()
                .registertoObservableSticky("5005", Bundle.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bundle>() {
                    @Override
                    public void accept(@NonNull Bundle bundle) throws Exception {
                        // 5005 carries no product id. On any non-null bundle the model for the
                        // current code is reloaded from DataManager and passed on.
                        if (bundle != null) {

                            mTickModel = DataManager.instance().getTickModel(mUiCode);
                            onAllSymbolNotify(mTickModel);
                        }
                    }
                }));
        //全部订阅推送
        bindSubscription(RxBus.getInstance()
                .register("5002", DataItemDetail.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataItemDetail>() {
                    @Override
                    public void accept(@NonNull DataItemDetail dataItemDetail) throws Exception {
                        // 5002 and, below, 5006 events for other products are ignored by comparing
                        // CodeId with mUiCode.
                        if (mUiCode == dataItemDetail.getInt("CodeId")) {
                            onAllSymbolNotify(dataItemDetail);
                        }
                    }
                }));
        //单个价格推送
        bindSubscription(RxBus.getInstance()
                .register("5006", DataItemDetail.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataItemDetail>() {
                    @Override
                    public void accept(@NonNull DataItemDetail dataItemDetail) throws Exception {
                        if (mUiCode == dataItemDetail.getInt("CodeId")) {
                            onSymbolNotify(dataItemDetail);
                        }
                    }
                }));
        //整组刷新推送
        bindSubscription(RxBus.getInstance()
                .registertoObservableSticky("2001", Bundle.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bundle>() {
                    @Override
                    public void accept(@NonNull Bundle bundle) throws Exception {
                        // 2001 refreshes the position panel whatever the bundle contains,
                        // including null.
                        refreshPositionView();
                    }
                }));
        //持仓刷新推送
        bindSubscription(RxBus.getInstance()
                .register("2005", Bundle.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bundle>() {
                    @Override
                    public void accept(@NonNull Bundle bundle) throws Exception {
                        // 2005 lists changed product codes under object. A forced refresh happens
                        // only when the current code is in the list, and the loop returns at the
                        // first match.
                        if (bundle != null && bundle.getIntegerArrayList("object") != null) {
                            ArrayList<Integer> aList = bundle.getIntegerArrayList("object");
                            for (int i = 0; i < aList.size(); i++) {
                                if (mUiCode == aList.get(i)) {
                                    if (mPositionViewHolder != null) {
                                        mPositionViewHolder.refreshData(true);
                                    }
                                    return;
                                }
                            }
                        }
                    }
                }));
    }

    /**
     * @desc 显示切换商品界面
     */
    private void showProPop() {
        // A new popup is built on each call and the field is nulled on dismiss, so
        // onAllSymbolNotify refreshes search results only while the popup is open.
        mProPopwindow = new TradeProductPopWindow(ChartActivity.this, mTitleBar, false, mUiCode,
                new TradeProductPopWindow.RecyclerItemClickListener() {

                    @Override
                    public void onClick(DataItemDetail selectItem) {
                        // Choosing a product clears the saved state and all shared chart data and
                        // caches. The old fragments are removed before a new intent is built with
                        // the chosen code, its zone and the current source type.
                        mSavedInstanceState = null;
                        GTTKDataManager.instance().clearTimeData();
                        GTTKDataManager.instance().clearKData();
                        GTTKDataManager.instance().clearIndictor();
                        AppTerminal.instance().clearAllChartCache();

                        removeFragment();
                        Intent intent = new Intent();
                        intent.putExtra("proCode", selectItem.getInt("CodeId"));
                        intent.putExtra("zoneType", selectItem.getInt("Zone"));
                        intent.putExtra("fromType", mFromType);
                        setAcitivityParam(intent);
                        if (mTickModel == null) {
                            return;
                        }
                        initLayoutView();
                        initViewData();

                        // Unlike onNewIntent, this path resubscribes quotes for the new code at
                        // once instead of waiting for onResume.
                        onSendQuote();
                        refreshPositionView();
                        if (mPositionViewHolder != null) {
                            mPositionViewHolder.resetView();
                        }
                    }
                });
        mProPopwindow.setOnDismissedListener(new DialogDismissedListener() {
            @Override
            public void onDismissed() {
                mProPopwindow = null;
            }
        });
        mProPopwindow.show();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        // Quotes for the current code are resubscribed on every resume.
        onSendQuote();
        // After the first resume the model is reloaded from DataManager. Digits_ must hold an
        // integer string, because parseInt throws on anything else. The detail fragment gets the
        // precision only while it is the current fragment.
        if (isStartFirst == false) {
            mTickModel = DataManager.instance().getTickModel(mUiCode);
            refreshPrice();
            if (mTickModel != null && mCurrentFragment != null) {
                if (mDetailFragment != null && mDetailFragment == mCurrentFragment) {
                    mDetailFragment.setPrecision(mTickModel);
                }
                if (mKFragment != null) {
                    mKFragment.setProductDecimalNum(Integer.parseInt(mTickModel.getString("Digits_")));
                }
                if (mTimeFragment != null) {
                    mTimeFragment.setProductDecimalNum(Integer.parseInt(mTickModel.getString("Digits_")));
                }
            }
        } else {
            isStartFirst = false;
        }
        // In landscape the language configuration is applied again on each resume.
        if (!isScreenPort) {
            GTConfig.instance().configureLanguage(this);
        }

        // The statistics page start and resume calls pair with the end and pause calls in onPause.
        refreshPositionView();
        //友盟统计页面
        MobclickEventUtlis.MobclickStartPage(MobclickEventUtlis.PageEvent.CHART_WEATHER.getValue());
        MobclickEventUtlis.MobclickOnResume(ChartActivity.this);
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //友盟统计页面
        MobclickEventUtlis.MobclickEndPage(MobclickEventUtlis.PageEvent.CHART_WEATHER.getValue());
        MobclickEventUtlis.MobclickOnPause(ChartActivity.this);
    }

    /**
     * @desc 设置图表区域高度
     */
    private void resetParams() {
        // top adds height_a, height_g, height_c, twice space_i and the device dimension height.
        // trade adds height_b and height_g. The container gets screen height minus both, for
        // example 1920 minus 600 minus 300 gives 1020 px.
        float top =
                getResources().getDimension(R.dimen.height_a) + getResources().getDimension(R.dimen.height_g)
                        + getResources().getDimension(R.dimen.height_c) + getResources().getDimension(R.dimen.space_i) * 2 + DeviceUtil.instance().getDimenHeight(this);
        float trade = getResources().getDimension(R.dimen.height_b) + getResources().getDimension(R.dimen.height_g);
        float webHeight = DeviceUtil.instance().getScreenPixelsHeight(this) - top - trade;
        // The height goes to the same container that showFragment adds fragments into for the
        // current isHasWeb value.
        if (isHasWeb) {
            contentFragment.getLayoutParams().height = (int) webHeight;
        } else {
            contentFragment2.getLayoutParams().height = (int) webHeight;
        }
    }

    /**
     * X5内核WebView初始化
     */
    private void x5WebviewInit() {
        // Runs only when the layout has the web view. The chart area is sized first, then
        // settings, client and URL are applied before loading.
        if (mWebView != null) {
            resetParams();
            // JavaScript, DOM storage and an app cache are enabled, with cache, database and
            // geolocation paths in private app directories. The layout algorithm is set twice, and
            // the later SINGLE_COLUMN value is the one that stays.
            X5WebView.setSmallWebViewEnabled(true);
            mWebView.initView(mWebView);
            WebSettings webSetting = mWebView.getSettings();
            webSetting.setAllowFileAccess(true);
            webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            webSetting.setSupportZoom(true);
            webSetting.setBuiltInZoomControls(true);
            webSetting.setUseWideViewPort(true);
            webSetting.setLoadWithOverviewMode(true);
            webSetting.setSupportMultipleWindows(false);
            webSetting.setAppCacheEnabled(true);
            webSetting.setDomStorageEnabled(true);
            webSetting.setJavaScriptEnabled(true);
            webSetting.setGeolocationEnabled(true);
            webSetting.setSavePassword(false);
            webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
            webSetting.setAppCachePath(getDir("appcache", Context.MODE_PRIVATE).getPath());
            webSetting.setDatabasePath(getDir("databases", Context.MODE_PRIVATE).getPath());
            webSetting.setGeolocationDatabasePath(getDir("geolocation",
                    Context.MODE_PRIVATE).getPath());
            webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
            webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

            mWebView.setVerticalScrollBarEnabled(false);
            mWebView.setVerticalScrollbarOverlay(false);
            mWebView.setHorizontalScrollBarEnabled(false);
            mWebView.setHorizontalScrollbarOverlay(false);

            // 设置WebView属性，“uiObject”为内部对象，用于交互
            mWebView.addJavascriptInterface(this, "uiObject");
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
                    //证书错误时取消加载
                    handler.cancel();
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Logger.i("跳转的 url:::" + url);
                    // A URL the presenter handles is not loaded in this view. Others go to the
                    // default handling.
                    if (overrideUrlLoading(url)) {
                        return true;
                    }
                    return super.shouldOverrideUrlLoading(view, url);
                }

                @Override
                public void onPageFinished(WebView webView, String url) {
                    Logger.i("加载完跳转的 url:::" + url);
                    // After each page finishes loading, script reports the body height back
                    // through uiObject.resize so the view can grow to fit the content.
                    mWebView.loadUrl("javascript:uiObject.resize(document.body.getBoundingClientRect().height)");
                    super.onPageFinished(webView, url);
                }
            });
            // The configured chart URL may contain a placeholder tag. The tag is replaced with the
            // product's sub-symbol name before loading.
            String url = ConfigUtil.instance().getUrlPath(ConfigType.CHART_URL_TAG);
            if (url.contains(ConfigType.REPLACE_CHARTNAME_TAG)) {
                url = url.replace(ConfigType.REPLACE_CHARTNAME_TAG, mTickModel.getString("SubSymbolName"));
            }
            mWebView.loadUrl(url);
        }
    }

    /**
     * Delegates to WebPresenter.chartToNewWeb, where true means the URL was handled elsewhere.
     * mWebPresenter is set in initLayoutView's portrait branch.
     */
    private boolean overrideUrlLoading(String url) {
        if (mWebPresenter.chartToNewWeb(this, url)) {
            return true;
        }
        return false;
    }

    @JavascriptInterface
    public void resize(final float height) {
        if (isFinishing()) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = mWebView.getLayoutParams();
                params.height = (int) (height * getResources().getDisplayMetrics().density);
                mWebView.setLayoutParams(params);
            }
        });
    }

    @JavascriptInterface
    public void doCalendarReminder(final String eventTitle, final String date) {
        Logger.e("日历设置doCalendarReminder ：eventTitle == " + eventTitle + ", date = " + date);
        if (isFinishing()) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                requestCalendarPermission(eventTitle, date, 0);
            }
        });
    }

    /**
     * Request code 7 links this request to onRequestPermissionsResult. With write granted and read
     * also granted, any event with the same title is deleted first so repeat calls leave one
     * event, then the event is added and the page told true. Without read permission, only a
     * settings dialog is shown and the page is not told anything.
     */
    private void requestCalendarPermission(final String eventTitle, final String date, final int alarmBefore) {
        mAccessPermission = new PermissionUtil();
        mAccessPermission.requestPermission(this, Manifest.permission.WRITE_CALENDAR, 7, new PermissionUtil.OnRequestPermissionResult() {
            @Override
            public void onGranted() {
                if (ActivityCompat.checkSelfPermission(ChartActivity.this, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
                    boolean isHadSet = CalendarSetUtils.selectCalendarEvent(ChartActivity.this, eventTitle);
                    if (!isHadSet) {
                        CalendarSetUtils.addCalendarEvent(ChartActivity.this, eventTitle, date, alarmBefore, AppMain.getAppString(R.string.app_gts2_calendar));
                        CallJsSetCalendar(true);
                        showToastPopWindow(AppMain.getAppString(R.string.app_calendarset_success));
                        Logger.e("日历设置授权成功");
                    } else {
                        CalendarSetUtils.deleteCalendarEvent(ChartActivity.this, eventTitle);
                        CalendarSetUtils.addCalendarEvent(ChartActivity.this, eventTitle, date, alarmBefore, AppMain.getAppString(R.string.app_gts2_calendar));
                        CallJsSetCalendar(true);
                        showToastPopWindow(AppMain.getAppString(R.string.app_calendarset_success));
                        Logger.e("日历设置授权修改");
                    }
                } else {
                    JumpPermissionManageDialog.showJumpPermissionManageDialog(ChartActivity.this, AppMain.getAppString(R.string.permission_access_calendar2), false, null);
                }
            }

            @Override
            public void onRefused() {
                // Refusal dialogs appear only on API 23 and up. Which dialog appears depends on
                // whether a rationale should be shown. On every refusal the page receives false.
                if (Build.VERSION.SDK_INT >= 23) { //6.0才用动态权限
                    if (ActivityCompat.shouldShowRequestPermissionRationale(ChartActivity.this, Manifest.permission.WRITE_CALENDAR)) {
                        Logger.e("日历6.x权限授权失败1");
                        showToastPopWindow(AppMain.getAppString(R.string.app_calendarset_fail));
                        JumpPermissionManageDialog.showJumpPermissionManageDialog(ChartActivity.this, AppMain.getAppString(R.string.permission_access_calendar), true, null);
                    } else {
                        JumpPermissionManageDialog.showJumpPermissionManageDialog(ChartActivity.this, AppMain.getAppString(R.string.permission_access_calendar2), false, null);
                        Logger.e("日历6.x权限授权失败2");
                    }
                }
                CallJsSetCalendar(false);
                Logger.e("日历权限授权失败");
            }
        });
    }

    /**
     * Posted through the web view, this calls the page's setCalender with true or false. Below
     * JELLY_BEAN_MR2 it goes through loadUrl with a javascript URL, otherwise through
     * evaluateJavascript, whose returned value is ignored.
     */
    private void CallJsSetCalendar(final boolean isCalendarSet) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                String javascriptCode = "javascript:setCalender(" + isCalendarSet + ")";
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    mWebView.loadUrl(javascriptCode);
                } else {
                    mWebView.evaluateJavascript(javascriptCode, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                            //此处为 js 返回的结果
                        }
                    });
                }
            }
        });
    }

    /**
     * Results reach the permission helper only when one exists and the request code is 7.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @android.support.annotation.NonNull String[] permissions, @android.support.annotation.NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mAccessPermission != null) {
            if (requestCode == 7) {
                mAccessPermission.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * @desc 全刷进度条控制
     * @param visible  进度条是否处于可见状态
     */
    public void onChartProgressVisible(boolean visible) {
        if (mProgress != null) {
            Logger.e("main chart progress is " + visible);
            if (visible) {
                mProgress.setVisibility(View.VISIBLE);
            } else {
                mProgress.setVisibility(View.GONE);
            }
        } else {
            Logger.e("main chart progress is null");
        }
    }

    /**
     * @desc 设置标题View
     */
    private void setTitleView() {
        // The name gets the font_c size and the optional sub-symbol line gets font_e. For example,
        // name ABC and sub X1 build ABC, newline, X1 with spans over 0 to 3 and 4 to 6, leaving
        // the newline at 3 unstyled.
        AbsoluteSizeSpan span = new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.font_c_px), true);
        AbsoluteSizeSpan span1 = new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.font_e_px), true);
        SpannableStringBuilder style = new SpannableStringBuilder();
        String str = DataManager.instance().getPrdName(mTickModel);
        style.append(str);
        if (mTickModel != null && mTickModel.getString("SubSymbolName") != null && mTickModel.getString("SubSymbolName").length() > 0) {
            style.append("\n" + mTickModel.getString("SubSymbolName"));
        }
        if (style.length() > 0) {
            style.setSpan(span, 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // This check is true only when the sub-symbol line was appended, so a bare name gets a
            // single span.
            if (style.length() > str.length() + 1) {
                style.setSpan(span1, str.length() + 1, style.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        mTitleBar.mTitleView.setLines(2);
        mTitleBar.mTitleView.setText(style);
        // Outside audit mode the title shows a dropdown arrow and opens the product picker. In
        // audit mode it has neither.
        if (!ConfigUtil.instance().hasopenAuditFunction()) {
            mTitleBar.mTitleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.a_small_developdown_black, 0);
            mTitleBar.mTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    showProPop();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }

    /**
     * @desc 设置tab
     */
    private void setTabTitles() {
        // One grid column per title keeps all tabs on a single row. A new adapter on each call
        // picks up the current mTabTitles.
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, mTabTitles.length);
        mTabLayout.setLayoutManager(mLayoutManager);
        mListAdapter = new DataAdapter(this);
        mTabLayout.setAdapter(mListAdapter);
    }

    /**
     * @desc 周期切换
     * @param type 周期名称
     */
    private void setSelectTab(String type) {
        // type is a period name, and the matching chart type id is saved first, so the adapter's
        // selection check sees it. The detail name shows the detail fragment and hides the
        // full-screen button. Time shows the time fragment. Any other name counts as a K-line
        // period.
        ChartConfig.instance().setChartType(ChartTypeData.instance().getIdByPeriod(type));
        ChartConfig.instance().saveChartType();
        //切换时清空明细数据
        if (mDetailFragment != null) {
            // Detail data is cleared on every switch, including switches to time or K-line.
            mDetailFragment.clearData();
        }
        if (type.equals(AppMain.getAppString(R.string.chart_type_time))) {
            mChartBtn.setVisibility(View.VISIBLE);
            if (isScreenPort) {
                mCurrentTag = AppContances.TIME_PORT_PAGE;
            } else {
                mCurrentTag = AppContances.TIME_LAND_PAGE;
            }
            isKtype = false;
            showTimeFragment();
        } else if (type.equals(AppMain.getAppString(R.string.chart_type_detail))) {
            mChartBtn.setVisibility(View.GONE);
            mCurrentTag = AppContances.DETAIL_PORT_PAGE;
            isKtype = false;
            showDetailFragment();
        } else {
            mChartBtn.setVisibility(View.VISIBLE);
            if (isScreenPort) {
                mCurrentTag = AppContances.KLINE_PORT_PAGE;
            } else {
                mCurrentTag = AppContances.KLINE_LAND_PAGE;
            }
            isKtype = true;
            showKFragment();
            // Only K-line periods set a periodicity. Time and detail leave the saved one as it
            // was.
            setPeriodcity(type);
        }
    }

    private void setPeriodcity(String str) {
        // Maps a period name to an index from 0 to 9 in AvailablePeriodicities. For example the
        // 4-hour name gives 6, and an unmatched name keeps 0, the same index as the 1-minute name.
        int type = 0;
        if (str.equals(AppMain.getAppString(R.string.chart_period_1_mins))) {
            type = 0;
        } else if (str.equals(AppMain.getAppString(R.string.chart_period_5_mins))) {
            type = 1;
        } else if (str.equals(AppMain.getAppString(R.string.chart_period_15_mins))) {
            type = 2;
        } else if (str.equals(AppMain.getAppString(R.string.chart_period_30_mins))) {
            type = 3;
        } else if (str.equals(AppMain.getAppString(R.string.chart_period_60_mins))) {
            type = 4;
        } else if (str.equals(AppMain.getAppString(R.string.chart_period_2_hours))) {
            type = 5;
        } else if (str.equals(AppMain.getAppString(R.string.chart_period_4_hours))) {
            type = 6;
        } else if (str.equals(AppMain.getAppString(R.string.chart_period_day))) {
            type = 7;
        } else if (str.equals(AppMain.getAppString(R.string.chart_period_week))) {
            type = 8;
        } else if (str.equals(AppMain.getAppString(R.string.chart_period_month))) {
            type = 9;
        }
        Periodicity periodicity = Periodicity.AvailablePeriodicities[type];
        // A chosen periodicity is saved and the shared K data is cleared, so the K fragment must
        // load bars again. The statistics event name ends with the index.
        if (periodicity != null) {
            ChartConfig.instance().setChartPeriodicity(periodicity);
            ChartConfig.instance().saveChartPeriodicity();
            GTTKDataManager.instance().clearKData();
            MobclickEventUtlis.MobclickEventByAccountType(ChartActivity.this, "chart_PeriodType" + type);
        }
    }

    /**
     * @desc 显示设置菜单项
     */
    private void showMenu() {
        // The popup and its handler are built once. Items are matched by the tapped name compared
        // with string resources, not by position, because the list is rebuilt per open.
        if (menuPopWindow == null) {
            menuPopWindow = new ChartMenuPopWindow(
                    this,
                    mTitleBar.mRightBtn,
                    R.drawable.a_chartmenu_bg,
                    ChartTypeData.instance().getMenuNames(),
                    new RecyclerClickListener() {
                        @Override
                        public void onClick(int position, DataItemDetail item) {
                            if (ChartTypeData.instance().getMenuName(position).equals(AppMain.getAppString(R.string.chart_set_property))) {
                                ActivityManager.showPropertyActivity(ChartActivity.this, mUiCode, mZoneType, DataManager.instance().getPrdName(mTickModel), mTickModel.getString("SubSymbolName"));
                            } else if (ChartTypeData.instance().getMenuName(position).equals(AppMain.getAppString(R.string.chart_switch_type))) {
                                showKTypeDialog();
                            } else if (ChartTypeData.instance().getMenuName(position).equals(AppMain.getAppString(R.string.chart_set_new_price))) {
                                // The new-price and hollow-line items each flip a GTConfig boolean
                                // and apply it through mKFragment.
                                if (GTConfig.instance().getBooleanValue("keepcurrentklineshow", false)) {
                                    GTConfig.instance().setBooleanValue("keepcurrentklineshow", false);
                                    mKFragment.resetNowPrice(false);
                                } else {
                                    GTConfig.instance().setBooleanValue("keepcurrentklineshow", true);
                                    mKFragment.resetNowPrice(true);
                                }
                            } else if (ChartTypeData.instance().getMenuName(position).equals(AppMain.getAppString(R.string.chart_set_hollow_line))) {
                                if (GTConfig.instance().getBooleanValue("keephollowklineshow", false)) {
                                    GTConfig.instance().setBooleanValue("keephollowklineshow", false);
                                    mKFragment.setStype();
                                } else {
                                    GTConfig.instance().setBooleanValue("keephollowklineshow", true);
                                    mKFragment.setStype();
                                }
                            }
                        }
                    });
        }
        // Each open refreshes the items from setMenuNames for the current favourite and K-line
        // state. A tap while the popup is open hides it.
        if (menuPopWindow.hasShowing() == false) {
            menuPopWindow.refreshData(ChartTypeData.instance().setMenuNames(isSelfSelected, isKtype));
            menuPopWindow.show();
        } else {
            menuPopWindow.hidden();
        }
        MobclickEventUtlis.MobclickEventByAccountType(ChartActivity.this, "chart_pop");
    }

    /**
     * @desc 显示图表周期选择框
     */
    private void showTabPop() {
        // Built once. Picking a period writes it into the placeholder tab's title, redraws the
        // tabs and then switches to that period.
        if (mTabPopWindow == null) {
            mTabPopWindow = new ChartMenuPopWindow(
                    this,
                    mTabLayout,
                    R.drawable.a_charttabpopu_bg,
                    ChartTypeData.instance().getPopPeriodNames(),
                    new RecyclerClickListener() {
                        @Override
                        public void onClick(int position, DataItemDetail item) {
                            String string = ChartTypeData.instance().getPopPeriodName(position);
                            mTabTitles[mLastPosition] = string;
                            if (mListAdapter != null) {
                                mListAdapter.notifyDataSetChanged();
                            }
                            setSelectTab(string);
                        }
                    });
        }
        // Opened against the tab row. A tap while the popup is open closes it.
        if (mTabPopWindow.hasShowing() == false) {
            mTabPopWindow.show(mTabLayout);
        } else {
            mTabPopWindow.hidden();
        }
    }

    /**
     * @desc 显示K线选择框
     */
    private void showKTypeDialog() {
        // The tapped position maps to a renderer type through getType. The type is saved and
        // applied to the K fragment at once.
        if (mKTypeDialog == null) {
            mKTypeDialog = new ChartKTypePopWindow(this, new RecyclerClickListener() {
                @Override
                public void onClick(int position, DataItemDetail itemDetail) {
                    ChartConfig.instance().setChartRendererType(ChartRendererFactory.ChartRendererType.getType(position));
                    ChartConfig.instance().saveChartRendererType();
                    mKFragment.setRenderer();
                }
            });
        }
        if (mKTypeDialog.isShowing() == false) {
            mKTypeDialog.show();
        } else {
            mKTypeDialog.dismiss();
        }
    }

    /**
     * @desc 切换竖屏和横屏，变化横屏和竖屏标志ChartConfig.instance().mScreenOrientation
     */
    @OnClick(R.id.chart_btn)
    void changeChartScreen() {
        // Ignored offline or while the quote connection is reconnecting. Otherwise it flips
        // mScreenOrientation between 1 for portrait and 2 for landscape and requests the matching
        // orientation.
        if (!NetworkMonitor.hasNetWork()) {
            return;
        }
        if (ServerConnnectUtil.instance().hasReConnectQuote()) {
            return;
        }
        if (isScreenPort) {
            ChartConfig.instance().mScreenOrientation = 2;
        } else {
            ChartConfig.instance().mScreenOrientation = 1;
        }
        setScreenOrien();
    }

    /**
     * These optional views stay null when the inflated layout lacks them.
     */
    @Nullable
    @BindView(R.id.divider_position_view)
    View mDividerViewPosition;
    @Nullable
    @BindView(R.id.view_position)
    View mViewPosition;
    @Nullable
    @BindView(R.id.scrollView)
    InterceptScrollView mScrollView;
    @Nullable
    @BindView(R.id.warn_layout)
    RelativeLayout mWarningBtn;
    @Nullable
    @BindView(R.id.tip_icon)
    ImageView mTipIcon;

    @Optional
    @OnClick(R.id.warn_layout)
    void warningSet() {
        // Ignored offline and on fast double clicks. Account type 0 goes to login, type 2 gets the
        // real-account dialog, and other types open the alarm page for the current sub-symbol.
        if (!NetworkMonitor.hasNetWork()) {
            return;
        }
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }
        if (GTConfig.instance().getAccountType() == 0) {
            ActivityManager.backLogin(ChartActivity.this, false, ConfigType.TAB_QUOTE_TAG);
        } else if (GTConfig.instance().getAccountType() == 2) {
            LoginDialog.showLoginDialog(this, AppMain.getAppString(R.string.no_real_tips), ConfigType.TAB_QUOTE_TAG);
        } else {
            if (mTickModel == null) {
                return;
            }
            String subSymbolName = mTickModel.getString("SubSymbolName");
            String url = ConfigUtil.instance().getUrlPath(ConfigType.INTELLIGENT_ALARM_TAG);
            // The symbol is appended with & when the URL already has a query, otherwise with ?.
            // For example, /alarm becomes /alarm?setWarningSymbol=X. A null or empty URL is passed
            // on unchanged.
            if (url != null && url.length() > 0) {
                if (url.contains("?")) {
                    url += "&setWarningSymbol=" + subSymbolName;
                } else {
                    url += "?setWarningSymbol=" + subSymbolName;
                }
            }
            DataItemDetail itemModel = new DataItemDetail();
            itemModel.setStringValue(ConfigType.CONFIG_TYPE_TYPE_URL_TAG, url);
            ActivityManager.showWebPageActivity(this, itemModel, AppMain.getAppString(R.string.main_menu_item_my));
        }
        MobclickEventUtlis.MobclickEventByAccountType(ChartActivity.this, "quote_warningSet");
        // Outside zone 3 the first click hides the tip icon and stores chartWarningTag, so
        // initLayoutView does not show the icon again. This runs after any account branch,
        // including the login redirect.
        if (mZoneType != 3 && GTConfig.instance().getBooleanValue("chartWarningTag") == false && mTipIcon != null) {
            mTipIcon.setVisibility(View.GONE);
            GTConfig.instance().setBooleanValue("chartWarningTag", true);
        }
    }

    /**
     * @desc 更新价格数据
     */
    private void refreshPrice() {
        if (mPriceBar != null) {
            mPriceBar.setTickData(mTickModel);
        }
        if (mPriceBtnLayout != null) {
            mPriceBtnLayout.setTickData(mTickModel);
        }
    }

    /**
     * @desc 处理全部订阅推送
     * @param tickModel 商品模型
     */
    public void onAllSymbolNotify(DataItemDetail tickModel) {
        // The model is replaced even by null. Prices, expiry and digit counts refresh only when a
        // model exists and some fragment is current. The detail fragment gets the symbol only
        // while it is the current fragment.
        mTickModel = tickModel;
        if (mTickModel != null && mCurrentFragment != null) {
            refreshPrice();
            if (mPriceBar != null) {
                mPriceBar.setExpiryTime(mUiCode, mZoneType);
            }
            if (mKFragment != null) {
                mKFragment.setProductDecimalNum(Integer.parseInt(mTickModel.getString("Digits_")));
            }
            if (mTimeFragment != null) {
                mTimeFragment.setProductDecimalNum(Integer.parseInt(mTickModel.getString("Digits_")));
            }
            if (mDetailFragment != null && mDetailFragment == mCurrentFragment) {
                mDetailFragment.onRefreshSymbol(mTickModel);
            }
        }
        //刷新搜索出来的结果
        if (mProPopwindow != null) {
            mProPopwindow.handleKeySearch();
        }
    }

    /**
     * @desc 更新单价格数据
     * @param tickModel 商品模型
     */
    public void onSymbolNotify(DataItemDetail tickModel) {
        // A null tick is dropped without replacing the model. Prices refresh at once. The detail
        // fragment gets the tick only while it is current, and each chart fragment that exists
        // gets the digit count.
        if (tickModel != null) {
            mTickModel = tickModel;
            refreshPrice();
            Logger.e("QCMD_RES_PERTICK onRefreshPrice== " + mTickModel.getString("Name") + ", " +
                    StringFormatter.instance().secToTime(mTickModel.getInt("Time")) + ", "
                    + mTickModel.getString("CurPrice"));
            if (mCurrentFragment != null) {
                if (mDetailFragment != null && mDetailFragment == mCurrentFragment) {
                    mDetailFragment.onRefreshPrice(tickModel);
                }
                if (mKFragment != null) {
                    mKFragment.setProductDecimalNum(Integer.parseInt(mTickModel.getString("Digits_")));
                }
                if (mTimeFragment != null) {
                    mTimeFragment.setProductDecimalNum(Integer.parseInt(mTickModel.getString("Digits_")));
                }
            }
        }
    }

    /**
     * @desc 整组刷新快捷订单
     */
    private void refreshPositionView() {
        // Nothing happens without a holder, which is the case for account type 0, landscape, or
        // before the portrait setup has run. refreshData(false) returning true shows the panel and
        // divider, while false resets the panel and hides both.
        if (mPositionViewHolder != null) {
            if (mPositionViewHolder.refreshData(false)) {
                mViewPosition.setVisibility(View.VISIBLE);
                mDividerViewPosition.setVisibility(View.VISIBLE);
            } else {
                mPositionViewHolder.resetView();
                mViewPosition.setVisibility(View.GONE);
                mDividerViewPosition.setVisibility(View.GONE);
            }
        }
    }

    /**
     * @desc 恢复价格
     */
    private void refrashPriceBar() {
        // Turns off cursor mode and redraws the bar from DataManager's current model for the code,
        // not from mTickModel.
        if (mPriceBar == null) {
            return;
        }
        mPriceBar.isCursor = false;
        DataItemDetail tickModel = DataManager.instance().getTickModel(mUiCode);
        if (tickModel != null) {
            mPriceBar.setTickData(tickModel);
        }
    }

    /**
     * @desc 显示分时页面
     */
    public void showTimeFragment() {
        // mCurrentTag was set by setSelectTab just before. The fragment under that tag is reused,
        // otherwise a new one gets the code and zone arguments.
        mTimeFragment = (ChartTimeFragment) mFragmentManager.findFragmentByTag(mCurrentTag);
        if (mTimeFragment == null) {
            Logger.e("ChartTimeFragment new ");
            mTimeFragment = new ChartTimeFragment();
            Bundle args = new Bundle();
            args.putInt("uiCode", mUiCode);
            args.putInt("zoneType", mZoneType);
            mTimeFragment.setArguments(args);
        }
        refrashPriceBar();
        showFragment(mTimeFragment);
    }

    /**
     * @desc 显示走势图明细页面
     */
    public void showDetailFragment() {
        // Same lookup-or-create pattern as the time fragment, under the detail tag. The price bar
        // is reset before showing.
        mDetailFragment = (ChartDetailFragment) mFragmentManager.findFragmentByTag(mCurrentTag);
        if (mDetailFragment == null) {
            mDetailFragment = new ChartDetailFragment();
            Bundle args = new Bundle();
            args.putInt("uiCode", mUiCode);
            args.putInt("zoneType", mZoneType);
            mDetailFragment.setArguments(args);
        }
        refrashPriceBar();
        showFragment(mDetailFragment);
    }

    @Override
    public void showFragment(PushMsgTabFragment fragment) {
        // The fragment is added only when no fragment holds mCurrentTag. It goes into
        // contentFragment when isHasWeb and into contentFragment2 otherwise. The previous fragment
        // is hidden and this one shown in a single transaction.
        if (mFragmentManager == null) {
            mFragmentManager = getSupportFragmentManager();
        }
        mFragmentTransaction = mFragmentManager.beginTransaction();
        //判断fragment是否有Tag便签里，如果没有就添加到Tag标签中
        if (mFragmentManager.findFragmentByTag(mCurrentTag) == null) {
            if (isHasWeb) {
                mFragmentTransaction.add(R.id.contentFragment, fragment, mCurrentTag);
            } else {
                mFragmentTransaction.add(R.id.contentFragment2, fragment, mCurrentTag);
            }
        }
        //判断fragment是否为空,隐藏当前的Fragment
        if (mCurrentFragment != null) {
            mFragmentTransaction.hide(mCurrentFragment);
        }
        //显示需要切换的Fragment
        mFragmentTransaction.show(fragment);
        //提交
        mFragmentTransaction.commitAllowingStateLoss();
        //当前Fragment切换为切换的Fragment
        mCurrentFragment = fragment;
        // 记录当前页面
        FragmentsManagerUtil.instance().setCurrentFragment(this, mCurrentFragment);
    }

    /**
     * @desc 显示K线页面
     */
    public void showKFragment() {
        // A new K fragment receives the price bar, with cursor mode reset first. A reused fragment
        // keeps the bar it already has.
        mKFragment = (ChartKFragment) mFragmentManager.findFragmentByTag(mCurrentTag);
        if (mKFragment == null) {
            mKFragment = new ChartKFragment();
            Bundle args = new Bundle();
            args.putInt("uiCode", mUiCode);
            args.putInt("zoneType", mZoneType);
            mKFragment.setArguments(args);

            if (mPriceBar != null) {
                mPriceBar.isCursor = false;
            }
            mKFragment.setPriceBar(mPriceBar);
        }
        showFragment(mKFragment);
    }

    @Override
    public void quoteServerNotice(Boolean isSucceed) {
        Logger.e("ChartActivity quoteServerNotice " + isSucceed);
        if (isSucceed) {
            if (isResumed) {
                onSendQuote();
                ServerConnnectUtil.instance().cancelTask(true);
                if (mTimeFragment != null && mTimeFragment.isVisible()) {
                    mTimeFragment.reqData();
                }
                if (mKFragment != null && mKFragment.isVisible()) {
                    mKFragment.reqData();
                }
            }
        }
    }

    /**
     * Mirrors the flag onto the progress view. A true value also clears both fragments' isLoading,
     * which the title menu checks before opening.
     */
    public void onProgressVisible(Boolean result) {
        Logger.e("ChartActivity onProgressVisible " + result);
        onChartProgressVisible(result);
        if (mTimeFragment != null && result) {
            mTimeFragment.isLoading = false;
        }
        if (mKFragment != null && result) {
            mKFragment.isLoading = false;
        }
    }

    @Override
    protected void onSendQuote() {
        // Subscribes to quotes using the subscribe code DataManager gives for the current product.
        AppTerminal.instance().sendQuoteSubscribe(DataManager.instance().getQuoteSubscribeCode(mUiCode));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // These keys match the intent extras, so setAcitivityParam can read either source with the
        // same names.
        outState.putInt("proCode", mUiCode);
        outState.putInt("zoneType", mZoneType);
        outState.putInt("fromType", mFromType);
    }

    @Override
    public void finish() {
        super.finish();
        Logger.e("图表界面关闭 ");
        GTTKDataManager.instance().clearTimeData();
        GTTKDataManager.instance().clearKData();
        GTTKDataManager.instance().clearIndictor();
        AppTerminal.instance().clearAllChartCache();
        if (mPositionViewHolder != null && mPositionViewHolder.mAdapter != null) {
            mPositionViewHolder.mAdapter.closeFinish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked. Result 200 from any child is passed up and closes this
        // screen. Any other result reloads the current chart, and the K-line fragment also resets
        // its indicators first.
        switch (resultCode) {
            case 200://图表返回
                setResult(200);
                finish();
                break;
            default:
                if (mTimeFragment != null && mTimeFragment == mCurrentFragment) {
                    mTimeFragment.reqData();
                }
                if (mKFragment != null && mKFragment == mCurrentFragment) {
                    mKFragment.resetIndictor();
                    mKFragment.reqData();
                }
                break;
        }
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_chart;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }

    /**
     * 周期显示Adapter
     */
    public class DataAdapter extends RecyclerView.Adapter {

        /**
         * Renders mTabTitles as the period tabs. Each row stores its position in the title view's
         * tag so the click handler can read it back.
         */
        class ItemView extends RecyclerView.ViewHolder {

            @BindView(R.id.item_title)
            TintTextView mView;

            public ItemView(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

            @OnClick(R.id.item_layout)
            void onClick() {
                // Ignored offline or while reconnecting. In portrait the last tab opens the period
                // popup instead of selecting. Other tabs switch only when their period differs
                // from the stored type, and all tabs are redrawn afterwards to move the highlight.
                if (!NetworkMonitor.hasNetWork()) {
                    return;
                }
                if (ServerConnnectUtil.instance().hasReConnectQuote()) {
                    return;
                }
                // The tag is the Integer set in onBindViewHolder for this row.
                int position = (int) mView.getTag();
                if (isScreenPort && position == mLastPosition) {
                    showTabPop();
                } else {
                    if (ChartConfig.instance().getChartType() != ChartTypeData.instance().getIdByPeriod(getItem(position))) {
                        setSelectTab(getItem(position));
                    }
                }
                notifyDataSetChanged();
            }

        }

        private LayoutInflater mInflater;

        public DataAdapter(Activity context) {
            // Cache the LayoutInflate to avoid asking for a new one each time.
            mInflater = LayoutInflater.from(context);
        }

        /**
         * @desc 获取mTabTitles一个元素
         * @param position  mTabTitles坐标
         * @return mTabTitles一个元素
         */
        public String getItem(int position) {
            // Positions outside the array give null.
            if (position >= 0 && position < mTabTitles.length) {
                return mTabTitles[position].toString();
            } else {
                return null;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = mInflater.inflate(R.layout.list_item_chart_tab, parent, false);
            ItemView itemView = new ItemView(inflate);

            return itemView;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ItemView itemView = (ItemView) holder;
            if (itemView.mView != null) {
                itemView.mView.setText(getItem(position));
                itemView.mView.setTag(Integer.valueOf(position));
                // Portrait and landscape use different backgrounds and selected colours, and only
                // the portrait placeholder tab shows the more arrow.
                if (isScreenPort) {
                    itemView.mView.setBackgroundResource(R.drawable.chart_tab_item_bg);
                    itemView.mView.setColorValue(ColorThemeUtil.instance().color_b, ColorThemeUtil.instance().color_k);
                } else {
                    itemView.mView.setBackgroundResource(R.drawable.chart_tab_land_item_bg);
                    itemView.mView.setColorValue(ColorThemeUtil.instance().color_b, ColorThemeUtil.instance().color_e);
                }

                if (isScreenPort && position == mLastPosition) {
                    itemView.mView.setDrawableRight(getResources().getDrawable(R.mipmap.a_chart_more));
                } else {
                    itemView.mView.setDrawableRight(null);
                }
                // The highlight follows the stored chart type, not a tracked index. Changing the
                // type and calling notifyDataSetChanged moves it, and the placeholder is
                // highlighted when its title matches.
                if (ChartConfig.instance().getChartType() == ChartTypeData.instance().getIdByPeriod(getItem(position))) {
                    itemView.mView.setSelected(true);
                } else {
                    itemView.mView.setSelected(false);
                }
            }
        }

        @Override
        public int getItemCount() {
            // Returns zero items until mTabTitles has been set.
            if (mTabTitles != null) {
                return mTabTitles.length;
            } else {
                return 0;
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }
}
