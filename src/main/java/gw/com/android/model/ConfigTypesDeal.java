/*
 * Builds the menu lists the app shows as DataItemResult collections of DataItemDetail entries.
 * Quote types and trade lot sizes are read from the JSON config held by the ConfigUtil singleton.
 * The other lists (bottom tabs, trade types, "more" entries, news types) are built in code from
 * string and mipmap resources. Config-driven lists go through getMenuList, which drops entries not
 * flagged as needed and picks a title by language. Language-dependent choices compare GTConfig's
 * language to "zh_CN" exactly, and any other value takes the alternate field or resource.
 */
package gw.com.android.model;

import com.fxmj01.fx.R;

import gw.com.android.app.AppMain;
import gw.com.android.app.GTConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import www.com.library.model.DataItemDetail;
import www.com.library.model.DataItemResult;

/**
 * 各种配置类型的处理工具类
 */

public class ConfigTypesDeal {

    /// GET METHODS
    public DataItemResult getQuoteTypeList() {
        // Starts from an empty result, so a missing or empty config array gives an empty list
        // rather than null.
        DataItemResult result = new DataItemResult();
        // optJSONArray yields null when the key is absent or not an array, which the guard below
        // treats like an empty array; mConfigObject itself is dereferenced and must be non-null
        // here.
        JSONArray list = ConfigUtil.instance().mConfigObject.optJSONArray(ConfigType.QUOTE_TYPE_LIST);
        if (list != null && list.length() > 0)
            result = getMenuList(list, ConfigType.QUOTE_TYPE_LIST);
        return result;
    }

