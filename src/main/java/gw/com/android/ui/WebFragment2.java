/*
 * Shows a web page inside a fragment, using an X5 web view with a top progress bar, an error
 * layout and a 30-second load timeout. initLayoutView finds the views, applies the web settings
 * through x5WebviewInit and posts the first loadView; loadView starts the countdown and begins
 * loading. Three paths can end a load: progress reaching 80 in the chrome client, onPageFinished
 * or onReceivedError in the web client, and the timer message. Each of them cancels the pending
 * task, and isTimeOut decides whether a late finish may still reveal the page. Tapping the error
 * layout reloads the stored url, and onDestroy tears down the timer, web view and handler.
 */
package gw.com.android.ui;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.fxmj01.fx.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.Timer;
import java.util.TimerTask;

import www.com.library.util.NetworkMonitor;
import www.com.library.view.ProgressBarLoading;
import www.com.library.view.X5WebView;

@NBSInstrumented
public class WebFragment2 extends Fragment {
    public NBSTraceUnit _nbs_trace;
    protected View mRootView;
    /**
     * Set from the "url" argument and overwritten by every loadView call, so refreshView always
     * retries the most recent address.
     */
    protected String url;
    protected String key;
    View mProgressView;
    X5WebView mWebView;
    View mErrorView;
    /**
     * Animated by the chrome client while loading and by errorOperation on failure;
     * finishOperation hides it again.
     */
    ProgressBarLoading mTopProgress;

