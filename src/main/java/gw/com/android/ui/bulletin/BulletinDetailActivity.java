/*
 * Shows one system bulletin, either as a page loaded from a server-supplied url or as HTML built
 * from the bulletin's title, time and content. initViewData() configures the web view and calls
 * loadData(). loadData() marks the item read on a background thread and requests its details with
 * a fresh sequence number. The reply arrives through the RxBus subscription in registerRxBus(),
 * which drops replies whose sequence does not match, then fills the views or calls failDeal().
 * pageType, url and mPageUrl are shared by that subscription, the web clients and the JavaScript
 * bridge, which gives the page getInfo() and shareContent() under the name uiObject. Share results
 * return through the PlatformActionListener callbacks and are shown as toasts via mHandler.
 */
package gw.com.android.ui.bulletin;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.fxmj01.fx.R;
import com.velvino.android.rxbus.RxBus;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import gw.com.android.app.ActivityManager;
import gw.com.android.app.AppContances;
import gw.com.android.app.AppMain;
import gw.com.android.app.GTConfig;
import gw.com.android.model.ConfigSettingDeal;
import gw.com.android.model.ConfigType;
import gw.com.android.model.ConfigUtil;
import gw.com.android.model.DataManager;
import gw.com.android.presenter.WebPresenter;
import gw.com.android.terminal.AppTerminal;
import gw.com.android.terminal.GTSDataListener;
import gw.com.android.ui.BaseActivity;
import gw.com.android.ui.dialog.SharePopWindow;
import gw.com.android.utils.ChannelUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import www.com.library.app.Logger;
import www.com.library.model.DataItemDetail;
import www.com.library.util.CommonUtils;
import www.com.library.util.DeviceUtil;
import www.com.library.util.DoubleConverter;
import www.com.library.util.StringFormatter;
import www.com.library.util.StringUtils;
import www.com.library.view.BtnClickListener;
import www.com.library.view.RecyclerClickListener;
import www.com.library.view.X5WebView;

@NBSInstrumented
public class BulletinDetailActivity extends BaseActivity implements PlatformActionListener {

    @BindView(R.id.ll_content)
    View mContentLayout;
    /**
     * These are the two display modes held in pageType. NEWS_DETAIL renders inline HTML built from
     * the reply, and URL_NEWS_DETAIL loads the reply's url in the web view.
     */
    private final int NEWS_DETAIL = 1;
    private final int URL_NEWS_DETAIL = 2;

    private WebPresenter mWebPresenter;

    @BindView(R.id.news_subject)
    TextView mTitleSubView;
    @BindView(R.id.news_time)
    TextView mTitleTimeView;

    @BindView(R.id.loading_progress_view)
    View mProgressView;

    @BindView(R.id.webview)
    X5WebView mWebView;
    /**
     * Starts as the intent's url extra and is replaced by the normalized url from the server
     * reply. isBulletinPage() compares its host with the current page's host.
     */
    private String url;

    //用于处理推荐分享的弹出窗口信息
    private SharePopWindow mSharePopwindow;

    @BindView(R.id.error_layout)
    View mErrorView;

    /**
     * Background thread from the latest loadData() call; each retry starts a new one.
     */
    private Thread mThread;

    private String mTitle;
    private int mDataId;

    /**
     * Stays NEWS_DETAIL until a reply carries a non-empty url. It decides how
     * shouldOverrideUrlLoading() handles links and whether getInfo() checks the host.
     */
    private int pageType = NEWS_DETAIL;

    /**
     * Read from the intent's fromType extra. The value 14, which is also the default, selects the
     * bulletin-list label for the title bar's left button, and any other value selects the back
     * label.
     */
    private int formType = 14;

    private String type;

    /**
     * Sequence number of the newest detail request. The RxBus subscription drops any reply whose
     * iNotification differs, so after a retry a late reply to the earlier request is ignored.
     */
    private int mSeq = 0;

    /**
     * Volatile because the web view client writes it when a page starts, while getInfo() reads it
     * from the JavaScript bridge, which may run on another thread.
     */
    private volatile String mPageUrl;
    /**
     * 当前设置的选择信息
     */
    private ConfigSettingDeal mSettingDeal;

