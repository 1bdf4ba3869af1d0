/*
 * Thin static wrappers over the analytics SDK's MobclickAgent. Two helpers prefix the event id
 * according to GTConfig's current account type before sending it, and the page and lifecycle calls
 * pass straight through. PageEvent pairs constants with string names read through getValue.
 */
package gw.com.android.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import gw.com.android.app.GTConfig;

public class MobclickEventUtlis {


    /**
     * Private, so the class is used only through its static methods.
     */
    private MobclickEventUtlis() {

    }


    ///////////////////////////友盟/////////////////////////////////////////////////
    public static void UmengClickEvent(Context context, String contentName) {
        // Account type 1 gives "Real_", 2 gives "Demo_", and any other value "Guest_"; for
        // example, type 2 with "login" sends "Demo_login".
        StringBuffer value = new StringBuffer();
        if (GTConfig.instance().getAccountType() == 1) {
            value.append("Real_");
        } else if (GTConfig.instance().getAccountType() == 2) {
            value.append("Demo_");
        } else {
            value.append("Guest_");
        }
        value.append(contentName);
        MobclickEvent(context, value.toString());
    }

    public static void MobclickEventByAccountType(Context context, String eventId) {
        StringBuffer value = new StringBuffer();
        // Same account-type branching with longer prefixes; for example, type 0 with "x" sends
        // "Account_tourist_x".
        if (GTConfig.instance().getAccountType() == 1) {
            value.append("Account_real_");
        } else if (GTConfig.instance().getAccountType() == 2) {
            value.append("Account_demo_");
        } else {
            value.append("Account_tourist_");
        }
        value.append(eventId);
        MobclickEvent(context, value.toString());
    }

    /**
     * 友盟事件分析
     *
     * @param context
     * @param eventId
     */
    public static void MobclickEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }


    public static void MobclickStartPage(String contentName) {
        MobclickAgent.onPageStart(contentName);
    }

    public static void MobclickEndPage(String contentName) {
        MobclickAgent.onPageEnd(contentName);
    }

    public static void MobclickOnResume(Context context) {
        MobclickAgent.onResume(context);
    }

    public static void MobclickOnPause(Context context) {
        MobclickAgent.onPause(context);
    }

    public enum PageEvent {
        HOME_ADS_DETAIL("homebanner"),
        ONLIVE("aboutstudio"),
        DEPOSIT_DRAWAL("depositwithdrawal"),
        HOME_CALENDAR("homecalendar"),
        HOME_CONSULTING("homeconsulting"),
        OPEN_ACCOUNT("openaccount"),
        BULLETIN_CONSULTING("contentconsult"),
        TAB_QUOTE("aboutquote"),
        TAB_TRADE("abouttrade"),
        CHART_WEATHER("financialweather");

        String value;

        PageEvent(String _value) {
            value = _value;
        }

        public String getValue() {
            return value;
        }
    }
}
