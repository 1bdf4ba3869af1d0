/*
 * Reads the campaign meta-data value through ChannelUtil.readMetaData on first use and caches it
 * in a static field shared by every instance.
 */
package gw.com.android.utils;

import android.content.Context;

/**
 * 推广活动号（utm_campaign）：取自清单的 meta-data "CAMPAIGN"，未配置时为 ""
 */
public class CampaignUtil {
    private static final String CAMPAIGN_KEY = "CAMPAIGN";
    private static String mCampaign;

    public String getCampaign(Context context) {
        // An empty result is still non-null, so the manifest is not read again.
        if (mCampaign == null) {
            mCampaign = ChannelUtil.readMetaData(context, CAMPAIGN_KEY);
        }
        return mCampaign;
    }
}
