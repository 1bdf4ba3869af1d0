/*
 * Shows a configured web page inside a fragment, under a title bar with optional sharing.
 * setAcitivityParam reads the item and left-title extras into fields; initLayoutView needs those
 * fields set first. It then picks the URL from the item's key or its own URL field, adjusts the
 * title and URL, sets up the title bar, and shows either a login-aware or a plain web fragment.
 * Back and close presses try the web view history first, then handleFromAd, then finish. Share
 * results arrive through the PlatformActionListener callbacks and are routed through mShareHandler
 * as codes 1011, 1012 and 1013, which show success, failure and cancel toasts.
 */
package gw.com.android.ui;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.fxmj01.fx.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import gw.com.android.app.ActivityManager;
import gw.com.android.app.AppContances;
import gw.com.android.app.AppMain;
import gw.com.android.app.GTConfig;
import gw.com.android.model.ConfigType;
import gw.com.android.model.ConfigUtil;
import gw.com.android.ui.dialog.SharePopWindow;

import java.util.HashMap;

import www.com.library.app.FragmentsManagerUtil;
import www.com.library.app.Logger;
import www.com.library.model.DataItemDetail;
import www.com.library.view.BtnClickListener;
import www.com.library.view.RecyclerClickListener;

/**
 * 详情界面
 */
@NBSInstrumented
public class WebPageActivity extends BaseActivity implements PlatformActionListener {
    public NBSTraceUnit _nbs_trace;
    protected String url;
    protected boolean hasLogin;
    /**
     * Config key that picks where the URL comes from, how the title is trimmed and whether the
     * share button appears.
     */
    protected String key;
    protected String lastPageDesc;
    protected String leftTxt;
    /**
     * Static, so it is shared by every instance, and a later instance overwrites the title an
     * earlier one set.
     */
    public static String showTitle;
    /**
     * Both fragment kinds are stored under this one tag, so a lookup returns whichever web
     * fragment is already attached.
     */
    public String mCurrentTag = "web_page";
    private WebFragment mWebPageFragment;
    private LoginWebFragment mLoginWebPageFragment;
    private SharePopWindow mSharePopwindow;
    private DataItemDetail mItem;

    /**
     * Fills the fields that initLayoutView reads, so it has to run before it.
     */
    @Override
    protected void setAcitivityParam(Intent savedInstanceState) {
        if (getIntent() != null) {
            mItem = getIntent().getParcelableExtra("mItem");
            leftTxt = getIntent().getStringExtra("left_title");
        }
        // Needs the mItem extra to be present, because every lookup from here on dereferences it.
        key = mItem.getString(ConfigType.CONFIG_TYPE_KEY_TAG);
        lastPageDesc = mItem.getString(ConfigType.CONFIG_TYPE_LASTPAGEDESC_TAG);
        // True only when the item's type equals the RGS URL type; it makes the activity show
        // LoginWebFragment instead of WebFragment.
        hasLogin = mItem.getString(ConfigType.CONFIG_TYPE_TYPE_TAG).equals(ConfigType.CONFIG_TYPE_TYPE_URL_RGS_TAG);
        showTitle = mItem.getString(ConfigType.CONFIG_TYPE_TITLE_TAG);
    }


