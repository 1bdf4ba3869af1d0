/*
 * Hosts the main screen: a bottom tab bar that switches between the quote, trade, trade-login,
 * home (native or web), news, live-room, calendar, quote-news and personal fragments, plus two ad
 * views and a one-time guide overlay. At startup, intent extras pick the first tab and may trigger
 * auto-login, the settings screen or a bulletin. Two seconds later a push payload is handled, the
 * ads are shown and role-based permissions are requested. Each show method sets mCurrentTag and
 * hasAllowPushAdsDialog, reuses or adds its fragment by tag, and hands it to showFragment; the tab
 * listener and setTabFragment route to these methods. Bus events and server notices are forwarded
 * to whichever fragments currently exist, and a counter kept in a session store lets each new
 * instance finish the previous one.
 */
package gw.com.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import butterknife.BindView;

import com.fxmj01.fx.R;
import com.velvino.android.rxbus.RxBus;
import com.velvino.chart.output.utils.GTTKDataManager;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.ww.cva.CvaUtils;

import gw.com.android.app.ActivityManager;
import gw.com.android.app.AppMain;
import gw.com.android.app.GTConfig;
import gw.com.android.model.ConfigType;
import gw.com.android.model.ConfigUtil;
import gw.com.android.model.DataManager;
import gw.com.android.presenter.HomePresenter;
import gw.com.android.presenter.HttpPresenter;
import gw.com.android.presenter.LoginPresenter;
import gw.com.android.presenter.PresenterImpl;
import gw.com.android.presenter.UserActivePresenter;
import gw.com.android.terminal.AppTerminal;
import gw.com.android.terminal.GTSDataListener;
import gw.com.android.ui.capture.AppCaptureActivity;
import gw.com.android.ui.dialog.OpenNotificationDialog;
import gw.com.android.ui.dialog.PopupConfirmDialog;
import gw.com.android.ui.dialog.PopupDoubleBtnDialog;
import gw.com.android.ui.dialog.PushAdsPopWindow;
import gw.com.android.ui.home.HomeFragment;
import gw.com.android.ui.news.MainNewsFragment;
import gw.com.android.ui.news.QuoteNewsFragment;
import gw.com.android.ui.positions.MainTradeFragment;
import gw.com.android.ui.positions.TradeLoginFragment;
import gw.com.android.ui.quote2.NewQuoteFragment;
import gw.com.android.ui.system.AppSystemFragment;
import gw.com.android.ui.views.MainBottomTabView;
import gw.com.android.ui.views.RedEnvelopesView;
import gw.com.android.ui.warnings.otherviews.WarningNotificationDialog;
import gw.com.android.upgrade.UpdateDialog;
import gw.com.android.utils.MobclickEventUtlis;
import gw.com.android.utils.NotificationUtils;
import gw.com.android.utils.SensorsEventUtils;
import gw.com.android.utils.ServerConnnectUtil;
import gw.com.android.utils.permissions.PermissionsUtils;
import gw.com.android.utils.udpsocket.UDPClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import org.json.JSONObject;

import www.com.library.app.AppActivities;
import www.com.library.app.FragmentsManagerUtil;
import www.com.library.app.Logger;
import www.com.library.app.ObjectSessionStore;
import www.com.library.interfaces.ReqCallBack;
import www.com.library.model.DataItemDetail;
import www.com.library.util.DeviceUtil;
import www.com.library.util.JsonUtil;
import www.com.library.util.NetworkMonitor;
import www.com.library.util.StringFormatter;
import www.com.library.view.RecyclerClickListener;

/**
 * 主视图
 */
@NBSInstrumented
public class MainActivity extends BaseActivity implements PresenterImpl {

    public NBSTraceUnit _nbs_trace;

    /**
     * The selected item in this tab bar drives which fragment is shown; the view binder assigns
     * it, and initViewData uses it.
     */
    @BindView(R.id.bottom_tab)
    MainBottomTabView mHomeTabView = null;  // 底部tab管理视图

    @BindView(R.id.envelopes_view1)
    RedEnvelopesView mRedEnvelopesView1;    // 广告弹窗视图

    /**
     * Both ad views are tagged in initViewData and are handed mCurrentTag whenever the tab or the
     * fragment set changes.
     */
    @BindView(R.id.envelopes_view2)
    RedEnvelopesView mRedEnvelopesView2;    // 广告弹窗视图

    /**
     * Created in initViewData and null until then, which is why onResume checks it before use.
     */
    private HomePresenter homePresenter;

    //----fragment
    private HomeFragment mHomeFragment; //首页

    /**
     * Each fragment field caches the instance last found or created by its show method and is set
     * to null by removeAllFragment or removeFragment. The tag lookup in FragmentsManagerUtil is
     * still checked before a new instance is created.
     */
    private NewQuoteFragment mQuoteFragment;    //行情页
    private QuoteNewsFragment mQuoteNewsFragment;    //行情资讯页
    private MainTradeFragment mTradeFragment;   //交易页
    private TradeLoginFragment mTradeLoginFragment; //交易登录页
    private MainNewsFragment mNewFragment;    //资讯页
    private LoginWebFragment mOnliveFragment;    //直播页
    private AppSystemFragment mSysFragment; //我

    /**
     * mHomeUrlFragment is stored under the same TAB_HOME_TAG as mHomeFragment; homeFucType decides
     * which of the two showHomeFragment uses.
     */
    private WebFragment mHomeUrlFragment;   //URL首页
    private WebFragment mCalendarFragment;  //财经日历


    //用户新手教程
    @BindView(R.id.userguide_layout)
    View mUserGuideLayout;

    /**
     * mHttpPresenter is created only by requestPermissionsByRole. mPresenter is created only on
     * the where 0/15 path of initLayoutView, so finish and onDestroy must null-check it.
     */
    private HttpPresenter mHttpPresenter;
    //登录授权
    private LoginPresenter mPresenter;
    /**
     * Built lazily by showExitDialog and reused for later back presses.
     */
    private PopupDoubleBtnDialog mExitDialog = null;

