/*
 * Holds the Payegis device-fingerprint settings used by the statistics code: the log tag, app id,
 * app key, server URL and the REST paths for app labels and device info.
 */
package gw.com.android.utils.payegis;

import com.fxmj01.fx.R;

import gw.com.android.app.AppMain;
import gw.com.android.utils.ENV;

public class Constants {
    public static final String TAG = "payegisdid";
    /**
     * Resolved once when the class loads: ENV.isUat() picks the UAT string resource, otherwise the
     * production one, so an environment switch after loading has no effect.
     */
    public static final String APPID = AppMain.getAppString(ENV.isUat()?R.string.payegis_appid_uat:R.string.payegis_appid_prd) ;

    public static final String APPKEY = AppMain.getAppString(ENV.isUat()?R.string.payegis_appkey_uat:R.string.payegis_appkey_prd) ;

    public static final String URL =    AppMain.getAppString(ENV.isUat()?R.string.payegis_serverUrl_uat:R.string.payegis_serverUrl_prd);

    public static final String PAYEGIS_HOST = "http://pws.tongfudun.com/did/";

    /**
     * 获取appLabel接口
     **/
    public static final String GET_APP_LABEL = "/rest/device/applabels";
    public static final String GET_DEVICE_INFO = "/rest/device/deviceInfoBySessionId";
}
