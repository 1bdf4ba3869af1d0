/*
 * Routing activity opened with an mCurTag extra. initLayoutView branches on that tag.
 * notification_tag only closes the screen. notification_ads_tag shows an ads popup over the
 * current activity. notification_warning_tag either jumps to the quote tab or shows a warning
 * dialog and posts a refresh event. Any other value switches the stored MainActivity to that tab.
 * The lifecycle overrides only wrap their super calls with monitoring-agent calls.
 */
package gw.com.android.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.fxmj01.fx.R;
import com.velvino.android.rxbus.RxBus;
import com.velvino.chart.output.utils.ChartConfig;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import gw.com.android.app.AppMain;
import gw.com.android.app.GTConfig;
import gw.com.android.model.ConfigType;
import gw.com.android.model.DataManager;
import gw.com.android.terminal.GTSDataListener;
import gw.com.android.ui.account.LoginActivity;
import gw.com.android.ui.chart.ChartActivity;
import gw.com.android.ui.dialog.PopupConfirmDialog;
import gw.com.android.ui.dialog.PushAdsPopWindow;
import gw.com.android.ui.trade.TradeOrderActivity;
import gw.com.android.ui.warnings.otherviews.WarningNotificationDialog;

import org.json.JSONException;
import org.json.JSONObject;

import www.com.library.app.AppActivities;
import www.com.library.app.ObjectSessionStore;
import www.com.library.model.DataItemDetail;
import www.com.library.util.JsonUtil;

@NBSInstrumented
public class SplashActivity extends BaseActivity {
    public NBSTraceUnit _nbs_trace;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        // Tracing starts before super.onCreate so the trace covers the base class's creation work.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }
    @Override
    protected int getLayoutView() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initViewData() {
    }

    @Override
    protected void initLayoutView() {
        // The mCurTag extra must be present; the equals calls below are made on it directly.
        String pushTag = getIntent().getStringExtra("mCurTag");
        if (pushTag.equals("notification_tag")) {
            finish();
        }
        else if (pushTag.equals("notification_ads_tag")) {
            // finish() does not return, so the popup is still built, using the activity reported
            // as current.
            finish();
            BaseActivity activity = (BaseActivity) AppActivities.getSingleton().currentActivity();
            // The ads popup appears only over an activity whose hasAllowPushAdsDialog flag is set;
            // the cast assumes the current activity is a BaseActivity.
            if (activity != null && activity.hasAllowPushAdsDialog) {
                if (getIntent().getStringExtra("mCustomContent") != null) {
                    String title = getIntent().getStringExtra("mActivityTitle");
                    String content = getIntent().getStringExtra("mActivityContent");
                    String customContent = getIntent().getStringExtra("mCustomContent");
                    JSONObject jsonObject;
                    try {
                        jsonObject = NBSJSONObjectInstrumentation.init(customContent);
                        PushAdsPopWindow mPushAdsPopWindow = new PushAdsPopWindow(activity, jsonObject, title, content);
                        mPushAdsPopWindow.show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }else if (pushTag.equals("notification_warning_tag")) {
            finish();
            Activity activity = AppActivities.getSingleton().currentActivity();
            // No warning is shown over trade order, welcome, help or login screens, nor over a
            // chart screen that ChartConfig reports as not portrait.
            if (activity != null && !(activity instanceof TradeOrderActivity) && !(activity instanceof WelcomeActivity)
                    && !(activity instanceof UserHelpActivity) && !(activity instanceof LoginActivity)) {
                if (activity instanceof ChartActivity && !ChartConfig.instance().isScreenPort()) {
                    return;
                }
                    if (getIntent().getStringExtra("mCustomContent") != null) {
                       String title = getIntent().getStringExtra("mActivityTitle");
                       String content = getIntent().getStringExtra("mActivityContent");
                       String customContent = getIntent().getStringExtra("mCustomContent");
                        DataItemDetail mDataItemDetial = new DataItemDetail();
                        try {
                            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(customContent);
                            if (!jsonObject.isNull("ext2")) {
                                // ext2 is a JSON string nested in the payload, so it is parsed
                                // again and its keys are copied into the detail item.
                                JSONObject ext2 = NBSJSONObjectInstrumentation.init(jsonObject.getString("ext2"));
                                if (ext2 != null) {
                                    JsonUtil.toDataItemDetail(mDataItemDetial, ext2);
                                }
                            }
                            if (mDataItemDetial != null) {
                                String type = mDataItemDetial.getString("type");
                                // Types 3, 4 and 5 close every activity except MainActivity and
                                // switch it to the quote tab, with no dialog. For example, ext2
                                // {"type":"4"} opens the quote tab.
                                if (type.equals("3") || type.equals("4") || type.equals("5")) {
                                    AppActivities.getSingleton().popAllActivityExceptOne(MainActivity.class.getSimpleName());
                                    MainActivity mainActivity = (MainActivity) ObjectSessionStore.getObject(MainActivity.class.getSimpleName() + GTSDataListener.mainNum);
                                    if (mainActivity != null) {
                                        mainActivity.setTabFragment(ConfigType.TAB_QUOTE_TAG, "");
                                    }
                                } else {
                                    // Any other type shows the warning dialog over the current
                                    // activity and tells subscribers to reload warning data.
                                    WarningNotificationDialog.showWarningNotificationDialog(activity, jsonObject, title, content);
                                    RxBus.getInstance().post("warningMsg", bundleRxBus("refreshWarningData"));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
            }
        } else {
            // MainActivity is found in the session store under its simple class name plus
            // GTSDataListener.mainNum; if none is stored, this branch does nothing.
            MainActivity activity = (MainActivity) ObjectSessionStore.getObject(MainActivity.class.getSimpleName() + GTSDataListener.mainNum);
            if (activity != null) {
                AppActivities.getSingleton().popAllActivityExceptOne(MainActivity.class.getSimpleName());
                // For the trade tab, account type 0 switches at once. Other account types need
                // DataManager to already hold an account; otherwise a loading-error dialog appears
                // and the tab stays unchanged.
                if (pushTag.equals(ConfigType.TAB_TRADE_TAG)) {
                    if (GTConfig.instance().getAccountType() == 0) {
                        activity.setTabFragment(pushTag, "");
                        return;
                    } else {
                        if (!DataManager.instance().hasAccount()) {
                            PopupConfirmDialog.newInstance(activity, "", AppMain.getAppString(R.string.error_data_loading)).show();
                            return;
                        }
                    }
                }
                activity.setTabFragment(pushTag, "");
            }
        }
    }
    /**
     * Bundle with one warningMsg entry, the same key as the RxBus event it is posted with.
     */
    protected synchronized Bundle bundleRxBus(String what) {
        Bundle bundle = new Bundle();
        bundle.putString("warningMsg", what);
        return bundle;
    }
    @Override
    protected void onStart(){
        // Each lifecycle override below reports to the monitoring agent around the unchanged super
        // call.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }
    @Override
    protected  void onResume(){
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }
    @Override
    protected  void onRestart(){
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }
    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
    @Override
    public boolean onKeyDown(int keyCode,KeyEvent event){
        // The key press is reported to the agent, and the base class decides how it is handled.
        NBSActionInstrumentation.onKeyDownAction(keyCode,getClass().getName());
        return super.onKeyDown(keyCode, event);
    }
}
