/*
 * Shows one web page inside a tab or screen and bridges it to native features. onCreate reads the
 * URL and a config key. initLayoutView sets up the web view, adds query parameters and posts
 * loadView, which prefers a local index page and starts a 30-second timeout. onFinishedPage and
 * onErrorPage cancel that timeout, report once per load over UDP, and drive the progress bar and
 * error view. Methods marked JavascriptInterface serve the page as uiObject; their results return
 * through activity results, permission callbacks and javascript: calls.
 */
package gw.com.android.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.fxmj01.fx.R;
import com.velvino.android.rxbus.RxBus;
import com.megvii.licensemanager.Manager;
import com.megvii.livenessdetection.LivenessLicenseManager;
import com.megvii.livenesslib.LivenessActivity;
import com.megvii.livenesslib.util.ConUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.networkbench.agent.impl.instrumentation.NBSWebChromeX5Client;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.yanzhenjie.permission.AndPermission;

import gw.com.android.app.ActivityManager;
import gw.com.android.app.AppContances;
import gw.com.android.app.AppMain;
import gw.com.android.app.GTConfig;
import gw.com.android.model.ConfigSettingDeal;
import gw.com.android.model.ConfigType;
import gw.com.android.model.ConfigUtil;
import gw.com.android.model.DataManager;
import gw.com.android.presenter.AppActivityPresenter;
import gw.com.android.presenter.LocalHtmlPresenter;
import gw.com.android.presenter.WebPresenter;
import gw.com.android.terminal.AppTerminal;
import gw.com.android.terminal.GTSDataListener;
import gw.com.android.ui.dialog.AINotificationDialog;
import gw.com.android.ui.dialog.JumpPermissionManageDialog;
import gw.com.android.ui.dialog.PopupConfirmDialog;
import gw.com.android.ui.dialog.SelectPhotoPopWindow;
import gw.com.android.ui.dialog.SharePopWindow;
import gw.com.android.ui.trade.TradeBusiness;
import gw.com.android.ui.views.AccountLockingView;
import gw.com.android.ui.views.CommonTitleBar;
import gw.com.android.utils.CalendarSetUtils;
import gw.com.android.utils.CampaignUtil;
import gw.com.android.utils.ChannelUtil;
import gw.com.android.utils.ImageUtil;
import gw.com.android.utils.MobclickEventUtlis;
import gw.com.android.utils.NotificationUtils;
import gw.com.android.utils.SensorsEventUtils;
import gw.com.android.utils.permissions.PermissionsUtils;
import gw.com.android.utils.udpsocket.UDPClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import www.com.library.app.AppActivities;
import www.com.library.app.Logger;
import www.com.library.app.ObjectSessionStore;
import www.com.library.app.PushMsgTabFragment;
import www.com.library.model.DataItemDetail;
import www.com.library.util.AESCrypto;
import www.com.library.util.CommonUtils;
import www.com.library.util.DeviceUtil;
import www.com.library.util.NetworkMonitor;
import www.com.library.util.PermissionUtil;
import www.com.library.view.BtnClickListener;
import www.com.library.view.ProgressBarLoading;
import www.com.library.view.RecyclerClickListener;
import www.com.library.view.X5WebView;

/**
 * Implements PlatformActionListener so share outcomes come back to this fragment, which passes
 * them to mHandler and from there to the page.
 */
@NBSInstrumented
public class WebFragment extends PushMsgTabFragment implements PlatformActionListener {
    /**
     * Trace unit field for the performance instrumentation that wraps the lifecycle methods; the
     * fragment's own code never reads it.
     */
    public NBSTraceUnit _nbs_trace;

    @BindView(R.id.main_tab_title_bar)
    CommonTitleBar mTitleBar;
    @BindView(R.id.top_progress)
    ProgressBarLoading mTopProgress;
    @BindView(R.id.webview)
    X5WebView mWebView;
    @BindView(R.id.error_layout)
    View mErrorView;
    @BindView(R.id.locking_tips_layout)
    AccountLockingView mAccountLockingView;

    //自定义进度环
    @BindView(R.id.loading_progress_view)
    View mProgressView;

    @BindView(R.id.top_divide)
    View topView;

