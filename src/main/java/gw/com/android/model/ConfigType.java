/*
 * Holds the text keys, tokens and a few numbers that other code reads as ConfigType.X, in one
 * class with no methods and no instances. Most values are lookup names such as "systemLanguage" or
 * "homeTrade"; those from REPLACE_CHARTNAME_TAG onward are words wrapped in @ signs; two fields
 * are ints. Most fields are public static but not final, so they work as shared global state: any
 * code may reassign one at runtime, and every later reader then sees the new text. Nothing here
 * needs calls in any order.
 */
package gw.com.android.model;

/**
 * Json解析分类配置
 */
public class ConfigType {

    /**
     * Leaving out final means this is not a compile-time constant. It cannot be used as a switch
     * case label, and a reassignment anywhere changes what every later comparison against it sees.
     */
    public static String REPORT_TAG = "report";
    public static String LANGUAGE_TAG = "systemLanguage";
    public static String CONFIG_VERSION_TAG = "getConfigVersion";
    public static String CONFIG_URL_TAG = "configURL";
    /**
     * The values are exact text with mixed casing ("HttpURL", "configURL", "quoteNewsURL"), so an
     * equals comparison against any of them only matches when the casing is the same.
     */
    public static String HTTP_URL_TAG = "HttpURL";
    public static String QUOTENEWS_URL_TAG = "quoteNewsURL";
    public static String CHART_URL_TAG = "chartUrl";
    public static String VIDEO_URL_TAG = "videoURL";
    public static String SCAN_URL_TAG = "scanURL";
    public static String CHAT_URL_TAG = "chatURL";
    public static String OPEN_DEMO_ACCOUNT = "openDemoAccount";
    public static String RELATED_REAL_ACCOUNT = "relatedRealAccount";
    public static String WARNING_SETTING_TAG = "warningSetting";
    public static String CONTACT_SERVICE_TAG = "contactService";
    public static String SYSTEM_SETTING_TAG = "systemSetting";
    public static String BULLENTIN_TYPE_TAG = "bullentin";

    public static String RECOMMENDED_TAG = "recommended";
    public static String HOT_ACTIVE_TAG = "hotActive";
    public static String PRIVACY_CLAUSE_TAG = "privacyClause";
    public static String USER_GUIDE_TAG = "userGuide";
    public static String ZONE_TAG = "systemZone";

    /**
     * Each key with a trailing 1 is separate text from the one without it ("buttomTabList" against
     * "buttomTabList1"), so an exact-match lookup treats them as two different entries.
     */
    public static String SYSTEM_LIST_TAG1 = "systemList1";
    public static String BUTTOM_TAB_LIST_TAG = "buttomTabList";
    public static String BUTTOM_TAB_LIST_TAG1 = "buttomTabList1";
    public static String AUTO_LOGIN_TAG = "autoLogin";
    public static String MY_INFO_TAG = "myInfo";
    public static String GUEST_TAG = "guest";
    public static String DEMO_TAG = "demo";
    public static String REAL_TAG = "real";
    public static String ADD_LOGIN_DEMO_TAG = "addLoginDemo";
    public static String ADD_LOGIN_REAL_TAG = "addLoginReal";
    public static String ADD_ME_REAL_TAG = "addMeReal";
    public static String COLOR_TAG = "colorSetting";
    public static String CLEAR_CACHE_TAG = "clearCache";

    public static String VERSION_UPDATE_TAG = "versionUpdate";
    public static String CHECK_VERSION_TAG = "checkHtmlVersionUrl";
    public static String DOWNLOAD_ZIP_TAG = "downloadHtmlZipUrl";
    public static String UPDATE_HTML_TAG = "updateHtmlUrl";
    public static String COMPANY_ID_TAG = "companyId";
    public static String LOCAL_DIRECTORY_NAME_TAG = "localDirectoryName";
    public static String DOWNLOAD_ZIP_HTML_TAG = "downloadZipHtml";
    public static String SOCKET_IO_TAG = "socketIoUrl";
    public static String SOCKET_TAG = "Socket";

