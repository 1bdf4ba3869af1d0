/*
 * Receives the JPush SDK's broadcasts and turns them into analytics events, in-app popups and
 * navigation. onReceive branches on the intent action. For received and opened notifications it
 * first copies the extra JSON, title and alert text into instance fields, then calls
 * processMessage or clickNotification, which read those fields and pass them on to dialog or
 * launch helpers. On receipt, the extra JSON either raises the stored unread count or, for "ims"
 * messages, shows an ad popup or warning dialog over the current screen. On a tap it resets the
 * count and routes to the splash screen with a tab tag or to a bulletin detail page; when no
 * activity is current, it starts the app's launch intent carrying the same data as extras.
 */
package gw.com.android.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.fxmj01.fx.R;
import com.velvino.android.rxbus.RxBus;
import com.velvino.chart.output.utils.ChartConfig;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.umeng.analytics.MobclickAgent;
import com.ww.cva.CvaUtils;

import gw.com.android.app.ActivityManager;
import gw.com.android.app.AppMain;
import gw.com.android.app.GTConfig;
import gw.com.android.model.ConfigType;
import gw.com.android.model.ConfigUtil;
import gw.com.android.terminal.GTSDataListener;
import gw.com.android.ui.account.LoginActivity;
import gw.com.android.ui.bulletin.BulletinDetailActivity;
import gw.com.android.ui.chart.ChartActivity;
import gw.com.android.ui.dialog.BaseDialog;
import gw.com.android.ui.dialog.PushAdsPopWindow;
import gw.com.android.ui.trade.TradeOrderActivity;
import gw.com.android.ui.warnings.otherviews.WarningNotificationDialog;
import gw.com.android.utils.SensorsEventUtils;

import org.json.JSONException;
import org.json.JSONObject;

import www.com.library.app.AppActivities;
import www.com.library.app.Logger;
import www.com.library.app.ObjectSessionStore;
import www.com.library.dialog.BasePopWindow;
import www.com.library.model.DataItemDetail;
import www.com.library.util.DeviceUtil;
import www.com.library.util.DoubleConverter;
import www.com.library.util.JsonUtil;
import www.com.library.view.LoadingDialog;

/**
 * 自定义接收器，处理极光推送的广播
 */
@NBSInstrumented
public class MessageReceiver extends BroadcastReceiver {

    /**
     * Context of the latest broadcast, set at the top of each onReceive and used later for
     * analytics events, the package lookup and starting the launch intent.
     */
    private Context mContext;
    private String mCustomContent;//push推送json字符串
    /**
     * Notification title and alert text, filled in the received and opened branches and forwarded
     * to popups, bulletin pages and launch extras.
     */
    private String mActivityTitle;
    private String mActivityContent;