    @Override
    protected void initLayoutView() {
        hasAllowPushAdsDialog = true;
        // For the report key, drops the first two characters of the title, so "ABReport" becomes
        // "Report"; a title of two characters or fewer is left unchanged.
        if (key.equals(ConfigType.REPORT_TAG) && showTitle.length() > 2) {
            showTitle = showTitle.substring(2, showTitle.length());
        }

        // A non-empty key other than the ads-detail key takes its URL from config. An empty key,
        // or the ads-detail key, uses the URL stored in the item.
        if (key.length() >= 1 && !key.equals(ConfigType.ADS_DETAIL_TAG)) {
            url = ConfigUtil.instance().getUrlPath(key);
        } else {
            url = mItem.getString(ConfigType.CONFIG_TYPE_TYPE_URL_TAG);
        }

        // getDealStrUrl is static; the instance() call before it just makes sure the singleton
        // exists.
        ConfigUtil.instance();
        url = ConfigUtil.getDealStrUrl(url);
        // For the coupon key, appends the stored "newsUserActive" value, which defaults to 0, so
        // "...?a=1" becomes "...?a=1&status=0".
        if (key.length() > 0 && key.equals(ConfigType.COUPON_ACTIVE_TAG)) {
            url = url + "&status=" + GTConfig.instance().getCurNameIntValue("newsUserActive", 0);
        }

        // Replaces the placeholder with the description of the previous page taken from the item.
        if (url.contains(ConfigType.REPLACE_LASTPAGEDESC_TAG)) {
            url = url.replace(ConfigType.REPLACE_LASTPAGEDESC_TAG, lastPageDesc);
        }
        mTitleBar.setAppTitle(showTitle);
        mTitleBar.setLeftButtonVisible(true);
        mTitleBar.setCloseViewShow();
        setBtnListener();
        // The right-hand share button appears only for ad details; every other key hides it.
        if (key.equals(ConfigType.ADS_DETAIL_TAG)) {
            mTitleBar.setRightResource(R.mipmap.a_nav_sharenews, 0);
        } else {
            mTitleBar.setRightButton(false);
        }
        // A URL carrying this flag hides the whole title bar, so only the system back key can
        // leave the page.
        if (url.contains("webViewNoTop=yes")) {
            mTitleBar.setVisibility(View.GONE);
        }
        if (hasLogin) {
            showLoginWebViewFragment();
        } else {
            showWebViewFragment();
        }
    }

    @Override
    protected void initViewData() {

    }

    /**
     * Installs one listener for the title bar that handles the share, back and close buttons by
     * their id.
     */
    public void setBtnListener() {
        mTitleBar.setBtnClickListener(new BtnClickListener() {
            @Override
            public void onBtnClick(final int btnId) {
                if (btnId == R.id.title_right_btn) {
                    if (key.equals(ConfigType.ADS_DETAIL_TAG)) {
                        // The popup is created the first time the button is pressed and reused
                        // afterwards.
                        if (mSharePopwindow == null) {
                            mSharePopwindow = new SharePopWindow(WebPageActivity.this, AppContances.SHARE_ADS_TYPE, null, mItem, new RecyclerClickListener() {
                                @Override
                                public void onClick(int position, DataItemDetail mItem) {
                                    // Shares the URL as it was resolved in initLayoutView,
                                    // including any appended status or replaced placeholder.
                                    String urlAll = url;
                                    Logger.e("分享详情连接：url == " + urlAll);
                                    // The copy entry puts the URL on the clipboard. Other entries
                                    // pass the item title, empty text, the URL and this activity,
                                    // which implements the share callbacks.
                                    if (mSharePopwindow.getTitleId(position) == R.string.app_share_copy) {
                                        copy(urlAll, WebPageActivity.this);
                                        showToastPopWindow(AppMain.getAppString(R.string.app_share_copy_success));
                                    } else
                                        mSharePopwindow.onShareFun(mSharePopwindow.getTitleId(position), WebPageActivity.this.mItem.getString(ConfigType.CONFIG_TYPE_TITLE_TAG), "", urlAll, WebPageActivity.this);
                                }
                            });
                        }
                        mSharePopwindow.show();
                    }
                } else if (btnId == R.id.title_left_btn) {
                    // Goes back in the web view history while there is any, so the activity is not
                    // closed in the middle of the page's navigation.
                    if (mCurrentFragment != null && ((WebFragment) mCurrentFragment).mWebView != null && ((WebFragment) mCurrentFragment).mWebView.canGoBack()) {
                        ((WebFragment) mCurrentFragment).onBackPressed();
                    } else {
                        // Activities opened from an ad go through handleFromAd, which may open the
                        // home tab before finishing.
                        if (handleFromAd()) {
                            return;
                        }

                        finish();
                    }
                } else if (btnId == R.id.title_btn_close) {
                    if (handleFromAd()) {
                        return;
                    }

                    finish();
                }
            }
        });
    }

