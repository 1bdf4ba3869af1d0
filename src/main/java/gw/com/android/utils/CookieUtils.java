/*
 * Clears session cookies in the smtt WebView cookie store, then sets an empty cookie value on the
 * string resource chosen by ENV.isUat() and syncs. API 21 and later use removeSessionCookies plus
 * flush, and older versions use removeSessionCookie.
 */
package gw.com.android.utils;

import android.os.Build;

import com.fxmj01.fx.R;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;

import gw.com.android.app.AppMain;

public class CookieUtils {

    public static void clearCookie() {
        //X5加载框架
        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(AppMain.getApp());
        CookieManager cookieManager = CookieManager.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeSessionCookies(null);
            cookieManager.flush();
        } else {
            cookieManager.removeSessionCookie();
        }
        String cooike = AppMain.getAppString(ENV.isUat() ? R.string.cookie_uat : R.string.cookie_prd);
        cookieManager.setCookie(cooike, "");
        cookieSyncManager.sync();
    }
}
