// Stand-in for the JPush push SDK: custom-layout notification builder (no push service, so it never builds).
package cn.jpush.android.api;

import android.content.Context;

public class CustomPushNotificationBuilder extends BasicPushNotificationBuilder {
    public int layoutIconDrawable;
    public String developerArg0;

    public CustomPushNotificationBuilder(Context context, int layout, int iconId, int titleId, int contentId) {
        super(context);
    }
}