    /**
     * Trims leading and trailing whitespace before putting the text on the system clipboard.
     */
    public void copy(String content, Context context) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(content.trim());
    }


    /**
     * Fragment arguments: the resolved URL, the config key and the whole item.
     */
    private Bundle getBundle() {
        Bundle mBundle = new Bundle();
        mBundle.putString("url", url);
        mBundle.putString(ConfigType.CONFIG_TYPE_KEY_TAG, key);
        mBundle.putParcelable("item", mItem);
        return mBundle;
    }

    /**
     * 显示web fragment
     */
    public void showWebViewFragment() {
        // Reuses a fragment already attached under the tag, for example after the activity is
        // recreated, so it is not added twice.
        mWebPageFragment = (WebFragment) FragmentsManagerUtil.instance().getFragmentbyTag(this, mCurrentTag);
        if (null == mWebPageFragment) {
            mWebPageFragment = new WebFragment();
            mWebPageFragment.setArguments(getBundle());
            FragmentsManagerUtil.instance().addPushMsgTabFragment(this, mWebPageFragment, mCurrentTag);
        }
        showFragment(mWebPageFragment);
    }

    /**
     * 显示web fragment
     */
    public void showLoginWebViewFragment() {
        // Same reuse by tag as showWebViewFragment, but for the login-aware fragment.
        mLoginWebPageFragment = (LoginWebFragment) FragmentsManagerUtil.instance().getFragmentbyTag(this, mCurrentTag);
        if (null == mLoginWebPageFragment) {
            mLoginWebPageFragment = new LoginWebFragment();
            mLoginWebPageFragment.setArguments(getBundle());
            FragmentsManagerUtil.instance().addPushMsgTabFragment(this, mLoginWebPageFragment, mCurrentTag);
        }
        showFragment(mLoginWebPageFragment);
    }

    @Override
    public void onBackPressed() {

        if (handleFromAd()) {
            return;
        }
        // Each fragment's onBackPressed returns true when it handled the back press itself; only
        // when neither does is the default back behaviour used.
        if ((null != mWebPageFragment && mWebPageFragment.onBackPressed()) || (null != mLoginWebPageFragment && mLoginWebPageFragment.onBackPressed()))
            return;
        else
            super.onBackPressed();
    }

    /**
     * Returns true when it has finished the activity and false when the activity was not opened
     * from an ad. With "awake" it only finishes. Otherwise it opens the home tab before finishing,
     * passing all extras when "where" is 15 and 0 when it is not.
     */
    private boolean handleFromAd() {
        if (getIntent().getBooleanExtra("fromAd", false)) {
            if (getIntent().getBooleanExtra("awake", false)) {
                finish();
                return true;
            }
            if (getIntent().getExtras() != null && getIntent().getIntExtra("where", 0) == 15) {
                ActivityManager.showMainTab(this, ConfigType.TAB_HOME_TAG, getIntent().getExtras());

            } else {
                ActivityManager.showMainTab(this, ConfigType.TAB_HOME_TAG, 0);
            }
            finish();
            return true;
        }

        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending toasts and clears the field; the share callbacks check for null, so a late
        // result posts nothing.
        if (mShareHandler != null) {
            mShareHandler.removeCallbacksAndMessages(null);
            mShareHandler = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Created while the activity is built, so the toasts run on that thread's looper. 1011 is
     * success, 1012 is failure and 1013 is cancel.
     */
    private Handler mShareHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1011:
                    showToastPopWindow(AppMain.getAppString(R.string.app_share_success));
                    break;
                case 1012:
                    // The error text comes from msg.obj; a null message text is appended as
                    // "null".
                    showToastPopWindow(AppMain.getAppString(R.string.app_share_fail) + msg.obj);
                    break;
                case 1013:
                    showToastPopWindow(AppMain.getAppString(R.string.app_share_cancel));
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // Reads the field into a local once, so the null check and the send use the same reference
        // even if onDestroy clears the field between them.
        Handler handler = mShareHandler;
        if (handler != null) {
            handler.sendEmptyMessage(1011);
        }
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        throwable.printStackTrace();
        // Carries the error message in obj so the handler can add it to the failure toast.
        Message mMessage = new Message();
        mMessage.what = 1012;
        mMessage.obj = throwable.getMessage();
        Handler handler = mShareHandler;
        if (handler != null) {
            handler.sendMessage(mMessage);
        }
    }

    @Override
    public void onCancel(Platform platform, int i) {
        Handler handler = mShareHandler;
        if (handler != null) {
            handler.sendEmptyMessage(1013);
        }
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_webview_page;
    }

    /**
     * This and the lifecycle overrides after it wrap the super call with performance
     * instrumentation begin and end calls.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        NBSActionInstrumentation.onKeyDownAction(i, this.getClass().getName());
        return super.onKeyDown(i, keyEvent);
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
