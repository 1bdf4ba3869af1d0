/*
 * Shared constants, grouped by use: share kinds, push popup layouts, fragment tags for the quote
 * and chart pages, ad seat keys and the account kinds an ad may target. Integer codes inside a
 * group are distinct, so they can be compared with ==, and the string tags serve as fragment or
 * request keys.
 */
package gw.com.android.app;

/**
 * 全局常量：分享类型、推送弹窗类型、界面Fragment标签、广告位与广告账户类型
 */
public final class AppContances {

    /**
     * The private constructor stops anyone creating an instance, because the class only carries
     * static constants.
     */
    private AppContances() {
    }

    // 分享类型
    public static final int SHARE_NEWS_TYPE = 1;        // 资讯分享
    public static final int SHARE_ADS_TYPE = 2;         // 广告分享
    public static final int SHARE_RECOMMEND_TYPE = 3;   // 推荐列表分享
    public static final int SHARE_PROFIT_TYPE = 4;      // 盈利分享

    // 推送广告弹窗类型
    public static final int PUSH_TITLE_BTN_ADS_TYPE = 1;        // 标题+按钮
    public static final int PUSH_TITLE_ADS_TYPE = 2;            // 仅标题
    public static final int PUSH_IMAGE_ADS_TYPE = 3;            // 图片
    public static final int PUSH_TITLE_DOUBLE_BTN_ADS_TYPE = 4; // 标题+双按钮

    // 行情页Fragment标签（自选标签后接分类类型）
    public static final String TAB_SELF_QUOTE_TAG = "quote_self_";
    /**
     * Like the first self-select tag, this ends in an underscore, so a category type can be
     * appended to give one tag per category.
     */
    public static final String TAB_SELF2_QUOTE_TAG = "quote_self2_";
    /**
     * These three tags have no trailing underscore, unlike the self-select tags.
     */
    public static final String TAB_TYPE_QUOTE_TAG = "quote_type";
    public static final String TAB_ALL_QUOTE_TAG = "quote_all";
    public static final String TAB_HOT_QUOTE_TAG = "quote_hot";

    // 图表页Fragment标签
    public static final String TIME_PORT_PAGE = "chart_time_port";
    public static final String TIME_LAND_PAGE = "chart_time_land";
    public static final String DETAIL_PORT_PAGE = "chart_detail_port";
    public static final String KLINE_PORT_PAGE = "chart_kline_port";
    public static final String KLINE_LAND_PAGE = "chart_kline_land";

    // 广告位（与广告列表请求的 dictionaryValues 对应）
    public static final String ADS_SEAT_FULL_SCREEN = "seat_03";     // 开屏广告
    /**
     * Each seat key is sent in the dictionaryValues of the ad list request, and the matching units
     * are taken from the reply.
     */
    public static final String ADS_SEAT_HOME_POP = "seat_04";        // 首页弹窗
    public static final String ADS_SEAT_HOME_FLOAT = "seat_05";      // 首页悬浮
    public static final String ADS_SEAT_HOME_FLOAT_TINY = "seat_06"; // 首页悬浮（收起）
    public static final String ADS_SEAT_ME_FLOAT = "seat_07";        // 我的悬浮
    public static final String ADS_SEAT_ME_FLOAT_TINY = "seat_09";   // 我的悬浮（收起）
    public static final String ADS_SEAT_OPEN_PRE = "seat_10";        // 下单页
    public static final String ADS_SEAT_OPEN_FAIL = "seat_11";       // 下单失败页

    // 广告投放的账户类型
    public static final String ADS_ACC_REAL_A = "real_a";
    /**
     * Account-kind keys naming which accounts an ad is shown to: two real variants, demo and
     * guest.
     */
    public static final String ADS_ACC_REAL_N = "real_n";
    public static final String ADS_ACC_DEMO = "demo";
    public static final String ADS_ACC_GUEST = "guest";
}
