/*
 * Loads the app's function configuration JSON once and answers feature-switch, permission, URL and
 * localized-string queries from it. instance() creates the shared object and runs initConfig while
 * mConfigObject is null. initConfig reads the version-keyed cached file through getFunConfig,
 * falling back to the bundled asset, then takes the function-choose section and loads an
 * error-title asset chosen by the current language. The switch methods read mChooseObject, and the
 * URL builders join an html table with an http host table, picking the real or demo host by
 * account type; getDealStrUrl fills placeholders in URL text. A parse failure leaves empty
 * objects, so later lookups return their defaults.
 */
package gw.com.android.model;

import android.text.TextUtils;

import com.fxmj01.fx.R;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import gw.com.android.app.AppMain;
import gw.com.android.app.GTConfig;
import gw.com.android.utils.CacheUtils;
import gw.com.android.utils.CampaignUtil;
import gw.com.android.utils.ChannelUtil;
import gw.com.android.utils.ENV;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import www.com.library.app.Logger;
import www.com.library.model.DataItemDetail;
import www.com.library.util.AESCrypto;
import www.com.library.util.DeviceUtil;
import www.com.library.util.DoubleConverter;
import www.com.library.util.JsonUtil;
import www.com.library.util.StringFormatter;

@NBSInstrumented
public class ConfigUtil {
    /**
     * Shared instance, created lazily by instance() and reused by every later caller.
     */
    private static ConfigUtil mInstance;
    /**
     * Whole parsed function config. It stays null until initConfig runs and becomes an empty
     * object if parsing fails, which also stops instance() from re-running initConfig.
     */
    public JSONObject mConfigObject;
    /**
     * Error-title table parsed from a bundled asset; changeLanguage replaces it when the language
     * changes.
     */
    public JSONObject mErrorConfigObject;
    /**
     * Function-choose section of mConfigObject. The switch and permission methods read their
     * settings here and fall back to their own defaults when it, or the entry they want, is
     * absent.
     */
    public JSONObject mChooseObject;
    private String mErrorFileName = "Error_title_zh.json";
    private String mTwErrorFileName = "Error_title_tw.json";
    /**
     * Chosen from ENV.isUat() when the object is built, so UAT and production builds read
     * different files, both from the cache and from assets.
     */
    public String mFileName = ENV.isUat() ? "Func_uat.json" : "Func_prd.json";  //功能配置文件
    /**
     * Raw text of the config that initConfig last loaded.
     */
    public String urlJsonStr = "";

    //配置信息采用单例模式，在整个APP中共用一份，在第一次使用获取配置信息的方法前实例化
    public static ConfigUtil instance() {
        if (null == mInstance)
            mInstance = new ConfigUtil();

        // Config loads on first access, and again on a later call only if mConfigObject is still
        // null; the load time is logged.
        if (null == mInstance.mConfigObject) {
            long start = System.currentTimeMillis();
            mInstance.initConfig();
            long end = System.currentTimeMillis();
            Logger.i("config", "init config duration = " + (end - start));
        }

        return mInstance;
    }


    private String getFunConfig() {
        String fileContent = "";

        // The cache name has the app version code appended, e.g. "Func_prd.json" with code 123
        // reads "Func_prd.json123", so a cache written by another app version is not picked up.
        fileContent = CacheUtils.readFile(mFileName + DeviceUtil.instance().appVersionCode(AppMain.getApp())) ;
        fileContent = fileContent.trim( );
        // Empty or non-JSON cache content falls back to the bundled asset of the same base name.
        if (fileContent == null || fileContent.length() < 1 || !JsonUtil.isJsonData(fileContent)) {
            Logger.e("fileContent is null");
            return getFromAssets(mFileName);
        }
        try {
            // The parse result is discarded; it only checks that the cached text parses, and
            // initConfig parses the returned text again.
            NBSJSONObjectInstrumentation.init(fileContent);

        } catch (JSONException e) {
            e.printStackTrace();
            Logger.e("fileContent is JSONException");
            return getFromAssets(mFileName);
        }

        return fileContent;
    }

