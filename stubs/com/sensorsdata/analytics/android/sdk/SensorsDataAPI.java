// Stand-in for the Sensors Data analytics SDK: no analytics service; events are accepted and dropped.
package com.sensorsdata.analytics.android.sdk;

import org.json.JSONObject;

import java.util.UUID;

public class SensorsDataAPI {
    private static final SensorsDataAPI INSTANCE = new SensorsDataAPI();

    // 匿名 ID：本进程内固定
    private final String mAnonymousId = UUID.randomUUID().toString();

    public static SensorsDataAPI sharedInstance() {
        return INSTANCE;
    }

    public void track(String eventName, JSONObject properties) {
    }

    public void trackInstallation(String eventName, JSONObject properties) {
    }

    public void profileSet(JSONObject properties) {
    }

    public void profilePushId(String pushTypeKey, String pushId) {
    }

    public void login(String loginId) {
    }

    /**
     * A new id on each process start here, whereas Sensors Data keeps the anonymous id in storage
     * across launches.
     */
    public String getAnonymousId() {
        return mAnonymousId;
    }

    public void showUpX5WebView(Object x5WebView, boolean enableVerify) {
    }
}