    /**
     * Each branch compares the action string with a JPush action; only the received and opened
     * notification branches do work beyond logging and analytics, and any other action reaches the
     * final log line.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;
        Bundle bundle = intent.getExtras();
        Logger.e("[MyReceiver] onReceive - " + intent.getAction());
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
            Logger.e("[MyReceiver] 接收Registration Id : " + regId);

            //SDK 获取并保存 registrationid
            SensorsDataAPI.sharedInstance().profilePushId("jgId", regId);

            // The same registration id is also handed to CvaUtils together with the context, so
            // both the analytics profile and that helper get the device's push id.
            CvaUtils.setJpushId(mContext, regId);

        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            Logger.e("[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));

        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
            // These fields must be filled before processMessage runs, because it reads them
            // instead of taking arguments.
            mCustomContent = bundle.getString("cn.jpush.android.EXTRA");
            mActivityTitle = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
            mActivityContent = bundle.getString("cn.jpush.android.ALERT");
            Logger.e("[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId + ", " + mCustomContent + "mActivityTitle: " + mActivityTitle + ", mActivityContent=" + mActivityContent);
            processMessage();

            // The analytics event is sent after processMessage, so it is still tracked when the
            // popup logic returns early; a JSONException from put only skips the event.
            try {
                JSONObject properties = new JSONObject();
                properties.put("msg_title", mActivityTitle);
                properties.put("msg_id", notifactionId);
                SensorsDataAPI.sharedInstance().track("AppReceivedNotification",properties);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            // Taps are handled only while AppMain reports the app as running; otherwise this
            // branch does nothing.
            if (AppMain.isAppRun()) {
                int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                mCustomContent = bundle.getString("cn.jpush.android.EXTRA");
                mActivityTitle = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
                mActivityContent = bundle.getString("cn.jpush.android.ALERT");
                Logger.e("[MyReceiver] MessageReceiver用户点击打开了通知: " + mCustomContent + "...mActivityTitle:" + mActivityTitle + ", mActivityContent=" + mActivityContent);
                clickNotification();

                // The notification id is turned into a string by concatenation, e.g. 7 becomes
                // "7", and sent with the title and the app name.
                SensorsEventUtils.OpenNotificationEvent(notifactionId + "", mActivityTitle, AppMain.getAppString(R.string.gts2_app_name));
            }

        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
            Logger.e("[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

        } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
            // Defaults to false when the extra is absent.
            boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
            Logger.e("[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            Logger.e("[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    /**
     * Handles a freshly received notification: logs a per-manufacturer event, then acts on the
     * extra JSON held in mCustomContent.
     */
    private void processMessage() {
        // Content of length 0 or 1 is skipped; "{}" has length 2 and passes on to parsing.
        if (mCustomContent != null && mCustomContent.length() > 1) {
            // The manufacturer match ignores case, so "Xiaomi" and "XIAOMI" both log the xiaomi
            // event; any brand not listed logs the other event.
            String manufacturer = DeviceUtil.instance().getDeviceManufacturer();
            if (manufacturer.equalsIgnoreCase("xiaomi")) {
                MobclickAgent.onEvent(mContext, "Push_Receiver_xiaomi");
            } else if (manufacturer.equalsIgnoreCase("huawei")) {
                MobclickAgent.onEvent(mContext, "Push_Receiver_huawei");
            } else if (manufacturer.equalsIgnoreCase("meizu")) {
                MobclickAgent.onEvent(mContext, "Push_Receiver_meizu");
            } else if (manufacturer.equalsIgnoreCase("oppo")) {
                MobclickAgent.onEvent(mContext, "Push_Receiver_oppo");
            } else if (manufacturer.equalsIgnoreCase("vivo")) {
                MobclickAgent.onEvent(mContext, "Push_Receiver_vivo");
            } else {
                MobclickAgent.onEvent(mContext, "Push_Receiver_other");
            }

            try {
                JSONObject jsonObject = NBSJSONObjectInstrumentation.init(mCustomContent);
                // A non-null "type" key marks a message counted in the stored unread total: a
                // saved count of 3 becomes 4, and the refresh event is posted for listeners. This
                // check is made before the "source" check below.
                if (!jsonObject.isNull("type")) {
                    int notifyCount = GTConfig.instance().getNotifiCount("notificationCount");
                    notifyCount = notifyCount + 1;
                    GTConfig.instance().saveNotifiCount("notificationCount", notifyCount);
                    RxBus.getInstance().post("REPLY_RFRESH_MESSAGE", true);
                } else if (jsonObject.optString("source").equals("ims")) {//来自推送
                    if ((jsonObject.optString("msgType").equals("1"))) {
                        pushActivityProcess(mActivityTitle, mActivityContent, jsonObject, 1);
                    } else if ((jsonObject.optString("msgType").equals("2"))) {
                        pushActivityProcess(mActivityTitle, mActivityContent, jsonObject, 2);
                    }
                }
            } catch (JSONException e) {
                // A malformed extra string ends here with a stack trace, after the manufacturer
                // event was already logged.
                e.printStackTrace();
            }
        }
    }