    public static String APP_CHECK_BIND_TAG = "AppCheckBindUrl";
    public static String LOG_UPLOADURL_TAG = "logUploadUrl";
    public static String AUTHROLEURL_TAG = "AuthRoleUrl";
    public static String APP_CONFIGFILE_DOWNLOADURL_TAG = "AppConfigFileDownloadUrl";
    public static String APP_VERSION_CHECKURL_TAG = "AppVersionCheckUrl";

    public static String LOTTERY_SHARE_TAG = "lotteryShareUrl";
    public static String TRANS_ID_TAG = "transId";
    public static String SMART_ALARM_TAG = "smartAlarm";
    public static String CHANGE_ALARM_TAG = "changeAlarm";
    public static String BOUNCE_ALARM_TAG = "bounceAlarm";
    public static String FALLBACK_ALARM_TAG = "fallbackAlarm";
    public static String EMAIL_TAG = "email";
    public static String QQ_SERVICE_TAG = "qqService";
    public static String QQ_SERVICE_VALUE_TAG = "qqNum";
    public static String WE_CHAT_TAG = "weChat";

    public static String HTTP_DATA_TAG = "HttpData";
    /**
     * This is the first of several static final Strings. Being compile-time constants, they are
     * copied into the code that uses them, so changing one needs those users recompiled, and they
     * can serve as switch case labels.
     */
    public static final String HTTP_GET_CUSTOMERINFO_TAG = "getCustomerInfo";
    public static final String HTTP_GET_GET_CUSTOMERBYMOBILE_TAG = "getCustomerByMobileNoAndPassword";
    public static final String HTTP_GET_CUSTOMERFILESTATUS_TAG = "getCustomerFileStatus";
    public static final String HTTP_GET_BINDCUSTOMER_TAG = "bindCustomer";
    public static final String HTTP_GET_RELATEDCUSTOMER_TAG = "getRelatedCustomer";
    public static final String HTTP_GET_TOKEN_TAG = "GetHttpToken";
    public static final String HTTP_GET_TRADE_REPORT_TAG = "getViewFoProfitAndLossReport";
    public static final String ACCOUNT_NO_STATUS = "accountNoStatus";
    /**
     * These codes are held as text, so a numeric code has to be turned into a string such as
     * "1012" before an equals check against them can match.
     */
    public static String SERVER_ERROR_1012 = "1012";
    public static String SERVER_ERROR_1100 = "1100";
    public static String SERVICE_CENTER_TAG = "serviceCenter";
    /**
     * PHONE_TAG and PHONE_PERMISSION_TAG both hold "phone". A bare value cannot show which field
     * it came from; only the place it is read from tells them apart.
     */
    public static String PHONE_TAG = "phone";
    public static String HTML_TAG = "Html";
    /**
     * Same text, "url", as CONFIG_TYPE_TYPE_URL_TAG below. A search for either field's value finds
     * both.
     */
    public static String HTML_URL_TAG = "url";

    public static String CUSTOM_SERVICE_TAG = "constomService";
    public static String HTML_NEWS_IMAGE_TAG = "newsImage";
    public static String HTML_NEWS_DETIAL_TAG = "newsDetail";
    /**
     * Both are final ints, so they are copied into callers at compile time. An edit here takes
     * effect only after those callers are rebuilt.
     */
    public static final int HANDLER_TIME_OUT = 1;
    public static final int WEBVIEW_TIME_OUT = 30000;
    public static final String CONTACTS_PERMISSION_TAG = "contacts";
    public static final String LOCATION_PERMISSION_TAG = "location";
    public static final String PHONE_PERMISSION_TAG = "phone";
    public static final String HOME_BOTTOM_URL = "homeBottom";
    public static String HTML_PARAM_TAG = "param";
    public static String HTML_DIR_TAG = "dir";
    /**
     * These five short keys ("type", "group", "key", "title", "value") are plain lowercase words.
     * They can equal values elsewhere in this class, as "url" and "phone" already do.
     */
    public static String CONFIG_TYPE_TYPE_TAG = "type";
    public static String CONFIG_TYPE_GROUP_TAG = "group";
    public static String CONFIG_TYPE_KEY_TAG = "key";
    public static String CONFIG_TYPE_TITLE_TAG = "title";
    public static String CONFIG_TYPE_VALUE_TAG = "value";

