// Stand-in for the JPush push SDK: notification builder (no push service, so it never builds).
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {

    public BasicPushNotificationBuilder(Context context) {
    }
}
