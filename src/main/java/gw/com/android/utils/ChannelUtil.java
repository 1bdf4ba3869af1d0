/*
 * Looks up the channel in the application's manifest meta-data on first call, substitutes the
 * default when the value is missing or empty, and keeps the result in a static field for later
 * calls.
 */
package gw.com.android.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * 渠道号：取自清单的 meta-data "UMENG_CHANNEL"，未配置时为默认渠道 "default"
 */
public class ChannelUtil {
    private static final String CHANNEL_KEY = "UMENG_CHANNEL";
    private static final String DEFAULT_CHANNEL = "default";
    private static String mChannel;

    public String getChannel(Context context) {
        if (mChannel == null) {
            String channel = readMetaData(context, CHANNEL_KEY);
            mChannel = TextUtils.isEmpty(channel) ? DEFAULT_CHANNEL : channel;
        }
        return mChannel;
    }

    /**
     * Package-private helper shared with CampaignUtil. It turns any meta-data type into text with
     * String.valueOf, so a numeric value 1001 comes back as "1001". It returns an empty string
     * when the key is absent or the package lookup fails.
     */
    static String readMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(key) != null) {
                return String.valueOf(info.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
}