    public static String CONFIG_TYPE_HAS_NEED_TAG = "hasNeed";
    /**
     * Within this group every value is different ("page", "check", "custom", "url", "next",
     * "switch", "nextSub", "func", "urlRgs"). "url" is the one that also appears outside the
     * group.
     */
    public static String CONFIG_TYPE_TYPE_PAGE_TAG = "page";
    public static String CONFIG_TYPE_TYPE_CHECK_TAG = "check";
    public static String CONFIG_TYPE_TYPE_CUSTOM_TAG = "custom";
    public static String CONFIG_TYPE_TYPE_URL_TAG = "url";
    public static String CONFIG_TYPE_LASTPAGEDESC_TAG = "lastPageDesc";
    public static String CONFIG_TYPE_TYPE_HASLOGIN_TAG = "hasLogin";
    public static String CONFIG_TYPE_TYPE_HASBACK_TAG = "hasBack";

    public static String CONFIG_TYPE_TYPE_NEXT_TAG = "next";
    public static String CONFIG_TYPE_TYPE_SWITCH_TAG = "switch";
    public static String CONFIG_TYPE_TYPE_NEXTSUB_TAG = "nextSub";
    public static String CONFIG_TYPE_TYPE_FUNC_TAG = "func";
    public static String CONFIG_TYPE_TYPE_URL_RGS_TAG = "urlRgs";
    /**
     * These hold only key names with is or has prefixes. No boolean is parsed or stored here.
     */
    public static String CONFIG_TYPE_TYPE_NEW_TAG = "isNew";
    public static String CONFIG_TYPE_TYPE_HOT_TAG = "isHot";
    public static String CONFIG_TYPE_TYPE_DES_TAG = "des";  //简体版本的描述
    public static String CONFIG_TYPE_TYPE_TW_DES_TAG = "twDes";  //繁体版本的描述
    public static String CONFIG_TYPE_TYPE_ICONURL_TAG = "iconUrl";
    public static String CONFIG_TYPE_TYPE_CENTER_TAG = "center";
    public static String CONFIG_TYPE_TYPE_LOGO_TAG = "logo";

    public static String CONFIG_TYPE_TYPE_HASSHARE_TAG = "hasShare";   //是否需要分享

    public static String HOME_TRADE_TAG = "homeTrade";
    /**
     * This is final, unlike HOME_TRADE_TAG beside it, so it is fixed at compile time while its
     * neighbour can be reassigned.
     */
    public final static String HOME_TRADE_KEY_TAG = "homeTradeProduct";

    public final static String HOME_HOT_PRODUCT = "homeHotProduct";
    public static String RED_UP_TAG = "redUp";
    public static String GREEN_UP_TAG = "greenUp";
    /**
     * Each tab field's text can differ from its name: TAB_ONLIVE_TAG holds "video" and
     * TAB_MYSELF_TAG holds "me". A search by one will not find the other.
     */
    public static String TAB_HOME_TAG = "home";
    public static String TAB_QUOTE_TAG = "quote";
    public static String TAB_NEWS_TAG = "news";
    public static String TAB_ONLIVE_TAG = "video";
    public static String TAB_TRADE_TAG = "trade";
    public static String TAB_MYSELF_TAG = "me";
    public static String TAB_TRADE_LOGIN_TAG = "tradeLogin";
    public static String TAB_CALENDAR_TAG = "calendar";
    public static String TAB_QUOTE_NEWS_TAG = "quotenews";


