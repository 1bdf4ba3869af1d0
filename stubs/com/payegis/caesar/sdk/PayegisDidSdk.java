// Stand-in for the Payegis device-fingerprint SDK: it collects no fingerprint; every session is
// accepted at once, and the device id is then looked up over HTTP by the app (PayegisHttpUtil).
package com.payegis.caesar.sdk;

import java.util.Map;

public class PayegisDidSdk {
    private static final PayegisDidSdk INSTANCE = new PayegisDidSdk();

    public static PayegisDidSdk getInstance() {
        return INSTANCE;
    }

    public void generateDeviceId(String sessionId, PayegisDidCallback callback) {
        if (callback != null) {
            callback.actionSucceed(new PayegisDidMessage(0, "session " + sessionId + " accepted"));
        }
    }

    // 风控事件统计：无服务，丢弃
    public void trackCustomEvent(String eventId, Map<String, String> params) {
    }
}
