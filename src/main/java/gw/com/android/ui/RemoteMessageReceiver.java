/*
 * Receives the push SDK's broadcasts, logs most of them, and turns a tapped notification into an
 * app launch. On the notification-opened action, onReceive saves the payload JSON, title and alert
 * text into fields. It then calls clickNotification only when AppMain reports the app is not
 * running. clickNotification records a per-manufacturer analytics event, resets the stored
 * notification count and posts a refresh event. It then picks one of three launchers, each of
 * which opens the app's own launch intent with extras describing the tapped notification. The
 * fields carry the data from onReceive into those helpers, so they must be filled before
 * clickNotification runs.
 */
package gw.com.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.velvino.android.rxbus.RxBus;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.umeng.analytics.MobclickAgent;

import gw.com.android.app.AppMain;
import gw.com.android.app.GTConfig;
import gw.com.android.model.ConfigType;
import gw.com.android.model.ConfigUtil;

import org.json.JSONException;
import org.json.JSONObject;

import www.com.library.app.Logger;
import www.com.library.util.DeviceUtil;
import www.com.library.util.DoubleConverter;

@NBSInstrumented
public class RemoteMessageReceiver extends BroadcastReceiver {
    /**
     * Raw extra JSON of the opened notification; clickNotification parses it and
     * processPushActivity forwards it unchanged.
     */
    private String mCustomContent;

    private String mActivityTitle;

    private String mActivityContent;