    //msgType=1广告信息 msgType=2 预警信息
    private void pushActivityProcess(String activityTitle, String activityContent, JSONObject object, int msgType) {
        // The popup is attached to whatever activity AppActivities reports as current; if there is
        // none, neither popup is shown.
        BaseActivity baseActivity = (BaseActivity) AppActivities.getSingleton().currentActivity();
        if (msgType == 1) {
            // Ads need the current screen to have hasAllowPushAdsDialog set, so each screen opts
            // in to ad popups.
            if (baseActivity != null && baseActivity.hasAllowPushAdsDialog && object != null && (object.optString("contentType") != null)) { //当前页面允许弹出广告窗口时显示
                new PushAdsPopWindow(baseActivity, object, activityTitle, activityContent).show();
            }
        } else {
            // The checks use instanceof, so subclasses of these screens are excluded as well.
            if (baseActivity != null && (!(baseActivity instanceof TradeOrderActivity)) && (!(baseActivity instanceof WelcomeActivity)) && !(baseActivity instanceof UserHelpActivity) && !(baseActivity instanceof LoginActivity)) {//不是交易、欢迎、帮助和登录界面时显示
                if (baseActivity instanceof ChartActivity && !ChartConfig.instance().isScreenPort()) {
                    return; //图表页为横屏
                }
                if (object != null && (object.optString("contentType") != null)) {
                    DataItemDetail item = new DataItemDetail();
                    try {
                        // Fields of the nested "ext2" JSON string are copied into item, and its
                        // "type" decides below whether the warning is shown.
                        if (!object.isNull("ext2")) {
                            JSONObject json = NBSJSONObjectInstrumentation.init(object.getString("ext2"));
                            if (json != null) {
                                JsonUtil.toDataItemDetail(item, json);
                            }
                        }
                        if (item != null) {
                            String mType = item.getString("type");
                            if (mType.equals("3") || mType.equals("4") || mType.equals("5")) return; //类型3、4、5的预警不显示
                            WarningNotificationDialog.showWarningNotificationDialog(baseActivity, object, activityTitle, activityContent);

                            // After the dialog is shown, subscribers to "warningMsg" receive a
                            // Bundle whose "warningMsg" entry is "refreshWarningData".
                            RxBus.getInstance().post("warningMsg", bundleRxBus("refreshWarningData"));

                        }
                    } catch (Exception e) {
                        // Any exception, including a malformed ext2 string, skips the dialog and
                        // the refresh post.
                        e.printStackTrace();
                    }

                }
            }
        }
    }

    /**
     * Wraps one message string in a new Bundle under the key "warningMsg", the same name as the
     * RxBus event it is posted with.
     */
    protected synchronized Bundle bundleRxBus(String msg) {
        Bundle bundle = new Bundle();
        bundle.putString("warningMsg", msg);
        return bundle;
    }

