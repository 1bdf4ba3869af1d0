// Stand-in for the JPush push SDK: there is no push service, so the app never registers and no
// message arrives; the calls are accepted.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {

    // 未连接推送服务，没有注册 ID
    public static String getRegistrationID(Context context) {
        return "";
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void resumePush(Context context) {
    }

    public static void stopPush(Context context) {
    }

    public static void setPushNotificationBuilder(Integer builderId, BasicPushNotificationBuilder builder) {
    }

    // 别名与标签只在本地接受，回调结果 0（成功）
    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        if (callback != null) {
            callback.gotResult(0, alias, tags);
        }
    }
}