    /**
     * Context from the latest onReceive; the helpers use it to start activities, show toasts and
     * log analytics events.
     */
    private Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {

        mContext = context;
        Bundle bundle = intent.getExtras();
        Logger.e("[MyReceiver] onReceive - " + intent.getAction());

        // Each branch compares the action string, and only the notification-opened branch stores
        // state or starts anything.
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
            Logger.e("[MyReceiver] 接收Registration Id : " + regId);
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            Logger.e("[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            // These fields are overwritten on every opened notification, so each launch uses only
            // the payload of the notification just tapped.
            mCustomContent = bundle.getString("cn.jpush.android.EXTRA");
            mActivityTitle = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
            mActivityContent = bundle.getString("cn.jpush.android.ALERT");

            // Only handle the click here when the app is not already running
            if (!AppMain.isAppRun()) {
                Logger.e("[MyReceiver] RemoteMessageReceiver用户点击打开了通知: " + mCustomContent);
                clickNotification();
            }

        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
            Logger.e("[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
        } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
            boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
            Logger.e("[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            Logger.e("[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    private void processMessage() {
        if (mCustomContent != null && mCustomContent.length() > 1) {
            try {
                JSONObject jsonObject = NBSJSONObjectInstrumentation.init(mCustomContent);
                if (!jsonObject.isNull("type")) {
                    int curCount = GTConfig.instance().getNotifiCount("notificationCount") + 1;
                    GTConfig.instance().saveNotifiCount("notificationCount", curCount);
                    RxBus.getInstance().post("REPLY_RFRESH_MESSAGE", true);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Needs mCustomContent longer than one character, so a null, empty or one-character extra does
     * nothing. Among the payload keys, a non-null appUrl wins first. Next, source "ims" launches
     * only when msgType is "1". Every other payload goes to processCustomMessage.
     */
    public void clickNotification() {
        String content;
        if (mCustomContent != null && mCustomContent.length() > 1) {
            try {
                // One analytics event per click, chosen by the manufacturer name compared without
                // case; any maker not listed is counted as other.
                String brand = DeviceUtil.instance().getDeviceManufacturer();
                if (brand.equalsIgnoreCase("xiaomi")) {
                    MobclickAgent.onEvent(mContext, "Push_Click_xiaomi");
                } else if (brand.equalsIgnoreCase("huawei")) {
                    MobclickAgent.onEvent(mContext, "Push_Click_huawei");
                } else if (brand.equalsIgnoreCase("meizu")) {
                    MobclickAgent.onEvent(mContext, "Push_Click_meizu");
                } else if (brand.equalsIgnoreCase("oppo")) {
                    MobclickAgent.onEvent(mContext, "Push_Click_oppo");
                } else if (brand.equalsIgnoreCase("vivo")) {
                    MobclickAgent.onEvent(mContext, "Push_Click_vivo");
                } else {
                    MobclickAgent.onEvent(mContext, "Push_Click_other");
                }

                // Parsing comes after the analytics event, so a malformed payload still counts the
                // click but skips the reset and the launch; the JSONException is only printed.
                JSONObject jsonObject = NBSJSONObjectInstrumentation.init(mCustomContent);

                // The counter is zeroed and subscribers told to refresh before any activity is
                // started.
                GTConfig.instance().saveNotifiCount("notificationCount", 0);
                RxBus.getInstance().post("REPLY_RFRESH_MESSAGE", true);
                if (!jsonObject.isNull("appUrl")) {
                    processAppUrlMessage(jsonObject.getString("appUrl"));
                } else {
                    // optString returns an empty string for a missing key, so these equals calls
                    // cannot throw on absent fields.
                    if (jsonObject.optString("source").equals("ims")) {
                        String msgType = jsonObject.optString("msgType");
                        // Other ims message types end here with no launch, after the counter
                        // reset.
                        if (msgType.equals("1")) {
                            processPushActivity(mActivityTitle, mActivityContent, mCustomContent);
                        }
                    } else {
                        content = "";
                        // Defaults used when a key is absent or JSON null: language zh_CN and an
                        // empty data id string.
                        String lang = "zh_CN";
                        if (!jsonObject.isNull("lang")) {
                            lang = jsonObject.getString("lang");
                        }
                        if (!jsonObject.isNull("dataid")) {
                            content = jsonObject.getString("dataid");
                        }

                        int dataid = DoubleConverter.toIntData(content);
                        // The message type passed to the launched activity is always "1" on this
                        // path.
                        processCustomMessage(dataid, "1", lang);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts the app's launch activity with where set to 15 and a starting tab; if anything
     * throws, including a null launch intent, it shows the long toast instead.
     */
    private void processAppUrlMessage(String activityName) {
        try {
            Logger.e("从通知栏启动应用程序。。。");
            Intent launch = mContext.getPackageManager().getLaunchIntentForPackage(AppMain.getApp().getPackageName());
            launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            launch.putExtra("where", 15);
            // A non-zero homeFucType selects the home tab and zero selects the quote tab; the
            // other two launchers use the same rule.
            if (ConfigUtil.instance().homeFucType() != 0) {
                launch.putExtra("mCurTag", ConfigType.TAB_HOME_TAG);
            } else {
                launch.putExtra("mCurTag", ConfigType.TAB_QUOTE_TAG);
            }
            mContext.startActivity(launch);
        } catch (Exception e) {
            Toast.makeText(mContext, "没有安装", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds the same launch intent as processAppUrlMessage and adds the data id, type and
     * language. It has no try/catch, so a failure here propagates out of clickNotification.
     */
    private void processCustomMessage(int mDataId, String type, String language) {

        Logger.e("从通知栏启动应用程序。。。");
        Intent launch = mContext.getPackageManager().getLaunchIntentForPackage(AppMain.getApp().getPackageName());
        launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        launch.putExtra("where", 15);
        if (ConfigUtil.instance().homeFucType() != 0) {
            launch.putExtra("mCurTag", ConfigType.TAB_HOME_TAG);
        } else {
            launch.putExtra("mCurTag", ConfigType.TAB_QUOTE_TAG);
        }
        launch.putExtra("mDataId", mDataId);
        launch.putExtra("type", type);
        launch.putExtra("language", language);
        mContext.startActivity(launch);
    }

    /**
     * Passes the title, alert text and raw payload as extras so the launched screen can rebuild
     * the pushed content. The parameters shadow the fields, and clickNotification passes the field
     * values in.
     */
    private void processPushActivity(String mActivityTitle, String mActivityContent, String mCustomContent) {

        try {
            Logger.e("从通知栏启动应用程序。。。");
            Intent launch = mContext.getPackageManager().getLaunchIntentForPackage(AppMain.getApp().getPackageName());
            launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            launch.putExtra("where", 15);
            if (ConfigUtil.instance().homeFucType() != 0) {
                launch.putExtra("mCurTag", ConfigType.TAB_HOME_TAG);
            } else {
                launch.putExtra("mCurTag", ConfigType.TAB_QUOTE_TAG);
            }

            launch.putExtra("mActivityTitle", mActivityTitle);
            launch.putExtra("mActivityContent", mActivityContent);
            launch.putExtra("mCustomContent", mCustomContent);

            mContext.startActivity(launch);
        } catch (Exception e) {
            Toast.makeText(mContext, "没有安装", Toast.LENGTH_LONG).show();
        }
    }
}