    /**
     * Keeps only the newest instance alive. GTSDataListener.mainNum names the newest key, so a new
     * instance first finishes the object stored under the current count, then raises the count and
     * stores itself. For example, with mainNum 3 it finishes the entry under "MainActivity3", sets
     * the count to 4 and stores itself as "MainActivity4"; onDestroy later removes that key.
     */
    public MainActivity() {
        Logger.e("MainActivity is new ");
        MainActivity mainActivity = (MainActivity) ObjectSessionStore.getObject(getClass().getSimpleName() + GTSDataListener.mainNum);
        if (mainActivity != null) {
            Logger.e("MainActivity is finish ");
            mainActivity.finish();
        }
        mainNum = ++GTSDataListener.mainNum;
        ObjectSessionStore.setObject(getClass().getSimpleName() + mainNum, this);
    }

    /**
     * The key suffix this instance was stored under; set once in the constructor and used by
     * onDestroy to remove the same entry.
     */
    private int mainNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        // Saves the userfirst flag as true every time the main screen is created.
        GTConfig.instance().setBooleanValue("userfirst", true);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_main;
    }

    @Override
    protected void initLayoutView() {
        UDPClient.GetNetIp();//获取当前ip地址
        // Runs only when the intent has extras; otherwise mCurrentTag keeps its inherited value
        // and no login is attempted. "where" defaults to 0, so extras without it take the
        // auto-login branch. Values other than 0, 15 and 16 skip both branches and leave hasNotify
        // false.
        if (getIntent() != null && getIntent().getExtras() != null) {
            GTConfig.instance().hasNotify = false;
            mCurrentTag = (String) getIntent().getStringExtra("mCurTag");
            int where = getIntent().getIntExtra("where", 0);
            if (where == 16) {
                //    转到设置页面
                ActivityManager.showSettingActivity(this, ConfigType.SYSTEM_SETTING_TAG, AppMain.getAppString(R.string.main_menu_item_my), AppMain.getAppString(R.string.system_set_up));
            } else if (where == 0 || where == 15) {
                mPresenter = new LoginPresenter(this);
                mPresenter.setPresenterImpl(this);

                // Reports the offline state to AppTerminal before autoLogin starts.
                if (!NetworkMonitor.hasNetWork())
                    AppTerminal.instance().setNetWorkState(0, false);
                mPresenter.autoLogin();
                GTConfig.instance().hasNotify = true;
                // The bulletin detail opens only for where 15 with a non-zero mDataId; the other
                // extras are passed on exactly as read, and any of them may be null.
                if (where == 15 && getIntent().getIntExtra("mDataId", 0) != 0)
                    ActivityManager.showBulletinDetailActivity(this, AppMain.getAppString(R.string.system_notice_detail), getIntent().getIntExtra("mDataId", 0), getIntent().getStringExtra("type"), getIntent().getStringExtra("language"),
                            getIntent().getStringExtra("title"));
            }
        }
        // Posted on every layout init, whatever the intent held; hasShowMain is set right after.
        RxBus.getInstance().post("REPLY_HUAWEI_NOTIFICATION", true);
        GTConfig.instance().hasShowMain = true;
        Logger.e("分辨率width = "
                + DeviceUtil.instance().getScreenPixelsWidth(MainActivity.this)
                + ", height = "
                + DeviceUtil.instance().getScreenPixelsHeight(MainActivity.this)
                + ", desity = " + DeviceUtil.instance().getScreenDensity(MainActivity.this));

        //初始化同富盾库
        if (!TextUtils.isEmpty(GTConfig.instance().deviceId)) {
            // Only runs with a non-empty device id; without one this library is not initialised
            // here.
            CvaUtils.setTongfudunId(AppMain.getApp().getApplicationContext(), GTConfig.instance().deviceId);
        }
    }

    /**
     * 设置底部菜单栏是否有虚拟按键
     */
    private void setButtomParams() {
        // Pads the tab container by the navigation bar height only when the device reports a
        // navigation bar.
        if (DeviceUtil.instance().checkDeviceHasNavigationBar(this)) {
            int stautsHeight = DeviceUtil.instance().getNavigationBarHeight(this);
            View view = findViewById(R.id.main_tab_container);
            view.setPadding(0, 0, 0, stautsHeight);
        }
    }

    @Override
    protected void initViewData() {
        /**-------start init data --------**/
        mRedEnvelopesView1.setTag(ConfigType.TAB_HOME_TAG);
        // View 1 is tagged for the home tab and view 2 for the personal tab.
        mRedEnvelopesView2.setTag(ConfigType.TAB_MYSELF_TAG);
        // homePresenter has to exist before onResume or refreshHomeAds reach dealPopAdsData.
        homePresenter = new HomePresenter(this);
        homeTabClickListener();
        // mCurrentTag, as read from the intent or still null, selects the first tab;
        // setTabFragment falls back to the quote tab.
        setTabFragment(mCurrentTag, "");

        // The runnable runs two seconds later on the looper of the thread that creates the
        // Handler. It handles an intent push payload, then refreshes the ad views and requests
        // permissions.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The payload is handled only when "mCustomContent" is present; the ad and
                // permission steps after this block run either way.
                if (getIntent().getStringExtra("mCustomContent") != null) {
                    String mActivityTitle = getIntent().getStringExtra("mActivityTitle");
                    String mActivityContent = getIntent().getStringExtra("mActivityContent");
                    String mCustomContent = getIntent().getStringExtra("mCustomContent");
                    String type;
                    DataItemDetail ds = new DataItemDetail();
                    try {
                        JSONObject jsonObject = NBSJSONObjectInstrumentation.init(mCustomContent);
                        // Without an "ext2" key the payload is shown as a push ad, but only if the
                        // current tab allows it. hasAllowPushAdsDialog is true after the home,
                        // live, news and personal tabs, and false after the quote, trade and
                        // trade-login tabs.
                        if (jsonObject.isNull("ext2")) {
                            if (hasAllowPushAdsDialog) {
                                new PushAdsPopWindow(MainActivity.this, jsonObject, mActivityTitle, mActivityContent).show();
                            }
                        } else {
                            // "ext2" holds a nested JSON string. A "type" of 3, 4 or 5 switches to
                            // the quote tab; any other value shows a warning dialog built from the
                            // outer object.
                            JsonUtil.toDataItemDetail(ds, NBSJSONObjectInstrumentation.init(jsonObject.getString("ext2")));
                            type = ds.getString("type");
                            if (type.equals("3") || type.equals("4") || type.equals("5")) {
                                setTabFragment(ConfigType.TAB_QUOTE_TAG, "");
                            } else {
                                WarningNotificationDialog.showWarningNotificationDialog(MainActivity.this, jsonObject, mActivityTitle, mActivityContent);
                            }
                        }
                    } catch (Exception e) {
                        // Any exception, such as malformed JSON or a missing key, is printed and
                        // dropped, so no dialog appears but the steps after the if still run.
                        e.printStackTrace();
                    }
                }
                // The ads are judged against mCurrentTag as it stands after any tab switch made
                // above.
                mRedEnvelopesView1.handleAdViewShow(mCurrentTag);
                mRedEnvelopesView2.handleAdViewShow(mCurrentTag);
                requestPermissionsByRole();
            }
        }, 2000);
    }


    @Override
    public void registerRxBus() {
        // Every subscription goes through bindSubscription and is delivered on the main thread, so
        // the handlers can touch views and fragments directly.
        super.registerRxBus();
        bindSubscription(RxBus.getInstance().register("REPLY_STATUS_PROGRESS", Boolean.class).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(@NonNull Boolean visible) throws Exception {
                        onProgressVisible(visible);
                    }
                }));

        bindSubscription(RxBus.getInstance().register("REPLY_RFRESH_MESSAGE", Boolean.class).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(@NonNull Boolean visible) throws Exception {
                        // The Boolean payload is ignored; any event refreshes the message
                        // indicator and the tab bar.
                        messageVisibility();
                    }
                }));

        // Ad JSON arrives through the sticky registration and goes to refreshHomeAds, which
        // depends on homePresenter.
        bindSubscription(RxBus.getInstance().registertoObservableSticky("REPLY_RFRESH_ADS", String.class).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String ads) throws Exception {
                        refreshHomeAds(ads);
                    }
                }));
        // Keys "5005", "2001" and "4001" share one handler: the Bundle is ignored, and the current
        // fragment is asked to resend quotes, but only while this activity is resumed.
        bindSubscription(RxBus.getInstance().registertoObservableSticky("5005", Bundle.class).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Consumer<Bundle>() {
                    @Override
                    public void accept(@NonNull Bundle bundle) throws Exception {
                        if (mCurrentFragment != null && isResumed) {
                            mCurrentFragment.onSendQuote();
                        }
                    }
                }));
        bindSubscription(RxBus.getInstance().registertoObservableSticky("2001", Bundle.class).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Consumer<Bundle>() {
                    @Override
                    public void accept(@NonNull Bundle bundle) throws Exception {
                        if (mCurrentFragment != null && isResumed) {
                            mCurrentFragment.onSendQuote();
                        }
                    }
                }));
        bindSubscription(RxBus.getInstance().registertoObservableSticky("4001", Bundle.class).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Consumer<Bundle>() {
                    @Override
                    public void accept(@NonNull Bundle bundle) throws Exception {
                        if (mCurrentFragment != null && isResumed) {
                            mCurrentFragment.onSendQuote();
                        }
                    }
                }));
        // Starts active-user handling only when a UserActivePresenter has been registered; the
        // DataItemDetail payload is unused.
        bindSubscription(RxBus.getInstance().registertoObservableSticky("6002", DataItemDetail.class).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Consumer<DataItemDetail>() {
                    @Override
                    public void accept(@NonNull DataItemDetail ds) throws Exception {
                        if (UserActivePresenter.getPresenter() != null)
                            UserActivePresenter.getPresenter().dealActive(MainActivity.this);
                    }
                }));
    }

    /**
     * 新手教程
     */
    public void showUserGuide() {
        // The guide shows at most once. The saved flag is set before the overlay appears, so a
        // second call returns even if the user never dismissed it.
        if (GTConfig.instance().getBooleanValue("trade_closetype_layer"))
            return;
        GTConfig.instance().setBooleanValue("trade_closetype_layer", true);

        mUserGuideLayout.setVisibility(View.VISIBLE);
        // Any tap on the overlay hides it; the instrumentation calls around setVisibility only
        // record the click.
        mUserGuideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                mUserGuideLayout.setVisibility(View.GONE);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        // While mHasKickOut stays set, the kick-out dialog is shown on every resume.
        if (GTConfig.instance().mHasKickOut) {
            PopupConfirmDialog.getKickOut(this, GTSDataListener.instance().mContent);
        }

        // Retries the ads popup from the cached HttpPresenter.mAdsJson on each resume until
        // loadedAdsPop is set; it is skipped while homePresenter is still null.
        if (!GTConfig.instance().loadedAdsPop && homePresenter != null) {
            homePresenter.dealPopAdsData(HttpPresenter.mAdsJson);
        }

        if (mCurrentFragment != null && isResumed) {
            mCurrentFragment.onSendQuote();
        }
        // The notification prompt check runs two seconds after each resume.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isNotificationNeedOpen();
            }
        }, 2000);
        NBSAppInstrumentation.activityResumeEndIns();

    }

    /**
     * 首页tab切换事件
     */
    public void homeTabClickListener() {
        mHomeTabView.setRecyclerClickListener(new RecyclerClickListener() {
            @Override
            public void onClick(int position, DataItemDetail itemDetail) {
                // Tapping the tab that is already current returns at once, with no reselection and
                // no tracking.
                if (mCurrentTag.equals(itemDetail.getString(ConfigType.CONFIG_TYPE_KEY_TAG)))
                    return;

                if (itemDetail.getString(ConfigType.CONFIG_TYPE_KEY_TAG).equals(ConfigType.TAB_QUOTE_TAG)) {
                    showQuoteFragment();
                    MobclickEventUtlis.MobclickEventByAccountType(MainActivity.this, "quote");
                    SensorsEventUtils.TabSensorsclickEvent(SensorsEventUtils.IncidentEvent.PIER_CLICK.getValue(), "行情");

                    if (NetworkMonitor.hasNetWork()) {
                        ServerConnnectUtil.instance().hasReConnectServer();
                    }
                } else if (itemDetail.getString(ConfigType.CONFIG_TYPE_KEY_TAG).equals(ConfigType.TAB_TRADE_TAG)) {
                    // Account type 0 opens the trade-login page. That page sets mCurrentTag to
                    // TAB_TRADE_LOGIN_TAG, so tapping the trade tab again re-runs this branch
                    // instead of returning early.
                    if (GTConfig.instance().getAccountType() == 0) {
                        showTradeLoginFragment();
                    } else {
                        // Other account types need loaded account data. Without it a loading
                        // message appears, and the return skips setSelectPositon, so the previous
                        // tab stays highlighted.
                        if (DataManager.instance().hasAccount()) {
                            SensorsEventUtils.TabSensorsclickEvent(SensorsEventUtils.IncidentEvent.PIER_CLICK.getValue(), "交易");
                            showTradeFragment("");
                            MobclickEventUtlis.MobclickEventByAccountType(MainActivity.this, "trade");
                        } else {
                            PopupConfirmDialog.newInstance(MainActivity.this, "", AppMain.getAppString(R.string.error_data_loading)).show();
                            return;
                        }
                    }
                    if (NetworkMonitor.hasNetWork()) {
                        ServerConnnectUtil.instance().hasReConnectServer();
                    }
                } else if (itemDetail.getString(ConfigType.CONFIG_TYPE_KEY_TAG).equals(ConfigType.TAB_HOME_TAG)) {
                    if (NetworkMonitor.hasNetWork()) {
                        ServerConnnectUtil.instance().hasReConnectServer();
                    }
                    SensorsEventUtils.TabSensorsclickEvent(SensorsEventUtils.IncidentEvent.PIER_CLICK.getValue(), "首页");
                    MobclickEventUtlis.MobclickEventByAccountType(MainActivity.this, "home");
                    showHomeFragment(itemDetail.getString(ConfigType.CONFIG_TYPE_TITLE_TAG));
                } else if (itemDetail.getString(ConfigType.CONFIG_TYPE_KEY_TAG).equals(ConfigType.TAB_NEWS_TAG)) {
                    NetworkMonitor.hasNetWork();
                    MobclickEventUtlis.MobclickEventByAccountType(MainActivity.this, "new");
                    SensorsEventUtils.TabSensorsclickEvent(SensorsEventUtils.IncidentEvent.PIER_CLICK.getValue(), "资讯");
                    showNewFragment(0);
                } else if (itemDetail.getString(ConfigType.CONFIG_TYPE_KEY_TAG).equals(ConfigType.TAB_MYSELF_TAG)) {
                    NetworkMonitor.hasNetWork();
                    MobclickEventUtlis.MobclickEventByAccountType(MainActivity.this, "me");
                    SensorsEventUtils.TabSensorsclickEvent(SensorsEventUtils.IncidentEvent.PIER_CLICK.getValue(), "我");
                    showSysFragment();
                } else if (itemDetail.getString(ConfigType.CONFIG_TYPE_KEY_TAG).equals(ConfigType.TAB_ONLIVE_TAG)) {
                    NetworkMonitor.hasNetWork();
                    MobclickEventUtlis.MobclickEventByAccountType(MainActivity.this, "broadcast");
                    SensorsEventUtils.TabSensorsclickEvent(SensorsEventUtils.IncidentEvent.PIER_CLICK.getValue(), "资讯");
                    showOnliveFragment(itemDetail.getString(ConfigType.CONFIG_TYPE_TITLE_TAG));
                } else if (itemDetail.getString(ConfigType.CONFIG_TYPE_KEY_TAG).equals(ConfigType.TAB_CALENDAR_TAG)) {
                    showCalendarFragment(itemDetail.getString(ConfigType.CONFIG_TYPE_TITLE_TAG));
                } else if (itemDetail.getString(ConfigType.CONFIG_TYPE_KEY_TAG).equals(ConfigType.TAB_QUOTE_NEWS_TAG)) {
                    NetworkMonitor.hasNetWork();
                    showQuoteNewFragment();
                }
                // Reached by every branch except the two early returns; it moves the highlight and
                // updates the ad views after the fragment switch.
                mHomeTabView.setSelectPositon(position);
                setEnvelopesShow();
            }
        });
    }

    /**
     * 切换到指定tab，默认行情页
     */
    public void setTabFragment(String tag, String curName) {
        // A null or empty tag falls back to the quote tab. curName names the sub-page for the
        // trade and news tabs. For news it must be non-null and either empty or a decimal integer,
        // because Integer.valueOf throws NumberFormatException otherwise; for example, "2" opens
        // news position 2.
        mCurrentTag = (tag == null || tag.equals("")) ? ConfigType.TAB_QUOTE_TAG : tag;
        // setSelectStr highlights the matching tab and returns its item, whose title is used by
        // the home and live pages.
        DataItemDetail itemDetail = mHomeTabView.setSelectStr(mCurrentTag);
        if (mCurrentTag.equals(ConfigType.TAB_QUOTE_TAG)) {
            showQuoteFragment();
        } else if (mCurrentTag.equals(ConfigType.TAB_TRADE_TAG)) {
            if (GTConfig.instance().getAccountType() == 0) {
                showTradeLoginFragment();
            } else {
                showTradeFragment(curName);
            }
        } else if (mCurrentTag.equals(ConfigType.TAB_HOME_TAG)) {
            showHomeFragment(itemDetail.getString(ConfigType.CONFIG_TYPE_TITLE_TAG));
        } else if (mCurrentTag.equals(ConfigType.TAB_NEWS_TAG)) {
            if (curName.length() > 0) {
                showNewFragment(Integer.valueOf(curName));
            } else {
                showNewFragment(0);
            }
        } else if (mCurrentTag.equals(ConfigType.TAB_MYSELF_TAG)) {
            showSysFragment();
        } else if (mCurrentTag.equals(ConfigType.TAB_ONLIVE_TAG)) {
            showOnliveFragment(itemDetail.getString(ConfigType.CONFIG_TYPE_TITLE_TAG));
        }

        setEnvelopesShow();
    }

    /**
     * 红包广告事件
     */
    private void setEnvelopesShow() {
        mRedEnvelopesView1.setEnvelopesShow(mCurrentTag);
        mRedEnvelopesView2.setEnvelopesShow(mCurrentTag);
    }

    /**
     * 广告事件
     */
    private void handleAdViewShow() {
        mRedEnvelopesView1.handleAdViewShow(mCurrentTag);
        mRedEnvelopesView2.handleAdViewShow(mCurrentTag);
    }

    /**
     * 移除子界面，行情页和我的页面按参数决定是否移除
     */
    public void removeAllFragment(boolean changeLanguage, boolean hasOtherHome) {
        // All removals go into one transaction that is committed once at the end. Each fragment is
        // also dropped from FragmentsManagerUtil's tag registry and its field is set to null, so
        // the next show call creates a new fragment.
        mFragmentTransaction = mFragmentManager.beginTransaction();

        if (mHomeFragment != null) {
            mFragmentTransaction.remove(mHomeFragment);
            FragmentsManagerUtil.instance().removeFragmentbyTag(this, ConfigType.TAB_HOME_TAG);
            mHomeFragment = null;
        }
        // When hasOtherHome is true the quote fragment is removed as well, and its own
        // removeFragment is called before its removal is queued.
        if (hasOtherHome && mQuoteFragment != null) {
            mQuoteFragment.removeFragment();
            mFragmentTransaction.remove(mQuoteFragment);
            FragmentsManagerUtil.instance().removeFragmentbyTag(this, ConfigType.TAB_QUOTE_TAG);
            mQuoteFragment = null;
        }
        if (mQuoteNewsFragment != null) {
            mFragmentTransaction.remove(mQuoteNewsFragment);
            FragmentsManagerUtil.instance().removeFragmentbyTag(this, ConfigType.TAB_QUOTE_NEWS_TAG);
            mQuoteNewsFragment = null;
        }
        if (mCalendarFragment != null) {
            mFragmentTransaction.remove(mCalendarFragment);
            FragmentsManagerUtil.instance().removeFragmentbyTag(this, ConfigType.TAB_CALENDAR_TAG);
            mCalendarFragment = null;
        }

        // The web home page is registered under TAB_HOME_TAG too, so either home variant clears
        // the same tag entry.
        if (mHomeUrlFragment != null) {
            mFragmentTransaction.remove(mHomeUrlFragment);
            FragmentsManagerUtil.instance().removeFragmentbyTag(this, ConfigType.TAB_HOME_TAG);
            mHomeUrlFragment = null;
        }

        if (mTradeFragment != null) {
            mFragmentTransaction.remove(mTradeFragment);
            FragmentsManagerUtil.instance().removeFragmentbyTag(this, ConfigType.TAB_TRADE_TAG);
            mTradeFragment = null;
        }
        if (mTradeLoginFragment != null) {
            mFragmentTransaction.remove(mTradeLoginFragment);
            FragmentsManagerUtil.instance().removeFragmentbyTag(this, ConfigType.TAB_TRADE_LOGIN_TAG);
            mTradeLoginFragment = null;
        }
        if (mNewFragment != null) {
            mFragmentTransaction.remove(mNewFragment);
            FragmentsManagerUtil.instance().removeFragmentbyTag(this, ConfigType.TAB_NEWS_TAG);
            mNewFragment = null;
        }
        if (mOnliveFragment != null) {
            mFragmentTransaction.remove(mOnliveFragment);
            FragmentsManagerUtil.instance().removeFragmentbyTag(this, ConfigType.TAB_ONLIVE_TAG);
            mOnliveFragment = null;
        }
        // The personal page is removed only when changeLanguage is true; otherwise it stays with
        // its state.
        if (changeLanguage && mSysFragment != null) {
            mFragmentTransaction.remove(mSysFragment);
            FragmentsManagerUtil.instance().removeFragmentbyTag(this, ConfigType.TAB_MYSELF_TAG);
            mSysFragment = null;
        }
        // commitAllowingStateLoss lets the commit happen even after the state has been saved, in
        // which case the removal is not part of that saved state.
        mFragmentTransaction.commitAllowingStateLoss();
        // The ad views are re-evaluated with mCurrentTag left unchanged.
        handleAdViewShow();
    }

    /**
     * 移除所有子项
     */
    public void removeFragment() {
        // Removes the home, quote-news, calendar, quote, trade, trade-login, news, live and
        // personal fragments in one transaction. Unlike removeAllFragment it takes no flags and
        // leaves mHomeUrlFragment in place.
        mFragmentTransaction = mFragmentManager.beginTransaction();

        if (mHomeFragment != null) {
            mFragmentTransaction.remove(mHomeFragment);
            FragmentsManagerUtil.instance().removeFragmentbyTag(this, ConfigType.TAB_HOME_TAG);
            mHomeFragment = null;
        }
        if (mQuoteNewsFragment != null) {
            mFragmentTransaction.remove(mQuoteNewsFragment);
            FragmentsManagerUtil.instance().removeFragmentbyTag(this, ConfigType.TAB_QUOTE_NEWS_TAG);
            mQuoteNewsFragment = null;
        }
        if (mCalendarFragment != null) {
            mFragmentTransaction.remove(mCalendarFragment);
            FragmentsManagerUtil.instance().removeFragmentbyTag(this, ConfigType.TAB_CALENDAR_TAG);
            mCalendarFragment = null;
        }

        if (mQuoteFragment != null) {
            mQuoteFragment.removeFragment();
            mFragmentTransaction.remove(mQuoteFragment);
            FragmentsManagerUtil.instance().removeFragmentbyTag(this, ConfigType.TAB_QUOTE_TAG);
            mQuoteFragment = null;
        }

        if (mTradeFragment != null) {
            mFragmentTransaction.remove(mTradeFragment);
            FragmentsManagerUtil.instance().removeFragmentbyTag(this, ConfigType.TAB_TRADE_TAG);
            mTradeFragment = null;
        }
        if (mTradeLoginFragment != null) {
            mFragmentTransaction.remove(mTradeLoginFragment);
            FragmentsManagerUtil.instance().removeFragmentbyTag(this, ConfigType.TAB_TRADE_LOGIN_TAG);
            mTradeLoginFragment = null;
        }
        if (mNewFragment != null) {
            mFragmentTransaction.remove(mNewFragment);
            FragmentsManagerUtil.instance().removeFragmentbyTag(this, ConfigType.TAB_NEWS_TAG);
            mNewFragment = null;
        }
        if (mOnliveFragment != null) {
            mFragmentTransaction.remove(mOnliveFragment);
            FragmentsManagerUtil.instance().removeFragmentbyTag(this, ConfigType.TAB_ONLIVE_TAG);
            mOnliveFragment = null;
        }
        if (mSysFragment != null) {
            mFragmentTransaction.remove(mSysFragment);
            FragmentsManagerUtil.instance().removeFragmentbyTag(this, ConfigType.TAB_MYSELF_TAG);
            mSysFragment = null;
        }
        mFragmentTransaction.commitAllowingStateLoss();
        handleAdViewShow();
    }

    /**
     * 刷新H5首页
     */
    public void refreshHomeWeb() {
        // Reloads only when the web home page exists; a native home page is left alone.
        if (mHomeUrlFragment != null)
            mHomeUrlFragment.loadView();
    }

    /**
     * 报价界面
     */
    public void showQuoteFragment() {
        // Every show method follows one pattern: set the push-ad flag and mCurrentTag, look the
        // fragment up by tag, create and register it only if it is absent, then pass it to
        // showFragment. The quote page does not allow push-ad popups.
        hasAllowPushAdsDialog = false;
        mCurrentTag = ConfigType.TAB_QUOTE_TAG;
        mQuoteFragment = (NewQuoteFragment) FragmentsManagerUtil.instance().getFragmentbyTag(this, mCurrentTag);
        if (mQuoteFragment == null) {
            mQuoteFragment = NewQuoteFragment.newInstance();
            Bundle bundle = new Bundle();
            mQuoteFragment.setArguments(bundle);
            FragmentsManagerUtil.instance().addPushMsgTabFragment(this, mQuoteFragment, mCurrentTag);
        }
        showFragment(mQuoteFragment);
    }

    /**
     * 首页界面
     */
    public void showHomeFragment(String title) {
        hasAllowPushAdsDialog = true;
        mCurrentTag = ConfigType.TAB_HOME_TAG;

        // homeFucType 1 selects the native home page. Any other value uses a web page at the
        // configured home URL; its title and URL are applied only when it is first created.
        if (ConfigUtil.instance().homeFucType() == 1) {
            mHomeFragment = (HomeFragment) FragmentsManagerUtil.instance().getFragmentbyTag(this, mCurrentTag);
            if (mHomeFragment == null) {
                mHomeFragment = HomeFragment.newInstance();
                FragmentsManagerUtil.instance().addPushMsgTabFragment(this, mHomeFragment, mCurrentTag);
            }
            // Both home variants resubscribe quotes with DataManager's subscribe code for index 0,
            // and so do the live and calendar pages.
            AppTerminal.instance().sendQuoteSubscribe(DataManager.instance().getQuoteSubscribeCode(0));
            showFragment(mHomeFragment);
        } else {
            mHomeUrlFragment = (WebFragment) FragmentsManagerUtil.instance().getFragmentbyTag(this, mCurrentTag);
            if (mHomeUrlFragment == null) {
                mHomeUrlFragment = WebFragment.newInstance();
                Bundle bundle = new Bundle();
                bundle.putString(ConfigType.CONFIG_TYPE_KEY_TAG, ConfigType.TAB_HOME_TAG);
                bundle.putString(ConfigType.CONFIG_TYPE_TITLE_TAG, title);
                bundle.putBoolean("hasTitle", true);
                bundle.putString("url", ConfigUtil.instance().getUrlPath(ConfigType.TAB_HOME_TAG));
                mHomeUrlFragment.setArguments(bundle);
                FragmentsManagerUtil.instance().addPushMsgTabFragment(this, mHomeUrlFragment, mCurrentTag);
            }
            AppTerminal.instance().sendQuoteSubscribe(DataManager.instance().getQuoteSubscribeCode(0));
            showFragment(mHomeUrlFragment);
        }
    }

    /**
     * 直播室
     */
    public void showOnliveFragment(String title) {
        hasAllowPushAdsDialog = true;
        mCurrentTag = ConfigType.TAB_ONLIVE_TAG;

        // Built like the web home page but with the live-room URL; title is used only on first
        // creation.
        mOnliveFragment = (LoginWebFragment) FragmentsManagerUtil.instance().getFragmentbyTag(this, mCurrentTag);
        if (mOnliveFragment == null) {
            mOnliveFragment = LoginWebFragment.newInstance();
            Bundle bundle = new Bundle();
            bundle.putString(ConfigType.CONFIG_TYPE_KEY_TAG, ConfigType.TAB_ONLIVE_TAG);
            bundle.putString(ConfigType.CONFIG_TYPE_TITLE_TAG, title);
            bundle.putBoolean("hasTitle", true);
            bundle.putString("url", ConfigUtil.instance().getUrlPath(ConfigType.TAB_ONLIVE_TAG));
            mOnliveFragment.setArguments(bundle);
            FragmentsManagerUtil.instance().addPushMsgTabFragment(this, mOnliveFragment, mCurrentTag);
        }
        AppTerminal.instance().sendQuoteSubscribe(DataManager.instance().getQuoteSubscribeCode(0));
        showFragment(mOnliveFragment);
    }

    /**
     * 交易界面
     */
    public void showTradeFragment(String curTag) {
        // curTag picks a trade sub-page. It is passed as "mCurTag" when the fragment is created,
        // or sent to an existing fragment's showFragment; a null or empty value keeps the current
        // sub-page.
        hasAllowPushAdsDialog = false;
        mCurrentTag = ConfigType.TAB_TRADE_TAG;
        mTradeFragment = (MainTradeFragment) FragmentsManagerUtil.instance().getFragmentbyTag(this, mCurrentTag);
        if (mTradeFragment == null) {
            mTradeFragment = MainTradeFragment.newInstance();
            if (curTag != null && !curTag.equals("")) {
                Bundle bundle = new Bundle();
                bundle.putString("mCurTag", curTag);
                mTradeFragment.setArguments(bundle);
            }
            FragmentsManagerUtil.instance().addPushMsgTabFragment(this, mTradeFragment, mCurrentTag);
        } else {
            if (curTag != null && !curTag.equals(""))
                mTradeFragment.showFragment(curTag);
        }

        showFragment(mTradeFragment);
    }

    /**
     * 资讯界面
     */
    public void showNewFragment(int position) {
        hasAllowPushAdsDialog = true;
        mCurrentTag = ConfigType.TAB_NEWS_TAG;
        mNewFragment = (MainNewsFragment) FragmentsManagerUtil.instance().getFragmentbyTag(this, mCurrentTag);
        if (mNewFragment == null) {
            mNewFragment = MainNewsFragment.newInstance("");
            // position is written into the new fragment's arguments, which requires newInstance to
            // have set a non-null arguments Bundle.
            mNewFragment.getArguments().putInt("mCurTag", position);
            FragmentsManagerUtil.instance().addPushMsgTabFragment(this, mNewFragment, mCurrentTag);
        } else {
            // On an existing fragment only a non-zero position changes the sub-page, so 0 keeps
            // whatever was already selected.
            if (position != 0)
                mNewFragment.showSelectItem(position);
        }
        showFragment(mNewFragment);

    }

    /**
     * 交易登录界面
     */
    public void showTradeLoginFragment() {
        hasAllowPushAdsDialog = false;
        // Uses its own TAB_TRADE_LOGIN_TAG, so while this page is shown mCurrentTag differs from
        // the trade tab item's tag.
        mCurrentTag = ConfigType.TAB_TRADE_LOGIN_TAG;
        mTradeLoginFragment = (TradeLoginFragment) FragmentsManagerUtil.instance().getFragmentbyTag(this, mCurrentTag);
        if (mTradeLoginFragment == null) {
            mTradeLoginFragment = TradeLoginFragment.newInstance();
            FragmentsManagerUtil.instance().addPushMsgTabFragment(this, mTradeLoginFragment, mCurrentTag);
        }
        showFragment(mTradeLoginFragment);
    }

    /**
     * 我
     */
    public void showSysFragment() {
        hasAllowPushAdsDialog = true;
        mCurrentTag = ConfigType.TAB_MYSELF_TAG;
        mSysFragment = (AppSystemFragment) FragmentsManagerUtil.instance().getFragmentbyTag(this, mCurrentTag);
        if (mSysFragment == null) {
            mSysFragment = AppSystemFragment.newInstance();
            FragmentsManagerUtil.instance().addPushMsgTabFragment(this, mSysFragment, mCurrentTag);
        }
        showFragment(mSysFragment);
    }

    public void showQuoteNewFragment() {
        // Unlike the other tabs, quote-news and calendar leave hasAllowPushAdsDialog as the
        // previous tab set it.
        mCurrentTag = ConfigType.TAB_QUOTE_NEWS_TAG;
        mQuoteNewsFragment = (QuoteNewsFragment) FragmentsManagerUtil.instance().getFragmentbyTag(this, mCurrentTag);
        if (mQuoteNewsFragment == null) {
            mQuoteNewsFragment = QuoteNewsFragment.newInstance(false,
                    AppMain.getAppString(R.string.main_menu_quote_new), 125);
            FragmentsManagerUtil.instance().addPushMsgTabFragment(this, mQuoteNewsFragment, mCurrentTag);
        }
        showFragment(mQuoteNewsFragment);
    }

    /**
     * 财经日历
     */
    public void showCalendarFragment(String title) {
        mCurrentTag = ConfigType.TAB_CALENDAR_TAG;

        // As with the web home page, the title and URL are applied only on first creation.
        mCalendarFragment = (WebFragment) FragmentsManagerUtil.instance().getFragmentbyTag(this, mCurrentTag);
        if (mCalendarFragment == null) {
            mCalendarFragment = WebFragment.newInstance();
            Bundle bundle = new Bundle();
            bundle.putString(ConfigType.CONFIG_TYPE_KEY_TAG, ConfigType.TAB_CALENDAR_TAG);
            bundle.putString(ConfigType.CONFIG_TYPE_TITLE_TAG, title);
            bundle.putBoolean("hasTitle", true);
            bundle.putString("url", ConfigUtil.instance().getUrlPath(ConfigType.TAB_CALENDAR_TAG));
            mCalendarFragment.setArguments(bundle);
            FragmentsManagerUtil.instance().addPushMsgTabFragment(this, mCalendarFragment, mCurrentTag);
        }
        AppTerminal.instance().sendQuoteSubscribe(DataManager.instance().getQuoteSubscribeCode(0));
        showFragment(mCalendarFragment);
    }

    public void refreshHomeAds(String jsonStr) {
        Logger.e("MainAcitivity  refreshHomeAds");
        // Skipped once loadedAdsPop is set; homePresenter must already exist, because it is not
        // null-checked here.
        if (!GTConfig.instance().loadedAdsPop)
            homePresenter.dealPopAdsData(jsonStr);
    }

    @Override
    public void quoteServerNotice(Boolean visible) {
        Logger.e("mainActivity quoteServerNotice " + visible);
        // Forwards the quote-server state to the quote and trade pages that exist; pages that were
        // removed or never shown get nothing.
        if (mQuoteFragment != null) {
            mQuoteFragment.quoteServerNotice(visible);
        }

        if (mTradeFragment != null) {
            mTradeFragment.quoteServerNotice(visible);
        }
    }

    @Override
    public void tradeServerNotice(Boolean visible) {
        // The base class handles the notice first; here only the quote page is told.
        super.tradeServerNotice(visible);
        Logger.e("mainActivity tradeServerNotice " + visible);
        if (mQuoteFragment != null) {
            mQuoteFragment.tradeServerNotice(visible);
        }
    }

    public void onProgressVisible(Boolean visible) {
        // Fed by the REPLY_STATUS_PROGRESS subscription and forwarded to whichever of the quote
        // and trade pages exist.
        if (mQuoteFragment != null) {
            mQuoteFragment.onProgressVisible(visible);
        }

        if (mTradeFragment != null) {
            mTradeFragment.onProgressVisible(visible);
        }
    }

    public void messageVisibility() {
        if (mSysFragment != null)
            mSysFragment.messageVisibility();
        if (mHomeTabView != null)
            mHomeTabView.refreshData();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();

    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());

        super.onStop();

    }

    @Override
    public void finish() {
        super.finish();
        // Detaches this activity from the login presenter as soon as finish is called, for example
        // when a newer instance's constructor finishes this one; onDestroy repeats the same steps.
        if (mPresenter != null) {
            mPresenter.setPresenterImpl(null);
            mPresenter.clear();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the update dialog if one exists.
        if (UpdateDialog.instance() != null) {
            UpdateDialog.instance().dismiss();
        }

        if (mPresenter != null) {
            mPresenter.setPresenterImpl(null);
            mPresenter.clear();
        }
        // Removes this instance's session-store entry, so the next constructor does not find it
        // and finish it.
        ObjectSessionStore.removeObject(getClass().getSimpleName() + mainNum);
    }

    @Override
    public void onRequestSuc(Object object) {

    }

    @Override
    public void onRequestFail(int failMsg) {

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    @Override
    protected void onSendQuote() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        Logger.e("onKeyDown = " + keyCode);
        // The back key never reaches super. The live page or web home page may consume it first
        // when it is the current tab and its onBackPressed returns true; otherwise the exit dialog
        // appears. Other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (ConfigType.TAB_ONLIVE_TAG.equals(mCurrentTag) && mOnliveFragment != null && mOnliveFragment.onBackPressed())
                return true;
            if (ConfigType.TAB_HOME_TAG.equals(mCurrentTag) && mHomeUrlFragment != null && mHomeUrlFragment.onBackPressed())
                return true;
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 退出dialog
     */
    public void showExitDialog() {
        // Created once and reused; pressing back again while it is showing does nothing.
        if (mExitDialog == null) {
            mExitDialog = PopupDoubleBtnDialog.getAppExit(this);
        }
        if (!mExitDialog.isShowing()) {
            mExitDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is checked before resultCode, so a result for request 101 never reaches the
        // home page, even with resultCode 200.
        if (requestCode == 101) {//图表界面返回后清除图表缓存
            Logger.e("图表界面返回到主面板 ");
            GTTKDataManager.instance().clearTimeData();
            GTTKDataManager.instance().clearKData();
            GTTKDataManager.instance().clearIndictor();
            AppTerminal.instance().clearAllChartCache();
        } else if (resultCode == 200) {
            // Any other request that ends with resultCode 200 is forwarded to the native home
            // page, if it exists.
            if (mHomeFragment != null) {
                mHomeFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    //以下是开启推送功能
    private void isNotificationNeedOpen() {
        // Runs only on API 19 and above, and prompts only while notifications are disabled. An
        // empty saved time means the first prompt: it is shown once while hasShowNotify is false,
        // and then the current time is saved.
        if (Build.VERSION.SDK_INT >= 19) {
            if (!NotificationUtils.instance().isNotificationEnabled(AppMain.getApp())) {
                long deviceTime = System.currentTimeMillis();
                if ("".equals(GTConfig.instance().getNotifytime())) {
                    if (!GTConfig.instance().hasShowNotify) {
                        GTConfig.instance().hasShowNotify = true;
                        new OpenNotificationDialog(this, AppMain.getApp().getString(R.string.open_notifyset_dialog_msg)).show();
                        String notifyTime = StringFormatter.instance().ms2Date(System.currentTimeMillis());
                        GTConfig.instance().saveNotifyime(notifyTime);
                    }
                } else {
                    if ("".equals(GTConfig.instance().getNotifytime())) {
                        return;
                    }
                    // Whole days since the last prompt, using integer division by 86,400,000 ms.
                    // For example, 8.5 days gives 8 and prompts again, while 7.9 days gives 7 and
                    // does not, so there are at least 8 full days between prompts.
                    long notifytime = StringFormatter.instance().Date2ms(GTConfig.instance().getNotifytime());
                    long day = (deviceTime - notifytime) / (24 * 3600 * 1000); //天

                    if (day > 7) {
                        new OpenNotificationDialog(this, AppMain.getApp().getString(R.string.open_notifyset_dialog_msg)).show();
                        String notifyTime = StringFormatter.instance().ms2Date(System.currentTimeMillis());
                        GTConfig.instance().saveNotifyime(notifyTime);
                    }
                }
            } else {
                // With notifications enabled, the saved time is cleared and hasShowNotify is set,
                // so a later disable gets no first-time prompt while that flag stays true.
                GTConfig.instance().saveNotifyime("");
                GTConfig.instance().hasShowNotify = true;
            }
        }
    }

    private void requestPermissionsByRole() {
        // Runs only for account type 1, and only once. hasLoadAuthRole is set before the request
        // so repeat calls return, and it is reset on failure so a later call can retry.
        if (GTConfig.instance().getAccountType() != 1) {
            return;
        }
        if (GTConfig.instance().hasLoadAuthRole) {
            return;
        }

        GTConfig.instance().hasLoadAuthRole = true;
        mHttpPresenter = new HttpPresenter();
        mHttpPresenter.requestAuthRole(this, new ReqCallBack() {
            @Override
            public void onReqSuccess(Object result) {
                // Maps the result's string form: "1" becomes black_list, "2" becomes danger_list,
                // and anything else becomes normal_list.
                String authRole = "normal_list";
                String resultStr = result.toString();
                if (resultStr.equals("1")) {
                    authRole = "black_list";
                } else if (resultStr.equals("2")) {
                    authRole = "danger_list";
                } else {
                    authRole = "normal_list";
                }
                // Permissions are requested only when some activity is current and it is not
                // AppCaptureActivity. Otherwise the role is dropped, and because the flag stays
                // set it is not requested again.
                Activity activity = AppActivities.getSingleton().currentActivity();
                if (activity != null) {
                    if (activity instanceof AppCaptureActivity) {
                        return;
                    }
                    PermissionsUtils.getInstance().requestPermissions(MainActivity.this, authRole);
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                GTConfig.instance().hasLoadAuthRole = false;
            }
        });
    }

}