    /**
     * The arguments start empty. Callers must add url, key, title, item and hasTitle, because
     * onCreate calls key.length() whenever arguments exist.
     */
    public static WebFragment newInstance() {
        WebFragment fragment = new WebFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    protected String url;
    private boolean hasTitle = false;
    private String title = "";
    protected String key;
    /**
     * loadView sets this and the first finish or error callback clears it, so each load reports
     * over UDP at most once, even when the page fires several finish events.
     */
    protected boolean isNeedUDP = false;
    public DataItemDetail mItem;

    private SharePopWindow mSharePopwindow;
    /**
     * True while the progress bar animates from 80 to 100. It stops later progress callbacks such
     * as 90 or 100 from restarting that animation.
     */
    private boolean isContinue = false;//进度条加载中未处理其他进度代码中断

    /**
     * Set right after loadUrl in loadView and passed to every sendUDP call, so the load duration
     * can be measured from it.
     */
    protected long startTime = 0; // 页面加载开始时间
    /**
     * Cookies of the last finished URL. overrideUrlLoading hands them to
     * WebPresenter.dealUrlOperate when the page navigates.
     */
    protected String CookieStr = "";

    private WebPresenter mWebPresenter;


    /**
     * Name of the local copy of this page, taken from the HTML config entry for key. loadView and
     * the offline check in initLayoutView use it to prefer a local index page.
     */
    private String localHtmlDirectory = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The trace start must come before super.onCreate and pair with fragmentOnCreateEnd at the
        // end, so the whole method is timed.
        NBSTraceEngine.startTracingInFragment(getClass().getName());

        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            url = getArguments().getString("url");
            key = getArguments().getString(ConfigType.CONFIG_TYPE_KEY_TAG);
            title = getArguments().getString(ConfigType.CONFIG_TYPE_TITLE_TAG);
            mItem = getArguments().getParcelable("item");
            hasTitle = getArguments().getBoolean("hasTitle");

            // key must be non-null whenever arguments exist. A non-empty local directory value in
            // the config entry replaces the field; otherwise the field keeps its initial value.
            if (key.length() > 0) {
                JSONObject mJSONObject = ConfigUtil.instance().getHtmlUrlObject().optJSONObject(key);

                if (mJSONObject != null ) {
                    if (mJSONObject.optString(ConfigType.LOCAL_DIRECTORY_NAME_TAG) != null &&
                            mJSONObject.optString(ConfigType.LOCAL_DIRECTORY_NAME_TAG).length() > 0)
                        localHtmlDirectory = mJSONObject.optString(ConfigType.LOCAL_DIRECTORY_NAME_TAG);
                }
            }

            Logger.e("WebFragment 进入网页，网页本地缓存地址为 ：" + localHtmlDirectory);
        }

        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),"gw.com.android.ui.WebFragment");

        // mRootView, the base-class field, is returned rather than the value super.onCreateView
        // returns. The instrumentation begin and end calls wrap it.
        super.onCreateView(inflater, container, savedInstanceState);
        View mView = mRootView;

        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),container,"gw.com.android.ui.WebFragment");
        return mView;
    }

    @Override
    protected void initViewData() {
    }

    @Override
    protected void initLayoutView() {
        // The views must be bound before any code below touches mTitleBar, mErrorView or mWebView.
        ButterKnife.bind(this, mRootView);
        BaseActivity mActivity = (BaseActivity) getActivity();
        if (mActivity != null)
            mActivity.setTransparentBar(false);

        mWebPresenter = new WebPresenter();

        // With hasTitle, the bar shows the argument title without a back button. The home tab
        // hides the bar and asks for a transparent status bar; other keys show the bar with a
        // refresh button.
        if (hasTitle) {
            mTitleBar.setLeftButtonVisible(false);
            mTitleBar.setAppTitle(title);

            //对首页顶部进行单独处理
            if (key.equals(ConfigType.TAB_HOME_TAG)) {
                mTitleBar.setVisibility(View.GONE);
                if (mActivity != null)
                    mActivity.setTransparentBar(true);
            }else {
                mTitleBar.setVisibility(View.VISIBLE);
                mTitleBar.setRightResource(R.mipmap.a_nav_refresh,0);
            }

            mTitleBar.setBtnClickListener(new BtnClickListener() {
                @Override
                public void onBtnClick(int viewId) {
                    switch (viewId) {
                        case R.id.title_left_btn:
                            // The left button steps back through web history while it can. Once
                            // history is used up, it hides the whole title bar instead.
                            if(mWebView.canGoBack()){
                                mTitleBar.setLeftButtonVisible(true);
                                mWebView.goBack();
                            }else{
                                mTitleBar.setVisibility(View.GONE);
                                mTitleBar.setLeftButtonVisible(false);
                            }
                            break;
                        case R.id.title_right_btn:
                            refreshView();
                            break;
                    }
                }
            });
        } else {
            mTitleBar.setVisibility(View.GONE);
        }

        mErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The instrumentation enter and exit hooks must pair, so the early return for a
                // fast double click also calls both exit hooks.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (CommonUtils.isFastDoubleClick()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                refreshView();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Forgot-password opens a new web page activity built from a config item. Contact opens
        // the service centre with AccountIsLocked as the source tag.
        mAccountLockingView.setBtnClickListener(new AccountLockingView.TipsBtnClickListener() {
            @Override
            public void onBtnClick(int viewId) {
                switch (viewId) {
                    case R.id.tv_tip1://忘记密码
                        DataItemDetail mDataItem = new DataItemDetail();
                        mDataItem.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, ConfigType.FORGET_PWD_TAG);
                        mDataItem.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_URL_TAG);
                        mDataItem.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.forget_title));
                        ActivityManager.showWebPageActivity(getActivity(), mDataItem, AppMain.getAppString(R.string.btn_back));
                        break;
                    case R.id.tv_tip2://联系客服
                        new ConfigSettingDeal().openContact(getActivity(), ConfigType.SERVICE_CENTER_TAG, "AccountIsLocked");
                        break;
                }
            }
        });


        //无网络时显示错误页，存在本地网页时不显示
        boolean hasNetWork = NetworkMonitor.hasNetWork();
        // Offline, the error view shows unless a local index page exists, because loadView can
        // still show the local page without a network.
        if (!hasNetWork) {
            mErrorView.setVisibility(View.VISIBLE);
            if (LocalHtmlPresenter.existsIndexHtml(localHtmlDirectory)) {
                mErrorView.setVisibility(View.GONE);
            }
        } else {
            mErrorView.setVisibility(View.GONE);

        }

        try {
            // Hardware acceleration is requested on the host window. Any failure is only printed,
            // so page setup continues.
            if (android.os.Build.VERSION.SDK_INT >= 11) {
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Makes sure the directory from ImageUtil.getDirPath exists, creating parent folders as
        // needed.
        fixDirPath();

        //初始化X5WebView相关信息
        x5WebviewInit();

        //增加神策的H5打通信息
        SensorsDataAPI.sharedInstance().showUpX5WebView(mWebView, true);

        if (url != null && url.length() > 0) {
            if (url.contains("?")) {
                url = url + "&deviceId=" + GTConfig.instance().deviceId;//设备ID
            } else {
                url = url + "?deviceId=" + GTConfig.instance().deviceId;//设备ID
            }
        }

        url = url + "&terminal=android&version=120";

        // Loading is posted to the web view's queue, so it runs after the current setup finishes
        // and the view is attached.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                loadView();
            }
        });


        // createInstance must run before getInstance, because the sync manager does not exist
        // until it is created.
        CookieSyncManager.createInstance(getActivity());
        CookieSyncManager.getInstance().sync();

        // Only logs whether the payment app is installed; nothing here uses the result.
        Logger.e("checkAliPayInstalled::" + checkAliPayInstalled());
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sys_webview;
    }

    @Override
    public void onSendQuote() {
        // Subscribes quotes for the code that DataManager returns at index 0.
        AppTerminal.instance().sendQuoteSubscribe(DataManager.instance().getQuoteSubscribeCode(0));
    }

    private void x5WebviewInit(){

        // The web view must be set up and configured before any page loads, because loadView runs
        // only later from the posted runnable.
        X5WebView.setSmallWebViewEnabled(true);
        mWebView.initView(mWebView);

        // 获得WebSettings对象
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setAllowFileAccess(true); // 设置允许访问文件数据
        webSettings.setLayoutAlgorithm(com.tencent.smtt.sdk.WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        webSettings.setSupportZoom(true); // 支持缩放
        webSettings.setBuiltInZoomControls(true);

        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(false);// 不支持多窗口

        webSettings.setAppCacheEnabled(true);// 开启Application Caches
        webSettings.setDomStorageEnabled(true);// 开启DOM storage API功能
        // JavaScript must stay enabled for the uiObject bridge and the javascript: callbacks this
        // fragment sends.
        webSettings.setJavaScriptEnabled(true);// 设置支持javascript
        webSettings.setGeolocationEnabled(true);// 设置启用地理定位
        webSettings.setSavePassword(false);

        // The app cache has no size limit. Cache, database and geolocation stores go to private
        // app directories, since getDir mode 0 is MODE_PRIVATE.
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE); // 设置缓冲大小
        webSettings.setAppCachePath(getActivity().getDir("appcache", 0).getPath());
        webSettings.setDatabasePath(getActivity().getDir("databases", 0).getPath());
        webSettings.setGeolocationDatabasePath(getActivity().getDir("geolocation", 0).getPath());
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);

        // Exposes this fragment to page script as uiObject; the page calls the methods marked
        // JavascriptInterface below.
        mWebView.addJavascriptInterface(this, "uiObject");
        String orignalUserAgent = webSettings.getUserAgentString();
        // Appends ";gts2App" to the original agent string, so pages can tell they are running
        // inside the app.
        webSettings.setUserAgentString(orignalUserAgent + ";gts2App");

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Any SSL certificate error cancels the request instead of going on with it.
                sslErrorHandler.cancel();
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                // onFinishedPage runs before the superclass callback.
                onFinishedPage(url);
                super.onPageFinished(webView, url);
            }

            @Override
            public void onReceivedError(WebView webView, int i, String s, String s1) {
                onErrorPage();
                super.onReceivedError(webView, i, s, s1);
            }

            // Returning true stops the web view from loading the URL itself; URLs that no handler
            // accepts get the default behaviour.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // URL已被本类处理时返回true
                if (overrideUrlLoading(url)) {
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
        });

        mWebView.setWebChromeClient(new ReWebChomeClient());
    }

    /**
     * Reports success (1) for the tracked page type that matches key, then cancels the timeout.
     * The content is shown only if the timeout has not fired, so a finish that arrives after a
     * timeout leaves the error view up.
     */
    public void onFinishedPage(String url) {
        if (isNeedUDP) {
            if (key.equals(ConfigType.ADD_LOGIN_REAL_TAG) ||
                    key.equals(ConfigType.ADD_LOGIN_DEMO_TAG)) {//开户页面
                UDPClient.sendUDP(UDPClient.PageType.OPENACCOUNT_PAGE, 1, startTime);
            } else if (key.equals(ConfigType.HOT_ACTIVE_TAG)) {//活动
                UDPClient.sendUDP(UDPClient.PageType.HOTACTIVITY_PAGE, 1, startTime);
            } else if (key.equals(ConfigType.TAB_ONLIVE_TAG)) {//直播
                UDPClient.sendUDP(UDPClient.PageType.CHAT_PAGE, 1, startTime);
            } else if (key.equals(ConfigType.RECOMMENDED_TAG)) {//推荐
                UDPClient.sendUDP(UDPClient.PageType.RECOMMENDED_PAGE, 1, startTime);
            }else if (key.equals(ConfigType.DEPOSIT_TAG)) {//入金
                UDPClient.sendUDP(UDPClient.PageType.DEPOSIT_PAGE, 1, startTime);
            }else if (key.equals(ConfigType.DRAW_TAG)) {//提金
                UDPClient.sendUDP(UDPClient.PageType.DRAWA_PAGE, 1, startTime);
            }
            isNeedUDP = false;
        }

        cancelTask();

        if (!isTimeOut) {
            mErrorView.setVisibility(View.GONE);
            mWebView.setVisibility(View.VISIBLE);
        }

        Logger.i("WebFragment onPageFinished() " + url);
        AppTerminal.instance().writeLog("WebFragment","加载完成 onPageFinished, url = " + url);

        // Reads the cookies for the finished URL and keeps them in CookieStr for later URL
        // routing.
        CookieStr = CookieManager.getInstance().getCookie(url);

        System.out.println("WebFragment CookieStr length = " + (CookieStr == null ? 0 : CookieStr.length()));
    }

    /**
     * Both the web view error callback and the timeout handler call this. It reports failure (0)
     * once per load, then swaps the web view for the error view and runs the error animation.
     */
    public void onErrorPage() {
        if (isNeedUDP) {
            if (key.equals(ConfigType.ADD_LOGIN_REAL_TAG) ||
                    key.equals(ConfigType.ADD_LOGIN_DEMO_TAG)) {//开户页面
                UDPClient.sendUDP(UDPClient.PageType.OPENACCOUNT_PAGE, 0, startTime);
            } else if (key.equals(ConfigType.HOT_ACTIVE_TAG)) {//活动
                UDPClient.sendUDP(UDPClient.PageType.HOTACTIVITY_PAGE, 0, startTime);
            } else if (key.equals(ConfigType.TAB_ONLIVE_TAG)) {//直播
                UDPClient.sendUDP(UDPClient.PageType.CHAT_PAGE, 0, startTime);
            } else if (key.equals(ConfigType.RECOMMENDED_TAG)) {//推荐
                UDPClient.sendUDP(UDPClient.PageType.RECOMMENDED_PAGE, 0, startTime);
            }else if (key.equals(ConfigType.DEPOSIT_TAG)) {//入金
                UDPClient.sendUDP(UDPClient.PageType.DEPOSIT_PAGE, 0, startTime);
            }else if (key.equals(ConfigType.DRAW_TAG)) {//提金
                UDPClient.sendUDP(UDPClient.PageType.DRAWA_PAGE, 0, startTime);
            }
            isNeedUDP = false;
        }

        cancelTask();
        // finishOperation(true) hides the error view, so the view is shown again just after.
        // errorOperation later calls finishOperation(false) when its animation ends.
        finishOperation(true);
        mProgressView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.VISIBLE);//显示错误信息
        mWebView.setVisibility(View.GONE);
        errorOperation();//loading操作
        Logger.i("WebFragment 加载失败：onReceivedError");
        AppTerminal.instance().writeLog("WebFragment","加载失败 onReceivedError, url = " + url);

        // The toast shows only while the fragment is resumed, not hidden and attached, so a
        // failing background tab shows nothing.
        if (isResumed() && !isHidden() && getActivity() != null)
            showToastPopWindow(ConfigUtil.instance().getErrorConfigObject().optString(ConfigType.SERVER_ERROR_1012));
    }

    @Override
    public void onResume() {

        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),"gw.com.android.ui.WebFragment");

        super.onResume();

        // Starts page analytics. onPause ends them with the same key and URL checks, so start and
        // end events always match.
        onStartPage();

        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),"gw.com.android.ui.WebFragment");
    }

    /**网页监听开始方法**/
    private void onStartPage(){
        // Key checks run first, then URL substrings, and the first match wins; for example, a
        // calendar URL under the live key counts as the live page.
        if (key.equals(ConfigType.TAB_ONLIVE_TAG)) {//直播
            //统计分析直播页面
            MobclickEventUtlis.MobclickStartPage(MobclickEventUtlis.PageEvent.ONLIVE.getValue());
        }else if(key.equals(ConfigType.DEPOSIT_TAG)||key.equals(ConfigType.DRAW_TAG)){
            //统计分析入金兑现页面
            MobclickEventUtlis.MobclickStartPage(MobclickEventUtlis.PageEvent.DEPOSIT_DRAWAL.getValue());
        }else if(key.equals(ConfigType.ADS_DETAIL_TAG)){
            //统计分析广告详情页面
            MobclickEventUtlis.MobclickStartPage(MobclickEventUtlis.PageEvent.HOME_ADS_DETAIL.getValue());
        }else if(url!=null&&url.contains("zh/calendar")){
            //统计分析经济日历页面
            MobclickEventUtlis.MobclickStartPage(MobclickEventUtlis.PageEvent.HOME_CALENDAR.getValue());
        }else if(url!=null&&url.contains("consulting")){
            //统计分析市场咨询页面
            MobclickEventUtlis.MobclickStartPage(MobclickEventUtlis.PageEvent.HOME_CONSULTING.getValue());
        }

        // The session resume is reported for every key, including keys with no named page.
        MobclickEventUtlis.MobclickOnResume(getActivity());

    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(),isVisible());

        super.onPause();

        onEndPage();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On becoming visible again, page analytics restart and the status bar style is restored.
        // On the home tab it follows the title bar's visibility; on any other key it is never
        // transparent.
        if (!hidden) {
            onStartPage();
            BaseActivity mActivity = (BaseActivity) getActivity();
            if (mActivity != null){
                if (key.equals(ConfigType.TAB_HOME_TAG)){
                    if (mTitleBar.getVisibility() == View.VISIBLE) {
                        mActivity.setTransparentBar(false);
                    }else {
                        mActivity.setTransparentBar(true);
                    }
                }else {
                    mActivity.setTransparentBar(false);
                }
            }
        } else {
            onEndPage();
        }
    }

    /**网页监听结束方法**/
    private void onEndPage(){
        if (key.equals(ConfigType.TAB_ONLIVE_TAG)){//直播
            //统计分析直播页面
            MobclickEventUtlis.MobclickEndPage(MobclickEventUtlis.PageEvent.ONLIVE.getValue());
        }else if(key.equals(ConfigType.DEPOSIT_TAG)||key.equals(ConfigType.DRAW_TAG)){
            //统计分析入金兑现页面
            MobclickEventUtlis.MobclickEndPage(MobclickEventUtlis.PageEvent.DEPOSIT_DRAWAL.getValue());
        }else if(key.equals(ConfigType.ADS_DETAIL_TAG)){
            //统计分析广告详情页面
            MobclickEventUtlis.MobclickEndPage(MobclickEventUtlis.PageEvent.HOME_ADS_DETAIL.getValue());
        }else if(url!=null&&url.contains("zh/calendar")){
            //统计分析经济日历页面
            MobclickEventUtlis.MobclickEndPage(MobclickEventUtlis.PageEvent.HOME_CALENDAR.getValue());
        }else if(url!=null&&url.contains("consulting")){
            //统计分析市场咨询页面
            MobclickEventUtlis.MobclickEndPage(MobclickEventUtlis.PageEvent.HOME_CONSULTING.getValue());
        }

        MobclickEventUtlis.MobclickOnPause(getActivity());
    }

    /*
     * 内部化URL处理函数，返回true表示URL已被处理
     */
    public boolean overrideUrlLoading(String url) {
        // Tries three handlers in order: custom app URLs (given the current cookies), the
        // toWixinPay check, then URLs that map to native activities. The first handler that
        // accepts the URL ends the chain.
        Logger.i("WebFragment 跳转的URL:" + url);

        if (mWebPresenter.dealUrlOperate(key, getActivity(), url,CookieStr)) {//自定义URL的地址
            return true;
        } else if (mWebPresenter.toWixinPay((BaseActivity) getActivity(), url)) {//微信支付
            return true;
        } else  if (AppActivityPresenter.dealUrlToActiviy((BaseActivity) getActivity(), url)) {//跳转至新页面
            return true;
        }
        return false;
    }

    /**
     * 复制的方法
     * @param context
     */
    public void copy(String content, Context context) {
        // Puts the trimmed text on the clipboard; content must be non-null.
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(content.trim());
    }

    /**
     * 检测支付宝是否安装
     * @return
     */
    @android.webkit.JavascriptInterface
    public boolean checkAliPayInstalled() {
        // Checks whether any installed activity handles this URI scheme. It needs an attached
        // fragment, because it uses the activity's package manager.
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(getActivity().getPackageManager());
        return componentName != null;
    }

    /*
     * 分享内容
     */
    @android.webkit.JavascriptInterface
    public void shareContent(final String title, final String content, final String url, final String imageUrl) {
        Logger.e("WebFragment 分享的内容shareContent ：title == " + title + ", content = " + content + ", url = " + url + ", imageUrl = " + imageUrl);
        if (getActivity() != null && !getActivity().isFinishing()) {// 引用的Activity是否为空

            // Bridge methods can be called off the main thread, so the popup is created and shown
            // through runOnUiThread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The popup is built once and reused by later calls. Its copy item copies the
                    // processed URL and shows a toast; any other item starts a share with this
                    // fragment as the result listener.
                    if (mSharePopwindow == null) {
                        mSharePopwindow = new SharePopWindow(getActivity(), AppContances.SHARE_RECOMMEND_TYPE, null, null, new RecyclerClickListener() {
                            @Override
                            public void onClick(int position, DataItemDetail item) {
                                if (mSharePopwindow.getTitleId(position) == R.string.app_share_copy) {//复制链接
                                    copy(ConfigUtil.instance().getDealStrUrl(url), getActivity());
                                    showToastPopWindow(AppMain.getAppString(R.string.app_share_copy_success));
                                } else {
                                    mSharePopwindow.onShareFun(mSharePopwindow.getTitleId(position), title, content, ConfigUtil.instance().getDealStrUrl(url), imageUrl, WebFragment.this);
                                }
                            }
                        });
                    }
                    mSharePopwindow.show();
                }
            });
        }
    }

    /*
    *  打开APP的所有参数
    */
    @android.webkit.JavascriptInterface
    public String getInfo() {

        // Builds the JSON the page receives. It holds the account name, a token, account and real
        // types, channel, campaign, first-login and real-account flags, version code, device id,
        // platform name and type, and a fixed companyId of 1.
        boolean mFirstLogin = true;

        JSONObject mJsonObject = new JSONObject();
        //账号名
        String mAccountName = DataManager.instance().mAccount.getString("Name");

        int accountType = GTConfig.instance().getAccountType();

        String realType = GTConfig.instance().getStringValue(GTConfig.instance().mCurName + "real_Type");

        //渠道
        String channel = (new ChannelUtil()).getChannel(AppMain.getApp());
        //活动
        String campaign = (new CampaignUtil()).getCampaign(AppMain.getApp());

        //是否第一次登录
        if(!TextUtils.isEmpty(mAccountName)){
            // The first-login flag is stored per account under "<name>_localFirstLogin" and
            // defaults to true; with no account name it stays true.
            mFirstLogin = GTConfig.instance().getBooleanValue(mAccountName + "_localFirstLogin", true);
        }

        //账户是否有真实账号
        boolean hasReal = GTConfig.instance().getBooleanValue("realAccountLogined", false);

        //获取app版本号
        int version = DeviceUtil.instance().appVersionCode( AppMain.getApp());

        //密码
        String cookies = GTConfig.instance().mUserPwd;
        // The stored user password goes through AESCrypto.Encrypt before it is sent as token; an
        // empty password skips encryption.
        if (!TextUtils.isEmpty(cookies)) {
            try {
                cookies = AESCrypto.Encrypt(cookies);
            } catch (Exception mEx) {
                Logger.e(mEx);
            }
        }

        // A JSONException on any put is only logged, and the object keeps whatever keys were
        // already added.
        try {
            mJsonObject.put("account", mAccountName);
            mJsonObject.put("token", cookies);
            mJsonObject.put("accountType", accountType);
            mJsonObject.put("realType", realType);
            mJsonObject.put("channel", channel);
            mJsonObject.put("campaign", campaign);
            mJsonObject.put("firstLogin", mFirstLogin);
            mJsonObject.put("hasReal", hasReal);
            mJsonObject.put("version", version);
            mJsonObject.put("deviceId", GTConfig.instance().deviceId);
            mJsonObject.put("platformName", AppMain.getAppString(R.string.gts2_app_name)+AppMain.getApp().getPackageName());
            mJsonObject.put("companyId", 1);
            mJsonObject.put("platformType", AppMain.getAppString(R.string.platform_type));
        } catch (JSONException mEx) {
            Logger.e("WebFragment getInfo", mEx);
        }

        // The instanceof test always holds, so the instrumented toString is the branch that runs.
        return (mJsonObject instanceof JSONObject)?NBSJSONObjectInstrumentation.toString( mJsonObject ):mJsonObject.toString();
    }

    /*
    *  H5开户事件上报神策
    */
    @android.webkit.JavascriptInterface
    public void h5AppOpenAccount(String params) {
        // Passes the page's open-account parameters on to the analytics event, together with the
        // analytics anonymous id.
        SensorsEventUtils.h5AppOpenAccount(SensorsDataAPI.sharedInstance().getAnonymousId(),params);
    }

    /**
     * H5返回原生页面
     */
    @android.webkit.JavascriptInterface
    public void backAction(){
        // Closes the topmost activity unless it is MainActivity, so a page shown as a main tab
        // does not close the app's main screen.
        BaseActivity mActivity = (BaseActivity)AppActivities.getSingleton().currentActivity();
        if (mActivity != null){
            if (!(mActivity instanceof MainActivity)){
                mActivity.finish();
            }
        }
    }

    /*
     * 日历设置
     */
    @android.webkit.JavascriptInterface
    public void doCalendarReminder(final String eventTitle, final String date, String remindDate) {
        Logger.e("日历设置doCalendarReminder ：eventTitle == " + eventTitle + ", date = " + date + ", minutes = " + remindDate);
        if (getActivity() != null && !getActivity().isFinishing()) {// 引用的Activity是否为空
            // remindDate must be a decimal integer string. It is parsed on the calling thread
            // before the permission flow is posted to the UI thread.
            final int minutes = Integer.parseInt(remindDate);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    requestCalendarPermission(eventTitle, date, minutes);
                }
            });
        }
    }

    /*
   *  原生页面跳转
   */
    @android.webkit.JavascriptInterface
    public void pushNativePage(final String params) {
        // Needs an attached activity; AppActivityPresenter reads the target page from params on
        // the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppActivityPresenter.dealWebviewJsFunc(getActivity(),params);
            }
        });
    }

    /**
     * 在浏览器中打开URL
     * @param url
     */
    @android.webkit.JavascriptInterface
    public void newBrowser(String url) {
        // Opens the URL in whichever app handles browsable VIEW intents.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse(url));
        getActivity().startActivity(intent);
    }
    @android.webkit.JavascriptInterface
    public void goTrade(int typeId) {
        // Looks up the quote model by type id. checkTradable handles a null result by sending the
        // user to the quote tab.
        DataItemDetail mTradeDetail = DataManager.instance().getTickModel(typeId);
        onTradeClick(mTradeDetail);
    }

    /*
    *  检测消息通知是否开启
    */
    @android.webkit.JavascriptInterface
    public String isNotificationNeedOpen() {
        // Returns "1" when notifications are enabled; otherwise returns "0" and shows a dialog
        // about turning them on.
        String result = "0";
        if (NotificationUtils.instance().isNotificationEnabled(AppMain.getApp())) {
            result = "1";
        } else {
            new AINotificationDialog(getActivity()).show();
        }

        return result;
    }

    // ===============================================================MEG启动

    /**
     * MEG功能回调
     */
    @android.webkit.JavascriptInterface
    public void megLive() {
        // Starts the liveness flow: license fetch, then camera permission, then LivenessActivity
        // with request code 103.
        if (getActivity() != null && !getActivity().isFinishing()) {// 引用的Activity是否为空
            netWorkWarranty();
        }
    }

    /**
     * Moves worker-thread and share results onto the looper of the thread that built the fragment.
     * Codes 0 to 2 track the liveness license fetch. Codes 1011 to 1013 report share outcomes;
     * success and failure also call callbackShare in the page with '1' or '0'.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:// 开始网络授权
                    if(mProgressView!=null)
                        mProgressView.setVisibility(View.VISIBLE);
                    break;
                case 1:// 联网授权成功
                    if(mProgressView!=null)
                        mProgressView.setVisibility(View.GONE);
                    requestCameraPerm();
                    break;
                case 2:// 联网授权失败
                    if(mProgressView!=null)
                        mProgressView.setVisibility(View.GONE);
                    showToastPopWindow("联网授权失败！请检查网络或找服务商");
                    break;
                case 1011:// 分享成功
                    showToastPopWindow(AppMain.getAppString(R.string.app_share_success));
                    mWebView.loadUrl("javascript:callbackShare('1')");
                    break;
                case 1012:// 分享失败
                    showToastPopWindow(AppMain.getAppString(R.string.app_share_fail) + msg.obj);
                    mWebView.loadUrl("javascript:callbackShare('0')");
                    break;
                case 1013:// 分享取消
                    showToastPopWindow(AppMain.getAppString(R.string.app_share_cancel));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 联网授权
     */
    private void netWorkWarranty() {
        // The license fetch runs on a plain thread because it uses the network. It posts 0 first
        // to show the spinner, then 1 if the cached license check returns above zero afterwards,
        // else 2.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(0);
                String uuid = ConUtil.getUUIDString(getActivity());

                Manager manager = new Manager(getActivity());
                LivenessLicenseManager licenseManager = new LivenessLicenseManager(getActivity());
                manager.registerLicenseManager(licenseManager);
                manager.takeLicenseFromNetwork(uuid);
                if (licenseManager.checkCachedLicense() > 0)
                    mHandler.sendEmptyMessage(1);
                else
                    mHandler.sendEmptyMessage(2);
            }
        }).start();
    }

    /**
     * 请求相机权限
     */
    private void requestCameraPerm() {
        // If camera access is denied, only a toast is shown.
        if (AndPermission.hasPermissions(this, Manifest.permission.CAMERA)) {
            enterNextPage();
        } else {
            PermissionsUtils.getInstance().requestPermission(this, new PermissionsUtils.IPermissionsResult() {
                @Override
                public void passPermissons(List<String> permissions) {
                    enterNextPage();
                }

                @Override
                public void forbitPermissons(List<String> permissions) {
                    showToastPopWindow("获取相机权限失败");
                }
            }, Manifest.permission.CAMERA);
        }

    }

    private void enterNextPage() {
        Intent intent = new Intent(getActivity(), LivenessActivity.class);
        // Request code 103 sends the liveness result to VerifyResult through onActivityResult.
        startActivityForResult(intent, 103);
    }

    // ==========================分享=================================

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // The handler is null-checked because onDestroy sets it to null while share callbacks may
        // still arrive.
        if (mHandler != null)
            mHandler.sendEmptyMessage(1011);
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        throwable.printStackTrace();
        Message msg = new Message();
        msg.what = 1012;
        msg.obj = throwable.getMessage();
        if (mHandler != null)
            mHandler.sendMessage(msg);
    }

    @Override
    public void onCancel(Platform platform, int i) {
        if (mHandler != null)
            mHandler.sendEmptyMessage(1013);
    }

    @Override
    public void registerRxBus() {
        // bindSubscription ties the subscription to the base class, and observeOn delivers updates
        // on the main thread.
        super.registerRxBus();

        //本地网页文件更新后，若为当前网页则重新加载
        bindSubscription(RxBus.getInstance().register("REPLY_RFRESH_LOCAL_HTML", String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String updatedName) throws Exception {
                        Logger.e("WebFragment 当前网页本地文件名 localHtmlDirectory = " + localHtmlDirectory + ", 更新文件名 = " + updatedName);
                        // Reloads only when the updated directory name equals this page's
                        // non-empty local directory.
                        if (localHtmlDirectory != null && updatedName != null && localHtmlDirectory.length() > 0 && localHtmlDirectory.equals(updatedName))
                            loadView();
                    }
                }));
    }


    /*
     * 加载页面
     */
    public void loadView() {
        if (!NetworkMonitor.hasNetWork() && !LocalHtmlPresenter.existsIndexHtml(localHtmlDirectory)) {//无网络且无本地网页时不加载

        } else {

            if (mErrorView != null)
                mErrorView.setVisibility(View.GONE);

            // The timeout is armed before loadUrl, so a stalled load turns into onErrorPage after
            // 30 seconds.
            initTimerTask();

            if (mWebView != null) {
                //判断本地是否存在本地配置
                if (LocalHtmlPresenter.existsIndexHtml(localHtmlDirectory)) {//存在本地数据文件
                    String localUrlpath = "file://" + LocalHtmlPresenter.getLocalDirecotyIndex(localHtmlDirectory);
                    Logger.e("WebFragment 网页加载本地地址为：" + localUrlpath);
                    mWebView.loadUrl(localUrlpath);
                    AppTerminal.instance().writeLog("WebFragment","网页加载开始loadView, localUrlpath = " + localUrlpath);
                } else {
                    mWebView.loadUrl(url);
                    AppTerminal.instance().writeLog("WebFragment","网页加载开始loadView, url = " + url);
                }


                mWebView.setVisibility(View.VISIBLE);
            }

            // The start time is taken after loadUrl returns.
            startTime = System.currentTimeMillis();//页面加载开始时间

            isNeedUDP = true;
        }
    }

    /*
     * 刷新页面
     */
    public void refreshView() {
        // A refresh just repeats loadView, including its offline check and a new timeout.
        loadView();
    }

    /**
     * 初始定时的任务
     */
    public TimerTask task;

    /**
     * Clears the timeout flag and replaces any pending task. After 30,000 ms the task posts
     * message 1 to handler. Scheduling on a cancelled Timer throws, and the exception is only
     * logged.
     */
    public void initTimerTask() {
        try {
            isTimeOut = false;
            cancelTask();
            task = new TimerTask() {

                public void run() {
                    handler.sendEmptyMessage(1);
                }

            };
            timer.schedule(task, 30 * 1000);
        } catch (Exception mEx) {
            Logger.e("WebFragment 初始化定时任务异常！", mEx);
        }
    }

    /*
     * 取消定时任务
     */
    public void cancelTask() {
        // This cancels only the pending task; the shared Timer stays usable for the next load.
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                if (msg.what == 1) {
                    isTimeOut = true;
                    onErrorPage();
                }
            } catch (Exception mEx) {
                Logger.e("WebFragment 加载网页异常！", mEx);
            }
        }
    };

    /*
     * 定时器
     */
    public Timer timer = new Timer();
    /*
     * 是否超时
     */
    protected boolean isTimeOut = false;

    /**
     * Returns true when it handled the back press: the web history steps back, except on the
     * matched online service chat page, where the host shows its exit dialog or finishes. Returns
     * false when the user-visible hint is off or there is no history.
     */
    public boolean onBackPressed() {
        if (mWebView != null && getUserVisibleHint()){
            //判断web页能否返回
            if (mWebView.canGoBack()) {
                String currentUrl = mWebView.getUrl();
                //在线客服聊天页面不回退网页
                if (!TextUtils.isEmpty(currentUrl) && currentUrl.contains("helpdesk.example/live800/chatClient/chatbox.jsp")) {
                    FragmentActivity activity = getActivity();
                    if (activity instanceof MainActivity) {
                        ((MainActivity) activity).showExitDialog();
                    } else {
                        activity.finish();
                    }
                    return true;
                }
                //否则正常返回上一层级
                mWebView.goBack();
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // Tears down in order: the pending task, the timer thread, the web view, then both
        // handlers with their queued messages removed, so no delayed message reaches destroyed
        // views.
        try {
            //关闭加载网页的延时任务
            cancelTask();

            //关闭定时器
            if (timer != null) {
                timer.cancel();
                timer = null;
            }

            //关闭webview
            if (mWebView != null) {
                mWebView.setVisibility(View.GONE);
                mWebView.destroy();
            }

            //handler销毁
            if(handler != null) {
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }

            //handler销毁
            if(mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
                mHandler = null;
            }

            super.onDestroy();
        } catch (Exception mEx) {
            Logger.e("WebFragment onDestroy()异常！", mEx);
        }
    }


    /**
     * A new one is created for each calendar request and kept, so onRequestPermissionsResult can
     * pass the system result to it.
     */
    private PermissionUtil mAccessPermission;

    private void fixDirPath() {
        String dirPath = ImageUtil.getDirPath();
        File fileDir = new File(dirPath);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
    }

    /**
     * Chrome client for titles, progress, full-screen custom views and file choosers. myView and
     * myCallback hold the full-screen view while it stands in for the web view inside the web
     * view's parent.
     */
    private class ReWebChomeClient extends WebChromeClient {
        private View myView = null;
        private IX5WebChromeClient.CustomViewCallback myCallback = null;

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            Log.d("ANDROID_LAB", "TITLE=" + title);

            // The page title reaches the host activity's title bar when the item flag
            // onReceivedTitle is set (non-empty titles only), or for the hot-activity key (any
            // title).
            if ((mItem != null) && mItem.getBoolean("onReceivedTitle")) {
                BaseActivity mActivity = (BaseActivity) getActivity();
                if (mActivity != null && mActivity.mTitleBar != null && title.length() > 0) {
                    mActivity.mTitleBar.setAppTitle(title);
                }
            } else {
                if (key.equals(ConfigType.HOT_ACTIVE_TAG)) {//最新消息活动
                    BaseActivity mActivity = (BaseActivity) getActivity();
                    if (mActivity != null && mActivity.mTitleBar != null) {
                        mActivity.mTitleBar.setAppTitle(title);
                    }
                }
            }
        }

        @Override
        public void onProgressChanged(WebView arg0, int num) {
            Logger.e("WebFragment onProgressChanged = " + num);
            // The progress is passed to the performance monitor's JS hook before the bar is
            // updated.
            NBSWebChromeX5Client.initJSMonitorX5( arg0 ,num);

            // 4 is View.INVISIBLE; the bar is made visible again for a new load.
            if (4 == mTopProgress.getVisibility()) {
                mTopProgress.setVisibility(View.VISIBLE);
            }
            // At 80 the page counts as loaded: the timeout is cancelled and the bar animates to
            // 100 over 1500 ms, then calls finishOperation(true). Example: callbacks 40, 80, 95
            // and 100 set the bar to 40, start the animation at 80, and return early at 95 and
            // 100.
            if (num >= 80) {
                if (isContinue)
                    return;
                cancelTask();
                mTopProgress.setCurProgress(100, 1500, new ProgressBarLoading.OnEndListener() {
                    @Override
                    public void onEnd() {
                        finishOperation(true);
                        isContinue = false;
                    }
                });
                isContinue = true;
            } else {
                mTopProgress.setNormalProgress(num);
            }
            super.onProgressChanged(arg0, num);
        }

        @Override
        public View getVideoLoadingProgressView() {
            // Returns an empty full-size frame as the view shown while a video loads.
            FrameLayout frameLayout = new FrameLayout(getActivity());
            frameLayout.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            return frameLayout;
        }

        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {

            // If a custom view is already showing, this request only calls onCustomViewHidden on
            // the held callback, clears it and returns without showing the new view.
            if (myCallback != null) {
                myCallback.onCustomViewHidden();
                myCallback = null;
                return;
            }

            // The web view is taken out and the custom view is added, centred, to the same parent;
            // onHideCustomView puts the web view back.
            ViewGroup parent = (ViewGroup) mWebView.getParent();
            parent.removeView(mWebView);
            FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
            );
            layoutParam.gravity = Gravity.CENTER;
            parent.addView(view, layoutParam);
            myView = view;
            myCallback = callback;
        }

        @Override
        public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);
            // A script closing its window is handled like the page's backAction call.
            backAction();
        }

        @Override
        public void onHideCustomView() {
            if (myView != null) {
                if (myCallback != null) {
                    myCallback.onCustomViewHidden();
                    myCallback = null;
                }

                // The parent is taken from the custom view, because the web view is detached while
                // it shows.
                ViewGroup parent = (ViewGroup) myView.getParent();
                parent.removeView(myView);
                parent.addView(mWebView);
                myView = null;
            }
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            // The older chooser overloads store the single-URI callback, and onShowFileChooser
            // stores the array callback. Each callback later gets a URI from onActivityResult or
            // null from restoreUploadMsg.
            mUploadMsg = uploadMsg;
            showSelectPhotoPopWindow();
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            mUploadMsg = uploadMsg;
            showSelectPhotoPopWindow();
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            mUploadMsg = uploadMsg;
            showSelectPhotoPopWindow();
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uploadMsg,
                                         FileChooserParams fileChooserParams) {
            mUploadMsgForAndroid5 = uploadMsg;
            // Returning true tells the web view the app will answer the callback.
            return showSelectPhotoPopWindow();
        }
    }

    /**
     * Camera for file uploads. If permission is denied, the pending upload callback gets null, and
     * a settings dialog is offered when the denial is permanent.
     */
    private void requestCameraPermission() {
        if (AndPermission.hasPermissions(this, Manifest.permission.CAMERA)) {
            launchCamera();
        } else {
            PermissionsUtils.getInstance().requestPermission(this, new PermissionsUtils.IPermissionsResult() {
                @Override
                public void passPermissons(List<String> permissions) {
                    launchCamera();
                }

                @Override
                public void forbitPermissons(List<String> permissions) {
                    restoreUploadMsg();
                    if (AndPermission.hasAlwaysDeniedPermission(getActivity(), permissions)) {
                        JumpPermissionManageDialog.showJumpPermissionManageDialog(getActivity(), AppMain.getAppString(R.string.permission_access_camena), false, null);
                    }
                }
            }, Manifest.permission.CAMERA);
        }

    }

    /**
     * 请求日历写入权限
     */
    private void requestCalendarPermission(String eventTitle, String date, int remindDate) {
        // Request code 7 is used for the calendar write permission.
        mAccessPermission = new PermissionUtil();
        mAccessPermission.requestPermission(this, Manifest.permission.WRITE_CALENDAR, 7, new PermissionUtil.OnRequestPermissionResult() {
            @Override
            public void onGranted() {
                // Even with write access, read access is needed to look up existing events;
                // without it the user is sent to the permission settings dialog.
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
                    // An existing event with the same title is deleted and added again, so a
                    // repeated reminder for one title replaces the earlier one.
                    if (!CalendarSetUtils.selectCalendarEvent(getActivity(), eventTitle)) {
                        CalendarSetUtils.addCalendarEvent(getActivity(), eventTitle, date, remindDate, AppMain.getAppString(R.string.app_gts2_calendar));
                        CallJsSetCalendar(true);
                        showToastPopWindow(AppMain.getAppString(R.string.app_calendarset_success));
                        Logger.e("日历设置授权成功");
                    } else {
                        CalendarSetUtils.deleteCalendarEvent(getActivity(), eventTitle);
                        CalendarSetUtils.addCalendarEvent(getActivity(), eventTitle, date, remindDate, AppMain.getAppString(R.string.app_gts2_calendar));
                        CallJsSetCalendar(true);
                        showToastPopWindow(AppMain.getAppString(R.string.app_calendarset_success));
                        Logger.e("日历设置授权修改");
                    }
                } else {
                    JumpPermissionManageDialog.showJumpPermissionManageDialog(getActivity(), AppMain.getAppString(R.string.permission_access_calendar2), false, null);
                }
            }

            @Override
            public void onRefused() {
                // On API 23 and above, whether the system would show a rationale decides which
                // settings dialog text appears. The page is told false in every refusal case.
                if (android.os.Build.VERSION.SDK_INT >= 23) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_CALENDAR)) {
                        Logger.e("日历6.x权限授权失败1");
                        showToastPopWindow(AppMain.getAppString(R.string.app_calendarset_fail));
                        JumpPermissionManageDialog.showJumpPermissionManageDialog(getActivity(), AppMain.getAppString(R.string.permission_access_calendar), true, null);
                    } else {
                        JumpPermissionManageDialog.showJumpPermissionManageDialog(getActivity(), AppMain.getAppString(R.string.permission_access_calendar2), false, null);
                        Logger.e("日历6.x权限授权失败2");
                    }
                }

                CallJsSetCalendar(false);

                Logger.e("日历权限授权失败");
            }
        });
    }

    private void CallJsSetCalendar(final boolean isCalendarSet) {
        if (mWebView != null) {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    // Below API 18 a javascript: URL is loaded; newer versions use
                    // evaluateJavascript and ignore the value it returns.
                    if (android.os.Build.VERSION.SDK_INT < 18) {
                        mWebView.loadUrl("javascript:setCalender(" + isCalendarSet + ")");
                    } else {
                        mWebView.evaluateJavascript("javascript:setCalender(" + isCalendarSet + ")", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {

                            }
                        });
                    }
                }
            });
        }
    }

    private void CallJsFaceVerify(final boolean isSuccess, final String delta, final String file) {
        if (mWebView != null) {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    if (android.os.Build.VERSION.SDK_INT < 18) {
                        // The values go into the call between single quotes, so the success flag,
                        // delta and the Base64 image reach the page as string literals.
                        mWebView.loadUrl("javascript:setFaceVerifyResult('" + isSuccess + "','" + delta + "','" + file + "')");
                    } else {
                        mWebView.evaluateJavascript("javascript:setFaceVerifyResult('" + isSuccess + "','" + delta + "','" + file + "')", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {

                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @android.support.annotation.NonNull String[] permissions,
                                           @android.support.annotation.NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to the PermissionUtil built by the latest calendar request, if there
        // is one.
        if (mAccessPermission != null) {
            mAccessPermission.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void VerifyResult(Intent data) {
        // The result extra is JSON whose result field is compared with the verify_success string.
        // On success, the image_best bytes are saved as a JPG and sent to the page Base64-encoded
        // with no line breaks, along with delta. Otherwise the page gets false and a toast
        // follows.
        Bundle b = data.getExtras();
        String str_result = b.getString("result");

        // 验证结果
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(str_result);
            int resultcode = jsonObject.getInt("resultcode");
            if (jsonObject.getString("result").equals(getResources().getString(R.string.verify_success))) {
                String delta = b.getString("delta");

                @SuppressWarnings("unchecked")
                Map<String, byte[]> images = (Map<String, byte[]>) b
                        .getSerializable("images");
                byte[] image = images.get("image_best");
                ConUtil.saveJPGFile(getActivity(), image, "image_best");

                CallJsFaceVerify(true, delta, android.util.Base64.encodeToString(image, android.util.Base64.NO_WRAP));
            } else {
                CallJsFaceVerify(false, "", "");
                checkID(resultcode);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void checkID(int resultcode) {
        // resultcode is compared against string resource ids, and any code with no match shows the
        // generic failure message.
        if(mProgressView!=null)
            mProgressView.setVisibility(View.GONE);
        if (resultcode == R.string.verify_success) {
            showToastPopWindow(AppMain.getAppString(R.string.verify_success));
        } else if (resultcode == R.string.liveness_detection_failed_not_video) {
            showToastPopWindow(AppMain.getAppString(R.string.liveness_detection_failed_not_video));
        } else if (resultcode == R.string.liveness_detection_failed_timeout) {
            showToastPopWindow(AppMain.getAppString(R.string.liveness_detection_failed_timeout));
        } else if (resultcode == R.string.liveness_detection_failed) {
            showToastPopWindow(AppMain.getAppString(R.string.liveness_detection_failed));
        } else {
            showToastPopWindow(AppMain.getAppString(R.string.liveness_detection_failed));
        }
    }

    /**
     * Path of the last camera capture. onActivityResult falls back to it when the returned intent
     * gives no usable path.
     */
    private String takePhotoPath;
    private SelectPhotoPopWindow mTakePhotoView;
    private ValueCallback<Uri> mUploadMsg;
    public ValueCallback<Uri[]> mUploadMsgForAndroid5;

    @Override
    public void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        // A cancelled picker (3 album, 4 camera) must release the upload callback so the page's
        // chooser stops waiting; other cancelled requests are ignored.
        if (resultCode != Activity.RESULT_OK) {
            if (requestCode == 3 || requestCode == 4) {//相册或拍照取消
                restoreUploadMsg();
            }
            return;
        }

        switch (requestCode) {
            case 4://拍照
            case 3://相册
                try {
                    if (mUploadMsg == null && mUploadMsgForAndroid5 == null) {
                        return;
                    }
                    // The path resolved from the returned intent comes first, then takePhotoPath
                    // for camera captures. If neither file exists, takePhotoPath is cleared and
                    // nothing is delivered.
                    String sourcePath = ImageUtil.retrievePath(getActivity(), null, data);

                    if (!TextUtils.isEmpty(sourcePath) && new File(sourcePath).exists()) {

                    } else if (!TextUtils.isEmpty(takePhotoPath) && new File(takePhotoPath).exists()) {
                        sourcePath = takePhotoPath;
                    } else {
                        takePhotoPath = null;
                        Log.e(ContentValues.TAG, "sourcePath empty or not exists.");
                        break;
                    }
                    Uri uri = Uri.fromFile(new File(sourcePath));

                    // Whichever callback is pending receives the file URI, the array form wrapping
                    // it as a single element.
                    if (null != mUploadMsg) {
                        mUploadMsg.onReceiveValue(uri);
                    }
                    if (mUploadMsgForAndroid5 != null) {
                        Uri[] uris = {uri};
                        mUploadMsgForAndroid5.onReceiveValue(uris);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 103://人脸识别结果
                // Request code 103 carries the liveness result from LivenessActivity.
                VerifyResult(data);
                break;
        }
    }

    private void launchCamera() {
        try {
            // The new path is kept so onActivityResult can find the photo; any failure starting
            // the camera releases the upload callback.
            takePhotoPath = ImageUtil.getNewPhotoPath();
            Intent takePictureFromCameraIntent =
                    ImageUtil.takeBigPicture(getContext(), takePhotoPath);
            startActivityForResult(takePictureFromCameraIntent, 4);
        } catch (Exception e) {
            restoreUploadMsg();
        }
    }

    private void pickAlbum() {
        try {
            Intent pickAlbumIntent = ImageUtil.choosePicture();
            // Request code 3 marks album picks in onActivityResult.
            startActivityForResult(pickAlbumIntent, 3);
        } catch (Exception e) {
            restoreUploadMsg();
        }
    }

    private boolean showSelectPhotoPopWindow() {
        // The popup is built once against the decor view, but its listener is replaced on every
        // call.
        if (mTakePhotoView == null) {
            mTakePhotoView =
                    new SelectPhotoPopWindow(getActivity(), getActivity().getWindow().getDecorView());
        }
        SelectPhotoPopWindow.OnItemClickListener listener = new SelectPhotoPopWindow.OnItemClickListener() {
            @Override
            public void onCamera() {
                requestCameraPermission();
            }

            @Override
            public void onPick() {
                pickAlbum();
            }

            @Override
            public void onCancel() {
                restoreUploadMsg();
            }
        };
        mTakePhotoView.setOnItemClickListener(listener);
        mTakePhotoView.show();
        return true;
    }

    /**
     * Releases a pending callback with null, one per call; the single-URI callback goes first.
     */
    private void restoreUploadMsg() {
        if (mUploadMsg != null) {
            mUploadMsg.onReceiveValue(null);
            mUploadMsg = null;
        } else if (mUploadMsgForAndroid5 != null) {
            mUploadMsgForAndroid5.onReceiveValue(null);
            mUploadMsgForAndroid5 = null;
        }
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(),"gw.com.android.ui.WebFragment");

        super.onStart();

        NBSFragmentSession.fragmentStartEnd(getClass().getName(),"gw.com.android.ui.WebFragment");
    }

    private void finishOperation(final boolean isSuccess) {
        // Jumps to 100, then hides the bar with an animation; isSuccess decides whether the error
        // view ends up hidden or shown.
        mTopProgress.setNormalProgress(100);
        mErrorView.setVisibility(isSuccess ? View.GONE : View.VISIBLE);//失败时显示错误信息
        mTopProgress.hideProgressWithAnim();
    }

    private void errorOperation() {
        // The error animation goes to 80 over 1500 ms, then to 100 over 1500 ms, then
        // finishOperation(false) shows the error view, about 3 s after the failure.
        if (4 == mTopProgress.getVisibility()) {
            mTopProgress.setVisibility(View.VISIBLE);
        }
        mTopProgress.setCurProgress(80, 1500, new ProgressBarLoading.OnEndListener() {
            @Override
            public void onEnd() {
                mTopProgress.setCurProgress(100, 1500, new ProgressBarLoading.OnEndListener() {
                    @Override
                    public void onEnd() {
                        finishOperation(false);
                    }
                });
            }
        });
    }

    ////////////////////////////////////////交易入口///////////////////////////////////////////

    private void onTradeClick(DataItemDetail mDataItem) {

        // The order activity opens only after checkTradable passes, and the trade event is logged
        // after that.
        if (!checkTradable(mDataItem))
            return;

        ActivityManager.showOrderActivity(getActivity(), mDataItem, 1, 0);
        MobclickEventUtlis.MobclickEventByAccountType(getActivity(),"notify_to_trade");
    }

    private boolean checkTradable(DataItemDetail mDataItem) {

        // Missing quote data closes every activity except MainActivity, switches it to the quote
        // tab and shows a loading error.
        if (mDataItem == null) {
            Logger.i("行情数据对象为空！！！");
            AppActivities.getSingleton().popAllActivityExceptOne(MainActivity.class.getSimpleName());
            MainActivity mActivity = (MainActivity) ObjectSessionStore.getObject(MainActivity.class.getSimpleName() + GTSDataListener.mainNum);
            if (mActivity != null)
                mActivity.setTabFragment(ConfigType.TAB_QUOTE_TAG, "");

            showErrorMsg(AppMain.getAppString(R.string.error_data_loading));
            return false;
        }

        // Account type 0 or a kick-out sets the account type to 1 and sends the user to login with
        // the trade tab as target. Otherwise TradeBusiness.PreOrderCheck decides from zone and
        // trade state.
        if (GTConfig.instance().getAccountType() == 0 || GTConfig.instance().mHasKickOut) {
            GTConfig.instance().setAccountType(1);
            ActivityManager.backLogin(getActivity(), false, ConfigType.TAB_TRADE_TAG);
            return false;
        } else {

            int mZone = mDataItem.getInt("Zone");
            int mTradeState = mDataItem.getInt("TradeState");
            if (!TradeBusiness.PreOrderCheck(getActivity(), mZone, mTradeState, true, false))
                return false;
        }
        return true;
    }

    private void showErrorMsg(String msg) {
        // Shows the message in a confirm dialog with an empty title.
        PopupConfirmDialog.newInstance(getActivity(), "", msg).show();
    }
}
