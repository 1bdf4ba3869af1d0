/*
 * Loads a single-sign-on web page in the inherited web view. onCreate maps the page key to a
 * request type, and loadView sends the matching request through AppTerminal tagged with a fresh
 * sequence number. The RxBus subscribers pass on only replies that carry that number. For type 15
 * the reply is a token that is spliced into a stored URL template; for other types the reply
 * already holds the page URL. loadUrlView appends device, session, terminal and version parameters
 * and loads the page, or shows a locked-account or error view when the reply reports failure.
 */
package gw.com.android.ui;

import android.os.Bundle;
import android.view.View;

import com.velvino.android.rxbus.RxBus;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import gw.com.android.app.GTConfig;
import gw.com.android.model.ConfigType;
import gw.com.android.model.ConfigUtil;
import gw.com.android.terminal.AppTerminal;
import gw.com.android.terminal.GTSDataListener;
import gw.com.android.utils.ColorThemeUtil;
import gw.com.android.utils.udpsocket.UDPClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import org.json.JSONException;
import org.json.JSONObject;

import www.com.library.app.Logger;
import www.com.library.util.NetworkMonitor;
import www.com.library.util.StringUtils;
import www.com.library.util.UrlEncode;

/**
 * 单点登录网页加载
 */
@NBSInstrumented
public class LoginWebFragment extends WebFragment {

