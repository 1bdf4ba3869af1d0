/*
 * Talks to the app's HTTP back end through RequestManager's asynchronous GET, POST, SSL-GET and
 * file-upload calls. It covers config files, home-page ads, hot products, demo accounts, bonus
 * activity, price alerts, video upload, auth roles, QR-code login, version checks and device
 * binding. Each public method builds a URL, mostly from ConfigUtil keys, and adds entries to the
 * one shared paramaters map. Its anonymous ReqCallBack parses the reply and then does one or more
 * of these: writes a cache file, saves a GTConfig value, posts an RxBus event or forwards to the
 * caller's callback. The caller's callback is reached only when it is non-null and the Activity is
 * not finishing. Entries put into paramaters stay there, so each request also carries keys left by
 * earlier calls.
 */
package gw.com.android.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.fxmj01.fx.R;
import com.velvino.android.rxbus.RxBus;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import gw.com.android.app.AppMain;
import gw.com.android.app.GTConfig;
import gw.com.android.model.ConfigType;
import gw.com.android.model.ConfigUtil;
import gw.com.android.terminal.AppTerminal;
import gw.com.android.utils.CacheUtils;
import gw.com.android.utils.ChannelUtil;
import gw.com.android.utils.ENV;

import java.io.File;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import www.com.library.app.Logger;
import www.com.library.interfaces.ReqCallBack;
import www.com.library.interfaces.ReqProgressCallBack;
import www.com.library.model.DataItemDetail;
import www.com.library.model.DataItemResult;
import www.com.library.util.AESCrypto;
import www.com.library.util.AESCrypto2;
import www.com.library.util.DeviceUtil;
import www.com.library.util.JsonUtil;
import www.com.library.util.RequestManager;
import www.com.library.util.StringUtils;

@NBSInstrumented
public class HttpPresenter extends BasePresenter {
    /**
     * Raw JSON text of the last ads reply that parsed as a JSONObject; it is static, so every
     * instance and other classes see the same value. It keeps its empty initial value until
     * getFuncAdsList gets such a reply.
     */
    public static String mAdsJson = "";
    /**
     * One raw map shared by every request this instance sends. Only addWarningData removes a key,
     * and only "id", so values such as appNo, uuid or symbol from one call are still present when
     * a later call sends the map.
     */
    HashMap paramaters = new HashMap();

