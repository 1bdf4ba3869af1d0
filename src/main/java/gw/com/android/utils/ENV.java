/*
 * Exposes build-time values from BuildConfig: whether ENV equals uat in any letter case, and the
 * company id.
 */
package gw.com.android.utils;

import fx.com.android.BuildConfig;

/**
 * 构建环境：取自 BuildConfig
 */
public class ENV {

    /**
     * 是否测试环境（uat）
     */
    public static boolean isUat() {
        return "uat".equalsIgnoreCase(BuildConfig.ENV);
    }

    public static int getCompanyId() {
        return BuildConfig.COMPANY_ID;
    }
}