    /// GET METHODS
    public DataItemResult getButtomTabTypeList() {
        // The five tabs are added in a fixed order (home, quote, trade, online, my), so their
        // position in the result follows that order.
        DataItemResult result = new DataItemResult();

        DataItemDetail item1 = new DataItemDetail();
        item1.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, ConfigType.TAB_HOME_TAG);                 // key / type
        item1.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.main_menu_item_home));     // title / value
        // The icon resource id is stored under the literal key "iconID" rather than a ConfigType
        // constant, so readers must use the same literal.
        item1.setIntValue("iconID", R.mipmap.a_tabbar_home);                        // iconSrc
        result.addItem(item1);

        DataItemDetail item2 = new DataItemDetail();
        item2.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, ConfigType.TAB_QUOTE_TAG);                // key / type
        item2.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.main_menu_item_quote));    // title / value
        item2.setIntValue("iconID", R.mipmap.a_tabbar_market);                       // iconSrc
        result.addItem(item2);

        DataItemDetail item3 = new DataItemDetail();
        item3.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, ConfigType.TAB_TRADE_TAG);                // key / type
        item3.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.main_menu_item_trade));    // title / value
        item3.setIntValue("iconID", R.mipmap.a_tabbar_trade);                        // iconSrc
        result.addItem(item3);

        DataItemDetail item4 = new DataItemDetail();
        item4.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, ConfigType.TAB_ONLIVE_TAG);                   // key / type
        item4.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.main_menu_item_online));        // title / value
        item4.setIntValue("iconID", R.mipmap.a_tabbar_video);                          // iconSrc
        result.addItem(item4);

        DataItemDetail item5 = new DataItemDetail();
        item5.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, ConfigType.TAB_MYSELF_TAG);                  // key / type
        item5.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.main_menu_item_my));          // title / value
        item5.setIntValue("iconID", R.mipmap.a_tabbar_me);                           // iconSrc
        result.addItem(item5);

        return result;
    }

    /**
     * The type tags "0" to "3" are stored as strings, not ints, so they must be read back with the
     * string getter.
     */
    public DataItemResult getTradeTypeList() {
        DataItemResult result = new DataItemResult();

        DataItemDetail item1 = new DataItemDetail();
        item1.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.order_type_position));
        item1.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, "0");
        result.addItem(item1);

        DataItemDetail item2 = new DataItemDetail();
        item2.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.order_type_pending));
        item2.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, "1");
        result.addItem(item2);

        DataItemDetail item3 = new DataItemDetail();
        item3.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.order_type_closing_records));
        item3.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, "2");
        result.addItem(item3);

        DataItemDetail item4 = new DataItemDetail();
        item4.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.order_type_more));
        item4.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, "3");
        result.addItem(item4);

        return result;
    }

    public DataItemResult getMoreTypeList() {
        DataItemResult result = new DataItemResult();

        DataItemDetail item1 = new DataItemDetail();
        // Each entry uses one resource for both key and value and a separate resource for the
        // title; all three entries share the URL type tag.
        item1.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, AppMain.getAppString(R.string.order_type_history));
        item1.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.order_type_history_deal));
        item1.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_URL_RGS_TAG);
        item1.setStringValue(ConfigType.CONFIG_TYPE_VALUE_TAG, AppMain.getAppString(R.string.order_type_history));
        result.addItem(item1);

        DataItemDetail item2 = new DataItemDetail();
        item2.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, AppMain.getAppString(R.string.order_type_entrust));
        item2.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.order_type_pending_deal));
        item2.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_URL_RGS_TAG);
        item2.setStringValue(ConfigType.CONFIG_TYPE_VALUE_TAG, AppMain.getAppString(R.string.order_type_entrust));
        result.addItem(item2);

        DataItemDetail item3 = new DataItemDetail();
        item3.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, AppMain.getAppString(R.string.order_type_money));
        item3.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.order_type_money_deal));
        item3.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_URL_RGS_TAG);
        item3.setStringValue(ConfigType.CONFIG_TYPE_VALUE_TAG, AppMain.getAppString(R.string.order_type_money));
        result.addItem(item3);

        return result;
    }

    public DataItemResult getNewsTypeList() {
        DataItemResult result = new DataItemResult();

        DataItemDetail item1 = new DataItemDetail();
        item1.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.instantNewsType));
        // Only an exact "zh_CN" match takes the first resource; other languages and other Chinese
        // locales get the alternate one, and a null language would throw here.
        if (GTConfig.instance().getLanguage().equals("zh_CN")) {
            item1.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, AppMain.getAppString(R.string.news_type_1));
        } else {
            item1.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, AppMain.getAppString(R.string.news_tw_type_1));
        }
        result.addItem(item1);

        DataItemDetail item2 = new DataItemDetail();
        item2.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.professionalType));
        if (GTConfig.instance().getLanguage().equals("zh_CN")) {
            item2.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, AppMain.getAppString(R.string.news_type_2));
        } else {
            item2.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, AppMain.getAppString(R.string.news_tw_type_2));
        }
        result.addItem(item2);

        return result;
    }

    /**
     * enumName must be non-null, since equals is called on it; "MIN" maps to the mini list, "VIP"
     * to the VIP list, and "STD" or any unrecognised value such as "GOLD" keeps the standard list.
     */
    public DataItemResult getTradeLotList(String enumName) {
        DataItemResult result = new DataItemResult();
        // The standard list is the default, so the "STD" branch below only restates it.
        String listKey = ConfigType.LOT_LIST_STD;               // default lots of standard type
        if (enumName.equals("MIN")) listKey = ConfigType.LOT_LIST_MINI;
        else if (enumName.equals("STD")) listKey = ConfigType.LOT_LIST_STD;
        else if (enumName.equals("VIP")) listKey = ConfigType.LOT_LIST_VIP;

        JSONArray list = ConfigUtil.instance().mConfigObject.optJSONArray(listKey);
        if (list != null && list.length() > 0)
            result = getMenuList(list, listKey);
        return result;
    }

    /**
     * Turns each needed config entry into a DataItemDetail; entries are kept in array order.
     */
    private DataItemResult getMenuList(JSONArray list, String listKey) {
        DataItemResult result = new DataItemResult();
        for (int i = 0; i < list.length(); i++) {
            // Every array element must be a JSON object: optJSONObject gives null otherwise and
            // the next line would throw.
            JSONObject obj = list.optJSONObject(i);
            // The config entry's title field becomes the item's key, while the item's title is
            // filled from the description fields below.
            String key = obj.optString(ConfigType.CONFIG_TYPE_TITLE_TAG);
            // optBoolean defaults to false, so entries with no need flag, or a non-boolean one,
            // are skipped.
            boolean needed = obj.optBoolean(ConfigType.CONFIG_TYPE_HAS_NEED_TAG);
            if (!needed) continue;

            DataItemDetail item = new DataItemDetail();
            item.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, key);                       // key / type

            // The Chinese description field is used only for "zh_CN"; every other language reads
            // the alternate description field, and a missing field gives an empty title.
            if (GTConfig.instance().getLanguage().equals("zh_CN")) {
                item.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, obj.optString(ConfigType.CONFIG_TYPE_TYPE_DES_TAG));          // title
            } else {
                item.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, obj.optString(ConfigType.CONFIG_TYPE_TYPE_TW_DES_TAG));      // title
            }

            // optString returns "" for a missing field, so an absent type and an empty type both
            // take the else branch.
            if (obj.optString(ConfigType.CONFIG_TYPE_TYPE_TAG).length() > 0) {
                // With a non-empty type, both type and value are copied, e.g. type "url" with
                // value "x" gives type "url" and value "x".
                item.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, obj.optString(ConfigType.CONFIG_TYPE_TYPE_TAG));          // type
                item.setStringValue(ConfigType.CONFIG_TYPE_VALUE_TAG, obj.optString(ConfigType.CONFIG_TYPE_VALUE_TAG));        // value
            } else {
                // With an empty type, the config value is stored as the item's type and no value
                // is set, e.g. type "" with value "x" gives type "x".
                item.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, obj.optString(ConfigType.CONFIG_TYPE_VALUE_TAG));     // type
            }
            result.addItem(item);
        }

        // The result is empty when every entry was skipped; the caller then returns it in place of
        // its own empty default.
        return result;
    }

}
