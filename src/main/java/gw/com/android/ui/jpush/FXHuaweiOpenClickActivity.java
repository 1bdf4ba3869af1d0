/*
 * Handles a tap on a push notification whose payload arrives as JSON text in the intent data.
 * initLayoutView parses the title, content and extras string into fields. clickNotification then
 * either clears open dialogs on a live MainActivity and dispatches at once, or starts the welcome
 * screen and waits for a REPLY_HUAWEI_NOTIFICATION bus event before dispatching. notificationClick
 * closes this activity and routes by the extras: an appUrl opens the splash screen with a tab tag,
 * IMS messages of type 2 open a warning screen, and anything else opens a bulletin detail. When no
 * activity is current, each route instead relaunches the app with extras that describe the target.
 * The lifecycle overrides only wrap the superclass calls with NBS tracing.
 */
package gw.com.android.ui.jpush;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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

import gw.com.android.app.ActivityManager;
import gw.com.android.app.AppMain;
import gw.com.android.app.GTConfig;
import gw.com.android.model.ConfigType;
import gw.com.android.model.ConfigUtil;
import gw.com.android.terminal.GTSDataListener;
import gw.com.android.ui.BaseActivity;
import gw.com.android.ui.MainActivity;
import gw.com.android.ui.WelcomeActivity;
import gw.com.android.ui.account.LoginActivity;
import gw.com.android.ui.bulletin.BulletinDetailActivity;
import gw.com.android.ui.chart.ChartActivity;
import gw.com.android.ui.dialog.BaseDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import org.json.JSONException;
import org.json.JSONObject;

import www.com.library.app.AppActivities;
import www.com.library.app.Logger;
import www.com.library.app.ObjectSessionStore;
import www.com.library.dialog.BasePopWindow;
import www.com.library.util.DoubleConverter;
import www.com.library.view.LoadingDialog;

@NBSInstrumented
public class FXHuaweiOpenClickActivity extends BaseActivity {
    private static final String TAG = "HuaweiOpenClickActivity";

    private static final String KEY_MSGID = "msg_id";
    private static final String KEY_WHICH_PUSH_SDK = "rom_type";
    private static final String KEY_TITLE = "n_title";
    private static final String KEY_CONTENT = "n_content";
    private static final String KEY_EXTRAS = "n_extras";

    /**
     * Filled from the parsed payload before any dispatch; the bus callback reads them later, so
     * they must be set before clickNotification runs.
     */
    private  String mActivityTitle;
    private  String mActivityContent;
    private  String mCustomContent;

    @Override
    protected int getLayoutView() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initViewData() {

    }

