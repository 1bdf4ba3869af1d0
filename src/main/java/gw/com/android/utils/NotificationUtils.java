/*
 * Lazily creates one shared instance behind a synchronized accessor; its method asks
 * NotificationManagerCompat whether this app may show notifications.
 */
package gw.com.android.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

public class NotificationUtils {
    private static NotificationUtils singleton;

    public static synchronized NotificationUtils instance() {
        if (singleton == null) {
            singleton = new NotificationUtils();
        }

        return singleton;
    }

    @TargetApi(19)
    public boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