    /**
     * Handles a tapped notification: logs a per-manufacturer click event, closes shared dialogs,
     * resets the unread count, then routes by the extra JSON.
     */
    public void clickNotification() {
        if (mCustomContent != null && mCustomContent.length() > 1) {
            try {
                String manufacturer = DeviceUtil.instance().getDeviceManufacturer();
                if (manufacturer.equalsIgnoreCase("xiaomi")) {
                    MobclickAgent.onEvent(mContext, "Push_Click_xiaomi");
                } else if (manufacturer.equalsIgnoreCase("huawei")) {
                    MobclickAgent.onEvent(mContext, "Push_Click_huawei");
                } else if (manufacturer.equalsIgnoreCase("meizu")) {
                    MobclickAgent.onEvent(mContext, "Push_Click_meizu");
                } else if (manufacturer.equalsIgnoreCase("oppo")) {
                    MobclickAgent.onEvent(mContext, "Push_Click_oppo");
                } else if (manufacturer.equalsIgnoreCase("vivo")) {
                    MobclickAgent.onEvent(mContext, "Push_Click_vivo");
                } else {
                    MobclickAgent.onEvent(mContext, "Push_Click_other");
                }

                // MainActivity is looked up in ObjectSessionStore by its simple class name joined
                // with GTSDataListener.mainNum; the shared loading dialog, dialog and pop window
                // are dismissed only while that instance exists and is not finishing.
                MainActivity mainActivity = (MainActivity) ObjectSessionStore.getObject(MainActivity.class.getSimpleName() + GTSDataListener.mainNum);
                if (mainActivity != null) {
                    if (!mainActivity.isFinishing()) {
                        if (LoadingDialog.instance() != null) {
                            LoadingDialog.instance().dismiss();
                        }

                        if (BaseDialog.instance() != null) {
                            BaseDialog.instance().dismiss();
                        }

                        if (BasePopWindow.instance() != null) {
                            BasePopWindow.instance().hidden();
                        }
                    }
                }
                Logger.e("推送消息：" + mCustomContent);

                // Setting hasNotify and zeroing the stored count happen before parsing, so a tap
                // clears the unread total even when the JSON then fails to parse.
                GTConfig.instance().hasNotify = true;
                GTConfig.instance().saveNotifiCount("notificationCount", 0);
                RxBus.getInstance().post("REPLY_RFRESH_MESSAGE", true);
                JSONObject jsonObject = NBSJSONObjectInstrumentation.init(mCustomContent);
                // Routing order: an "appUrl" key wins, then an "ims" source, and everything else
                // is treated as a bulletin notice.
                if (!jsonObject.isNull("appUrl")) {
                    String appUrl = jsonObject.getString("appUrl");
                    processAppUrlMessage(appUrl);
                } else if (jsonObject.optString("source").equals("ims")) {//来自推送
                    // For "ims" taps, msgType picks the splash tag: "1" uses the ads tag, "2" the
                    // warning tag, and a missing or other value does nothing.
                    if (!jsonObject.isNull("msgType") && (jsonObject.optString("msgType").equals("1"))) {//msgType 1广告信息 2预警信息
                        processPushActivity(mActivityTitle, mActivityContent, mCustomContent, "notification_ads_tag");

                    } else if (!jsonObject.isNull("msgType") && (jsonObject.optString("msgType").equals("2"))) {//msgType 1广告信息 2预警信息
                        processPushActivity(mActivityTitle, mActivityContent, mCustomContent, "notification_warning_tag");
                    }
                } else {
                    // A missing "lang" falls back to "zh_CN" and a missing "dataid" to an empty
                    // string before numeric conversion; the type passed on is always "1".
                    String lang = jsonObject.isNull("lang") ? "zh_CN" : jsonObject.getString("lang");
                    String mData = jsonObject.isNull("dataid") ? "" : jsonObject.getString("dataid");
                    int mDataId = DoubleConverter.toIntData(mData);
                    String mType = "1";
                    processCustomMessage(mDataId, mType, lang);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the screen an "appUrl" push points to, choosing a tab tag from the URL when the app
     * has a current activity.
     */
    private void processAppUrlMessage(String appUrl) {
        // A null or empty URL returns without navigating.
        if (appUrl == null || appUrl.length() <= 0) return;
        Activity mActivity = AppActivities.getSingleton().currentActivity();
        if (mActivity != null) {
            String curTag = "notification_tag";
            if (AppActivities.getSingleton().isStackActivity(LoginActivity.class.getSimpleName())) {
                curTag = "notification_tag";
            } else if (appUrl.contains("https://gts2shouye")) {
                curTag = ConfigType.TAB_HOME_TAG;
            } else if (appUrl.contains("https://gts2hangqing")) {
                curTag = ConfigType.TAB_QUOTE_TAG;
            } else if (appUrl.contains("https://gts2jiaoyi")) {
                curTag = ConfigType.TAB_TRADE_TAG;
            } else if (appUrl.contains("https://gts2jiepan")) {
                curTag = ConfigType.TAB_ONLIVE_TAG;
            }
            ActivityManager.showSplashActivity(mActivity, curTag); //去splash页面。
        } else {
            // With no current activity the app is started from its launch intent; NEW_TASK is
            // needed because the start comes from a receiver context, not an activity. Any
            // exception here, such as from a missing launch intent, shows a toast instead.
            try {
                Logger.e("从通知栏启动应用程序。。。");
                Intent launch = mContext.getPackageManager().getLaunchIntentForPackage(AppMain.getApp().getPackageName());
                launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                // "where" is 0 on this path and 15 on the two other launch paths, which tells this
                // path's extras apart from theirs.
                launch.putExtra("where", 0);
                // The default tab is home when ConfigUtil's homeFucType is non-zero and quotes
                // when it is 0.
                if (ConfigUtil.instance().homeFucType() != 0) {
                    launch.putExtra("mCurTag", ConfigType.TAB_HOME_TAG); //指定默认哪个tab
                } else {
                    launch.putExtra("mCurTag", ConfigType.TAB_QUOTE_TAG); //指定默认哪个tab
                }
                mContext.startActivity(launch);
            } catch (Exception e) {
                Toast.makeText(mContext, "没有安装", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Opens the bulletin detail page for a notice with the given id, type and language, titled
     * with mActivityTitle.
     */
    private void processCustomMessage(int mDataId, String mType, String mLanguage) {
        Activity mActivity = AppActivities.getSingleton().currentActivity();
        if (mActivity != null) {
            ActivityManager.showBulletinDetailActivity(mActivity, AppMain.getAppString(R.string.system_notice_detail), mDataId, mType, mLanguage,
                    mActivityTitle);
            // If the current screen was already a bulletin detail page, it is finished after the
            // new one is started, so the new notice replaces it instead of stacking on top.
            if (mActivity instanceof BulletinDetailActivity) {
                mActivity.finish();
            }
        } else {
            try {
                Logger.e("从通知栏启动应用程序。。。");
                Intent launch = mContext.getPackageManager().getLaunchIntentForPackage(AppMain.getApp().getPackageName());
                launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                launch.putExtra("where", 15);
                if (ConfigUtil.instance().homeFucType() != 0) {
                    launch.putExtra("mCurTag", ConfigType.TAB_HOME_TAG); //指定默认哪个tab
                } else {
                    launch.putExtra("mCurTag", ConfigType.TAB_QUOTE_TAG); //指定默认哪个tab
                }
                // The launch extras carry the notice's title, id, type and language, the same data
                // the in-app path passes to the bulletin page.
                launch.putExtra("title", mActivityTitle);
                launch.putExtra("mDataId", mDataId);
                launch.putExtra("type", mType);
                launch.putExtra("language", mLanguage);
                mContext.startActivity(launch);
            } catch (Exception e) {
                Toast.makeText(mContext, "没有安装", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Opens the splash screen with the ads or warning tag plus the title, alert and raw extra
     * JSON, or launches the app with those as extras.
     */
    private void processPushActivity(String activityTitle, String activityContent, String customContent, String curTag) {
        Activity mActivity = AppActivities.getSingleton().currentActivity();
        if (mActivity != null) {
            // A chart screen in landscape gets no navigation, the same rule pushActivityProcess
            // applies to the warning dialog.
            if (mActivity instanceof ChartActivity && !ChartConfig.instance().isScreenPort()) {
                return; //图表页为横屏
            }
            ActivityManager.showSplashActivity(mActivity, curTag, activityTitle, activityContent, customContent); //去splash页面。
        } else {
            try {
                Logger.e("从通知栏启动应用程序。。。");
                Intent launch = mContext.getPackageManager().getLaunchIntentForPackage(AppMain.getApp().getPackageName());
                launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                launch.putExtra("where", 15);
                if (ConfigUtil.instance().homeFucType() != 0) {
                    launch.putExtra("mCurTag", ConfigType.TAB_HOME_TAG); //指定默认哪个tab
                } else {
                    launch.putExtra("mCurTag", ConfigType.TAB_QUOTE_TAG); //指定默认哪个tab
                }
                // The raw extra JSON is passed unparsed as a string under "mCustomContent", next
                // to the title and alert text.
                launch.putExtra("mActivityTitle", activityTitle);
                launch.putExtra("mActivityContent", activityContent);
                launch.putExtra("mCustomContent", customContent);
                mContext.startActivity(launch);
            } catch (Exception e) {
                Toast.makeText(mContext, "没有安装", Toast.LENGTH_LONG).show();
            }
        }
    }
}