    @Override
    protected void initLayoutView() {
        hasAllowPushAdsDialog = true;
        mTitle = getIntent().getStringExtra("title");
        mDataId = getIntent().getIntExtra("mDataId", 0);
        type = getIntent().getStringExtra("type");
        url = getIntent().getStringExtra("url");
        Logger.e("消息详情界面接收到的数据：" + mDataId + ", " + type);
        formType = getIntent().getIntExtra("fromType", 14);
        // The title extra read above is overwritten here, so the title bar always shows the fixed
        // notice-detail string.
        mTitle = AppMain.getAppString(R.string.system_notice_detail);
        mTitleBar.setAppTitle(mTitle);
        if (formType == 14) {
            mTitleBar.setLeftResource(R.string.system_bulletin);
        } else {
            mTitleBar.setLeftResource(R.string.btn_back);
        }

        mTitleBar.setBtnClickListener(new BtnClickListener() {
            @Override
            public void onBtnClick(int callType) {
                switch (callType) {
                    case R.id.title_left_btn:
                        // The left button steps back through web history first and finishes the
                        // activity only when there is no history left.
                        if (mWebView.canGoBack())
                            mWebView.goBack();
                        else
                            goBack();
                        break;
                }
            }
        });
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_message_detail;
    }

    @Override
    protected void initViewData() {
        mWebPresenter = new WebPresenter();
        mSettingDeal = new ConfigSettingDeal();
        // The spinner is shown and the header hidden until the reply decides which to show. The
        // web view is set up before the request is sent.
        mProgressView.setVisibility(View.VISIBLE);
        mContentLayout.setVisibility(View.GONE);
        x5WebviewInit();
        loadData();
    }