    public static String COUPON_ACTIVE_TAG = "newsUserActive";
    public static String QUOTE_TYPE_LIST = "quoteTypeList";
    public static String MY_ACTIVITY_TAG = "myActivity";
    public static String LAUNCH_PAGE_TAG = "launchPage";
    public static String HOME_WEATHER_FUNC_TAG = "homeWeatherFunction";
    public static String OPEN_AUDIT_FUNC_TAG = "openAuditFunction";
    public static String COUPON_ACTIVITY_FUNC_TAG = "newsUserActiveFunction";
    public static String HOME_DEMO_TAG = "homeOpenDemo";
    public static String HOME_DEPOSIT_TAG = "homeDeposit";
    public static String HOME_REAL_TAG = "homeOpenReal";
    public static String ADS_DETAIL_TAG = "adsDetail"; //资讯详情
    public static String ADVERTISEMENT_PAGE_TAG = "advertisementPage";   //首页弹窗
    public static String USER_ACTIVITY_PUSH_ACTIVE = "userPushActive";
    public static String USER_ACTIVITY_GET_COUPON = "userGetCoupon";
    public static String USER_ACTIVITY_MY_COUPON = "userMyCoupon";
    public static String HOMENEWS_LIST_URL_TAG = "homeNewsListUrl";  //首页资讯链接

    public static String ADD_ALERT_TAG = "addAlertUrl";
    public static String DEL_ALERTLIST_TAG = "delAlertListUrl";
    public static String GET_ALERTLIST_TAG = "getAlertListUrl";

    public static String TAB_PENDING_TYPE = "pendingType";    //挂单
    public static String TAB_POSITION_TYPE = "positionType";  //持仓
    public static String TAB_TRADE_TYPE_MORE = "moreType";        //更多

    public static String SOUND_SETTING_TAG = "soundSetting";
    public static String SCREEN_BRIGHT_TAG = "screenBright";
    public static String CHART_URL_FUNC_TAG = "chartUrlFunction";

    public static String TAB_PROFIT_TYPE = "profitType";   //盈亏
    public static String TAB_CLOSINGRECORDS_TYPE = "closingRecordsType";  //平仓
    /**
     * This value and TAB_TRIGGERED_TODAY_TYPE use underscores ("realtime_monitoring",
     * "triggered_today") where most neighbours use camelCase, and exact matching needs that form
     * kept.
     */
    public static String TAB_REALTIME_MONITORING_TYPE = "realtime_monitoring";  //实时监控
    public static String FUNCTION_CHOOSE_TAG = "functionChooseList";
    //大字体选择
    public static String PRICE_FONT_BIG = "priceFontBig";

    public static String APP_DES_TAG = "appDes";
    public static String APP_NO_TAG = "appNo";

    public static String SHAKE_TAG = "orderShake";    //市价单买入卖出震动提醒
    public static String SOUND_TAG = "orderSound";    //市价单买入卖出语音提示

    public static String ABOUT_US_TAG = "aboutUs";    //关于我们
    public static String TAB_TRIGGERED_TODAY_TYPE = "triggered_today";    //触发单
    /**
     * These three list names are final and spelled with underscores. Because they are constants,
     * they can be case labels in a switch over a list name.
     */
    public static final String NORMAL_LIST = "normal_list";  //普通列表
    public static final String BLACK_LIST = "black_list";  //黑名单列表
    public static final String DANGER_LIST = "danger_list";  //高风险列表

    public static String OFFICIAL_WEBSITE_KEY = "officialWebsite";  //官网
    public static String BONUS_URL = "BonusUrl";
    public static String H5_TRADE_URL = "h5_trade_url"; //交易平台
    public static String ORDER_SHARE_KEY = "orderShare";

    public static String CONFIG_FUN_TAG = "getConfigFun";   //功能开关类参数
    public static String BUSINESSPLATFORM_TAG = "businessPlatform";

    public static String CONFIG_ADS_LIST_TAG = "getConfigAdsList"; //首页顶部banner广告