    //读取本地assets文件
    public String getFromAssets(String fileName) {
        // Lines are appended with no separators; JSON content does not depend on the dropped line
        // breaks.
        StringBuilder result = new StringBuilder();
        InputStreamReader inputReader = null;
        BufferedReader bufReader = null;
        try {
            inputReader = new InputStreamReader(AppMain.getApp().getResources().getAssets().open(fileName));
            bufReader = new BufferedReader(inputReader);
            String line = "";
            while ((line = bufReader.readLine()) != null)
                result.append(line);

            if (inputReader != null) {
                inputReader.close();
                inputReader = null;
            }

            if (bufReader != null) {
                bufReader.close();
                bufReader = null;
            }

            String reResult = result.toString();
            return reResult;

        } catch (Exception e) {

            // On a read failure the error is printed and the text gathered so far, possibly empty,
            // is returned below.
            e.printStackTrace();
        } finally {
            try {
                if (inputReader != null) {
                    inputReader.close();
                    inputReader = null;
                }

                if (bufReader != null) {
                    bufReader.close();
                    bufReader = null;
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return result.toString();
    }


    //APP默认配置
    public void initConfig() {
        try {
            urlJsonStr = getFunConfig();
            mConfigObject = NBSJSONObjectInstrumentation.init(urlJsonStr);
            mChooseObject = mConfigObject.optJSONObject(ConfigType.FUNCTION_CHOOSE_TAG);
            // Only "zh_CN" loads the simplified error titles; any other language gets the
            // traditional file.
            if (GTConfig.instance().getLanguage().equals("zh_CN")) {
                mErrorConfigObject = NBSJSONObjectInstrumentation.init(getFromAssets(mErrorFileName));
            } else {
                mErrorConfigObject = NBSJSONObjectInstrumentation.init(getFromAssets(mTwErrorFileName));
            }

        } catch (JSONException e) {
            // Any parse failure resets all three objects to empty ones, so the getters return
            // their defaults instead of failing on null.
            e.printStackTrace();
            mConfigObject = new JSONObject();
            mChooseObject = new JSONObject();
            mErrorConfigObject = new JSONObject();
        }

    }

    public JSONObject getErrorConfigObject() {
        return mErrorConfigObject;
    }

    /**
     * Reloads only the error titles for the current language; the function config stays as loaded.
     */
    public void changeLanguage() {
        try {
            if (GTConfig.instance().getLanguage().equals("zh_CN")) {
                mErrorConfigObject = NBSJSONObjectInstrumentation.init(getFromAssets(mErrorFileName));
            } else {
                mErrorConfigObject = NBSJSONObjectInstrumentation.init(getFromAssets(mTwErrorFileName));
            }


        } catch (JSONException e) {
            e.printStackTrace();
            mErrorConfigObject = new JSONObject();
        }
    }

    public JSONObject getHtmlUrlObject() {
        return mConfigObject.optJSONObject(ConfigType.HTML_TAG);
    }

    public JSONObject getHttpUrlObject() {
        return mConfigObject.optJSONObject(ConfigType.HTTP_URL_TAG);
    }

    /**
     * Resolves a host key through the http-url table to its real or demo address. It returns ""
     * for an empty key, a missing table or a missing entry.
     */
    public String getHttpUrlIp(String httpUrl) {
        String retUrl = "";
        if (httpUrl == null || httpUrl.length() <= 0)
            return retUrl;
        JSONObject httpUrlObject = getHttpUrlObject();
        if (httpUrlObject == null)
            return retUrl;

        JSONObject httpUrlObjectIp = httpUrlObject.optJSONObject(httpUrl);
        if (httpUrlObjectIp == null)
            return retUrl;
        // Account type 1 selects the real address; every other value selects the demo one.
        if (GTConfig.instance().getAccountType() == 1)
            retUrl = httpUrlObjectIp.optString(ConfigType.REAL_TAG);
        else
            retUrl = httpUrlObjectIp.optString(ConfigType.DEMO_TAG);
        return retUrl;
    }

    /**
     * Home function type from the config. It is 1 when the section or entry is missing, and optInt
     * gives 0 if the entry has no value field.
     */
    public int homeFucType() {
        if (null != mChooseObject) {
            if (null != mChooseObject.optJSONObject(ConfigType.HOME_FUNCTION_TAG)) {
                return mChooseObject.optJSONObject(ConfigType.HOME_FUNCTION_TAG).optInt(ConfigType.CONFIG_TYPE_TITLE_TAG);
            }
        }

        return 1;
    }

    /**
     * Chart-URL switch: true when the entry is missing, so it is on by default; otherwise true
     * only when its value is 1.
     */
    public boolean hasUrlChartFunction() {
        boolean isUrl = false;
        if (null != mChooseObject) {
            if (null != mChooseObject.optJSONObject(ConfigType.CHART_URL_FUNC_TAG)) {
                return mChooseObject.optJSONObject(ConfigType.CHART_URL_FUNC_TAG).optInt(ConfigType.CONFIG_TYPE_TITLE_TAG) == 1 ? true : false;
            } else {
                isUrl = true;
            }
        } else {
            isUrl = true;
        }

        return isUrl;
    }

    //判断是否是天气
    public boolean hasHomeWeatherFunction() {
        boolean isWeather = false;
        if (null != mChooseObject) {
            if (null != mChooseObject.optJSONObject(ConfigType.HOME_WEATHER_FUNC_TAG)) {
                return mChooseObject.optJSONObject(ConfigType.HOME_WEATHER_FUNC_TAG).optInt(ConfigType.CONFIG_TYPE_TITLE_TAG) == 1 ? true : false;
            } else {
                isWeather = true;
            }
        } else {
            isWeather = true;
        }

        return isWeather;
    }

    //首页活动优惠开关
    public boolean hasNewsUserActiveFunction() {
        boolean isNews = false;
        if (null != mChooseObject) {
            if (null != mChooseObject.optJSONObject(ConfigType.COUPON_ACTIVITY_FUNC_TAG)) {
                return mChooseObject.optJSONObject(ConfigType.COUPON_ACTIVITY_FUNC_TAG).optInt(ConfigType.CONFIG_TYPE_TITLE_TAG) == 1 ? true : false;
            } else {
                isNews = true;
            }
        } else {
            isNews = true;
        }

        return isNews;
    }

    //审核功能开关，未配置时默认关闭
    public boolean hasopenAuditFunction() {
        boolean isOpenAudit = false;
        if (null != mChooseObject) {
            if (null != mChooseObject.optJSONObject(ConfigType.OPEN_AUDIT_FUNC_TAG)) {
                return mChooseObject.optJSONObject(ConfigType.OPEN_AUDIT_FUNC_TAG).optInt(ConfigType.CONFIG_TYPE_TITLE_TAG) == 1 ? true : false;
            }
        }

        return isOpenAudit;
    }

    private static final String NORMAL_LIST = "normal_list";
    private static final String DANGER_LIST = "danger_list";
    private static final String BLACK_LIST = "black_list";

    /**
     * Returns the configured level for a permission key within a named list. The result is 0 when
     * mChooseObject is null, the list is missing, or the type is not one of the three list names.
     */
    public int needPermissionsFunction(String type, String key){
        int needType = 0;
        if (null != mChooseObject) {
            if (null != mChooseObject.optJSONObject(type)) {
                switch (type) {
                    case NORMAL_LIST:
                        needType = needPermission(NORMAL_LIST, key);
                        break;
                    case DANGER_LIST:
                        needType = needPermission(DANGER_LIST, key);
                        break;
                    case BLACK_LIST:
                        needType = needPermission(BLACK_LIST, key);
                        break;
                }
            }else{
                needType = 0;
            }
        }

        return needType;
    }

    private static final String PERMISSION_CONTACTS = "contacts";
    private static final String PERMISSION_PHONE = "phone";
    private static final String PERMISSION_LOCATION = "location";
    /**
     * Reads the key from the list object named by type; keys other than contacts, phone and
     * location give 0. It expects mChooseObject to hold an object under type, which
     * needPermissionsFunction checks before calling.
     */
    public int needPermission(String type, String key){
        int needType = 0;
        switch (key){
            case PERMISSION_CONTACTS:
                needType = mChooseObject.optJSONObject(type).optInt(PERMISSION_CONTACTS);
                break;

            case PERMISSION_PHONE:
                needType = mChooseObject.optJSONObject(type).optInt(PERMISSION_PHONE);
                break;

            case PERMISSION_LOCATION:
                needType = mChooseObject.optJSONObject(type).optInt(PERMISSION_LOCATION);
                break;

        }

        return needType;
    }





    /**
     * optString never returns null, so the inner check always passes and a missing key yields "".
     */
    public String getHomeTradeProduct() {
        String products = "";
        if (null != mConfigObject) {
            if (null != mConfigObject.optString("homeTradeProduct")) {
                return mConfigObject.optString("homeTradeProduct");
            }
        }

        return products;
    }

    /**
     * True only when the chart switch is on and the product exactly matches an entry of
     * chartUrlProduct, e.g. ["XAUUSD"] with "XAUUSD" gives true. The array is read through
     * instance(), which returns this same shared object.
     */
    public boolean getChartNeedUrl(String product) {
        Logger.i("getChartNeedUrl::::" + product);
        boolean bool = false;
        JSONArray jsonArray = ConfigUtil.instance().mConfigObject.optJSONArray("chartUrlProduct");
        if (hasUrlChartFunction()) {
            if (null != jsonArray && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    if (product.equals(jsonArray.optString(i))) {
                        bool = true;
                        break;
                    }
                }
            }
        }

        return bool;

    }

    /**
     * Returns the same chartUrlProduct array that getChartNeedUrl searches, or null when it is
     * absent.
     */
    public JSONArray getHotList() {
        JSONArray jsonArrayProduct = ConfigUtil.instance().mConfigObject.optJSONArray("chartUrlProduct");
        return jsonArrayProduct;
    }

    /**
     * Falls back to 5 * 60 * 1000 = 300000 ms, five minutes, when the entry is not configured.
     */
    public int getHotQuoteTime() {
        if (null != mChooseObject) {
            if (null != mChooseObject.optJSONObject(ConfigType.HOT_QUOTE_TASK_TIME)) {
                return mChooseObject.optJSONObject(ConfigType.HOT_QUOTE_TASK_TIME).optInt(ConfigType.CONFIG_TYPE_TITLE_TAG);
            }
        }

        return 5 * 60 * 1000;
    }

    /**
     * Replaces each placeholder tag found in the URL, one after another, with a runtime value; a
     * tag that is absent costs nothing, and text without tags comes back unchanged.
     */
    public static String getDealStrUrl(String paramUrl) {
        String retUrl = paramUrl;

        // Channel and campaign helpers are created only when their tag appears; both campaign tags
        // take the same campaign value.
        if (retUrl.contains(ConfigType.REPLACE_CHANNEL_TAG)) {
            ChannelUtil channelUtil = new ChannelUtil();
            String channel = channelUtil.getChannel(AppMain.getApp());
            retUrl = retUrl.replace(ConfigType.REPLACE_CHANNEL_TAG, channel);
        }
        if (retUrl.contains(ConfigType.REPLACE_CAMPAIGN_TAG)) {
            CampaignUtil campaignUtil = new CampaignUtil();
            String campaign = campaignUtil.getCampaign(AppMain.getApp());
            retUrl = retUrl.replace(ConfigType.REPLACE_CAMPAIGN_TAG, campaign);
        }
        if (retUrl.contains(ConfigType.REPLACE_CAMPAIGN_DEMO_TAG)) {
            CampaignUtil campaignUtil = new CampaignUtil();
            String campaign = campaignUtil.getCampaign(AppMain.getApp());
            retUrl = retUrl.replace(ConfigType.REPLACE_CAMPAIGN_DEMO_TAG, campaign);
        }
        if (retUrl.contains(ConfigType.REPLACE_APPPLATFORM_TAG))
            retUrl = retUrl.replace(ConfigType.REPLACE_APPPLATFORM_TAG, "AndroidAPP");

        if (retUrl.contains(ConfigType.REPLACE_PLATFORM_TAG))
            retUrl = retUrl.replace(ConfigType.REPLACE_PLATFORM_TAG, "android");
        if (retUrl.contains(ConfigType.REPLACE_LANGUAGE_TAG))
            retUrl = retUrl.replace(ConfigType.REPLACE_LANGUAGE_TAG, GTConfig.instance().getLanguage());
        if (retUrl.contains(ConfigType.REPLACE_LOGIG_NAME_TAG))
            retUrl = retUrl.replace(ConfigType.REPLACE_LOGIG_NAME_TAG, GTConfig.instance().mCurName);
        // Account type 2 maps to "2" and 1 to "1"; any other type replaces the tag with an empty
        // string.
        if (retUrl.contains(ConfigType.REPLACE_LOGIG_TYPE_TAG)) {
            String type = "";
            if (GTConfig.instance().getAccountType() == 2)
                type = "2";
            else if (GTConfig.instance().getAccountType() == 1)
                type = "1";
            retUrl = retUrl.replace(ConfigType.REPLACE_LOGIG_TYPE_TAG, type);
        }
        if (retUrl.contains(ConfigType.REPLACE_ENCRYP_NAME_TAG)) {
            // The encrypted name prefers the account's Name and falls back to mCurName. If
            // encryption throws, the error is logged and the tag stays in the URL.
            String name = DataManager.instance().mAccount.getString("Name");
            if (TextUtils.isEmpty(name)) {
                name = GTConfig.instance().mCurName;
            }
            try {
                String nameCryp = AESCrypto.Encrypt(name);
                if (nameCryp == null)
                    nameCryp = "";
                retUrl = retUrl.replace(ConfigType.REPLACE_ENCRYP_NAME_TAG, nameCryp);
            } catch (Exception e) {
                Logger.e(e);
            }
        }
        // The time tag takes the current time formatted by ms2Time, and the version tag takes the
        // app version code.
        if (retUrl.contains(ConfigType.REPLACE_TIME_TAG)) {
            retUrl = retUrl.replace(ConfigType.REPLACE_TIME_TAG, StringFormatter.ms2Time(System.currentTimeMillis()));

        }
        if (retUrl.contains(ConfigType.REPLACE_VERSION_TAG)) {
            retUrl = retUrl.replace(ConfigType.REPLACE_VERSION_TAG, "" + DeviceUtil.instance().appVersionCode(AppMain.getApp()));

        }

        return retUrl;
    }

    //返回配置的 http 地址
    public String getUrlPath(String htmlKey) {
        String retUrl = "";
        JSONObject htmlUrlObject = getHtmlUrlObject();
        if (htmlUrlObject == null)
            return retUrl;
        JSONObject htmlUrlObjectValue = htmlUrlObject.optJSONObject(htmlKey);
        String httpUrl = "";
        String dirUrl = "";
        String paramUrl = "";
        if (htmlUrlObjectValue != null) {
            httpUrl = htmlUrlObjectValue.optString(ConfigType.HTML_URL_TAG);
            // An empty url key leaves httpUrl as "", so the host comes only from the format
            // string.
            if (httpUrl != null && httpUrl.length() > 0) {
                JSONObject httpUrlObject = getHttpUrlObject();
                if (httpUrlObject == null)
                    return retUrl;
                JSONObject httpUrlObjectValue = httpUrlObject.optJSONObject(httpUrl);
                if (httpUrlObjectValue == null)
                    return retUrl;

                if (GTConfig.instance().getAccountType() == 1)
                    httpUrl = httpUrlObjectValue.optString(ConfigType.REAL_TAG);
                else
                    httpUrl = httpUrlObjectValue.optString(ConfigType.DEMO_TAG);
            }

            dirUrl = htmlUrlObjectValue.optString(ConfigType.HTML_DIR_TAG);
            dirUrl = getDealStrUrl(dirUrl);
        }

        retUrl = AppMain.getAppString(R.string.http_url_format, httpUrl, dirUrl, paramUrl);


        return retUrl;
    }

    /**
     * Works like getUrlPath, but builds the path from data: each name in the entry's param array
     * is looked up in dataItemDetail and appended, e.g. params ["id"] with id 88 gives "/88.html".
     * The dir is used as configured, without placeholder replacement.
     */
    public String getNewsUrl(String htmlKey, DataItemDetail dataItemDetail) {
        String retUrl = "";
        JSONObject htmlUrlObject = getHtmlUrlObject();
        if (htmlUrlObject == null)
            return retUrl;
        JSONObject htmlUrlObjectValue = htmlUrlObject.optJSONObject(htmlKey);
        String httpUrl = "";
        String dirUrl = "";
        String paramUrl = "";
        if (htmlUrlObjectValue != null) {
            httpUrl = htmlUrlObjectValue.optString(ConfigType.HTML_URL_TAG);
            if (httpUrl != null && httpUrl.length() > 0) {
                JSONObject httpUrlObject = getHttpUrlObject();
                if (httpUrlObject == null)
                    return retUrl;
                JSONObject httpUrlObjectValue = httpUrlObject.optJSONObject(httpUrl);

                if (GTConfig.instance().getAccountType() == 1)
                    httpUrl = httpUrlObjectValue.optString(ConfigType.REAL_TAG);
                else
                    httpUrl = httpUrlObjectValue.optString(ConfigType.DEMO_TAG);
            }

            dirUrl = htmlUrlObjectValue.optString(ConfigType.HTML_DIR_TAG);
            JSONArray jsonArray = htmlUrlObjectValue.optJSONArray(ConfigType.HTML_PARAM_TAG);
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    String key = jsonArray.optString(i);
                    paramUrl += "/" + dataItemDetail.getString(key);
                    Logger.e("paramUrl = " + paramUrl);
                }
            }

            // ".html" is appended even when there are no params, giving just ".html" as the path
            // part.
            paramUrl += ".html";
        }

        retUrl = AppMain.getAppString(R.string.http_url_format, httpUrl, dirUrl, paramUrl);


        return retUrl;
    }

