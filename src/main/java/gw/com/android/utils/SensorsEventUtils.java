/*
 * Sends analytics events and user profile properties through SensorsDataAPI's shared instance,
 * each call first building a JSONObject of properties. Values come from the arguments, from
 * GTConfig's current account and stored flags, and from the channel and campaign helpers. Caught
 * errors are printed and the event is dropped without rethrowing.
 */
package gw.com.android.utils;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import gw.com.android.app.AppMain;
import gw.com.android.app.GTConfig;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import www.com.library.app.Logger;
import www.com.library.util.StringFormatter;

public class SensorsEventUtils {

    private static ArrayList<String> mLoginList;

    ////////////////神策/////////////////////////////////////////////////////
    public static void SensorsclickEvent(String eventID, String entrance, boolean isRegistered) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("entrance", entrance);
            properties.put("LoginState", isRegistered);

            SensorsDataAPI.sharedInstance().track(eventID, properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 记录激活事件
     */
    public static void trackInstallation() {
        // The channel is read twice, into DownloadChannel and utm_source. Catching every Exception
        // means a failure in either helper also just drops the event.
        try {
            JSONObject properties = new JSONObject();
            properties.put("DownloadChannel",new ChannelUtil().getChannel(AppMain.getApp()));
            properties.put("utm_source",new ChannelUtil().getChannel(AppMain.getApp()));
            properties.put("utm_compaign",new CampaignUtil().getCampaign(AppMain.getApp()));
            SensorsDataAPI.sharedInstance().trackInstallation("AppInstall", properties);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //推送消息跳转下单上报
    public static void ToOrderEvent(String title, String text) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("msg_title", title);
            properties.put("msg_text", text);
            SensorsDataAPI.sharedInstance().track("to_order", properties);
            // Logged after the event is tracked.
            Logger.e("[MyReceiver]: ...title:" + title + ", text=" + text);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //打开通知上报
    public static void OpenNotificationEvent(String msgId, String title, String appName) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("msg_id", msgId);
            properties.put("msg_title", title);
            properties.put("AppName", appName);
            // Here the log line comes before tracking.
            Logger.e("[MyReceiver]: " + msgId + "...title:" + title + ", name=" + appName);
            SensorsDataAPI.sharedInstance().track("open_notification", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public enum IncidentEvent {
        LOGIN("login"),
        HANG_UP_POSITIONS("hang_up_positions"),
        MARKET_PRICE_POSITIONS("market_price_positions"),
        UNWIND("unwind"),
        CANCEL_POSITIONS("cancel_positions"),
        UPDATE_POSITIONS("update_positions"),
        PIER_CLICK("Pier_click"),
        /**
         * Its value matches the literal event name used by h5AppOpenAccount.
         */
        H5APPOPENACCOUNT("h5AppOpenAccount");

        String value;

        IncidentEvent(String _value) {
            value = _value;
        }

        public String getValue() {
            return value;
        }
    }

    //H5跳原生开户上报
    public static void h5AppOpenAccount(String appaccid, String h5accid) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("appaccid", appaccid);
            properties.put("h5accid", h5accid);
            // The current time in milliseconds, formatted by StringFormatter.
            properties.put("h5date", StringFormatter.instance().milToDate(System.currentTimeMillis()));
            SensorsDataAPI.sharedInstance().track("h5AppOpenAccount", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    ////////////////行情报价/////////////////////////////////////////////////////
    public static void TabSensorsclickEvent(String tabId, String type) {

        try {
            JSONObject properties = new JSONObject();
            properties.put("type", type);

            // tabId itself becomes the event name, with type as its only property.
            SensorsDataAPI.sharedInstance().track(tabId, properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 个人资料
     *
     * @param identity
     */
    public static void profileSet(String identity) {
        // Builds the profile by account type. Type 1 sends the account name, identity "A" when the
        // argument is "A" or the stored value under the account name plus "real_Type" is "A",
        // otherwise "N", plus bindAI. Type 2 sends the account, "D" and bindAI. Any other type
        // sends only "G". registerChannel is always added.
        try {
            JSONObject profile = new JSONObject();
            mLoginList = GTConfig.instance().getLoginList();
            String channel = new ChannelUtil().getChannel(AppMain.getApp());
            if (GTConfig.instance().getAccountType() == 1) {
                profile.put("account", GTConfig.instance().mCurName);
                // identity.equals runs first, so a null identity throws here for type-1 accounts.
                if (identity.equals("A") || "A".equals(GTConfig.instance().getStringValue(GTConfig.instance().mCurName + "real_Type"))) {
                    profile.put("identity", "A");
                } else {
                    profile.put("identity", "N");
                }
                // bindAI reads the stored flag under "app_isBind" followed by the current account
                // name.
                profile.put("bindAI", GTConfig.instance().getBooleanValue("app_isBind" + GTConfig.instance().mCurName));
            } else if (GTConfig.instance().getAccountType() == 2) {
                profile.put("account", GTConfig.instance().mCurName);
                profile.put("identity", "D");
                profile.put("bindAI", GTConfig.instance().getBooleanValue("app_isBind" + GTConfig.instance().mCurName));
            } else {
                //游客
                profile.put("identity", "G");
            }
            profile.put("registerChannel", channel);
            SensorsDataAPI.sharedInstance().profileSet(profile);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


}