    //请求存储配置信息
    public void getFuncVersion(final Activity context) {
        // The request identifies the app by app number, channel, system type, transaction id and
        // installed version code; AppVersionCheck sends the same five keys.
        String urlPath = ConfigUtil.instance().getUrlPath(ConfigType.APP_CONFIGFILE_DOWNLOADURL_TAG);
        ChannelUtil channelUtil = new ChannelUtil();
        paramaters.put("appNo", ConfigUtil.instance().mConfigObject.optString(ConfigType.APP_NO_TAG));
        paramaters.put("chlNo", channelUtil.getChannel(context));
        paramaters.put("systemType", "Android");
        paramaters.put("transId", ConfigUtil.instance().mConfigObject.optInt(ConfigType.TRANS_ID_TAG));
        paramaters.put("versionNo", DeviceUtil.instance().appVersionCode(context));
        Logger.i("paramaters：：" + paramaters.toString());
        AppTerminal.instance().writeLog("getFuncVersion", "url = " + urlPath);
        // Replies arrive in the callback; the server answers with a code, and "0" means success.
        RequestManager.getInstance(context).requestPostByAsyn(urlPath, paramaters, new ReqCallBack<Object>() {
            @Override
            public void onReqSuccess(Object result) {
                String data = result.toString().trim();
                Logger.e("  getFuncVersion 线程id = " + android.os.Process.myTid());
                Logger.e("getFuncVersion = " + data + ", " + GTConfig.instance().getConfigVersion());
                AppTerminal.instance().writeLog("getFuncVersion", "getFuncVersion = " + data + ", " + GTConfig.instance().getConfigVersion());
                try {
                    JSONObject resultObject = NBSJSONObjectInstrumentation.init(data);
                    // getString throws JSONException when "code" is missing, and that exception
                    // ends the handling in the catch below, so no download starts.
                    if ("0".equals(resultObject.getString("code"))) {
                        if (!resultObject.isNull("data")) {
                            JSONObject dataObject = resultObject.optJSONObject("data");
                            if (dataObject != null) {
                                String configDate = dataObject.getString("configDate");
                                // A download is started only when the server's configDate differs
                                // from the version stored in GTConfig. If the stored value is "A"
                                // and the server reports "B", getFuncContent fetches configUrl; if
                                // both are "B", nothing happens.
                                if (!GTConfig.instance().getConfigVersion().equals(configDate)) {
                                    String configUrl = dataObject.getString("configUrl");
                                    getFuncContent(context, configUrl, configDate);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    // Parse errors are only printed; the stored config version is left as it was,
                    // so the next call compares against the same value again.
                    e.printStackTrace();
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // A failed check is only logged; no retry is scheduled here.
                Logger.e("  getFuncVersion 线程id = " + android.os.Process.myTid());
            }
        });
    }

    //根据请求获取的版本号下载配置文件内容
    public void getFuncContent(final Activity context, final String url, final String versionCode) {
        AppTerminal.instance().writeLog("getFuncContent", "url = " + url);
        // An empty URL ends the call before any request is sent, so the stored version is not
        // changed.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The shared paramaters map is passed with this GET as well, so the keys put by
        // getFuncVersion just before go out with the download.
        RequestManager.getInstance(context).requestGetByAsyn(url, paramaters, new ReqCallBack<Object>() {
            @Override
            public void onReqSuccess(Object result) {
                String data = result.toString().trim();
                Logger.e("  getFuncContent 线程id = " + android.os.Process.myTid());
                Logger.e("getFuncContent = " + data);
                AppTerminal.instance().writeLog("getFuncContent", "onReqSuccess");
                // Text that JsonUtil does not accept as JSON is dropped without saving anything,
                // so the old version stays and a later getFuncVersion will try the download again.
                if (JsonUtil.isJsonData(data)) {
                    try {
                        JSONObject resultObject = NBSJSONObjectInstrumentation.init(data);
                        if (resultObject != null) {
                            AppTerminal.instance().writeLog("getFuncContent", "companyId = " + resultObject.optInt(ConfigType.COMPANY_ID_TAG));
                            // The downloaded config is kept only when its company id equals the
                            // one in the running config. With a local id of 2 and a file id of 8,
                            // neither the version nor the file is written, and the next version
                            // check sees the same mismatch and downloads again.
                            if (ConfigUtil.instance().mConfigObject.optInt(ConfigType.COMPANY_ID_TAG) == resultObject.optInt(ConfigType.COMPANY_ID_TAG)) {//相同的公司Id才缓存
                                // The version is saved before the file is written, and both happen
                                // only inside the company-id match.
                                GTConfig.instance().saveConfigVersion(versionCode);
                                // The cache file name is ConfigUtil's mFileName followed by the
                                // installed version code. If mFileName were "cfg" and the version
                                // code 57, the file is "cfg57", so an installed upgrade reads a
                                // different file name.
                                CacheUtils.writeFile(ConfigUtil.instance().mFileName + DeviceUtil.instance().appVersionCode(AppMain.getApp()), data);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                Logger.e("  getFuncContent 线程id = " + android.os.Process.myTid());
                AppTerminal.instance().writeLog("getFuncContent", "onReqFailed");
            }
        });
    }

    //获取首页广告列表
    public void getFuncAdsList(final Activity context) {
        String url;
        // The list ends with "channel_", and the channel name is appended after the URL is chosen.
        // For channel "abc" the last value becomes "channel_abc", so the server also gets ads for
        // this channel besides the fixed seats and "channel_default".
        String dictionaryValues = "seat_03,seat_04,seat_05,seat_06,seat_07,seat_09,seat_10,seat_11,seat_16,seat_19,seat_20,seat_21,channel_default,channel_";
        if ("release".equalsIgnoreCase("uat")) {
            url = "http://uat.broker.example/fApi/appAdvList?dictionaryValues=" + dictionaryValues;
        } else {
            url = "https://m.broker.example/fApi/appAdvList?dictionaryValues=" + dictionaryValues;
        }
        ChannelUtil channelUtil = new ChannelUtil();
        String channelName = channelUtil.getChannel(AppMain.getApp());
        url = url + channelName;
        RequestManager.getInstance(context).requestGetByAsyn(url, paramaters, new ReqCallBack<Object>() {
            @Override
            public void onReqSuccess(Object result) {
                String data = result.toString().trim();
                Logger.e("getFuncAdsList onReqSuccess = " + data);
                AppTerminal.instance().writeLog("getFuncAdsList", "onReqSuccess");
                if (JsonUtil.isJsonData(data)) {
                    try {
                        //解析信息提示
                        UserHelpPresenter.preload(data);
                        JSONObject dataObject = NBSJSONObjectInstrumentation.init(data);
                        // mAdsJson and the ads cache file are updated only after the text parsed
                        // as a JSONObject. On a JSONException both keep their previous contents.
                        mAdsJson = data;
                        AdvertisePresenter.getInstance().preload(dataObject);
                        CacheUtils.writeFile(CacheUtils.CACHE_ADS_LIST_FILE, data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The loaded flag is set and the sticky event is posted for every successful HTTP
                // reply, even one that was not JSON or failed to parse. Subscribers get the raw
                // text and have to check it themselves.
                GTConfig.instance().hasLoadAds = true;
                // postSticky keeps this event for RxBus subscribers that register after the reply
                // has arrived.
                RxBus.getInstance().postSticky("REPLY_RFRESH_ADS", data);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // On failure hasLoadAds stays as it was and no event is posted, so subscribers
                // waiting for REPLY_RFRESH_ADS hear nothing.
                Logger.e("getFuncAdsList onReqFailed = " + errorMsg);
                AppTerminal.instance().writeLog("getFuncAdsList", "onReqFailed");
            }
        });
    }

    private String getAdsUrl() {
        String configUrl = ENV.isUat() ? AppMain.getAppString(R.string.ads_host_uat) : AppMain.getAppString(R.string.ads_host_prd);
        String url = String.format("%s%s/main/@platform@/@channelName@/ad/latest/manifest.json", configUrl, ENV.getCompanyId());
        url = ConfigUtil.getDealStrUrl(url);
        // After the placeholders are filled, one particular substring in the URL is rewritten to
        // "main", so that form of the URL uses the "main" path.
        if (url.contains("umeng")) {
            url = url.replace("umeng", "main");
        }
        Logger.e("getFuncAdsList url = " + url);
        AppTerminal.instance().writeLog("getFuncAdsList", "url = " + url);
        return url;
    }

    //获取首页热门产品
    public void getHomeHotProduct(final Activity context, final DataItemResult resultArray) {
        String urlPath = ConfigUtil.instance().getUrlPath("homeHotProduct");
        RequestManager.getInstance(context).requestSSLGetByAsyn(urlPath, paramaters, new ReqCallBack<Object>() {
            @Override
            public void onReqSuccess(Object result) {
                String JsonData = result.toString().trim();
                Logger.e("  getHomeHotProduct 线程id = " + android.os.Process.myTid());
                Logger.e("getHomeHotProduct = " + JsonData);
                // Only a non-empty reply that JsonUtil accepts as JSON is processed. Anything else
                // changes nothing and posts no event.
                if (JsonData.length() > 0) {
                    if (JsonUtil.isJsonData(JsonData)) {
                        try {
                            JSONObject resultObject = NBSJSONObjectInstrumentation.init(JsonData);
                            // The array is cleared only after the reply has parsed. If
                            // "hotProductList" is missing, get throws after the clear, so the
                            // caller's array is left empty.
                            resultArray.clear();
                            JsonUtil.toDataItemResult(resultArray,resultObject.get("hotProductList"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The event is posted after the try/catch, so it goes out even when
                        // filling the array failed; it carries the raw JSON text.
                        RxBus.getInstance().postSticky("REPLY_HOME_HOT_PRODUCT", JsonData);
                    }
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                Logger.e("  getHomeHotProduct 线程id = " + android.os.Process.myTid());
            }
        });
    }

    //获取账户状态
    public void getAccountNoStatus(final Activity context, int state) {
        // The configured URL may hold placeholders for the login name and the state, and each one
        // is replaced only if it is present. With state 3, the state placeholder becomes "3".
        String urlPath = ConfigUtil.instance().getUrlPath("accountNoStatus");
        if (urlPath.contains(ConfigType.REPLACE_LOGIG_NAME_TAG)) {
            urlPath = urlPath.replace(ConfigType.REPLACE_LOGIG_NAME_TAG, GTConfig.instance().mCurName);
        }
        if (urlPath.contains(ConfigType.REPLACE_STATE_TAG)) {
            urlPath = urlPath.replace(ConfigType.REPLACE_STATE_TAG, state + "");
        }
        // The reply is only logged; no caller callback or event depends on it.
        RequestManager.getInstance(context).requestSSLGetByAsyn(urlPath, paramaters, new ReqCallBack<Object>() {
            @Override
            public void onReqSuccess(Object result) {
                String string = result.toString().trim();
                Logger.e("getAccountNoStatus = " + string);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                Logger.e("  getAccountNoStatus 线程id = " + android.os.Process.myTid());
            }
        });
    }

    //模拟开户
    public void openDemoAccount(final Activity context, String uuid, String mobile, final ReqCallBack callBack) {
        ChannelUtil channelUtil = new ChannelUtil();
        String urlPath = ConfigUtil.instance().getUrlPath(ConfigType.OPEN_DEMO_ACCOUNT);
        try {
            // Company id 2 uses AESCrypto2 and sends the mobile number under "mobile". Every other
            // id uses AESCrypto and the key "mobileNo".
            if (2 == ConfigUtil.instance().mConfigObject.optInt(ConfigType.COMPANY_ID_TAG)) {
                paramaters.put("login", AESCrypto2.Encrypt(GTConfig.instance().mCurName));
                paramaters.put("uuid", AESCrypto2.Encrypt(uuid));
                paramaters.put("mobile", AESCrypto2.Encrypt(mobile));
            } else {
                paramaters.put("login", AESCrypto.Encrypt(GTConfig.instance().mCurName));
                paramaters.put("uuid", AESCrypto.Encrypt(uuid));
                paramaters.put("mobileNo", AESCrypto.Encrypt(mobile));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        paramaters.put("wx", "app");
        paramaters.put("openFrom", "app_android");
        paramaters.put("utm_medium", "land");
        paramaters.put("utm_campaign", "open_demo");
        paramaters.put("utm_content", "gts2_before");
        // utm_source carries the install channel, read from the application context and not from
        // the Activity.
        paramaters.put("utm_source", channelUtil.getChannel(AppMain.getApp()));
        Logger.i("paramaters：：" + paramaters.toString());
        RequestManager.getInstance(context).requestPostByAsyn(urlPath, paramaters, new ReqCallBack() {
            @Override
            public void onReqSuccess(Object result) {
                Logger.i("开立模拟账户 成功：" + result.toString());
                DataItemDetail resultDetail = null;
                // For company id 8 the reply goes through dealcfOpenDemo; every other id uses
                // dealOpenDemo. Either one yields a DataItemDetail whose "isOK" flag decides the
                // branch below.
                if (8 == ConfigUtil.instance().mConfigObject.optInt(ConfigType.COMPANY_ID_TAG)) {
                    resultDetail = GTDataResolve.getInstance().dealcfOpenDemo(result.toString());
                } else {
                    resultDetail = GTDataResolve.getInstance().dealOpenDemo(result.toString());
                }
                // Success requires a non-null detail with isOK true. Otherwise the caller gets the
                // detail's "msg" text as the failure message.
                if (resultDetail != null && resultDetail.getBoolean("isOK")) {
                    // Checking isFinishing keeps results from reaching an Activity that is
                    // closing; the result is dropped in that case.
                    if (callBack != null && !context.isFinishing()) {
                        callBack.onReqSuccess(resultDetail);
                    }
                } else {
                    if (callBack != null && !context.isFinishing()) {
                        callBack.onReqFailed(resultDetail.getString("msg"));
                    }
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                Logger.i("开立模拟账户 失败：" + errorMsg.toString());
                if (callBack != null && !context.isFinishing()) {
                    callBack.onReqFailed(errorMsg);
                }
            }
        });
    }

    //请求参与红利金活动
    public void initBonusRequest(final Activity context, final ReqCallBack callBack) {
        String urlPath = ConfigUtil.instance().getUrlPath(ConfigType.BONUS_URL);
        Logger.i("paramaters：：" + paramaters.toString());
        RequestManager.getInstance(context).requestGetByAsyn(urlPath, paramaters, new ReqCallBack() {
            @Override
            public void onReqSuccess(Object result) {
                Logger.i("奖励金活动返回的数据 成功：" + result.toString());
                // GTDataResolve turns the raw text into a DataItemDetail; its "isOK" flag picks
                // success, and its "msg" is passed on as the failure text.
                DataItemDetail resultDetail = GTDataResolve.getInstance().dealBonusData(result.toString());
                if (resultDetail != null && resultDetail.getBoolean("isOK")) {
                    if (callBack != null && !context.isFinishing()) {
                        callBack.onReqSuccess(resultDetail);
                    }
                } else {
                    if (callBack != null && !context.isFinishing()) {
                        callBack.onReqFailed(resultDetail.getString("msg"));
                    }
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                Logger.i("奖励金活动返回的数据 失败：" + errorMsg.toString());
                if (callBack != null && !context.isFinishing()) {
                    callBack.onReqFailed(errorMsg);
                }
            }
        });
    }


    /**
     * 文件上传
     *
     * @param context            所在ui
     * @param fileStr            文件参数
     * @param uploadFile         上传的文件
     * @param callBack           上传后的回调
     * @param progressCallBack   上传进度回调
     */
    public <T> Call uploadVideoFile(final Activity context, String fileStr, File uploadFile, final ReqCallBack callBack, final ReqProgressCallBack progressCallBack) {
        // The upload target is the configured video host plus "/uploadVideo.do". The file goes up
        // as "video/mpeg4" under the form field named by fileStr.
        String url = ConfigUtil.instance().getHttpUrlIp(ConfigType.VIDEO_URL_TAG) + "/uploadVideo.do";
        // The returned okhttp Call lets the caller cancel the upload while it is running.
        return RequestManager.getInstance(context).requestFilePostByAsyn(url, fileStr, "video/mpeg4", paramaters, uploadFile,
                new ReqCallBack() {
                    @Override
                    public void onReqSuccess(Object result) {
                        Logger.e("  uploadVideoFile 线程id = " + android.os.Process.myTid() + ", " + result.toString());
                        JSONObject object;
                        DataItemDetail resultDetail = new DataItemDetail();
                        try {
                            object = NBSJSONObjectInstrumentation.init(result.toString());
                            // The upload counts as successful only when "code" is exactly "OK".
                            // The caller then gets an empty DataItemDetail, because nothing from
                            // the reply is copied into it.
                            if (object.optString("code").equals("OK")) {
                                if (callBack != null && !context.isFinishing()) {
                                    callBack.onReqSuccess(resultDetail);
                                }
                            } else {
                                if (callBack != null && !context.isFinishing()) {
                                    // On any other code the server's "message" text goes to the
                                    // caller; optString gives an empty string when it is absent.
                                    callBack.onReqFailed(object.optString("message"));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (callBack != null && !context.isFinishing()) {
                                callBack.onReqFailed(e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        Logger.e("  uploadFile 线程id = " + android.os.Process.myTid());
                        if (callBack != null && !context.isFinishing()) {
                            callBack.onReqFailed(errorMsg);
                        }
                    }
                },
                new ReqProgressCallBack() {
                    @Override
                    public void onProgress(long total, long current) {
                        // Progress is forwarded unchanged with total and current byte counts, and
                        // it is not tied to the Activity's state. A null progress callback just
                        // drops the updates.
                        if (progressCallBack != null) {
                            progressCallBack.onProgress(total, current);
                        }
                    }
                });
    }

    /**
     * 添加预警
     *
     * @param conditionType 预警类型
     * @param high          高点
     * @param low           低点
     * @param point         涨跌点
     * @param newPrice      最新价
     * @param validType     有效期
     * @param pipsRatio     波动点差
     * @param id            选填，为空时不传
     */
    public void addWarningData(final Activity context, String type, String symbol, final int conditionType, String high, String low, String point, String newPrice,
                               int validType, String pipsRatio, String id, final ReqCallBack callBack) {
        // Numeric arguments are sent as strings; conditionType 2 and validType 1 go out as "2" and
        // "1".
        String urlPath = ConfigUtil.instance().getUrlPath(ConfigType.ADD_ALERT_TAG);
        paramaters.put("type", type);
        paramaters.put("symbol", symbol);
        paramaters.put("conditionType", String.valueOf(conditionType));
        paramaters.put("high", high);
        paramaters.put("low", low);
        paramaters.put("point", point);
        paramaters.put("newP", newPrice);
        paramaters.put("validType", String.valueOf(validType));
        paramaters.put("pipsRatio", pipsRatio);
        // "id" has to be removed when it is empty, because delWarningListData or an earlier call
        // may have left one in the shared map. Otherwise a request meant to add an alert would
        // carry a stale id.
        if (!StringUtils.isEmpty(id)) {
            paramaters.put("id", id);
        } else {
            paramaters.remove("id");
        }
        Logger.i("paramaters：：" + paramaters.toString());
        RequestManager.getInstance(context).requestSSLGetByAsyn(urlPath, paramaters, new ReqCallBack() {
            @Override
            public void onReqSuccess(Object result) {
                // The reply goes through the same dealWarningData parser that delWarningListData
                // uses, and isOK picks the callback.
                DataItemDetail resultDetail = GTDataResolve.getInstance().dealWarningData(result.toString());
                if (resultDetail != null && resultDetail.getBoolean("isOK")) {
                    if (callBack != null && !context.isFinishing()) {
                        callBack.onReqSuccess(resultDetail);
                    }
                } else {
                    if (callBack != null && !context.isFinishing()) {
                        callBack.onReqFailed(resultDetail.getString("msg"));
                    }
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                if (callBack != null && !context.isFinishing()) {
                    callBack.onReqFailed(errorMsg);
                    // The failure is logged only when it was also delivered, so failures reaching
                    // a finishing Activity are not logged.
                    Logger.i("addWarningData", errorMsg);
                }

            }
        });
    }

    /**
     * 获取用户所有的预警数据
     *
     * @param sendStatus 发送状态
     */
    public void getWarningListData(final Activity context, String sendStatus, final ReqCallBack callBack) {
        String urlPath = ConfigUtil.instance().getUrlPath(ConfigType.GET_ALERTLIST_TAG);
        // Asks for alerts of every type and symbol, filtered only by sendStatus. These values
        // overwrite any type or symbol left in the map by an earlier add or delete.
        paramaters.put("type", "all");
        paramaters.put("symbol", "all");
        paramaters.put("sendStatus", sendStatus);
        Logger.i("paramaters：：" + paramaters.toString());
        RequestManager.getInstance(context).requestSSLGetByAsyn(urlPath, paramaters, new ReqCallBack() {
            @Override
            public void onReqSuccess(Object result) {
                // The parser reports problems through the result's message field and not by
                // returning null.
                DataItemResult resultDetail = GTDataResolve.getInstance().dealWarningListData(result.toString());
                Logger.i("getWarningListData", result.toString());
                if (callBack != null && !context.isFinishing()) {
                    // A non-empty message is treated as failure; an empty one passes the whole
                    // DataItemResult to the caller as success.
                    if (resultDetail.message.length() > 0) {
                        callBack.onReqFailed(resultDetail.message);
                    } else {
                        callBack.onReqSuccess(resultDetail);
                    }
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                if (callBack != null && !context.isFinishing()) {
                    callBack.onReqFailed(errorMsg);
                    Logger.i("getWarningListData", errorMsg);
                }

            }
        });
    }

    /**
     * 删除预警数据
     */
    public void delWarningListData(final Activity context, String type, String symbol, String id, final ReqCallBack callBack) {
        String urlPath = ConfigUtil.instance().getUrlPath(ConfigType.DEL_ALERTLIST_TAG);
        paramaters.put("type", type);
        paramaters.put("symbol", symbol);
        // All three keys are overwritten here. The id stays in the shared map afterwards, which is
        // why addWarningData removes it when it has none.
        paramaters.put("id", id);
        Logger.i("paramaters：：" + paramaters.toString());
        RequestManager.getInstance(context).requestSSLGetByAsyn(urlPath, paramaters, new ReqCallBack() {
            @Override
            public void onReqSuccess(Object result) {
                DataItemDetail resultDetail = GTDataResolve.getInstance().dealWarningData(result.toString());
                Logger.i("delWarningData", result.toString());
                if (resultDetail != null && resultDetail.getBoolean("isOK")) {
                    if (callBack != null && !context.isFinishing()) {
                        callBack.onReqSuccess(resultDetail);
                    }
                } else {
                    if (callBack != null && !context.isFinishing()) {
                        callBack.onReqFailed(resultDetail.getString("msg"));
                    }
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                if (callBack != null && !context.isFinishing()) {
                    callBack.onReqFailed(errorMsg);
                    Logger.i("delWarningData", errorMsg);
                }

            }
        });
    }

    /**
     * 请求权限
     *
     * @param context  所在ui
     * @param callBack 数据回调
     */
    public void requestAuthRole(final Activity context, final ReqCallBack callBack) {
        String urlPath = ConfigUtil.instance().getUrlPath(ConfigType.AUTHROLEURL_TAG);
        // The current login name is sent as accountNo with the fixed bu value "GWFX".
        paramaters.put("accountNo", GTConfig.instance().mCurName);
        paramaters.put("bu", "GWFX");
        Logger.i("paramaters：：" + paramaters.toString());
        RequestManager.getInstance(context).requestGetByAsyn(urlPath, paramaters, new ReqCallBack() {
            @Override
            public void onReqSuccess(Object result) {
                Logger.i("requestAuthRole", result.toString());
                final String resultString = result.toString();
                // Any non-empty reply is handed to the caller unparsed as a String. An empty reply
                // is reported as a failure whose message is that empty string.
                if (!TextUtils.isEmpty(resultString)) {
                    if (callBack != null && !context.isFinishing()) {
                        callBack.onReqSuccess(resultString);
                    }
                } else {
                    if (callBack != null && !context.isFinishing()) {
                        callBack.onReqFailed(resultString);
                    }
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                if (callBack != null && !context.isFinishing()) {
                    callBack.onReqFailed(errorMsg);
                    Logger.i("requestAuthRole", errorMsg);
                }
            }
        });
    }

    /**
     * 扫描二维码登陆
     */
    public void requestLoginByScan(final Activity context, String uuid, String step, final ReqCallBack callBack) {
        String url = ConfigUtil.instance().getHttpUrlIp(ConfigType.SCAN_URL_TAG) + "/loginByQrCode.do";
        paramaters.put("uuid", uuid);
        paramaters.put("step", step);
        // The current login name and stored password are put into a JSON object, serialized,
        // encrypted with AESCrypto2 and sent as the single value scanParams.
        JSONObject tokenParams = new JSONObject();
        try {
            tokenParams.put("loginName", GTConfig.instance().mCurName);
            tokenParams.put("password", GTConfig.instance().mUserPwd);
            paramaters.put("scanParams", AESCrypto2.Encrypt(!(tokenParams instanceof JSONObject) ? tokenParams.toString() : NBSJSONObjectInstrumentation.toString((JSONObject) tokenParams)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.i("paramaters：：" + paramaters.toString());
        RequestManager.getInstance(context).requestGetByAsyn(url, paramaters, new ReqCallBack() {
            @Override
            public void onReqSuccess(Object result) {
                Logger.i("requestLoginByScan", result.toString());
                JSONObject object;
                DataItemDetail resultDetail = new DataItemDetail();
                try {
                    object = NBSJSONObjectInstrumentation.init(result.toString());
                    // Success here means "code" equal to "0", unlike the "OK" used by
                    // uploadVideoFile. The caller then gets an empty DataItemDetail, and any other
                    // code passes the server's "msg".
                    if (object.optString("code").equals("0")) {
                        if (callBack != null && !context.isFinishing()) {
                            callBack.onReqSuccess(resultDetail);
                        }
                    } else {
                        if (callBack != null && !context.isFinishing()) {
                            callBack.onReqFailed(object.optString("msg"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callBack != null && !context.isFinishing()) {
                        callBack.onReqFailed(e.getMessage());
                    }
                }

            }

            @Override
            public void onReqFailed(String errorMsg) {
                if (callBack != null && !context.isFinishing()) {
                    callBack.onReqFailed(errorMsg);
                    Logger.i("requestLoginByScan", errorMsg);
                }
            }
        });
    }


    /**
     * 版本更新
     */
    public void AppVersionCheck(final Activity context, final ReqCallBack callBack) {
        String urlPath = ConfigUtil.instance().getUrlPath(ConfigType.APP_VERSION_CHECKURL_TAG);
        ChannelUtil channelUtil = new ChannelUtil();
        paramaters.put("appNo", ConfigUtil.instance().mConfigObject.optString(ConfigType.APP_NO_TAG));
        paramaters.put("chlNo", channelUtil.getChannel(context));
        paramaters.put("systemType", "Android");
        paramaters.put("transId", ConfigUtil.instance().mConfigObject.optInt(ConfigType.TRANS_ID_TAG));
        paramaters.put("versionNo", DeviceUtil.instance().appVersionCode(context));
        Logger.i("paramaters：：" + paramaters.toString());
        RequestManager.getInstance(context).requestPostByAsyn(urlPath, paramaters, new ReqCallBack() {
            @Override
            public void onReqSuccess(Object result) {
                Logger.i("requestAppVersionCheck", result.toString());
                final String resultString = result.toString();
                // Only emptiness is checked; parsing the version reply is left to the caller.
                if (!TextUtils.isEmpty(resultString)) {
                    if (callBack != null && !context.isFinishing()) {
                        callBack.onReqSuccess(resultString);
                    }
                } else {
                    if (callBack != null && !context.isFinishing()) {
                        callBack.onReqFailed(resultString);
                    }
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                if (callBack != null && !context.isFinishing()) {
                    callBack.onReqFailed(errorMsg);
                    Logger.i("requestAppVersionCheck", errorMsg);
                }
            }
        });
    }

    /**
     * 移动设备验证接口
     */
    public void AppCheckBind(final String mCurName) {
        if(GTConfig.instance().getAccountType() != 1)return;
        String urlPath = ConfigUtil.instance().getUrlPath(ConfigType.APP_CHECK_BIND_TAG);
        paramaters.put("id", mCurName);
        paramaters.put("platform", AppMain.getApp().getString(R.string.platform));
        Logger.i("paramaters：：" + paramaters.toString());
        RequestManager.getInstance(AppMain.getApp()).requestPostByAsyn(urlPath, paramaters, new ReqCallBack() {
            @Override
            public void onReqSuccess(Object result) {
                Logger.e("AppCheckBind", result.toString());
                try {
                    JSONObject object = NBSJSONObjectInstrumentation.init(result.toString());
                    // A status of 1 sets both the bind flag and the intelligent-alarm flag to
                    // true; any other status, or a missing one, sets both to false. The bind flag
                    // is keyed by the name passed in, the alarm flag by GTConfig's current login
                    // name.
                    if (1 == object.optInt("status")) {
                        GTConfig.instance().setBooleanValue("app_isBind" + mCurName, true);
                        GTConfig.instance().setBooleanValue("intelligentAlarmTag" + GTConfig.instance().mCurName, true);
                    } else {
                        GTConfig.instance().setBooleanValue("app_isBind" + mCurName, false);
                        GTConfig.instance().setBooleanValue("intelligentAlarmTag" + GTConfig.instance().mCurName, false);
                    }
                    // The flags are saved before this event is posted, so listeners refreshing on
                    // REPLY_RFRESH_MESSAGE read the new values. It is a plain post, so only
                    // subscribers already registered get it.
                    RxBus.getInstance().post("REPLY_RFRESH_MESSAGE", true);
                } catch (JSONException e) {
                    // A reply that is not a JSON object changes no flags and posts no event.
                    e.printStackTrace();
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // On failure the stored flags keep their old values.
                Logger.e("AppCheckBind", errorMsg);
            }
        });
    }

}
