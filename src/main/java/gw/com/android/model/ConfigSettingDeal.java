/*
 * Builds the row models for the settings, language, colour, sound, about, contact and time-zone
 * screens, and handles taps on those rows. Every list builder appends one header entry to the
 * caller's result for each group it adds to the returned list, so headers and groups pair up
 * one-for-one and in order. Each row is a DataItemDetail carrying a key, a title, a type and
 * sometimes a value or an isCheck flag. Current choices are read from GTConfig and AppTerminal,
 * and the tap handlers write new choices back under the same names before finishing or opening
 * activities. onViewClick dispatches on a row's type, while switch toggles and contact rows go
 * through onViewClickSwitch and onViewClickCustom.
 */
package gw.com.android.model;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

import com.fxmj01.fx.R;

import gw.com.android.app.ActivityManager;
import gw.com.android.app.AppMain;
import gw.com.android.app.GTConfig;
import gw.com.android.terminal.AppTerminal;
import gw.com.android.terminal.GTSDataListener;
import gw.com.android.ui.BaseActivity;
import gw.com.android.ui.MainActivity;
import gw.com.android.ui.chart.ChartTypeData;
import gw.com.android.ui.dialog.PopupDoubleBtnDialog;
import gw.com.android.ui.system.AppSettingActivity;
import gw.com.android.utils.ColorThemeUtil;
import gw.com.android.utils.MobclickEventUtlis;
import gw.com.android.upgrade.AppVersionCheck;
import gw.com.android.upgrade.UpgradeTool;

import java.util.ArrayList;

import org.json.JSONObject;

import www.com.library.app.Logger;
import www.com.library.app.ObjectSessionStore;
import www.com.library.model.DataItemDetail;
import www.com.library.model.DataItemResult;
import www.com.library.util.CommonUtils;
import www.com.library.util.NetworkMonitor;
import www.com.library.util.StringFormatter;
import www.com.library.view.BtnClickListener;

/**
 * Holds no instance state; only the static version checker is shared, so callers can create a new
 * instance for each use, as onViewClickCustom does for the contact row.
 */
public class ConfigSettingDeal {
    /**
     * Shared by every instance, created on the first user-requested version check and reused for
     * each later one.
     */
    private static AppVersionCheck mVersionCheck;