    /**
     * Request type that selects loadView's branch; onCreate always overwrites this default with
     * one of 1 to 8 or 15.
     */
    private int mRgsType = 1;
    /**
     * Sequence number of the most recent request; a reply is acted on only when its iNotification
     * equals this value.
     */
    private int mSeq = 0;
    /**
     * URL template holding the login-token placeholder, kept so that each token reply can rebuild
     * the page address from it.
     */
    private String mTokenUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.e("LoginWebFragment key = " + key);
        // Keys not listed fall to 15, the token flow; 1 asks for a report SSO URL with a color
        // style; other values ask for a plain SSO URL.
        if (key.equals(ConfigType.DEPOSIT_TAG)) {
            mRgsType = 2;
        } else if (key.equals(ConfigType.DRAW_TAG)) {
            mRgsType = 3;
        } else if (key.equals(ConfigType.REPORT_TAG)) {
            mRgsType = 1;
        } else if (key.equals(ConfigType.MY_INFO_TAG)) {
            mRgsType = 4;
        } else if (key.equals(ConfigType.MY_BANK_INFO_TAG)) {
            mRgsType = 5;
        } else if (key.equals(ConfigType.MY_UPLOAD_INFO_TAG)) {
            mRgsType = 6;
        } else if (key.equals(ConfigType.MY_DEPOSIT_FILE_TAG)) {
            mRgsType = 7;
        } else if (key.equals(ConfigType.MY_ACTIVITY_TAG)) {
            mRgsType = 8;
        } else {
            mRgsType = 15;
        }
    }

    public static LoginWebFragment newInstance() {
        LoginWebFragment fragment = new LoginWebFragment();
        // Gives the fragment an empty argument Bundle rather than none.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void registerRxBus() {
        // 获取token响应
        bindSubscription(RxBus.getInstance().register("REPLY_TYPE_GET_TOKEN", Bundle.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bundle>() {
                    @Override
                    public void accept(@NonNull Bundle bundle) throws Exception {
                        // Drops replies to earlier or other requests, since only the latest seq is
                        // kept.
                        if (bundle != null && mSeq == bundle.getInt("iNotification")) {
                            if (mTokenUrl != null) {
                                // loadUrlView overwrites url with the token and appended
                                // parameters, so the stored template is restored first; otherwise
                                // a reload would find no placeholder to replace.
                                url = mTokenUrl;
                            }
                            if (url.contains(ConfigType.REPLACE_LOGIN_TOKEN_TAG)) {
                                url = url.replace(ConfigType.REPLACE_LOGIN_TOKEN_TAG, bundle.getString("strObject"));
                            }

                            // Replaces the raw token in strObject with the finished URL, because
                            // loadUrlView reads the page address from that key.
                            bundle.putString("strObject", url);
                            loadUrlView(bundle);
                        }
                    }
                }));

        // Replies on this channel already carry the page URL in strObject, so they go straight to
        // loadUrlView after the same seq check.
        bindSubscription(RxBus.getInstance().register("20002", Bundle.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bundle>() {
                    @Override
                    public void accept(@NonNull Bundle bundle) throws Exception {
                        if (bundle != null && mSeq == bundle.getInt("iNotification")) {
                            loadUrlView(bundle);
                        }
                    }
                }));
    }

    @Override
    public void loadView() {
        if (key.equals(ConfigType.DEPOSIT_TAG)) {
            // Starts the deposit-page timer before the network check; loadUrlView later sends this
            // start time by UDP.
            startTime = System.currentTimeMillis();
        }

        // Without a network, no request is sent and no seq is taken, so the views keep their
        // current state.
        if(!NetworkMonitor.hasNetWork()){
            return;
        }

        if (mErrorView != null) {
            mErrorView.setVisibility(View.GONE);
        }
        if (mTopProgress != null) {
            mTopProgress.setVisibility(View.VISIBLE);
            mTopProgress.setNormalProgress(5);
        }

        //加载页面
        mSeq = GTSDataListener.curSeq++;
        // mSeq took the shared counter's current value and the counter advanced; for example, a
        // counter at 7 gives mSeq 7 and leaves 8 for the next request.
        Logger.e("单点登录请求的seq = " + mSeq);

        if (1 == mRgsType) {
            String styleName = "redGreen";
            // The style name follows the rise-color theme, so the report page uses matching
            // colors.
            if (ColorThemeUtil.instance().isGreenRise) {
                styleName = "greenRed";
            }
            AppTerminal.instance().getReportSSOURL(mRgsType, mSeq, styleName, mItem.getString(ConfigType.CONFIG_TYPE_VALUE_TAG));
        } else if (15 == mRgsType) {
            //获取token
            if (mTokenUrl == null || url.contains(ConfigType.REPLACE_LOGIN_TOKEN_TAG)) {
                // The template is captured on first use or when url is a fresh template that still
                // has the placeholder; after a load, url holds a finished address, so the stored
                // template is kept.
                mTokenUrl = url;
            }
            JSONObject dict = new JSONObject();
            try {
                dict.put("weblinkId", "ANDROID_DEPOSITE");
                dict.put("fromURL", "ANDROID");
                dict.put("toURL", mTokenUrl);

                // 如果没有登录token传空
                if (GTConfig.instance().getAccountType() == 0) {
                    dict.put("TokenEmpty", 1);
                }

                // The seq is recorded under the "get_token" tag before the request is sent, so the
                // entry exists before any reply can arrive.
                GTSDataListener.instance().addSeqList("" + mSeq, "get_token");

                AppTerminal.instance().NormalReqConfigSvr("GetHttpToken", dict.toString(), mSeq);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            AppTerminal.instance().getSSOURL(mRgsType, mSeq);
        }
    }

    private static String stripQuery(String u) {
        int i = u.indexOf('?');
        // Logging uses only the part before the first '?', so the appended session ID and other
        // query values stay out of the log.
        return i >= 0 ? u.substring(0, i) : u;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 【拼接地址】
     * 拼接参数
     * deviceId
     * AccountSessionID
     * terminal
     * version
     */
    public void loadUrlView(Bundle bundle) {
        int iValue = bundle.getInt("iValue");
        AppTerminal.instance().writeLog("WebFragment", "loadUrlView iValue = " + iValue);
        // Only a successful reply (iValue 0) that answers the latest request, matched by seq,
        // loads a page; a failed reply falls to the error branch below. Replies to other pages'
        // requests are left to those pages by the subscribers above.
        if (iValue == 0 && mSeq == bundle.getInt("iNotification")) {
            String rgsUrl = bundle.getString("strObject");
            // A missing view or empty URL returns silently, leaving the progress bar and the error
            // view as they were.
            if (mWebView == null || null == rgsUrl || rgsUrl.length() <= 0) {
                return;
            }
            Logger.e("网页加载 rgsUrl = " + stripQuery(rgsUrl));
            url = rgsUrl;
            if (mErrorView != null) {
                mErrorView.setVisibility(View.GONE);
            }
            initTimerTask();
            if (mWebView != null) {
                //拼接参数
                if (url != null && url.length() > 0) {
                    // When the URL carries a nested service address, the parameters are appended
                    // in encoded form so they belong to that address. If the decoded service part
                    // already has "?a=1", an encoded "&deviceId=..." is added; otherwise an
                    // encoded "?deviceId=..." is added.
                    if (url.contains("service=")) {
                        String serviceUrl = url.substring(url.indexOf("service="));
                        String decodedUrl = UrlEncode.decode(serviceUrl);
                        if (!StringUtils.isEmpty(serviceUrl) && decodedUrl.contains("?")) {
                            url += UrlEncode.encode("&deviceId=" + GTConfig.instance().deviceId + "&AccountSessionID=" +
                                    GTConfig.instance().accountSessionID + "&terminal=android&version=120");
                        } else {
                            url += UrlEncode.encode("?deviceId=" + GTConfig.instance().deviceId + "&AccountSessionID=" +
                                    GTConfig.instance().accountSessionID + "&terminal=android&version=120");
                        }
                    } else {
                        // For a plain URL, the separator depends on an existing query: "p?x=1"
                        // becomes "p?x=1&deviceId=...", while "p" becomes "p?deviceId=...".
                        if (url.contains("?")) {
                            url += "&deviceId=" + GTConfig.instance().deviceId + "&AccountSessionID=" +
                                    GTConfig.instance().accountSessionID + "&terminal=android&version=120";
                        } else {
                            url += "?deviceId=" + GTConfig.instance().deviceId + "&AccountSessionID=" +
                                    GTConfig.instance().accountSessionID + "&terminal=android&version=120";
                        }
                    }
                }
                Logger.e("网页加载 url = " + stripQuery(url));
                AppTerminal.instance().writeLog("WebFragment", "loadUrlView 网页加载 rgsUrl= " + stripQuery(url));
                mWebView.loadUrl(url);

                mWebView.setVisibility(View.VISIBLE);
            }

            if (key.equals(ConfigType.DEPOSIT_TAG)) {
                // Reports the deposit login page with the start time taken in loadView.
                UDPClient.sendUDP(UDPClient.PageType.DEPOSIT_LOGIN_PAGE, 1, startTime);
            }

            // Restarts the clock at the moment the page load begins.
            startTime = System.currentTimeMillis();
            isNeedUDP = true;

        } else {

            // 账户被锁定
            if (iValue == 1326) {
                // Reply code 1326 shows the locked-account view instead of the error view.
                mWebView.setVisibility(View.GONE);
                mErrorView.setVisibility(View.GONE);
                mAccountLockingView.setVisibility(View.VISIBLE);
            } else {
                // The toast appears only while the fragment is resumed, visible and attached, but
                // the views are switched either way.
                if (isResumed() && !isHidden() && getActivity() != null) {
                    showToastPopWindow(ConfigUtil.instance().getErrorConfigObject().optString(ConfigType.SERVER_ERROR_1012));
                }
                mWebView.setVisibility(View.GONE);
                mErrorView.setVisibility(View.VISIBLE);
            }
            // Both failure paths complete and hide the progress bar that loadView set to 5.
            mTopProgress.setNormalProgress(100);
            mTopProgress.setVisibility(View.GONE);
        }
    }
}
