/*
 * Shows the result of a QR scan and lets the user act on it. Intent extras supply the uuid,
 * whether the user is logged in and whether the first scan request succeeded; initLayoutView uses
 * these to choose one of four layouts. The two buttons branch on the same flags: rescan, switch to
 * the real-account login, confirm the login with step "2", or open the account flow.
 * initLayoutView sets isFromFront, and both click handlers read it, so their result depends on the
 * layout having been built first.
 */
package gw.com.android.ui.capture;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fxmj01.fx.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import gw.com.android.app.ActivityManager;
import gw.com.android.app.GTConfig;
import gw.com.android.model.ConfigType;
import gw.com.android.presenter.HttpPresenter;
import gw.com.android.ui.BaseActivity;

import www.com.library.interfaces.ReqCallBack;

@NBSInstrumented
public class AppCaptureResultActivity extends BaseActivity {
    public NBSTraceUnit _nbs_trace;
    /**
     * getStringExtra can replace this default with null; every later check goes through
     * TextUtils.isEmpty, which accepts null.
     */
    private String uuid = "";
    private boolean isLogin;
    private boolean isFromFront;
    /**
     * Defaults to true, like the intent default, so a missing extra counts as success.
     */
    private boolean isCaptureSuccess = true;
    private HttpPresenter mHttpPresenter;
    @BindView(R.id.loading_progress_view)
    View mProgressView;
    @BindView(R.id.tv_result_tips)
    TextView resultTips;
    @BindView(R.id.tv_result_tips2)
    TextView resultTips2;
    @BindView(R.id.tv_dologin)
    TextView doLogin;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;

    @Override
    protected void setAcitivityParam(Intent intent) {
        // With a null intent the defaults stay, isLogin is false and the not-logged-in layout is
        // shown.
        if (intent != null) {
            uuid = intent.getStringExtra("mCaptureContent");
            isLogin = intent.getBooleanExtra("isLogin", false);
            isCaptureSuccess = intent.getBooleanExtra("isSuccess", true);
        }
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_capture_result;
    }

    @Override
    protected void initLayoutView() {
        mTitleBar.setAppTitle(getString(R.string.go_capture));
        mTitleBar.setLeftResource(R.string.btn_back);
        // Example: isLogin true, isSuccess true and uuid "FRONT42" with account type 2 gives the
        // no-real-login layout. With type 1 the same input gives the confirm layout. isSuccess
        // false gives the timeout layout, and isLogin false gives the no-login layout.
        if (isLogin) {
            if (!isCaptureSuccess) {
                initTimeoutView();
            } else {
                if (!TextUtils.isEmpty(uuid) && uuid.startsWith("FRONT")) {
                    isFromFront = true;
                    if (GTConfig.instance().getAccountType() != 1) {
                        initNoRealLoginView();
                        // The return skips initLoginView, so the FRONT layout is not overwritten.
                        return;
                    }
                }
                initLoginView();
            }
        } else {
            initNoLoginView();
        }
    }

    /**
     * 已登录用户（条码界面）
     */
    private void initLoginView() {
        resultTips.setText(R.string.capture_do_login_tips1);
        resultTips2.setText(R.string.capture_do_login_tips2);
        resultTips2.setVisibility(View.VISIBLE);
        doLogin.setText(R.string.capture_do_login);
        tvCancel.setText(R.string.capture_cancel_login);
    }

    /**
     * 未登录用户
     */
    private void initNoLoginView() {
        resultTips.setText(R.string.capture_no_login);
        resultTips2.setVisibility(View.GONE);
        doLogin.setText(R.string.capture_go_login);
        tvCancel.setText(R.string.capture_no_account);
    }

    /**
     * 未登录真实账号的用户
     */
    private void initNoRealLoginView() {
        resultTips.setText(R.string.capture_no_real_login);
        resultTips2.setVisibility(View.GONE);
        doLogin.setText(R.string.capture_go_login);
        tvCancel.setText(R.string.capture_no_real_account);
    }

    /**
     * 用户操作请求超时
     */
    private void initTimeoutView() {
        // The same view is used after a failed confirmation. It hides the cancel button, so only
        // the rescan action remains.
        resultTips.setText(R.string.capture_time_out);
        resultTips.setTextColor(getResources().getColor(R.color.color_p));
        resultTips2.setVisibility(View.GONE);
        doLogin.setText(R.string.capture_go_scan);
        tvCancel.setVisibility(View.GONE);
    }

    @Override
    protected void initViewData() {
        // The presenter is used only by the confirm branch of onDologinBtnClick.
        mHttpPresenter = new HttpPresenter();
    }

    @OnClick(R.id.tv_dologin)
    void onDologinBtnClick() {
        if (isLogin) {
            // isCaptureSuccess is false here either from the intent or after a failed confirmation
            // below, so the same button then reopens the scanner.
            if (!isCaptureSuccess) {//超时去条码页重新扫描
                startActivity(new Intent(this, AppCaptureActivity.class));
                finish();
            } else {
                // For a FRONT code with any account type other than 1, the type is set to 1 and
                // the user is sent to login on the trade tab instead of confirming.
                if (isFromFront && GTConfig.instance().getAccountType() != 1) {
                    GTConfig.instance().setAccountType(1);
                    ActivityManager.backLogin(this, ConfigType.TAB_TRADE_TAG);
                } else {
                    // The progress view stays visible until the request ends. On success the
                    // screen closes; on failure it switches to the timeout layout and clears
                    // isCaptureSuccess.
                    mProgressView.setVisibility(View.VISIBLE);
                    mHttpPresenter.requestLoginByScan(this, uuid, "2", new ReqCallBack() {
                        @Override
                        public void onReqSuccess(Object result) {
                            //成功后直接关闭界面
                            isCaptureSuccess = true;
                            finish();
                            mProgressView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onReqFailed(String errorMsg) {
                            //失败后显示超时界面
                            isCaptureSuccess = false;
                            initTimeoutView();
                            mProgressView.setVisibility(View.GONE);
                        }
                    });
                }
            }
        } else {
            // A user who is not logged in gets the same login redirect as the FRONT branch, with
            // the account type set to 1.
            GTConfig.instance().setAccountType(1);
            ActivityManager.backLogin(this, ConfigType.TAB_TRADE_TAG);
        }
    }

    @OnClick(R.id.tv_cancel)
    void onCancelBtnClick() {
        // Cancel opens the account flow for a FRONT code with any account type other than 1, or
        // for a user who is not logged in; otherwise it just closes the screen.
        if (isLogin) {
            if (isFromFront && GTConfig.instance().getAccountType() != 1) {
                ActivityManager.showOpenAccount(this, ConfigType.ADD_LOGIN_REAL_TAG);
                finish();
            } else {
                finish();
            }
        } else {
            ActivityManager.showOpenAccount(this, ConfigType.ADD_LOGIN_REAL_TAG);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The NBS hooks here mirror those in AppCaptureActivity; each brackets the super call so
        // the agent can time that lifecycle step.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