    /**
     * Builds a row from the entry named keyTag in the shared config JSON. When there is no such
     * object, the returned item is empty and has not even its key set, so callers must cope with
     * blank fields. The title comes from the simplified-description field only when the language
     * is exactly "zh_CN"; any other language uses the traditional-description field. A missing
     * type or value field becomes an empty string through optString.
     */
    public DataItemDetail getItemValue(String keyTag) {
        DataItemDetail item = new DataItemDetail();
        // mConfigObject is read directly and must already be loaded; optJSONObject gives null both
        // for a missing key and for a value that is not an object.
        JSONObject jsonItem = ConfigUtil.instance().mConfigObject.optJSONObject(keyTag);
        if (jsonItem == null) return item;
        item.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, keyTag);
        if (GTConfig.instance().getLanguage().equals("zh_CN")) {
            item.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, jsonItem.optString(ConfigType.CONFIG_TYPE_TYPE_DES_TAG));
        } else {
            item.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, jsonItem.optString(ConfigType.CONFIG_TYPE_TYPE_TW_DES_TAG));
        }
        item.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, jsonItem.optString(ConfigType.CONFIG_TYPE_TYPE_TAG));
        item.setStringValue(ConfigType.CONFIG_TYPE_VALUE_TAG, jsonItem.optString(ConfigType.CONFIG_TYPE_VALUE_TAG));
        return item;
    }


    /**
     * Shorthand for a web-link row with an empty key tag.
     */
    public DataItemDetail getItemValue(String title, String url) {
        return getItemValue("", title, url);
    }

    /**
     * Builds a web-link row by hand instead of from config. The URL is stored under the same
     * constant that also serves as the type value, and the value field is set to an empty string.
     */
    public DataItemDetail getItemValue(String keyTag, String title, String url) {
        DataItemDetail item = new DataItemDetail();
        item.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, keyTag);
        item.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, title);
        item.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_URL_TAG);
        item.setStringValue(ConfigType.CONFIG_TYPE_VALUE_TAG, "");
        item.setStringValue(ConfigType.CONFIG_TYPE_TYPE_URL_TAG, url);
        return item;
    }

    /**
     * Builds the main settings screen as groups of rows. For each group added to the returned
     * list, a blank-titled header is first appended to result, which keeps headers and groups
     * paired. An account type of 0 drops the first and last groups, so that case yields two groups
     * (display and cache) and two headers, while any other type yields four of each.
     */
    public ArrayList<DataItemResult> getSettingList(DataItemResult result) {
        ArrayList<DataItemResult> list = new ArrayList<>();

        // The password and auto-login rows appear only for a non-zero account type.
        if (GTConfig.instance().getAccountType() != 0) {
            DataItemResult item = new DataItemResult();

            // A header entry carries only an empty title and goes into result, not into the group.
            DataItemDetail temp_0 = new DataItemDetail();
            temp_0.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, "");
            result.addItem(temp_0);

            DataItemDetail temp_1 = new DataItemDetail();
            temp_1.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, ConfigType.MODIFY_PASS_TAG);
            temp_1.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.system_update_password_title));
            temp_1.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_PAGE_TAG);
            item.addItem(temp_1);

            DataItemDetail temp_3 = new DataItemDetail();
            temp_3.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, ConfigType.AUTO_LOGIN_TAG);
            temp_3.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.system_auto_login_title));
            temp_3.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_SWITCH_TAG);
            // Copies the stored auto-login flag into the row's isCheck field, so the switch opens
            // in its saved state.
            setSwitchItemValue(ConfigType.AUTO_LOGIN_TAG, temp_3);
            item.addItem(temp_3);
            list.add(item);
        }

        // The display group is added whatever the account type.
        DataItemResult item1 = new DataItemResult();

        DataItemDetail temp_00 = new DataItemDetail();
        temp_00.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, "");
        result.addItem(temp_00);

        DataItemDetail temp_2 = new DataItemDetail();
        temp_2.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, ConfigType.ZONE_TAG);
        temp_2.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.system_zone_title));
        temp_2.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_NEXTSUB_TAG);
        // The time-zone row shows the current offset as its value, for example "GMT+8", through
        // setSubItemValue.
        setSubItemValue(ConfigType.ZONE_TAG, temp_2);
        item1.addItem(temp_2);

        DataItemDetail temp_4 = new DataItemDetail();
        temp_4.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, ConfigType.SCREEN_BRIGHT_TAG);
        temp_4.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.system_screen_bright_title));
        temp_4.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_SWITCH_TAG);
        setSwitchItemValue(ConfigType.SCREEN_BRIGHT_TAG, temp_4);
        item1.addItem(temp_4);

        DataItemDetail temp_5 = new DataItemDetail();
        temp_5.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, ConfigType.PRICE_FONT_BIG);
        temp_5.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.system_price_big_title));
        temp_5.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_SWITCH_TAG);
        setSwitchItemValue(ConfigType.PRICE_FONT_BIG, temp_5);
        item1.addItem(temp_5);

        DataItemDetail temp_6 = new DataItemDetail();
        temp_6.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, ConfigType.COLOR_TAG);
        temp_6.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.system_color_set_title));
        temp_6.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_NEXTSUB_TAG);
        // The colour row's value is the label of the saved up/down colour scheme.
        setSubItemValue(ConfigType.COLOR_TAG, temp_6);
        item1.addItem(temp_6);

        // The sound row gets no value and no switch state; it only opens the sound sub-page, whose
        // switches getSoundList builds.
        DataItemDetail temp_7 = new DataItemDetail();
        temp_7.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, ConfigType.SOUND_SETTING_TAG);
        temp_7.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.system_sound_set_title));
        temp_7.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_NEXTSUB_TAG);
        item1.addItem(temp_7);
        list.add(item1);


        // The cache group is also unconditional.
        DataItemResult item2 = new DataItemResult();

        DataItemDetail temp_000 = new DataItemDetail();
        temp_000.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, "");
        result.addItem(temp_000);

        // The clear-cache row has the function type, so a tap opens a confirmation dialog in
        // onViewClickFunc instead of a new page.
        DataItemDetail temp_8 = new DataItemDetail();
        temp_8.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, ConfigType.CLEAR_CACHE_TAG);
        temp_8.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.system_clear_cache_title));
        temp_8.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_FUNC_TAG);
        item2.addItem(temp_8);
        list.add(item2);


        // Like the account group above, the logout group exists only for a non-zero account type.
        if (GTConfig.instance().getAccountType() != 0) {
            DataItemResult item1_2 = new DataItemResult();

            DataItemDetail temp_0000 = new DataItemDetail();
            temp_0000.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, "");
            result.addItem(temp_0000);

            DataItemDetail temp_20 = new DataItemDetail();
            temp_20.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, ConfigType.EXIT_TAG);
            temp_20.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.system_exit_login_title));
            // The centre type is dispatched together with function rows, so a tap here reaches the
            // exit branch of onViewClickFunc.
            temp_20.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_CENTER_TAG);
            item1_2.addItem(temp_20);
            list.add(item1_2);

        }

        return list;
    }

    /**
     * Language picker: one header and one group of two check rows, whose keys onViewClickCheck
     * matches. No isCheck state is set on these rows.
     */
    public ArrayList<DataItemResult> getLanguageList(DataItemResult result) {
        ArrayList<DataItemResult> list = new ArrayList<>();

        DataItemResult item = new DataItemResult();
        DataItemDetail temp_0 = new DataItemDetail();
        temp_0.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, "");
        result.addItem(temp_0);

        DataItemDetail temp_1 = new DataItemDetail();
        temp_1.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, ConfigType.ZH_CN_TAG);
        temp_1.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.zh_CN));
        temp_1.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_CHECK_TAG);
        item.addItem(temp_1);

        DataItemDetail temp_2 = new DataItemDetail();
        temp_2.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, ConfigType.ZH_TW_TAG);
        temp_2.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.zh_TW));
        temp_2.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_CHECK_TAG);
        item.addItem(temp_2);

        list.add(item);
        return list;
    }

    /**
     * Colour-scheme picker with the same shape as getLanguageList. Choosing a row saves "greenRed"
     * or "redGreen" in onViewClickCheck, which are the same strings setSubItemValue tests when it
     * labels the colour row.
     */
    public ArrayList<DataItemResult> getColorList(DataItemResult result) {
        ArrayList<DataItemResult> list = new ArrayList<>();

        DataItemResult item = new DataItemResult();
        DataItemDetail temp_0 = new DataItemDetail();
        temp_0.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, "");
        result.addItem(temp_0);

        DataItemDetail temp_1 = new DataItemDetail();
        temp_1.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, ConfigType.GREEN_UP_TAG);
        temp_1.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.greenUp));
        temp_1.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_CHECK_TAG);
        item.addItem(temp_1);

        DataItemDetail temp_2 = new DataItemDetail();
        temp_2.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, ConfigType.RED_UP_TAG);
        temp_2.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.redUp));
        temp_2.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_CHECK_TAG);
        item.addItem(temp_2);
        list.add(item);

        return list;
    }

    /**
     * Sound sub-page: two switch rows, each seeded from its stored flag, which reads as on when it
     * was never saved.
     */
    public ArrayList<DataItemResult> getSoundList(DataItemResult result) {
        ArrayList<DataItemResult> list = new ArrayList<>();

        DataItemResult item = new DataItemResult();
        DataItemDetail temp_0 = new DataItemDetail();
        temp_0.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, "");
        result.addItem(temp_0);

        DataItemDetail temp_1 = new DataItemDetail();
        temp_1.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, ConfigType.SOUND_TAG);
        temp_1.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.system_sound_title));
        temp_1.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_SWITCH_TAG);
        setSwitchItemValue(ConfigType.SOUND_TAG, temp_1);
        item.addItem(temp_1);

        DataItemDetail temp_2 = new DataItemDetail();
        temp_2.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, ConfigType.SHAKE_TAG);
        temp_2.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.system_shake_title));
        temp_2.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_SWITCH_TAG);
        setSwitchItemValue(ConfigType.SHAKE_TAG, temp_2);
        item.addItem(temp_2);
        list.add(item);

        return list;
    }


    /**
     * About screen. Its header takes the logo type constant as its title instead of an empty
     * string, which sets it apart from every other header built here. When the audit function is
     * open, only the privacy row remains; otherwise four rows come before it.
     */
    public ArrayList<DataItemResult> getAboutUsList(DataItemResult result) {
        ArrayList<DataItemResult> list = new ArrayList<>();

        DataItemResult item = new DataItemResult();
        DataItemDetail temp_00 = new DataItemDetail();
        temp_00.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, ConfigType.CONFIG_TYPE_TYPE_LOGO_TAG);
        result.addItem(temp_00);

        if (!ConfigUtil.instance().hasopenAuditFunction()) {
            DataItemDetail temp_0 = new DataItemDetail();
            temp_0.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, ConfigType.APP_DES_TAG);
            temp_0.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.system_app_des_title));
            temp_0.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_PAGE_TAG);
            item.addItem(temp_0);


            DataItemDetail temp_1 = new DataItemDetail();
            temp_1.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, ConfigType.USER_GUIDE_TAG);
            temp_1.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.system_user_guide_title));
            temp_1.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_PAGE_TAG);
            item.addItem(temp_1);

            DataItemDetail temp_4 = new DataItemDetail();
            temp_4.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, ConfigType.CUSTOM_SERVICE_TAG);
            temp_4.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.system_custom_service_title));
            temp_4.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_NEXT_TAG);
            item.addItem(temp_4);

            DataItemDetail temp_5 = new DataItemDetail();
            temp_5.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, ConfigType.OFFICIAL_WEBSITE_KEY);
            temp_5.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.system_official_website_title));
            temp_5.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_URL_TAG);
            item.addItem(temp_5);
        }

        // The privacy row is added in both cases, so this group always has at least one row.
        DataItemDetail temp_6 = new DataItemDetail();
        temp_6.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, ConfigType.PRIVACY_CLAUSE_TAG);
        temp_6.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.system_privacy_clause_title));
        temp_6.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_PAGE_TAG);
        item.addItem(temp_6);
        list.add(item);

        return list;
    }

    /**
     * Contact screen: four custom-type rows, each with a fixed string literal in its value field.
     * onViewClick has no branch for the custom type; onViewClickCustom is the method here with
     * branches for these keys.
     */
    public ArrayList<DataItemResult> getContactUsList(DataItemResult result) {
        ArrayList<DataItemResult> list = new ArrayList<>();

        DataItemResult item = new DataItemResult();
        DataItemDetail temp_00 = new DataItemDetail();
        temp_00.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, "");
        result.addItem(temp_00);

        DataItemDetail temp_0 = new DataItemDetail();
        temp_0.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, ConfigType.PHONE_TAG);
        temp_0.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.system_phone_title));
        temp_0.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_CUSTOM_TAG);
        // onViewClickCustom takes its value as a separate argument and does not read this field
        // from the row.
        temp_0.setStringValue(ConfigType.CONFIG_TYPE_VALUE_TAG, "phoneValue");
        item.addItem(temp_0);

        DataItemDetail temp_1 = new DataItemDetail();
        temp_1.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, ConfigType.EMAIL_TAG);
        temp_1.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.system_email_title));
        temp_1.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_CUSTOM_TAG);
        temp_1.setStringValue(ConfigType.CONFIG_TYPE_VALUE_TAG, "emailValue");
        item.addItem(temp_1);

        DataItemDetail temp_3 = new DataItemDetail();
        temp_3.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, ConfigType.QQ_SERVICE_TAG);
        temp_3.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.system_qq_service_title));
        temp_3.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_CUSTOM_TAG);
        temp_3.setStringValue(ConfigType.CONFIG_TYPE_VALUE_TAG, "qqNum");
        item.addItem(temp_3);

        DataItemDetail temp_4 = new DataItemDetail();
        temp_4.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, ConfigType.CONTACT_SERVICE_TAG);
        temp_4.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.system_contact_service_title));
        temp_4.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_CUSTOM_TAG);
        temp_4.setStringValue(ConfigType.CONFIG_TYPE_VALUE_TAG, "live800");
        item.addItem(temp_4);
        list.add(item);

        return list;
    }

    /**
     * Time-zone picker. Keys are whole-hour offsets written as strings, which the final branch of
     * onViewClickCheck parses with Integer.valueOf. The first group holds only 0 and 8, and the
     * second holds the other 23 offsets from -12 to 12, so each of the 25 whole hours appears
     * once.
     */
    public ArrayList<DataItemResult> getZoneTypeList(DataItemResult result) {
        ArrayList<DataItemResult> list = new ArrayList<>();

        DataItemResult item = new DataItemResult();
        DataItemDetail temp_0 = new DataItemDetail();
        temp_0.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, "");
        result.addItem(temp_0);


        DataItemDetail temp_1 = new DataItemDetail();
        // Zero is stored as "0", parsed back to 0 and later shown as "GMT+0".
        temp_1.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, "0");
        temp_1.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.GMT_0));
        temp_1.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_CHECK_TAG);
        item.addItem(temp_1);


        DataItemDetail temp_2 = new DataItemDetail();
        temp_2.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, "8");
        temp_2.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.GMT_8));
        temp_2.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_CHECK_TAG);
        item.addItem(temp_2);
        list.add(item);

        // The second header is appended after the first group goes into list, which keeps the
        // header and group pairs in step.
        DataItemDetail temp_3 = new DataItemDetail();
        temp_3.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, "");
        result.addItem(temp_3);

        DataItemResult item_1 = new DataItemResult();
        DataItemDetail temp1 = new DataItemDetail();
        temp1.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, "-12");
        temp1.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.GMT_1_12));
        temp1.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_CHECK_TAG);
        item_1.addItem(temp1);

        DataItemDetail temp_11 = new DataItemDetail();
        temp_11.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, "-11");
        temp_11.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.GMT_1_11));
        temp_11.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_CHECK_TAG);
        item_1.addItem(temp_11);

        DataItemDetail temp_110 = new DataItemDetail();
        temp_110.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, "-10");
        temp_110.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.GMT_1_10));
        temp_110.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_CHECK_TAG);
        item_1.addItem(temp_110);

        DataItemDetail temp_109 = new DataItemDetail();
        temp_109.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, "-9");
        temp_109.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.GMT_1_9));
        temp_109.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_CHECK_TAG);
        item_1.addItem(temp_109);

        DataItemDetail temp_108 = new DataItemDetail();
        temp_108.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, "-8");
        temp_108.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.GMT_1_8));
        temp_108.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_CHECK_TAG);
        item_1.addItem(temp_108);

        DataItemDetail temp_107 = new DataItemDetail();
        temp_107.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, "-7");
        temp_107.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.GMT_1_7));
        temp_107.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_CHECK_TAG);
        item_1.addItem(temp_107);

        DataItemDetail temp_106 = new DataItemDetail();
        temp_106.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, "-6");
        temp_106.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.GMT_1_6));
        temp_106.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_CHECK_TAG);
        item_1.addItem(temp_106);

        DataItemDetail temp_105 = new DataItemDetail();
        temp_105.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, "-5");
        temp_105.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.GMT_1_5));
        temp_105.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_CHECK_TAG);
        item_1.addItem(temp_105);

        DataItemDetail temp_104 = new DataItemDetail();
        temp_104.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, "-4");
        temp_104.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.GMT_1_4));
        temp_104.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_CHECK_TAG);
        item_1.addItem(temp_104);

        DataItemDetail temp_103 = new DataItemDetail();
        temp_103.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, "-3");
        temp_103.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.GMT_1_3));
        temp_103.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_CHECK_TAG);
        item_1.addItem(temp_103);

        DataItemDetail temp_102 = new DataItemDetail();
        temp_102.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, "-2");
        temp_102.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.GMT_1_2));
        temp_102.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_CHECK_TAG);
        item_1.addItem(temp_102);

        DataItemDetail temp_101 = new DataItemDetail();
        temp_101.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, "-1");
        temp_101.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.GMT_1_1));
        temp_101.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_CHECK_TAG);
        item_1.addItem(temp_101);

        // The run jumps from -1 to 1 because 0 already sits in the first group.
        DataItemDetail temp_10 = new DataItemDetail();
        temp_10.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, "1");
        temp_10.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.GMT_1));
        temp_10.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_CHECK_TAG);
        item_1.addItem(temp_10);

        DataItemDetail temp_9 = new DataItemDetail();
        temp_9.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, "2");
        temp_9.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.GMT_2));
        temp_9.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_CHECK_TAG);
        item_1.addItem(temp_9);

        DataItemDetail temp_8 = new DataItemDetail();
        temp_8.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, "3");
        temp_8.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.GMT_3));
        temp_8.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_CHECK_TAG);
        item_1.addItem(temp_8);

        DataItemDetail temp_7 = new DataItemDetail();
        temp_7.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, "4");
        temp_7.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.GMT_4));
        temp_7.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_CHECK_TAG);
        item_1.addItem(temp_7);

        DataItemDetail temp_6 = new DataItemDetail();
        temp_6.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, "5");
        temp_6.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.GMT_5));
        temp_6.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_CHECK_TAG);
        item_1.addItem(temp_6);

        DataItemDetail temp_10lb4 = new DataItemDetail();
        temp_10lb4.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, "6");
        temp_10lb4.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.GMT_6));
        temp_10lb4.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_CHECK_TAG);
        item_1.addItem(temp_10lb4);

        DataItemDetail temp_10lb5 = new DataItemDetail();
        temp_10lb5.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, "7");
        temp_10lb5.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.GMT_7));
        temp_10lb5.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_CHECK_TAG);
        item_1.addItem(temp_10lb5);


        // 8 is skipped here for the same reason: it is in the first group.
        DataItemDetail temp_10l9 = new DataItemDetail();
        temp_10l9.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, "9");
        temp_10l9.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.GMT_9));
        temp_10l9.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_CHECK_TAG);
        item_1.addItem(temp_10l9);

        DataItemDetail temp_10l10 = new DataItemDetail();
        temp_10l10.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, "10");
        temp_10l10.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.GMT_10));
        temp_10l10.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_CHECK_TAG);
        item_1.addItem(temp_10l10);

        DataItemDetail temp_10l11 = new DataItemDetail();
        temp_10l11.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, "11");
        temp_10l11.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.GMT_11));
        temp_10l11.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_CHECK_TAG);
        item_1.addItem(temp_10l11);

        DataItemDetail temp_10l12 = new DataItemDetail();
        temp_10l12.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, "12");
        temp_10l12.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.GMT_12));
        temp_10l12.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_CHECK_TAG);
        item_1.addItem(temp_10l12);
        list.add(item_1);

        return list;
    }

    /**
     * Fills a sub-page row's value with the current choice for that key; any key other than
     * language, colour or zone leaves the value unset. The zone branch adds "+" only for offsets
     * of zero or more, because a negative int already prints its own sign: 8 gives "GMT+8", 0
     * gives "GMT+0" and -5 gives "GMT-5".
     */
    private void setSubItemValue(String keyTag, DataItemDetail item) {
        if (keyTag.equals(ConfigType.LANGUAGE_TAG)) {
            if (GTConfig.instance().getLanguage().equals("zh_CN")) {
                item.setStringValue(ConfigType.CONFIG_TYPE_VALUE_TAG, AppMain.getAppString(R.string.zh_CN));
            } else {
                item.setStringValue(ConfigType.CONFIG_TYPE_VALUE_TAG, AppMain.getAppString(R.string.zh_TW));
            }
        } else if (keyTag.equals(ConfigType.COLOR_TAG)) {
            // Any saved scheme other than exactly "greenRed" is labelled red-up.
            if (GTConfig.instance().getPrefColorConfig().equals("greenRed")) {
                item.setStringValue(ConfigType.CONFIG_TYPE_VALUE_TAG, AppMain.getAppString(R.string.greenUp));
            } else {
                item.setStringValue(ConfigType.CONFIG_TYPE_VALUE_TAG, AppMain.getAppString(R.string.redUp));
            }
        } else if (keyTag.equals(ConfigType.ZONE_TAG)) {
            if (AppTerminal.instance().getZoneType() >= 0) {
                item.setStringValue(ConfigType.CONFIG_TYPE_VALUE_TAG, "GMT+" + AppTerminal.instance().getZoneType());
            } else {
                item.setStringValue(ConfigType.CONFIG_TYPE_VALUE_TAG, "GMT" + AppTerminal.instance().getZoneType());
            }
        }
    }

    /**
     * Seeds a switch row's isCheck flag from the same preference names that onViewClickSwitch
     * writes, so renaming one side breaks the round trip. Sound, vibration and auto-login read as
     * on when never saved, and large price font reads as off. The screen flag uses the
     * one-argument getter, which passes no explicit default.
     */
    private void setSwitchItemValue(String keyTag, DataItemDetail item) {
        if (keyTag.equals(ConfigType.SCREEN_BRIGHT_TAG)) {
            item.setBooleanValue("isCheck", GTConfig.instance().getBooleanValue("keepscreenonopen"));
        } else if (keyTag.equals(ConfigType.SOUND_TAG)) {
            item.setBooleanValue("isCheck", GTConfig.instance().getBooleanValue("pendingOrderNoticeSoundOnisopen", true));
        } else if (keyTag.equals(ConfigType.SHAKE_TAG)) {
            item.setBooleanValue("isCheck", GTConfig.instance().getBooleanValue("pendingOrderNoticeVibratorOnisopen", true));
        } else if (keyTag.equals(ConfigType.AUTO_LOGIN_TAG)) {
            item.setBooleanValue("isCheck", GTConfig.instance().getBooleanValue("openAutoLoginisopen2", true));
        } else if (keyTag.equals(ConfigType.PRICE_FONT_BIG)) {
            item.setBooleanValue("isCheck", GTConfig.instance().getBooleanValue("priceFontBig", false));
        }
    }


    /**
     * Routes a row tap by its type. Sub-page and next types open the generic settings screen for
     * that key, function and centre types go to onViewClickFunc, page types to onViewClickPage,
     * check types to onViewClickCheck, and link types open a web page. A type not listed does
     * nothing but still logs the analytics event at the end.
     */
    public void onViewClick(FragmentActivity mActivity, DataItemDetail item, String lastPageDes) {
        // Returns before any work when CommonUtils reports a rapid repeat tap, so neither the
        // navigation nor the analytics event happens twice.
        if (CommonUtils.isFastDoubleClick()) return;

        String type = item.getString(ConfigType.CONFIG_TYPE_TYPE_TAG);
        String key = item.getString(ConfigType.CONFIG_TYPE_KEY_TAG);

        if (type.equals(ConfigType.CONFIG_TYPE_TYPE_NEXTSUB_TAG) || type.equals(ConfigType.CONFIG_TYPE_TYPE_NEXT_TAG)) {
            String title = item.getString(ConfigType.CONFIG_TYPE_TITLE_TAG);
            ActivityManager.showSettingActivity(mActivity, key, lastPageDes, title);
        } else if (type.equals(ConfigType.CONFIG_TYPE_TYPE_FUNC_TAG) || type.equals(ConfigType.CONFIG_TYPE_TYPE_CENTER_TAG)) {
            onViewClickFunc(mActivity, key);
        } else if (type.equals(ConfigType.CONFIG_TYPE_TYPE_PAGE_TAG)) {
            onViewClickPage(mActivity, key, lastPageDes, item);
        } else if (type.equals(ConfigType.CONFIG_TYPE_TYPE_CHECK_TAG)) {
            // For check rows the key itself carries the choice, such as a language constant or an
            // offset like "-5".
            onViewClickCheck(mActivity, key, item.getString(key));
        } else if (type.equals(ConfigType.CONFIG_TYPE_TYPE_URL_TAG) || type.equals(ConfigType.CONFIG_TYPE_TYPE_URL_RGS_TAG)) {
            // Link rows need a connection; without one the method returns here and also skips the
            // analytics event.
            if (!NetworkMonitor.hasNetWork()) return;
            ActivityManager.showWebPageActivity(mActivity, item, lastPageDes);
        }

        // Logged after dispatch, keyed by the row's key, for every tap that got this far.
        MobclickEventUtlis.MobclickEventByAccountType(mActivity, key);
    }

    /**
     * Saves a switch toggle under the preference name that matches the row's key; unknown keys are
     * ignored. There is no fast-double-tap check here, so every toggle is written.
     */
    public void onViewClickSwitch(FragmentActivity mActivity, DataItemDetail item, boolean checked) {
        String key = item.getString(ConfigType.CONFIG_TYPE_KEY_TAG);
        if (key.equals(ConfigType.SCREEN_BRIGHT_TAG)) {
            GTConfig.instance().setBooleanValue("keepscreenonopen", checked);
            // Reads back the value just written and applies or clears the keep-screen-on flag on
            // this activity's window at once.
            if (GTConfig.instance().getBooleanValue("keepscreenonopen", false)) {
                mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        } else if (key.equals(ConfigType.SOUND_TAG)) {
            GTConfig.instance().setBooleanValue("pendingOrderNoticeSoundOnisopen", checked);
        } else if (key.equals(ConfigType.SHAKE_TAG)) {
            GTConfig.instance().setBooleanValue("pendingOrderNoticeVibratorOnisopen", checked);
        } else if (key.equals(ConfigType.AUTO_LOGIN_TAG)) {
            GTConfig.instance().setBooleanValue("openAutoLoginisopen2", checked);
        } else if (key.equals(ConfigType.PRICE_FONT_BIG)) {
            GTConfig.instance().setBooleanValue("priceFontBig", checked);
        }
    }

    /**
     * Handles rows that trigger an action instead of opening a page. Clearing the cache casts the
     * activity to BaseActivity, so callers must pass one or a ClassCastException follows.
     */
    public void onViewClickFunc(FragmentActivity mActivity, String key) {
        if (CommonUtils.isFastDoubleClick()) return;
        if (key.equals(ConfigType.CLEAR_CACHE_TAG)) {
            PopupDoubleBtnDialog.getAppClearData((BaseActivity) mActivity).show();
        } else if (key.equals(ConfigType.VERSION_UPDATE_TAG)) {
            // The version check needs a connection and returns silently without one.
            if (!NetworkMonitor.hasNetWork()) return;
            if (mVersionCheck == null) mVersionCheck = new AppVersionCheck(); // 只保留一个检查(其订阅不会注销)
            // Each user request gets a new UpgradeTool but reuses the single shared checker.
            mVersionCheck.checkAppVersionByUser(new UpgradeTool());
        } else if (key.equals(ConfigType.EXIT_TAG)) {
            // Exit only shows a confirmation dialog here.
            PopupDoubleBtnDialog.getAppQuit(mActivity).show();
        }
    }


    /**
     * Opens the full-screen page for a page-type row and passes the row's title as the new
     * screen's title. The password change is the exception and receives only the previous-page
     * text. Keys other than the four handled here do nothing.
     */
    public void onViewClickPage(FragmentActivity mActivity, String key, String lastPageDes, DataItemDetail item) {
        if (CommonUtils.isFastDoubleClick()) return;
        String title = item.getString(ConfigType.CONFIG_TYPE_TITLE_TAG);
        if (key.equals(ConfigType.APP_DES_TAG)) {
            ActivityManager.showDesActivity(mActivity, lastPageDes, title);
        } else if (key.equals(ConfigType.USER_GUIDE_TAG)) {
            ActivityManager.showHelpActivity(mActivity, false, lastPageDes, title);
        } else if (key.equals(ConfigType.MODIFY_PASS_TAG)) {
            ActivityManager.showModifyActivity(mActivity, lastPageDes);
        } else if (key.equals(ConfigType.PRIVACY_CLAUSE_TAG)) {
            ActivityManager.showPrivacyActivity(mActivity, lastPageDes, title);
        }

    }

    /**
     * Applies a choice from one of the check lists. Each colour branch switches the live theme,
     * saves the matching scheme string and closes the picker.
     */
    public void onViewClickCheck(FragmentActivity mActivity, String key, String value) {
        if (CommonUtils.isFastDoubleClick()) return;
        if (key.equals(ConfigType.GREEN_UP_TAG)) {
            ColorThemeUtil.instance().DefaultColorTheme();
            GTConfig.instance().savePrefColorConfig("greenRed");
            mActivity.finish();
        } else if (key.equals(ConfigType.RED_UP_TAG)) {
            ColorThemeUtil.instance().changeColorTheme();
            GTConfig.instance().savePrefColorConfig("redGreen");
            mActivity.finish();
        } else if (key.equals(ConfigType.ZH_CN_TAG) || key.equals(ConfigType.ZH_TW_TAG)) {
            // The order matters here: the code is saved first, so getLanguage below returns the
            // new value. That value is then pushed to the terminal, the activity configuration and
            // the config strings, and after that cached chart types and push tags are reset.
            if (key.equals(ConfigType.ZH_CN_TAG)) {
                GTConfig.instance().saveLanguage("zh_CN");
            } else if (key.equals(ConfigType.ZH_TW_TAG)) {
                GTConfig.instance().saveLanguage("zh_TW");
            }
            AppTerminal.instance().setLanguage(GTConfig.instance().getLanguage());
            GTConfig.instance().configureLanguage(mActivity);
            ConfigUtil.instance().changeLanguage();

            ChartTypeData.reset();
            GTConfig.instance().setJpushAliasAndTags(null);
            // The running main screen is looked up in the session store under its simple class
            // name plus the listener's mainNum. It is finished together with any open settings
            // screen, so no open page keeps the old language.
            MainActivity mainActivity = (MainActivity) ObjectSessionStore.getObject(MainActivity.class.getSimpleName() + GTSDataListener.mainNum);
            if (mainActivity != null) {
                mainActivity.finish();
            }
            if (AppSettingActivity.mInstance != null)
                AppSettingActivity.mInstance.finish();

            // A fresh main screen opens on the "myself" tab, with 16 as the third argument, before
            // this picker closes.
            ActivityManager.showMainTab(mActivity, ConfigType.TAB_MYSELF_TAG, 16);
            mActivity.finish();
        } else {
            // Any other key is a time zone offset
            Logger.e("key == " + Integer.valueOf(key));
            // The key must parse as an integer such as "-5"; any other string throws
            // NumberFormatException, first in the logging call before this line, which already
            // parses it. The terminal keeps the offset, which setSubItemValue later prints as
            // "GMT-5", and the formatter is updated with the same number.
            AppTerminal.instance().setZoneType(Integer.valueOf(key));
            StringFormatter.instance().updateZone(Integer.valueOf(key));
            mActivity.finish();
        }
    }

    /**
     * Handles contact-row taps and takes the displayed value from the caller instead of from the
     * row. The email and WeChat branches catch ActivityNotFoundException and show a toast when no
     * app can take the intent.
     */
    public void onViewClickCustom(FragmentActivity mActivity, DataItemDetail item, String value) {
        if (CommonUtils.isFastDoubleClick()) return;
        String key = item.getString(ConfigType.CONFIG_TYPE_KEY_TAG);
        if (key.equals(ConfigType.PHONE_TAG)) {
            // Parentheses are removed before dialing, so "(12)345" becomes "12345"; all other
            // characters pass through unchanged.
            final String tel = value.replace("(", "").replace(")", "");
            PopupDoubleBtnDialog.newInstance(mActivity, "", tel, AppMain.getAppString(R.string.btn_cancel), AppMain.getAppString(R.string.btn_call), new BtnClickListener() {
                @Override
                public void onBtnClick(int id) {
                    // Only the button with id action_btn_neg starts the dialer, and any other id
                    // does nothing here. ACTION_DIAL fills in the number and leaves the call
                    // itself to the user.
                    if (id == R.id.action_btn_neg) {
                        Intent intent5 = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
                        mActivity.startActivity(intent5);
                    }
                }
            }).show();
        } else if (key.equals(ConfigType.EMAIL_TAG)) {
            try {
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:" + value));
                mActivity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                ((BaseActivity) mActivity).showToastPopWindow(AppMain.getAppString(R.string.customer_mail_not_value));
            }


        } else if (key.equals(ConfigType.WE_CHAT_TAG)) {
            try {
                Intent intent = new Intent();
                // Starts WeChat's launcher activity by its explicit component name, in a new task.
                ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(cmp);
                mActivity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                ((BaseActivity) mActivity).showToastPopWindow(AppMain.getAppString(R.string.customer_qq_not_install));
            }

        } else if (key.equals(ConfigType.QQ_SERVICE_TAG)) {
            // Calls the dialog helper's openQQ, not this class's openQQ method.
            PopupDoubleBtnDialog.openQQ(mActivity);
        } else if (key.equals(ConfigType.CONTACT_SERVICE_TAG)) {
            // A fresh instance is enough because openContact uses no instance state.
            new ConfigSettingDeal().openContact(mActivity, ConfigType.SERVICE_CENTER_TAG, "me");
        }
    }

    /**
     * Opens the QQ service in the web page activity. The row carries a key, the link type and a
     * title, but no URL is set on it.
     */
    public void openQQ(Activity context) {
        DataItemDetail temp = new DataItemDetail();
        temp.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, ConfigType.QQ_SERVICE_TAG);
        temp.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_URL_TAG);
        temp.setStringValue(ConfigType.CONFIG_TYPE_TITLE_TAG, AppMain.getAppString(R.string.system_contact));
        ActivityManager.showWebPageActivity(context, temp, AppMain.getAppString(R.string.btn_back));
    }


    /**
     * Opens a web page for the given key, with the back flag and an "onReceivedTitle" flag set and
     * no title stored. lastPageDesc is kept on the row, while the back label is what gets passed
     * as the previous-page text.
     */
    public void openContact(Activity context, String someTag, String lastPageDesc) {
        DataItemDetail temp = new DataItemDetail();
        temp.setStringValue(ConfigType.CONFIG_TYPE_KEY_TAG, someTag);
        temp.setStringValue(ConfigType.CONFIG_TYPE_LASTPAGEDESC_TAG, lastPageDesc);
        temp.setStringValue(ConfigType.CONFIG_TYPE_TYPE_TAG, ConfigType.CONFIG_TYPE_TYPE_URL_TAG);
        temp.setBooleanValue(ConfigType.CONFIG_TYPE_TYPE_HASBACK_TAG, true);
        temp.setBooleanValue("onReceivedTitle", true);
        ActivityManager.showWebPageActivity(context, temp, AppMain.getAppString(R.string.btn_back));
    }
}