    @SuppressLint("AddJavascriptInterface")
    private void x5WebviewInit() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setAppCacheEnabled(true); // 应用可以有缓存
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setSavePassword(false);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setAppCachePath(getDir("appcache", 0).getPath());
        webSettings.setDatabasePath(getDir("databases", 0).getPath());
        webSettings.setGeolocationDatabasePath(getDir("geolocation", 0).getPath());
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        mWebView.setBackgroundColor(0);
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        // Gives page scripts access to this activity's @JavascriptInterface methods, getInfo() and
        // shareContent(), under the name uiObject.
        mWebView.addJavascriptInterface(this, "uiObject");
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");
        mWebView.setWebChromeClient(new ReWebChomeClient());
        mWebView.setWebViewClient(new webViewClient());
    }

    class webViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Records the address of each page as it starts loading, for isBulletinPage().
            mPageUrl = url;
            super.onPageStarted(view, url, favicon);
        }

        // 重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Links the presenter claims are handled there and go no further. Otherwise,
            // inline-HTML bulletins open the link in a separate web page activity marked as having
            // a back button, and URL bulletins load it in this same view. Every branch returns
            // true, so the web view never handles the link itself.
            if (mWebPresenter.dealUrlOperate("", BulletinDetailActivity.this, url, "")) {
                return true;
            }
            if (pageType == NEWS_DETAIL) {
                DataItemDetail itemDetail = mSettingDeal.getItemValue(AppMain.getAppString(R.string.system_notice_detail), url);
                itemDetail.setBooleanValue(ConfigType.CONFIG_TYPE_TYPE_HASBACK_TAG, true);
                ActivityManager.showWebPageActivity(BulletinDetailActivity.this, itemDetail, AppMain.getAppString(R.string.btn_back));
            } else {
                mWebView.loadUrl(url);
            }
            return true;
        }
    }

    public class ReWebChomeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            Log.d("ANDROID_LAB", "TITLE=" + title);
            // Updates the left button label after each title arrives. It shows back whenever the
            // web view has history, and otherwise the label chosen by formType as in
            // initLayoutView().
            if (view.canGoBack()) {
                mTitleBar.setLeftResource(R.string.btn_back);
            } else if (formType == 14) {
                mTitleBar.setLeftResource(R.string.system_bulletin);
            } else {
                mTitleBar.setLeftResource(R.string.btn_back);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            Logger.i("ANDROID_newProgress" + newProgress);
            // The spinner is hidden from 80 percent onward, not at 100, so 79 keeps it visible and
            // 80 hides it. A later drop below 80, such as a new navigation, shows it again.
            if (newProgress>=80){
                mProgressView.setVisibility(View.GONE);
            }else {
                mProgressView.setVisibility(View.VISIBLE);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    /**
     * 提供给网页的账户、渠道与设备信息
     *
     * @return JSON 字符串
     */
    @JavascriptInterface
    public String getInfo() {
        JSONObject obj = new JSONObject();
        // Any page other than the bulletin's own, as judged by isBulletinPage(), gets an empty
        // JSON object. Only that page receives the account, channel and device details.
        if (!isBulletinPage()) {
            return NBSJSONObjectInstrumentation.toString(obj);
        }
        String account = DataManager.instance().mAccount.getString("Name");
        int accountType = GTConfig.instance().getAccountType();
        String channel = new ChannelUtil().getChannel(AppMain.getApp());
        boolean firstLogin = true;
        // With no account name, firstLogin stays true. Otherwise it is the stored per-account flag
        // keyed by the name plus _localFirstLogin, which defaults to true.
        if (!TextUtils.isEmpty(account))
            firstLogin = GTConfig.instance().getBooleanValue(account + "_localFirstLogin", true);
        boolean hasReal = GTConfig.instance().getBooleanValue("realAccountLogined", false);
        int version = DeviceUtil.instance().appVersionCode(AppMain.getApp());
        try {
            obj.put("account", account);
            obj.put("accountType", accountType);
            obj.put("channel", channel);
            obj.put("firstLogin", firstLogin);
            obj.put("hasReal", hasReal);
            obj.put("version", version);
            obj.put("deviceId", GTConfig.instance().deviceId);
        } catch (JSONException e) {
            Logger.e("WebFragment getInfo", e);
        }
        return NBSJSONObjectInstrumentation.toString(obj);
    }

    /**
     * 网页调用的分享接口，弹出分享窗口
     *
     * @param title
     * @param content
     * @param url
     * @param imageUrl
     */
    @SuppressLint("NewApi")
    @JavascriptInterface
    public void shareContent(final String title, final String content, final String url, final String imageUrl) {
        Logger.e("WebFragment 分享的内容shareContent ：title == " + title + ", content = " + content + ", url = " + url + ", imageUrl = " + imageUrl);
        // Page scripts call this off the UI thread, so the popup is built and shown on the UI
        // thread. The popup is created on the first call and reused by later calls. The copy-link
        // choice copies the processed url and shows a toast, and any other choice shares through
        // the popup.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mSharePopwindow == null) {
                    mSharePopwindow = new SharePopWindow(BulletinDetailActivity.this, AppContances.SHARE_RECOMMEND_TYPE,
                            null, null, new RecyclerClickListener() {
                        @Override
                        public void onClick(int callId, DataItemDetail itemDetail) {
                            if (mSharePopwindow.getTitleId(callId) == R.string.app_share_copy) {//复制链接分享
                                copy(ConfigUtil.instance().getDealStrUrl(url), BulletinDetailActivity.this);
                                showToastPopWindow(AppMain.getAppString(R.string.app_share_copy_success));
                            } else {//其他分享
                                mSharePopwindow.onShareFun(mSharePopwindow.getTitleId(callId), title, content, ConfigUtil.instance().getDealStrUrl(url), imageUrl, BulletinDetailActivity.this);
                            }
                        }
                    });
                }
                mSharePopwindow.show();
            }
        });
    }


    private void loadData() {
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                Logger.e("bulletindetail线程id = " + Process.myTid());
                // A non-empty language extra wins; otherwise the configured app language is used.
                String language = getIntent().getStringExtra("language");
                if (language == null || language.isEmpty()) {
                    language = GTConfig.instance().getLanguage();
                }
                Logger.e("language = " + language);
                // Marks the bulletin read before asking for its details.
                AppTerminal.instance().setNewsMarkRead(2, "0", mDataId);
                // curSeq++ hands out the current counter value and then advances it, so each
                // request gets its own number to match its reply against.
                mSeq = GTSDataListener.curSeq++;
                AppTerminal.instance().getBulletinDetail(mDataId, language, mSeq);
            }
        });
        mThread.start();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The web view is destroyed once the window detaches, so it must not be used after that.
        mWebView.destroy();
    }

    private void goBack() {
        finish();
    }

    /**
     * Inline-HTML bulletins always count as the bulletin page. In URL mode, both the reply url and
     * the current page url must be known, and their hosts must match ignoring case. A page on any
     * other host, or a url without a host, gives false.
     */
    private boolean isBulletinPage() {
        if (pageType != URL_NEWS_DETAIL) {
            return true;
        }
        String page = mPageUrl;
        String bulletinUrl = url;
        if (page == null || bulletinUrl == null) {
            return false;
        }
        String host = Uri.parse(bulletinUrl).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(page).getHost());
    }


    @OnClick(R.id.error_layout)
    public void errorClick() {
        // Fast repeat taps are ignored. Otherwise the error view is swapped for the spinner and
        // the request is sent again with a new sequence number.
        if (CommonUtils.isFastDoubleClick())
            return;
        if (mErrorView != null)
            mErrorView.setVisibility(View.GONE);
        if (mProgressView != null)
            mProgressView.setVisibility(View.VISIBLE);
        loadData();
    }

    /**
     * Every failure path ends here. The spinner and content are hidden, the error layout is shown
     * so a tap retries, and the message appears as a toast.
     */
    private void failDeal(String errorString) {
        mProgressView.setVisibility(View.GONE);
        mContentLayout.setVisibility(View.GONE);
        mErrorView.setVisibility(View.VISIBLE);
        showToastPopWindow(errorString);
    }

    @Override
    public void registerRxBus() {
        super.registerRxBus();
        bindSubscription(RxBus.getInstance()
                .register("20007", Bundle.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bundle>() {
                    @Override
                    public void accept(@NonNull Bundle b) throws Exception {
                        int iValue = b.getInt("iValue");
                        Logger.e("消息详情数据返回成功 iValue = " + iValue + ", mseq = " + b.getInt("iNotification"));
                        // Replies are filtered by sequence before anything else, so an error code
                        // from another request never affects this screen.
                        if (b.getInt("iNotification") != mSeq) {
                            return;
                        }
                        // A non-zero iValue fails with the server error message configured under
                        // SERVER_ERROR_1012.
                        if (iValue != 0) {
                            failDeal(ConfigUtil.instance().getErrorConfigObject().optString(ConfigType.SERVER_ERROR_1012));
                            return;
                        }
                        if (b != null) {
                            String data = b.getString("strObject");
                            JSONObject jsonResultObj;
                            try {
                                jsonResultObj = NBSJSONObjectInstrumentation.init(data);
                                // Only the first element of data is used; an absent or empty array
                                // fails.
                                JSONArray jsonArr = jsonResultObj.optJSONArray("data");
                                if (jsonArr != null && jsonArr.length() > 0) {
                                    url = jsonArr.optJSONObject(0).getString("url");
                                    if (!StringUtils.isEmpty(url)) {
                                        pageType = URL_NEWS_DETAIL;
                                        if (null != url && !url.startsWith("http")) {
                                            url = "http://" + url;
                                        }
                                        url = ConfigUtil.instance().getDealStrUrl(url);
                                        if (url.contains("?")) {
                                            url = url + "&" + "deviceId=" + GTConfig.instance().deviceId;
                                        } else {
                                            url = url + "?" + "deviceId=" + GTConfig.instance().deviceId;
                                        }
                                        // The header stays hidden in URL mode, and
                                        // onProgressChanged then drives the spinner.
                                        mContentLayout.setVisibility(View.GONE);
                                        mWebView.loadUrl(url);
                                    } else {
                                        // Inline mode renders only when the element's dataid
                                        // equals the requested id; a mismatch fails.
                                        if (mDataId == jsonArr.optJSONObject(0).optInt("dataid")) {
                                            pageType = NEWS_DETAIL;
                                            Logger.e("消息详情数据返回成功2");
                                            mProgressView.setVisibility(View.GONE);
                                            mErrorView.setVisibility(View.GONE);
                                            mContentLayout.setVisibility(View.VISIBLE);

                                            mTitleSubView.setText(jsonArr.optJSONObject(0).optString("title"));
                                            // An empty createtimestamp falls back to the
                                            // createtime text. Otherwise the number is divided by
                                            // 1000 before formatting, so 1500000000000 becomes
                                            // 1500000000.
                                            String createtimestamp = jsonArr.optJSONObject(0).optString("createtimestamp");
                                            if ("".equals(createtimestamp)) {
                                                mTitleTimeView.setText(jsonArr.optJSONObject(0).optString("createtime"));
                                            } else {
                                                mTitleTimeView.setText(StringFormatter.instance()
                                                        .secToDateTime(DoubleConverter.toLongData(createtimestamp) / 1000));

                                            }
                                            // Wraps the content in a page with a device-width
                                            // viewport and a rule that makes images full width
                                            // with proportional height, so wide images fit the
                                            // screen.
                                            StringBuffer sb = new StringBuffer();
                                            sb.append("<html><head>" + "<meta name='viewport' " +
                                                    "content='width=device-width, " +
                                                    "initial-scale=1.0' />");
                                            sb.append("<style type='text/css'>");
                                            sb.append("img" + " {" + "height: auto;" + "position: relative;" +
                                                    "width: 100%;");
                                            sb.append("}" +
                                                    "</style>" +
                                                    "</head>");
                                            sb.append("<body>");
                                            sb.append("<div style=\'font-size:15px;color:#404040;line-height:160%;word-break:break-all\'>");
                                            sb.append(jsonArr.optJSONObject(0).optString("content"));
                                            sb.append("</div></body><html>");
                                            if (mWebView != null) {
                                                mWebView.loadDataWithBaseURL(null, sb.toString(), "text/html",
                                                        "utf-8", null);
                                            }
                                        } else {
                                            failDeal(ConfigUtil.instance().getErrorConfigObject().optString(ConfigType.SERVER_ERROR_1012));
                                        }
                                    }
                                } else {
                                    failDeal(ConfigUtil.instance().getErrorConfigObject().optString(ConfigType.SERVER_ERROR_1012));
                                }
                            } catch (JSONException e) {
                                // Malformed JSON, or a first element without a url key, ends in
                                // failDeal().
                                failDeal(ConfigUtil.instance().getErrorConfigObject().optString(ConfigType.SERVER_ERROR_1012));
                                e.printStackTrace();
                            }
                        } else {
                            failDeal(ConfigUtil.instance().getErrorConfigObject().optString(ConfigType.SERVER_ERROR_1012));
                        }
                    }
                }));
    }


    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
        // Share callbacks post to mHandler, where 1011, 1012 and 1013 select the success, failure
        // and cancel toasts.
        mHandler.sendEmptyMessage(1011);
    }

    @Override
    public void onError(Platform platform, int action, Throwable error) {
        error.printStackTrace();
        // The error message travels in msg.obj and is appended to the failure text.
        Message msg = new Message();
        msg.what = 1012;
        msg.obj = error.getMessage();
        mHandler.sendMessage(msg);
    }

    @Override
    public void onCancel(Platform platform, int action) {
        mHandler.sendEmptyMessage(1013);
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages with any other what value are ignored.
            switch (msg.what) {
                case 1011:
                    showToastPopWindow(AppMain.getAppString(R.string.app_share_success));
                    break;
                case 1012:
                    showToastPopWindow(AppMain.getAppString(R.string.app_share_fail) + msg.obj);
                    break;
                case 1013:
                    showToastPopWindow(AppMain.getAppString(R.string.app_share_cancel));
                    break;
            }
        }
    };

    /**
     * 分享时复制
     *
     * @param text
     * @param context
     */
    public void copy(String text, Context context) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Leading and trailing whitespace is trimmed before copying.
        clipboardManager.setText(text.trim());
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The hardware back key also walks web history before falling through to the default
        // handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    public NBSTraceUnit _nbs_trace;

    /**
     * The lifecycle and key overrides from here down wrap the superclass calls in tracing begin
     * and end hooks and otherwise change nothing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int key, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(key, this.getClass().getName());
        return super.onKeyDown(key, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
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

}