    /**
     * Picks one of 120 images by the news number: "250" gives 250 % 120 = 10, so the path part is
     * "/10.png".
     */
    public String getNewsImageUrl(String htmlKey, String newsNo) {
        String retUrl = "";
        JSONObject htmlUrlObject = getHtmlUrlObject();
        if (htmlUrlObject == null)
            return retUrl;
        JSONObject htmlUrlObjectValue = htmlUrlObject.optJSONObject(htmlKey);
        String httpUrl = "";
        String dirUrl = "";
        String paramUrl = "";
        if (htmlUrlObjectValue != null) {
            httpUrl = htmlUrlObjectValue.optString(ConfigType.HTML_URL_TAG);
            if (httpUrl != null && httpUrl.length() > 0) {
                JSONObject httpUrlObject = getHttpUrlObject();
                if (httpUrlObject == null)
                    return retUrl;
                JSONObject httpUrlObjectValue = httpUrlObject.optJSONObject(httpUrl);

                if (GTConfig.instance().getAccountType() == 1)
                    httpUrl = httpUrlObjectValue.optString(ConfigType.REAL_TAG);
                else
                    httpUrl = httpUrlObjectValue.optString(ConfigType.DEMO_TAG);
            }

            dirUrl = htmlUrlObjectValue.optString(ConfigType.HTML_DIR_TAG);
            int nNewsNo = DoubleConverter.toIntData(newsNo);
            paramUrl += "/" + (nNewsNo % 120) + ".png";
        }

        retUrl = AppMain.getAppString(R.string.http_url_format, httpUrl, dirUrl, paramUrl);


        return retUrl;
    }

    /**
     * For zh_TW it first looks in "strings-zh-rTW" and uses the value whenever the key exists
     * there; otherwise it reads "strings". A missing table or key gives "".
     */
    public String getString(String key) {
        String retStr = "";
        JSONObject stringsObject = null;
        if ("zh_TW".equals(GTConfig.instance().getLanguage())) {
            stringsObject = mConfigObject.optJSONObject("strings-zh-rTW");
            if (stringsObject != null && stringsObject.has(key)) {
                retStr = stringsObject.optString(key);
                return retStr;
            }

        }
        stringsObject = mConfigObject.optJSONObject("strings");
        if (stringsObject == null)
            return retStr;
        retStr = stringsObject.optString(key);
        return retStr;

    }
}