    public static WebFragment newInstance(){
        WebFragment fragment = new WebFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public WebFragment2() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        // With no arguments, url stays null and title keeps its "" default.
        if(null != getArguments()){
            this.url = getArguments().getString("url");
            this.title = getArguments().getString("title");
        }
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "gw.com.android.ui.WebFragment2");
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without a parent; the returned view is attached by the fragment manager.
        mRootView = inflater.inflate(R.layout.fragment_sys_webview2, null);
        initLayoutView();
        View rootView = this.mRootView;
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), container, "gw.com.android.ui.WebFragment2");

        return rootView;
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void initLayoutView(){

        mProgressView = mRootView.findViewById(R.id.loading_progress_view);
        mErrorView =mRootView.findViewById(R.id.error_layout);
        mTopProgress =(ProgressBarLoading) mRootView.findViewById(R.id.top_progress);
        mWebView = (X5WebView) mRootView.findViewById(R.id.webview);

        // The error layout doubles as a retry button: tapping it reloads the current url.
        mErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                refreshView();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        //判断是否有网络连接
        if(!NetworkMonitor.hasNetWork()){
            // The initial state reflects connectivity at view creation. Offline, loadView returns
            // early, so this error layout stays up until a tap retries.
            mErrorView.setVisibility(View.VISIBLE);
        }else{
            mErrorView.setVisibility(View.GONE);
        }

        //开启硬件加速
        try {
            // Sets the hardware acceleration flag on the whole host activity window; any exception
            // is only printed, and setup continues.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        x5WebviewInit();

        Log.e("", "WebFragment 网页加载 url = " + url);
        // Posting defers the first load until the web view's message queue runs, after the
        // view-creation pass has finished.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                loadView(url);
            }
        });


        // 添加 cookie同步机制
        CookieSyncManager.createInstance(getActivity());
        // Flushes cookies held in memory to persistent storage, so the web view and other cookie
        // users see the same session.
        CookieSyncManager.getInstance().sync();
    }

    /**
     * x5 webview初始化
     */
    @SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
    private void x5WebviewInit() {
        // Enables JavaScript, DOM storage, app cache, zoom and geolocation. The cache, database
        // and geolocation paths below are private directories in the activity's data area (mode
        // 0).
        WebSettings webSetting = mWebView.getSettings();
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setSavePassword(false);
        // Long.MAX_VALUE effectively removes the app cache size limit.
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // 2: 兼容模式，允许图片等被动混合内容，阻止脚本等主动混合内容
            webSetting.setMixedContentMode(2);
        }
        webSetting.setAppCachePath(this.getActivity().getDir("appcache", 0).getPath());
        webSetting.setDatabasePath(this.getActivity().getDir("databases", 0).getPath());
        webSetting.setGeolocationDatabasePath(this.getActivity().getDir("geolocation", 0).getPath());
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // Page scripts can call this fragment's public methods through the global name uiObject.
        mWebView.addJavascriptInterface(this, "uiObject");
        //增加一个 UserAgent 特征字符串
        webSetting.setUserAgentString(webSetting.getUserAgentString()+";gts2App");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Cancelling on any certificate error means such pages are never shown.
                sslErrorHandler.cancel();
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                // The page is handed to onFinishedPage before the base class runs.
                onFinishedPage(s);
                super.onPageFinished(webView, s);
            }

            @Override
            public void onReceivedError(WebView webView, int i, String s, String s1) {
                onErrorPage();
                super.onReceivedError(webView, i, s, s1);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // Leaves the navigation decision to the base class.
                return super.shouldOverrideUrlLoading(webView, s);
            }
        });

        mWebView.setWebChromeClient(new ReWebChomeClient());

    }


    /**
     * Stops the countdown, then reveals the page only if the timeout has not yet fired. For
     * example, a page that finishes at 35 s, after the message at 30 s has set isTimeOut, stays
     * hidden behind the error layout until the next loadView resets the flag.
     */
    public void onFinishedPage(String url) {
        cancelTask();
        if(!isTimeOut)
        {
            //加载成功时，关闭加载失败的页面，显示原内容。
            mErrorView.setVisibility(View.GONE);
            mWebView.setVisibility(View.VISIBLE);
        }
        Log.e("","WebFragment onPageFinished() " + url );
    }

    /**
     * Swaps to the error layout, then runs the two-step bar animation that ends in
     * finishOperation(false).
     */
    public void onErrorPage() {
        Log.e("","WebFragment 加载失败：onReceivedError");
        //此时处于加载失败状态，显示加载失败的页面，隐藏原内容
        mErrorView.setVisibility(View.VISIBLE);
        mWebView.setVisibility(View.GONE);

        errorOperation();
        // A toast appears only when the fragment is resumed, not hidden, and attached to an
        // activity.
        if(isResumed() && !isHidden()){
            if(null != getActivity()){
                Toast.makeText(getActivity(),"网络异常，请稍后重试",Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 加载网页
     * @param url
     */
    public  void  loadView( String url){
        // The url is stored before the network check, so a refresh after connectivity returns uses
        // this address.
        this.url = url;
        if(!NetworkMonitor.hasNetWork()){
            return;
        }

        if (null != mErrorView){
            mErrorView.setVisibility(View.GONE);
        }
        // The countdown is armed before loadUrl, so a slow start also counts toward the 30
        // seconds.
        initTimerTask();
        if(null != mWebView){
            mWebView.loadUrl(url);
            mWebView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 刷新页面
     */
    public void refreshView(){
        // Re-runs the full load path, including the network check and a fresh countdown.
        loadView(url);
    }

    private String title = "";
    private boolean hasTitle = false;
    /**
     * Drives the top progress bar from page progress. The single instance set on the web view is
     * reused across loads.
     */
    private class ReWebChomeClient extends WebChromeClient{
        //webview中的标题
        @Override
        public void onReceivedTitle(WebView webView, String s) {
            super.onReceivedTitle(webView, s);
            Log.d("ANDROID_LAB", "TITLE=" + s);
        }
        //进度条
        //进度改变时触发
        private boolean isContinue = false;
        /**
         * isContinue keeps the closing animation from restarting. Once progress reaches 80 it is
         * set, and later calls return early until the animation's onEnd clears it. For example,
         * reports of 85 and then 95 start one animation, not two.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            // The bar is made visible only from INVISIBLE; a GONE bar is left as it is.
            if (View.INVISIBLE == mTopProgress.getVisibility()) {
                mTopProgress.setVisibility(View.VISIBLE);
            }
            // At 80% the load counts as done: the countdown is cancelled and the bar animates to
            // 100 (1500 passed as the duration), then completes as a success.
            if (newProgress >= 80) {
                if (isContinue)     // 只执行一次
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
                // Below 80, the bar tracks the reported progress directly.
                mTopProgress.setNormalProgress(newProgress);
            }

            super.onProgressChanged(view, newProgress);
        }

        //webview中加载视频时显示的 loading view
        @Override
        public View getVideoLoadingProgressView() {

            // Supplies a full-size empty FrameLayout as the video loading view.
            FrameLayout frameLayout = new FrameLayout(getActivity());

            frameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            return frameLayout;

        }
    }


    /**
     * Fills the bar to 100, sets the error layout from the result (success hides it, failure shows
     * it), then hides the bar with an animation.
     */
    private void finishOperation(boolean suc){
        mTopProgress.setNormalProgress(100);
        mErrorView.setVisibility((suc) ? View.GONE : View.VISIBLE);
        mTopProgress.hideProgressWithAnim();
    }

    /**
     * Animates the bar to 80 and then to 100 before finishOperation(false), so a failure still
     * ends with a completed bar and the error layout.
     */
    private void errorOperation(){
        if (View.INVISIBLE == mTopProgress.getVisibility()) {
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

    //倒计时仅取第一次确定是否完成加载的参数
    protected boolean isTimeOut = false;

    /*init TimerTask*/
    public Timer timer = new Timer();/*init count down timer*/
    /**
     * The pending countdown. It is replaced on each initTimerTask and nulled by cancelTask.
     */
    public TimerTask task;
    /**
     * A Handler with no looper argument binds to the thread that constructed the fragment. The
     * TimerTask runs on the Timer's own thread and only sends message 1 here, so all view changes
     * happen on the handler's thread.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try{
                switch (msg.what) {
                    case 1:
                        // Setting isTimeOut first stops a later onPageFinished from revealing the
                        // page.
                        isTimeOut = true;
                        cancelTask();
                        if(isResumed() && !isHidden()){
                            if(null != getActivity()){
                                Toast.makeText(getActivity(),"网络异常，请稍后重试",Toast.LENGTH_SHORT).show();
                            }
                        }
                        // finishOperation(true) hides the error layout, and the line below shows
                        // it again; the later call decides what remains on screen.
                        finishOperation(true);
                        mProgressView.setVisibility(View.GONE);
                        mErrorView.setVisibility(View.VISIBLE);
                        mWebView.setVisibility(View.GONE);
                        break;
                }
            }catch(Exception e){
                // Any exception while updating views is logged, not rethrown.
                Log.e("","WebFragment 加载网页异常！" , e);
            }
        };
    };

    /**
     * Resets isTimeOut, then cancels any earlier task, so at most one countdown is pending. The
     * delay is 30 * 1000 = 30000 ms.
     */
    public void initTimerTask(){
        try {
            isTimeOut = false;
            cancelTask();
            task = new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(1);
                }
            };
            timer.schedule(task,30*1000);
        }catch(Exception e){
            Log.e("","WebFragment 初始化定时任务异常！" , e);
        }
    }
    /**
     * Nulling the field makes repeated calls do nothing, which lets every completion path call
     * this method freely.
     */
    public void cancelTask(){
        if(null != task){
            task.cancel();
            task = null;
        }
    }

    /**
     * Cancels the task and then the Timer thread, destroys the web view, and drops queued handler
     * messages so no timeout message reaches destroyed views. Any exception is logged, and in that
     * case super.onDestroy is skipped.
     */
    @Override
    public void onDestroy() {
        try{
            cancelTask();
            if(null != timer){
                timer.cancel();
                timer = null;
            }
            if(null != mWebView){
                mWebView.setVisibility(View.GONE);
                mWebView.destroy();
            }
            if(null != handler){
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
            super.onDestroy();
        }catch(Exception e){
            Log.e("","WebFragment onDestroy()异常！",e);
        }
    }

    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this,hidden);
    }

    /**
     * This and the following lifecycle overrides only forward to the instrumentation hooks around
     * the base implementation.
     */
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), this.isVisible());
        super.onPause();
    }

    @SensorsDataInstrumented
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "gw.com.android.ui.WebFragment2");
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "gw.com.android.ui.WebFragment2");
    }

    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "gw.com.android.ui.WebFragment2");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "gw.com.android.ui.WebFragment2");
    }

    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this,view,savedInstanceState);
    }

    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this,isVisibleToUser);
    }
}