    @Override
    protected void initLayoutView() {
        //获取华为平台附带的信息
        String content = getIntent().getData() != null ? getIntent().getData().toString() : null;
        Logger.i(TAG,"msg content is " + content);
        // With no payload, this starts the welcome screen only if no MainActivity is registered
        // under the session key built from its class name and mainNum. In either case nothing is
        // dispatched.
        if (TextUtils.isEmpty(content)) {
            MainActivity mMainActivity = (MainActivity) ObjectSessionStore.getObject(MainActivity.class.getSimpleName() + GTSDataListener.mainNum);
            if(mMainActivity==null){
                ActivityManager.showWelcomeActivity(this);
            }
            return;
        }
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(content);
            // optString yields an empty string for absent keys, so these fields are never null
            // after a successful parse. A missing n_extras therefore makes notificationClick do
            // nothing.
            String title = jsonObject.optString(KEY_TITLE);
            mActivityTitle = title;
            String description = jsonObject.optString(KEY_CONTENT);
            mActivityContent = description;
            String customContent = jsonObject.optString(KEY_EXTRAS);
            mCustomContent = customContent;

            clickNotification();
        } catch (JSONException e) {
            Log.w(TAG, "parse notification error");
        }
    }

    public void clickNotification() {
        try {
            // Same session lookup as in initLayoutView; a finishing MainActivity counts as absent.
            MainActivity mMainActivity = (MainActivity) ObjectSessionStore.getObject(MainActivity.class.getSimpleName() + GTSDataListener.mainNum);
            if (mMainActivity != null && !mMainActivity.isFinishing()) {
                // The loading dialog, base dialog and popup are closed first, so the target screen
                // does not open beneath them.
                if (LoadingDialog.instance() != null) {
                    LoadingDialog.instance().dismiss();
                }
                if (BaseDialog.instance() != null) {
                    BaseDialog.instance().dismiss();
                }
                if (BasePopWindow.instance() != null) {
                    BasePopWindow.instance().hidden();
                }
                notificationClick();

            } else {
                // With no usable MainActivity, the welcome flow is started and dispatch waits
                // until REPLY_HUAWEI_NOTIFICATION is posted.
                Intent intent = new Intent(FXHuaweiOpenClickActivity.this, WelcomeActivity.class);
                startActivity(intent);
                // The event's Boolean value is ignored; each event delivered on the main thread
                // runs notificationClick again.
                bindSubscription(RxBus.getInstance().register("REPLY_HUAWEI_NOTIFICATION", Boolean.class)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(@NonNull Boolean result) throws Exception {
                                notificationClick();

                            }
                        }));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void notificationClick() {
        try {
            // finish() only schedules the close. The rest of the method still runs and starts the
            // next screen from this activity.
            finish();

            // Extras of length 0 or 1 are ignored, so an empty n_extras leads to no navigation.
            if (mCustomContent != null && mCustomContent.length() > 1) {
                Logger.e("推送消息：" + mCustomContent);
                // Before routing, this flags that a notification arrived, resets the stored count
                // to 0 and tells listeners to refresh messages.
                GTConfig.instance().hasNotify = true;
                GTConfig.instance().saveNotifiCount("notificationCount", 0);
                RxBus.getInstance().post("REPLY_RFRESH_MESSAGE", true);

                JSONObject data = NBSJSONObjectInstrumentation.init(mCustomContent);
                //定制化推送点击跳转功能
                if (!data.isNull("appUrl")) {
                    String appUrlValue;
                    appUrlValue = data.getString("appUrl");
                    processAppUrlMessage(appUrlValue);
                } else if (data.optString("source").equals("ims")) {
                    // IMS消息
                    if (!data.isNull("msgType") && data.optString("msgType").equals("2")) {
                        processPushActivity(mActivityTitle, mActivityContent, mCustomContent);
                    }
                } else {
                    int dataId;
                    // Bulletin route: type is fixed at '1', and language stays zh_CN unless lang
                    // is present.
                    String type = "1";
                    String language = "zh_CN";
                    if (!data.isNull("lang")) {
                        language = data.getString("lang");
                    }
                    // A missing dataid passes an empty string to toIntData.
                    dataId = DoubleConverter.toIntData(!data.isNull("dataid") ? data.getString("dataid") : "");
                    processCustomMessage(dataId, type, language);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void processAppUrlMessage(String appUrlValue) {
        // A null or empty URL does nothing.
        if (appUrlValue != null && appUrlValue.length() > 0) {
            Activity mCurrentActivity = AppActivities.getSingleton().currentActivity();
            String tag = "notification_tag";
            if (mCurrentActivity != null) {
                // While the login screen is in the stack, the tag stays notification_tag whatever
                // the URL is.
                if (AppActivities.getSingleton().isStackActivity(LoginActivity.class.getSimpleName())) {
                    tag = "notification_tag";
                } else {
                    // Otherwise, the first of four URL prefixes found anywhere in appUrlValue
                    // picks the home, quote, trade or live tab; if none matches, notification_tag
                    // is kept.
                    if (appUrlValue.contains("https://gts2shouye")) {
                        tag = ConfigType.TAB_HOME_TAG;
                    } else if (appUrlValue.contains("https://gts2hangqing")) {
                        tag = ConfigType.TAB_QUOTE_TAG;
                    } else if (appUrlValue.contains("https://gts2jiaoyi")) {
                        tag = ConfigType.TAB_TRADE_TAG;
                    } else if (appUrlValue.contains("https://gts2jiepan")) {
                        tag = ConfigType.TAB_ONLIVE_TAG;
                    }
                }

                ActivityManager.showSplashActivity(mCurrentActivity, tag);
            } else {
                try {
                    Logger.e("从通知栏启动应用程序。。。");
                    // With no current activity, the app is relaunched through the package's launch
                    // intent. If that intent is null, setFlags throws and the catch only logs.
                    Intent intent = getPackageManager().getLaunchIntentForPackage(AppMain.getApp().getPackageName());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    // Here where is 0, while the other two relaunch routes use 15. mCurTag picks
                    // the home tab when homeFucType is non-zero and the quote tab otherwise.
                    intent.putExtra("where", 0);
                    if (ConfigUtil.instance().homeFucType() != 0)
                        intent.putExtra("mCurTag", ConfigType.TAB_HOME_TAG);
                    else
                        intent.putExtra("mCurTag", ConfigType.TAB_QUOTE_TAG);
                    startActivity(intent);
                } catch (Exception ex) {
                    Log.w(TAG, "没有安装");
                }
            }
        }
    }

    /**
     * The parameters shadow the fields of the same names and receive those fields' values from
     * notificationClick.
     */
    private void processPushActivity(String mActivityTitle, String mActivityContent, String mCustomContent) {
        Activity mCurrentActivity = AppActivities.getSingleton().currentActivity();
        if (mCurrentActivity != null) {
            if (mCurrentActivity instanceof ChartActivity) {
                if (ChartConfig.instance().isScreenPort()) {
                    ActivityManager.showSplashActivity(                                            //竖屏时进入自定义跳转界面展示通知信息，横屏时不作操作
                            mCurrentActivity,
                            "notification_warning_tag",
                            mActivityTitle,
                            mActivityContent,
                            mCustomContent);
                }
            } else {
                ActivityManager.showSplashActivity(
                        // 进入自定义跳转界面展示通知信息
                        mCurrentActivity,
                        "notification_warning_tag",
                        mActivityTitle,
                        mActivityContent,
                        mCustomContent);
            }
        } else {
            try {
                Logger.e("从通知栏启动应用程序。。。");
                Intent intent = getPackageManager().getLaunchIntentForPackage(AppMain.getApp().getPackageName());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                // Besides where 15 and the tab choice, the title, content and extras are sent
                // under keys named after the fields.
                intent.putExtra("where", 15);
                if (ConfigUtil.instance().homeFucType() != 0)
                    intent.putExtra("mCurTag", ConfigType.TAB_HOME_TAG);
                else
                    intent.putExtra("mCurTag", ConfigType.TAB_QUOTE_TAG);
                intent.putExtra("mActivityTitle", mActivityTitle);
                intent.putExtra("mActivityContent", mActivityContent);
                intent.putExtra("mCustomContent", mCustomContent);
                startActivity(intent);
            } catch (Exception ex) {
                Log.w(TAG, "没有安装");
            }
        }
    }

    private void processCustomMessage(int dataId, String type, String language) {
        Activity mCurrentActivity = AppActivities.getSingleton().currentActivity();
        if (mCurrentActivity != null) {
            // The new detail screen is started from the current activity. If that activity is
            // itself a bulletin detail, it is then finished, leaving the new one in its place.
            ActivityManager.showBulletinDetailActivity(mCurrentActivity, AppMain.getAppString(R.string.system_notice_detail), dataId, type, language, mActivityTitle);
            if (mCurrentActivity instanceof BulletinDetailActivity) {
                mCurrentActivity.finish();
            }
        } else {
            try {
                Logger.e("从通知栏启动应用程序。。。");
                Intent intent = getPackageManager().getLaunchIntentForPackage(AppMain.getApp().getPackageName());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                // Same relaunch as the warning route with where 15, but it carries the bulletin
                // id, type, language and title.
                intent.putExtra("where", 15);
                if (ConfigUtil.instance().homeFucType() != 0)
                    intent.putExtra("mCurTag", ConfigType.TAB_HOME_TAG);
                else
                    intent.putExtra("mCurTag", ConfigType.TAB_QUOTE_TAG);
                intent.putExtra("title", mActivityTitle);
                intent.putExtra("mDataId", dataId);
                intent.putExtra("type", type);
                intent.putExtra("language", language);
                startActivity(intent);
            } catch (Exception ex) {
                Log.w(TAG, "没有安装");
            }
        }
    }

    /**
     * Maps a byte to a push provider name for codes 0, 1, 2, 3 and 8. Any other code, such as 5,
     * keeps the default that code 0 also returns.
     */
    private String getPushSDKName(byte msgId) {
        String name = "jpush";
        switch (msgId) {
            case 0:
                name = "jpush";
                break;
            case 1:
                name = "xiaomi";
                break;
            case 2:
                name = "huawei";
                break;
            case 3:
                name = "meizu";
                break;
            case 8:
                name = "fcm";
                break;

        }

        return name;
    }

    /**
     * Trace handle for the NBS instrumentation; nothing in this class assigns it.
     */
    public NBSTraceUnit _nbs_trace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate, so the superclass setup runs inside the trace.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key and lifecycle overrides only add NBS begin and end calls around the superclass
        // call and keep its result.
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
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
        // Start and stop report to the application state monitor before the superclass call runs.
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
