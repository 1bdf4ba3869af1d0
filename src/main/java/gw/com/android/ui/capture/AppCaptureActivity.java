/*
 * Handles the text decoded from a scanned QR code by reading its "uuid" JSON field and, when a
 * network is available, sending a scan-login request with step "1" through HttpPresenter. Whether
 * the request succeeds or fails, the activity closes itself and opens AppCaptureResultActivity
 * with the uuid, a logged-in flag of true and the request outcome. The activity is pushed onto the
 * AppActivities stack when created and popped when it finishes or is destroyed. The NBS calls
 * bracket each lifecycle callback so the tracing agent can time it.
 */
package gw.com.android.ui.capture;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import com.fxmj01.fx.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.skateboard.zxinglib.CaptureActivity;

import gw.com.android.app.ActivityManager;
import gw.com.android.app.AppMain;
import gw.com.android.presenter.HttpPresenter;

import org.json.JSONException;

import www.com.library.app.AppActivities;
import www.com.library.interfaces.ReqCallBack;
import www.com.library.util.NetworkMonitor;

/**
 * APP用户扫码
 *
 */
@NBSInstrumented
public class AppCaptureActivity extends CaptureActivity {
    public NBSTraceUnit _nbs_trace;
    /**
     * Set in handleResult and read again inside the request callbacks, so the result screen
     * receives the uuid of the scan that started the request.
     */
    private String uuid;
    private HttpPresenter mHttpPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
               super.onCreate(savedInstanceState);
        AppActivities.getSingleton().pushActivity(this);
        // handleResult uses this presenter, so it must exist before the scanner delivers any
        // result.
        mHttpPresenter = new HttpPresenter();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * For input such as {"uuid":"abc"}, uuid becomes "abc". Text that is not JSON, or has no
     * "uuid" key, makes getString throw JSONException, which shows the capture_fail toast and
     * closes the scanner.
     */
    @Override
    public void handleResult(String qrcdodeResult) {
        try {
            uuid = NBSJSONObjectInstrumentation.init(qrcdodeResult).getString("uuid");
            // Without a network the scanner closes silently, with no toast and no result screen.
            if (!NetworkMonitor.hasNetWork()) {
                finish();
                return;
            }
            // The result screen later sends the same uuid with "2" when the user confirms.
            mHttpPresenter.requestLoginByScan(this, uuid, "1", new ReqCallBack() {
                @Override
                public void onReqSuccess(Object result) {
                    // Both callbacks pass true as the logged-in flag; only the last argument
                    // differs, and false makes the result screen show its timeout layout.
                    AppCaptureActivity.this.finish();
                    ActivityManager.showAppCaptureResultActivity(AppCaptureActivity.this, uuid, true, true);
                }

                @Override
                public void onReqFailed(String errorMsg) {
                    // On failure the user sees a timeout toast and is still taken to the result
                    // screen, which offers a rescan.
                    Toast.makeText(AppCaptureActivity.this, AppMain.getAppString(R.string.capture_timeout_fail), Toast.LENGTH_SHORT).show();
                    AppCaptureActivity.this.finish();
                    ActivityManager.showAppCaptureResultActivity(AppCaptureActivity.this, uuid, true, false);
                }
            });
        } catch (JSONException e) {
            Toast.makeText(this, AppMain.getAppString(R.string.capture_fail), Toast.LENGTH_SHORT).show();
            finish();
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // finish and onDestroy both pop this instance, so it leaves the stack whichever way the
        // activity ends.
        AppActivities.getSingleton().popActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppActivities.getSingleton().popActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Each lifecycle override calls its NBS hooks around the super call, so the agent measures
        // the framework work in between.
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