    public static String HOME_FUNCTION_TAG = "HomeFuction";
    /**
     * "HotQuoteNum" and "HotQuoteTime" start with a capital letter, unlike most keys here. Only
     * the key names are held; the counts and intervals are not.
     */
    public static String HOT_QUOTE_NUM_TAG = "HotQuoteNum";   //首页热点行情显示数量
    public static String HOT_QUOTE_TASK_TIME = "HotQuoteTime";   //首页热点行情显示时间间隔
    /**
     * Each lot-list key is just a name. The position sizes for standard, mini and VIP accounts are
     * not kept in this class.
     */
    public static String LOT_LIST_STD = "standardLotList";   //标准账户头寸
    public static String LOT_LIST_MINI = "miniLotList";   //迷你账户头寸
    public static String LOT_LIST_VIP = "vipLotList";   //VIP账户头寸
    public final static String CHARTURL_KEY_TAG = "chartUrlProduct";   //分时图链接
    /**
     * This is the first @-wrapped value in the class, and it has the same shape as the REPLACE_
     * tokens further down.
     */
    public static String REPLACE_CHARTNAME_TAG = "@chartName@";

    public static String ZH_TW_TAG = "zh_TW";
    public static String ZH_CN_TAG = "zh_CN";

    public static String MODIFY_PASS_TAG = "modifyPassword";
    public static String FORGET_PWD_TAG = "forgetPwd";
    public static String EXIT_TAG = "exit";
    public static String TAB_DEAL_TYPE = "dealType";  //交易页面
    public static String PRICE_ALARM_TAG = "priceAlarm";
    public static String INTELLIGENT_ALARM_TAG = "smartWarning";
    public static String DEPOSIT_TAG = "deposit";
    public static String DRAW_TAG = "draw";
    public static String MY_INFO_LIST_TAG = "myInfoList";
    public static String MY_BANK_INFO_TAG = "bankInfo";
    public static String MY_DEPOSIT_FILE_TAG = "depositfile";
    public static String MY_UPLOAD_INFO_TAG = "uploadInfo";

    //对外接口HTTP请求
    public static String REPLACE_MOBILE_PHONE_TAG = "@mobilePhone@";
    public static String REPLACE_UUID_TAG = "@uuid@";
    public static String REPLACE_ENCRYP_NAME_TAG = "@encrypName@";
    public static String REPLACE_LOGIG_NAME_TAG = "@loginName@";
    public static String REPLACE_LOGIN_TOKEN_TAG = "@loginToken@";
    public static String REPLACE_LASTPAGEDESC_TAG = "@lastPageDesc@";
    public static String REPLACE_PLATFORM_TAG = "@platform@";
    public static String REPLACE_CHANNEL_TAG = "@channelName@";
    public static String REPLACE_TIME_TAG = "@time@";
    public static String REPLACE_VERSION_TAG = "@version@";

    public static String REPLACE_STATE_TAG = "@state@";
    public static String REPLACE_LANGUAGE_TAG = "@language@";
    public static String REPLACE_APPPLATFORM_TAG = "@appPlatform@";
    public static String REPLACE_VERSION_CODE_TAG = "@versionCode@";
    public static String REPLACE_APP_VERSION_CODE_TAG = "@appVersionCode@";
    public static String REPLACE_LOGIN_TAG = "@login@";
    public static String REPLACE_LOGIG_TYPE_TAG = "@loginType@";
    public static String REPLACE_CAMPAIGN_TAG = "@campaign@";   //渠道号
    public static String REPLACE_CAMPAIGN_DEMO_TAG = "@campaign_demo@";   //demo渠道号

    public static String TAB_WEATHER_URL_TAG = "weatherUrl";

    /**
     * Both UDP values are key names only. UDP_CLIENT_PORT holds the text "UDPClientPort", not a
     * port number, so any port has to be read from wherever this key points.
     */
    public static String UDP_CLIENT_URL = "UDPClientUrl";
    public static String UDP_CLIENT_PORT = "UDPClientPort";
}
